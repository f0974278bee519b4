package com.google.android.gms.common.internal;

/**
 * Stand-in for play services' argument checks under this obfuscated name: it hands each check to
 * the real Preconditions of play-services-basement.
 */
public final class Lpt9 {
    private Lpt9() {
    }

    public static void interface__5(boolean expression) {
        Preconditions.checkArgument(expression);
    }

    public static <T> T interface_(T reference) {
        return Preconditions.checkNotNull(reference);
    }

    public static <T> T interface__2(T reference, Object errorMessage) {
        return Preconditions.checkNotNull(reference, errorMessage);
    }
}

package com.google.android.gms.common.util;

/**
 * Stand-in for play services' platform version check under this obfuscated name: the real
 * PlatformVersion of play-services-basement.
 */
public final class cON {
    private cON() {
    }

    public static boolean char_() {
        return PlatformVersion.isAtLeastO();
    }
}

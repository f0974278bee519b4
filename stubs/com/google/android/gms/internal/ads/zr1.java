package com.google.android.gms.internal.ads;

/**
 * Stand-in for the ads SDK's cached program metadata: when the program expires, in epoch seconds.
 */
public final class zr1 {
    private final long expiry;

    public zr1(long expiry) {
        this.expiry = expiry;
    }

    public long strictfp_() {
        return expiry;
    }
}

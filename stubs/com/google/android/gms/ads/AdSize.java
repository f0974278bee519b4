package com.google.android.gms.ads;

/**
 * Stand-in for the ads SDK's banner sizes (see MobileAds): only the size the screens ask for.
 */
public final class AdSize {
    /**
     * No dimensions; the SDK's size is 300 by 250 dp.
     */
    public static final AdSize MEDIUM_RECTANGLE = new AdSize();

    private AdSize() {
    }
}

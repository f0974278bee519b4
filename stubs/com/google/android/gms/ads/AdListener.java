package com.google.android.gms.ads;

/**
 * Stand-in for the ads SDK's listener (see MobileAds): the stand-in ads never call it, as no ad
 * loads.
 */
public abstract class AdListener {
    /**
     * The SDK's listener also has opened and clicked callbacks.
     */
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdClosed() {
    }
}

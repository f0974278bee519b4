package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for the ads SDK's full-screen ad (see MobileAds): it never loads, so callers that check
 * isLoaded go on without it.
 */
public final class InterstitialAd {
    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
    }

    public void loadAd(AdRequest adRequest) {
    }

    public boolean isLoaded() {
        // Always false, where the SDK's ad turns true once loaded.
        return false;
    }

    public boolean isLoading() {
        return false;
    }

    public void show() {
    }
}

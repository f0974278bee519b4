package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for the mobile ads SDK, which can't be had here: no ad ever loads, so the screens take
 * their no-ad paths.
 */
public final class MobileAds {
    private MobileAds() {
    }

    /**
     * No-op; the SDK's call sets the SDK up.
     */
    public static void initialize(Context context, String appId) {
    }
}

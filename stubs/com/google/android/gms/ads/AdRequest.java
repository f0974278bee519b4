package com.google.android.gms.ads;

/**
 * Stand-in for the ads SDK's request (see MobileAds): it carries nothing, as no ad loads.
 */
public final class AdRequest {
    private AdRequest() {
    }

    public static final class Builder {
        public Builder addTestDevice(String deviceId) {
            // Drops the id; the SDK's builder keeps it for test ads.
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}

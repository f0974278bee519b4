/*
 * Builds ad requests and wires up two ad formats: interstitials, which start loading as soon as
 * they are created, and banners, which stay hidden until their load succeeds. Both go through
 * buildAdRequest, so test devices are applied the same way to each.
 */
package app.media;

import android.content.Context;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import app.equalizer.presets.DebugLog;

public class AdHelper {

    private static AdRequest buildAdRequest() {
        AdRequest.Builder builder = new AdRequest.Builder();
        // Test devices are registered only when DebugLog reports debug mode.
        if(DebugLog.isDebug()) {
            builder.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                    .addTestDevice("824D5E4CF208E947111CF9DA1A12738C")
                    .addTestDevice("5A9602C1FCB3DE318299CDF1FCDC87E4");
        }

        return builder.build();
    }

    public static InterstitialAd createInterstitial(Context context, String adUnitId,
                                                    AdListener adListener) {
        InterstitialAd interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(adUnitId);
        interstitialAd.setAdListener(adListener);
        // Loading starts here, so the returned ad may still be loading; the listener passed in is
        // how the caller learns when it is ready.
        interstitialAd.loadAd(buildAdRequest());
        return interstitialAd;
    }

    public static void loadBanner(final AdView adView, AdListener adListener) {
        try {
            // Hidden until an ad has been loaded
            adView.setVisibility(View.GONE);
            // A caller-supplied listener replaces the default one, so that listener must set the
            // view VISIBLE itself or the banner stays GONE.
            if(adListener == null) {
                adListener = new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        adView.setVisibility(View.VISIBLE);
                    }
                };
            }
            adView.setAdListener(adListener);
            adView.loadAd(buildAdRequest());
        }
        catch(Exception ignored){}
    }
}

/*
 * Carries fade-in and fade-out settings and an enabled flag from a Bundle to FadeActivity. Each
 * fade has an on/off flag and a duration. FadeBuilder sets each pair in one call, fromBundle reads
 * them into a new launcher, and createIntent forwards them in the order fade-in flag, fade-in
 * duration, fade-out flag, fade-out duration.
 */
package com.galvolix.audioeffects.effects.launcher;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.galvolix.audioeffects.effects.activity.FadeActivity;

public class FadeEffect extends EffectLauncher {

    private boolean fadeIn;
    private boolean fadeOut;
    /**
     * The duration unit is not fixed here; the value goes to FadeActivity unchanged.
     */
    private int fadeInDuration;
    private int fadeOutDuration;

    public FadeEffect() {

    }

    public static FadeEffect fromBundle(Bundle bundle) {
        FadeEffect effect = new FadeEffect();
        effect.readArguments(bundle);
        return effect;
    }

    @Override
    public Intent createIntent(Context context, String inputPath, long totalDuration) {
        // A null context makes this return null, which callers must check.
        if (context == null) {
            return null;
        }
        return FadeActivity.createIntent(context, inputPath, totalDuration,
                fadeIn, fadeInDuration, fadeOut, fadeOutDuration, isEnabled());
    }

    public void readArguments(Bundle bundle) {
        if (bundle == null) {
            return;
        }
        // Missing keys leave a fade off with duration 0, since getBoolean defaults to false and
        // getInt to 0.
        fadeIn = bundle.getBoolean("ARG_FADE_IN");
        fadeOut = bundle.getBoolean("ARG_FADE_OUT");
        fadeInDuration = bundle.getInt("ARG_FADE_IN_DURATION");
        fadeOutDuration = bundle.getInt("ARG_FADE_OUT_DURATION");
        setEnabled(bundle.getBoolean("ARG_FADE_ENABLED", true));
    }

    public static class FadeBuilder {

        private Bundle args;

        private FadeBuilder() {
            args = new Bundle();
        }

        public static FadeBuilder create() {
            return new FadeBuilder();
        }

        /**
         * The flag and duration are stored together. setFadeOut(false, 3000) still records 3000,
         * and FadeActivity receives it alongside false.
         */
        public FadeBuilder setFadeOut(boolean fadeOut, int duration) {
            args.putBoolean("ARG_FADE_OUT", fadeOut);
            args.putInt("ARG_FADE_OUT_DURATION", duration);

            return this;
        }

        public Bundle getArguments() {
            return this.args;
        }

        public FadeBuilder setEnabled(boolean enabled) {
            args.putBoolean("ARG_FADE_ENABLED", enabled);
            return this;
        }

        /**
         * Each call overwrites both fade-in keys.
         */
        public FadeBuilder setFadeIn(boolean fadeIn, int duration) {
            args.putBoolean("ARG_FADE_IN", fadeIn);
            args.putInt("ARG_FADE_IN_DURATION", duration);

            return this;
        }
    }
}

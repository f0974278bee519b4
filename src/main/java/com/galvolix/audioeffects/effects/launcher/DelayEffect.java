/*
 * Carries a channel count, an array of per-channel default values and an enabled flag from a
 * Bundle to DelayEffectActivity. DelayBuilder stores the count and the array together in a single
 * call, fromBundle reads them back, and createIntent forwards them when a context is given.
 */
package com.galvolix.audioeffects.effects.launcher;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.galvolix.audioeffects.effects.activity.DelayEffectActivity;

public class DelayEffect extends EffectLauncher {

    private int channels;
    /**
     * Null until readArguments finds ARG_DEFAULTS, since getFloatArray returns null for a missing
     * key.
     */
    private float defaults[];

    public DelayEffect() {

    }

    public static DelayEffect fromBundle(Bundle bundle) {
        DelayEffect effect = new DelayEffect();
        effect.readArguments(bundle);
        return effect;
    }

    @Override
    public Intent createIntent(Context context, String inputPath, long totalDuration) {
        // A null context gives a null Intent, which callers must check.
        if (context == null) {
            return null;
        }
        return DelayEffectActivity.createIntent(context, inputPath, totalDuration,
                channels, defaults, isEnabled());
    }

    public void readArguments(Bundle bundle) {
        if (bundle == null) {
            return;
        }
        // A missing ARG_NUM_CHANNELS reads as 0.
        channels = bundle.getInt("ARG_NUM_CHANNELS");
        defaults = bundle.getFloatArray("ARG_DEFAULTS");
        setEnabled(bundle.getBoolean("ARG_DELAY_ENABLED", true));
    }

    public static class DelayBuilder {

        private Bundle args;

        private DelayBuilder() {
            args = new Bundle();
        }

        public static DelayBuilder create() {
            return new DelayBuilder();
        }

        public Bundle getArguments() {
            return this.args;
        }

        /**
         * The count and the array are set together but not checked against each other. For
         * example, setChannels(2) with no further arguments stores 2 channels and an empty array.
         */
        public DelayBuilder setChannels(int numChannel, float ...defaults) {
            args.putInt("ARG_NUM_CHANNELS", numChannel);
            args.putFloatArray("ARG_DEFAULTS", defaults);

            return this;
        }

        public DelayBuilder setEnabled(boolean enabled) {
            args.putBoolean("ARG_DELAY_ENABLED", enabled);
            return this;
        }
    }
}

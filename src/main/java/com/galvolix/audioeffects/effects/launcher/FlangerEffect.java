/*
 * Moves six flanger parameters and an enabled flag from a Bundle to FlangeEffectActivity.
 * FlangerBuilder writes each parameter under its own key. fromBundle fills a new launcher through
 * readArguments, and createIntent forwards the values in the order delay, depth, feedback, mix,
 * rate, phase. A parameter that is never set reaches the activity as -1.
 */
package com.galvolix.audioeffects.effects.launcher;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.galvolix.audioeffects.effects.activity.FlangeEffectActivity;

public class FlangerEffect extends EffectLauncher {

    private float delay;
    private float depth;
    /**
     * feedback, mix and phase are ints, while delay, depth and rate are floats. Bundle keys must
     * be written and read with the matching type.
     */
    private int feedback;
    private int mix;
    private float rate;
    private int phase;

    /**
     * All six parameters start at -1, the same value readArguments uses as its default. An unset
     * parameter is therefore -1 whether the Bundle is null or lacks the key.
     */
    public FlangerEffect() {
        delay = -1;
        depth = -1;
        feedback = -1;
        mix = -1;
        rate = -1;
        phase = -1;
    }

    public static FlangerEffect fromBundle(Bundle bundle) {
        FlangerEffect effect = new FlangerEffect();
        effect.readArguments(bundle);
        return effect;
    }

    @Override
    public Intent createIntent(Context context, String inputPath, long totalDuration) {
        // The context is passed through without a null check.
        return FlangeEffectActivity.createIntent(context, inputPath, totalDuration,
                delay, depth, feedback, mix, rate, phase, isEnabled());
    }

    public void readArguments(Bundle bundle) {
        if (bundle == null) {
            return;
        }
        // Keys of their own: the launch Bundle also carries the echo's and the chorus's values.
        delay = bundle.getFloat("ARG_FLANGER_DELAY", -1);
        depth = bundle.getFloat("ARG_FLANGER_DEPTH", -1);
        // feedback, mix and phase use unprefixed keys, so the builder and this reader must keep
        // exactly these names.
        feedback = bundle.getInt("ARG_FEEDBACK", -1);
        mix = bundle.getInt("ARG_MIX", -1);
        rate = bundle.getFloat("ARG_FLANGER_RATE", -1);
        phase = bundle.getInt("ARG_PHASE", -1);
        // A missing ARG_FLANGER_ENABLED counts as enabled.
        setEnabled(bundle.getBoolean("ARG_FLANGER_ENABLED", true));
    }

    /**
     * Any setter may be skipped. Its key then stays absent and reads back as -1.
     */
    public static class FlangerBuilder {

        private Bundle args;

        private FlangerBuilder() {
            args = new Bundle();
        }

        public static FlangerBuilder create() {
            return new FlangerBuilder();
        }

        public FlangerBuilder setDepth(float depth) {
            args.putFloat("ARG_FLANGER_DEPTH", depth);

            return this;
        }

        public FlangerBuilder setMix(int mix) {
            args.putInt("ARG_MIX", mix);

            return this;
        }

        public Bundle getArguments() {
            return this.args;
        }

        public FlangerBuilder setDelay(float delay) {
            args.putFloat("ARG_FLANGER_DELAY", delay);

            return this;
        }

        public FlangerBuilder setFeedback(int feedback) {
            args.putInt("ARG_FEEDBACK", feedback);

            return this;
        }

        public FlangerBuilder setEnabled(boolean enabled) {
            args.putBoolean("ARG_FLANGER_ENABLED", enabled);

            return this;
        }

        public FlangerBuilder setRate(float rate) {
            args.putFloat("ARG_FLANGER_RATE", rate);

            return this;
        }

        /**
         * Written with putInt to match the getInt in readArguments.
         */
        public FlangerBuilder setPhase(int phase) {
            args.putInt("ARG_PHASE", phase);

            return this;
        }
    }
}

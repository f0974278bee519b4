/*
 * Moves four chorus parameters and an enabled flag from a Bundle to ChorusEffectActivity.
 * ChorusBuilder writes each value under its own key. fromBundle builds a launcher and fills it
 * with readArguments, and createIntent forwards the values in the order delay, decay factor,
 * depth, rate. Any parameter that was never set reaches the activity as -1.
 */
package com.galvolix.audioeffects.effects.launcher;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.galvolix.audioeffects.effects.activity.ChorusEffectActivity;

public class ChorusEffect extends EffectLauncher {

    private float delay;
    private float decayFactor;
    private float depth;
    private float rate;

    /**
     * -1 marks an unset parameter. readArguments uses the same -1 default, so a value stays -1
     * whether the Bundle is null or merely lacks that key.
     */
    public ChorusEffect() {
        delay = -1;
        decayFactor = -1;
        depth = -1;
        rate = -1;
    }

    public static ChorusEffect fromBundle(Bundle bundle) {
        ChorusEffect effect = new ChorusEffect();
        effect.readArguments(bundle);
        return effect;
    }

    @Override
    public Intent createIntent(Context context, String inputPath, long totalDuration) {
        // There is no null-context check, so a null context reaches
        // ChorusEffectActivity.createIntent unchanged.
        return ChorusEffectActivity.createIntent(context, inputPath, totalDuration,
                delay, decayFactor, depth, rate, isEnabled());
    }

    public void readArguments(Bundle bundle) {
        if (bundle == null) {
            return;
        }
        // Keys of their own: the launch Bundle also carries the echo's and the flanger's values.
        delay = bundle.getFloat("ARG_CHORUS_DELAY", -1);
        decayFactor = bundle.getFloat("ARG_CHORUS_DECAY_FACTOR", -1);
        depth = bundle.getFloat("ARG_CHORUS_DEPTH", -1);
        rate = bundle.getFloat("ARG_CHORUS_RATE", -1);
        // A missing ARG_CHORUS_ENABLED counts as enabled.
        setEnabled(bundle.getBoolean("ARG_CHORUS_ENABLED", true));
    }

    /**
     * The setters can be called in any order or skipped. A skipped setter leaves its key absent,
     * which readArguments turns into -1.
     */
    public static class ChorusBuilder {

        private Bundle args;

        private ChorusBuilder() {
            args = new Bundle();
        }

        public static ChorusBuilder create() {
            return new ChorusBuilder();
        }

        /**
         * Stored under ARG_CHORUS_DELAY, not a shared delay key, so it cannot collide with the
         * other effects' delay values.
         */
        public ChorusBuilder setDelay(float delay) {
            args.putFloat("ARG_CHORUS_DELAY", delay);

            return this;
        }

        public Bundle getArguments() {
            return this.args;
        }

        public ChorusBuilder setDecayFactor(float decayFactor) {
            args.putFloat("ARG_CHORUS_DECAY_FACTOR", decayFactor);

            return this;
        }

        public ChorusBuilder setEnabled(boolean enabled) {
            args.putBoolean("ARG_CHORUS_ENABLED", enabled);

            return this;
        }


        public ChorusBuilder setDepth(float depth) {
            args.putFloat("ARG_CHORUS_DEPTH", depth);

            return this;
        }

        public ChorusBuilder setRate(float rate) {
            args.putFloat("ARG_CHORUS_RATE", rate);

            return this;
        }
    }
}

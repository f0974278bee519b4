/*
 * Carries two frequencies and an enabled flag from a Bundle to PitchEffectActivity. PitchBuilder
 * writes each frequency separately and fromBundle reads them into a new launcher. createIntent
 * forwards the main frequency, then the target frequency, and does not pass totalDuration.
 */
package com.galvolix.audioeffects.effects.launcher;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.galvolix.audioeffects.effects.activity.PitchEffectActivity;

public class PitchEffect extends EffectLauncher {

    /**
     * The target pitch frequency. -1 means it was never set.
     */
    private float frequency;
    private float mainFrequency;

    /**
     * Both frequencies start at -1, matching the default in readArguments, so unset values stay -1
     * in every case.
     */
    public PitchEffect() {
        frequency = -1;
        mainFrequency = -1;
    }

    public static PitchEffect fromBundle(Bundle bundle) {
        PitchEffect effect = new PitchEffect();
        effect.readArguments(bundle);
        return effect;
    }

    @Override
    public Intent createIntent(Context context, String inputPath, long totalDuration) {
        // totalDuration is accepted to satisfy EffectLauncher but not forwarded. mainFrequency
        // goes before frequency, the reverse of the field order.
        return PitchEffectActivity.createIntent(context, inputPath, mainFrequency, frequency, isEnabled());
    }

    public void readArguments(Bundle bundle) {
        if (bundle == null) {
            return;
        }
        mainFrequency = bundle.getFloat("ARG_PITCH_MAIN_FREQUENCY", -1);
        frequency = bundle.getFloat("ARG_PITCH_FREQUENCY", -1);
        // A missing ARG_PITCH_ENABLED counts as enabled.
        setEnabled(bundle.getBoolean("ARG_PITCH_ENABLED", true));
    }

    /**
     * Each setter writes one float key read by readArguments; the order of calls does not matter.
     */
    public static class PitchBuilder {

        private Bundle args;

        private PitchBuilder() {
            args = new Bundle();
        }

        public static PitchBuilder create() {
            return new PitchBuilder();
        }

        public PitchBuilder setPitchFrequency(float frequency) {
            args.putFloat("ARG_PITCH_FREQUENCY", frequency);

            return this;
        }

        public Bundle getArguments() {
            return this.args;
        }

        public PitchBuilder setMainFrequency(float mainFrequency) {
            args.putFloat("ARG_PITCH_MAIN_FREQUENCY", mainFrequency);

            return this;
        }

        public PitchBuilder setEnabled(boolean enabled) {
            args.putBoolean("ARG_PITCH_ENABLED", enabled);
            return this;
        }
    }
}

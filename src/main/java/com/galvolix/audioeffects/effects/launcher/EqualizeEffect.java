/*
 * Moves equalizer settings from a Bundle to EqualizeEffectActivity.newIntent. The settings are a
 * maximum frequency, a preset name, a preamp, band values and an enabled flag. EqualizeBuilder
 * writes the preset, preamp and bands in one call, and fromBundle reads them back into a new
 * launcher. createIntent forwards everything when the context is non-null.
 */
package com.galvolix.audioeffects.effects.launcher;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.galvolix.audioeffects.effects.activity.EqualizeEffectActivity;

public class EqualizeEffect extends EffectLauncher {

    private float maxFrequency;
    private String preset;
    private float preamp;
    /**
     * Band values as stored by the builder. Null when ARG_EQUALIZE_BANDS is absent.
     */
    private float bands[];

    public EqualizeEffect() {
    }


    public static EqualizeEffect fromBundle(Bundle bundle) {
        EqualizeEffect effect = new EqualizeEffect();
        effect.readArguments(bundle);
        return effect;
    }

    @Override
    public Intent createIntent(Context context, String inputPath, long totalDuration) {
        if (context == null) {
            return null;
        }

        // The argument order differs from the field order: bands go before preamp.
        return EqualizeEffectActivity.newIntent(context, inputPath, totalDuration,
                maxFrequency, preset, bands, preamp, isEnabled());
    }

    public void readArguments(Bundle bundle) {
        if (bundle == null) {
            return;
        }
        // A missing float key reads as 0, so an unset maximum frequency or preamp reaches the
        // activity as 0.
        maxFrequency = bundle.getFloat("ARG_MAX_FREQUENCY");
        // preset and bands are null if setEqualizePreset was never called.
        preset = bundle.getString("ARG_EQUALIZE_PRESET");
        bands = bundle.getFloatArray("ARG_EQUALIZE_BANDS");
        preamp = bundle.getFloat("ARG_EQUALIZE_PREAMP");
        setEnabled(bundle.getBoolean("ARG_EQUALIZE_ENABLED", true));
    }

    public static class EqualizeBuilder {

        private Bundle args;

        private EqualizeBuilder() {
            args = new Bundle();
        }

        public static EqualizeBuilder create() {
            return new EqualizeBuilder();
        }

        public Bundle getArguments() {
            return this.args;
        }

        public EqualizeBuilder setMaxFrequency(float maxFrequency) {
            args.putFloat("ARG_MAX_FREQUENCY", maxFrequency);

            return this;
        }

        /**
         * Writes preset, bands and preamp in one step, so a Bundle from this builder holds all
         * three or none.
         */
        public EqualizeBuilder setEqualizePreset(String preset, float preamp, float[] bands) {
            args.putString("ARG_EQUALIZE_PRESET", preset);
            args.putFloatArray("ARG_EQUALIZE_BANDS", bands);
            args.putFloat("ARG_EQUALIZE_PREAMP", preamp);

            return this;
        }

        public EqualizeBuilder setEnabled(boolean enabled) {
            args.putBoolean("ARG_EQUALIZE_ENABLED", enabled);
            return this;
        }
    }
}

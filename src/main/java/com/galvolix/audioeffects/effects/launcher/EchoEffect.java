/*
 * Turns echo settings into an Intent for EchoEffectActivity. EchoBuilder writes the delay, decay
 * factor and enabled flag into a Bundle under fixed keys. fromBundle makes an EchoEffect, and
 * readArguments copies those keys into its fields. createIntent then hands the fields on with the
 * input path and duration. The key strings in the builder and in readArguments must stay
 * identical, or values quietly fall back to their defaults.
 */
package com.galvolix.audioeffects.effects.launcher;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.galvolix.audioeffects.effects.activity.EchoEffectActivity;

public class EchoEffect extends EffectLauncher {

    private float delay;
    private float decayFactor;

    public EchoEffect() {
        // -1 marks an unset value; readArguments uses the same fallback for absent keys.
        delay = -1;
        decayFactor = -1;
    }

    public static EchoEffect fromBundle(Bundle bundle) {
        EchoEffect effect = new EchoEffect();
        effect.readArguments(bundle);
        return effect;
    }

    @Override
    public Intent createIntent(Context context, String inputPath, long totalDuration) {
        // Delay goes before decay factor; both are floats, so swapping them still compiles.
        return EchoEffectActivity.createIntent(context, inputPath, totalDuration, delay, decayFactor, isEnabled());
    }

    public void readArguments(Bundle bundle) {
        // A null bundle keeps both values at -1 and leaves the enabled state unchanged.
        if(bundle == null) {
            return;
        }
        // A key stored with another type, for example through putInt, also reads back as -1.
        delay = bundle.getFloat("ARG_DELAY", -1);
        decayFactor = bundle.getFloat("ARG_DECAY_FACTOR", -1);
        // Stays enabled unless the bundle stores false.
        setEnabled(bundle.getBoolean("ARG_ECHO_ENABLED", true));
    }

    public static class EchoBuilder {

        private Bundle args;

        private EchoBuilder() {
            args = new Bundle();
        }

        public static EchoBuilder create() {
            return new EchoBuilder();
        }

        public EchoBuilder setDelay(float delay) {
            args.putFloat("ARG_DELAY", delay);

            return this;
        }

        /**
         * Returns the live Bundle, so later setters still change it.
         */
        public Bundle getArguments() {
            return this.args;
        }

        public EchoBuilder setDecayFactor(float decayFactor) {
            args.putFloat("ARG_DECAY_FACTOR", decayFactor);

            return this;
        }

        public EchoBuilder setEnabled(boolean enabled) {
            args.putBoolean("ARG_ECHO_ENABLED", enabled);
            return this;
        }
    }
}

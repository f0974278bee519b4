/*
 * Carries a speed value and an enabled flag from a Bundle to SpeedEffectActivity. SpeedBuilder
 * writes both keys, fromBundle reads them into a new launcher, and createIntent forwards them when
 * the context is non-null.
 */
package com.galvolix.audioeffects.effects.launcher;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.galvolix.audioeffects.effects.activity.SpeedEffectActivity;

public class SpeedEffect extends EffectLauncher {

    /**
     * 0 if readArguments gets a null or empty Bundle. 100 if the Bundle is non-empty but lacks
     * ARG_SPEED.
     */
    private int speed;

    public SpeedEffect() {
    }

    public static SpeedEffect fromBundle(Bundle bundle) {
        SpeedEffect effect = new SpeedEffect();
        effect.readArguments(bundle);
        return effect;
    }

    @Override
    public Intent createIntent(Context context, String inputPath, long totalDuration) {
        // A null context yields a null Intent instead of a launch.
        if (context == null) {
            return null;
        }
        return SpeedEffectActivity.createIntent(context, inputPath, totalDuration, speed, isEnabled());
    }

    public void readArguments(Bundle bundle) {
        // An empty Bundle is ignored, so speed stays 0 and the enabled flag keeps its inherited
        // true.
        if (bundle != null && !bundle.isEmpty()) {
            speed = bundle.getInt("ARG_SPEED", 100);
            setEnabled(bundle.getBoolean("ARG_SPEED_ENABLED", true));
        }
    }

    /**
     * Writes the keys ARG_SPEED and ARG_SPEED_ENABLED, which readArguments reads back.
     */
    public static class SpeedBuilder {

        private Bundle args;

        private SpeedBuilder() {
            args = new Bundle();
        }

        public static SpeedBuilder create() {
            return new SpeedBuilder();
        }

        public Bundle getArguments() {
            return this.args;
        }

        public SpeedBuilder setSpeed(int speed) {
            args.putInt("ARG_SPEED", speed);

            return this;
        }

        public SpeedBuilder setEnabled(boolean enabled) {
            args.putBoolean("ARG_SPEED_ENABLED", enabled);
            return this;
        }
    }
}

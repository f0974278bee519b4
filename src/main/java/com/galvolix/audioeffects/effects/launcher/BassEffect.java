/*
 * Passes a bass level and an enabled flag from a Bundle to BassEffectActivity. BassBuilder writes
 * the two keys and fromBundle reads them into a new launcher. createIntent forwards them with the
 * input path and duration, with no check on the context.
 */
package com.galvolix.audioeffects.effects.launcher;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.galvolix.audioeffects.effects.activity.BassEffectActivity;

public class BassEffect extends EffectLauncher {

    private int bass;

    public BassEffect() {
        // -1 survives only when readArguments gets a null Bundle. Any non-null Bundle without
        // ARG_BASS overwrites it with 0, because getInt defaults to 0.
        bass = -1;
    }

    public static BassEffect fromBundle(Bundle bundle) {
        BassEffect effect = new BassEffect();
        effect.readArguments(bundle);
        return effect;
    }

    @Override
    public Intent createIntent(Context context, String inputPath, long totalDuration) {
        return BassEffectActivity.createIntent(context, inputPath, totalDuration, bass, isEnabled());
    }

    public void readArguments(Bundle bundle) {
        // Unlike the amplify and speed launchers, an empty but non-null Bundle is still read here.
        if (bundle == null) {
            return;
        }
        bass = bundle.getInt("ARG_BASS");
        setEnabled(bundle.getBoolean("ARG_BASS_ENABLED", true));
    }

    /**
     * Writes the keys ARG_BASS and ARG_BASS_ENABLED, which must match those in readArguments.
     */
    public static class BassBuilder {

        private Bundle args;

        private BassBuilder() {
            args = new Bundle();
        }

        public static BassBuilder create() {
            return new BassBuilder();
        }

        public Bundle getArguments() {
            return this.args;
        }

        public BassBuilder setBass(int bass) {
            args.putInt("ARG_BASS", bass);

            return this;
        }

        public BassBuilder setEnabled(boolean enabled) {
            args.putBoolean("ARG_BASS_ENABLED", enabled);
            return this;
        }
    }
}

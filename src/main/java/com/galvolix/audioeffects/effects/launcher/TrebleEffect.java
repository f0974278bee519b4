/*
 * Passes a treble level and an enabled flag from a Bundle to TrebleEffectActivity. TrebleBuilder
 * writes both keys and fromBundle reads them into a new launcher. createIntent forwards them with
 * the input path and duration, with no context check.
 */
package com.galvolix.audioeffects.effects.launcher;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.galvolix.audioeffects.effects.activity.TrebleEffectActivity;

public class TrebleEffect extends EffectLauncher {

    private int treble;

    public TrebleEffect() {
        // -1 remains only when readArguments gets a null Bundle. A non-null Bundle without
        // ARG_TREBLE sets 0, since getInt defaults to 0.
        treble = -1;
    }

    public static TrebleEffect fromBundle(Bundle bundle) {
        TrebleEffect effect = new TrebleEffect();
        effect.readArguments(bundle);
        return effect;
    }

    @Override
    public Intent createIntent(Context context, String inputPath, long totalDuration) {
        return TrebleEffectActivity.createIntent(context, inputPath, totalDuration, treble, isEnabled());
    }

    public void readArguments(Bundle bundle) {
        // An empty but non-null Bundle is still read, so treble becomes 0 and the flag true.
        if (bundle == null) {
            return;
        }
        treble = bundle.getInt("ARG_TREBLE");
        setEnabled(bundle.getBoolean("ARG_TREBLE_ENABLED", true));
    }

    /**
     * The keys written here must stay identical to those in readArguments.
     */
    public static class TrebleBuilder {

        private Bundle args;

        private TrebleBuilder() {
            args = new Bundle();
        }

        public static TrebleBuilder create() {
            return new TrebleBuilder();
        }

        public Bundle getArguments() {
            return this.args;
        }

        public TrebleBuilder setTreble(int treble) {
            args.putInt("ARG_TREBLE", treble);

            return this;
        }

        public TrebleBuilder setEnabled(boolean enabled) {
            args.putBoolean("ARG_TREBLE_ENABLED", enabled);
            return this;
        }
    }
}

/*
 * Launches EarwaxEffectActivity, forwarding only an enabled flag besides the caller's input path
 * and duration. EarwaxBuilder writes that single flag, and fromBundle reads it into a new
 * launcher.
 */
package com.galvolix.audioeffects.effects.launcher;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.galvolix.audioeffects.effects.activity.EarwaxEffectActivity;

public class EarwaxEffect extends EffectLauncher {

    public EarwaxEffect() {}

    public static EarwaxEffect fromBundle(Bundle bundle) {
        EarwaxEffect effect = new EarwaxEffect();
        effect.readArguments(bundle);
        return effect;
    }

    @Override
    public Intent createIntent(Context context, String inputPath, long totalDuration) {
        // There is no null-context check, so the context is forwarded as given.
        return EarwaxEffectActivity.createIntent(context, inputPath, totalDuration, isEnabled());
    }

    /**
     * A null Bundle keeps the inherited true. A non-null Bundle without ARG_EARWAX_ENABLED also
     * yields true through the default.
     */
    public void readArguments(Bundle bundle) {
        if (bundle == null) {
            return;
        }

        setEnabled(bundle.getBoolean("ARG_EARWAX_ENABLED", true));
    }

    /**
     * Its Bundle holds at most the one enabled key.
     */
    public static class EarwaxBuilder {

        private Bundle args;

        private EarwaxBuilder() {
            args = new Bundle();
        }

        public static EarwaxBuilder create() {
            return new EarwaxBuilder();
        }

        public Bundle getArguments() {
            return this.args;
        }

        public EarwaxBuilder setEnabled(boolean enabled) {
            args.putBoolean("ARG_EARWAX_ENABLED", enabled);
            return this;
        }
    }
}

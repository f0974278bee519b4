/*
 * Carries one gain value and an enabled flag from a Bundle to AmplifyEffectActivity.
 * AmplifyBuilder writes both under fixed keys. fromBundle reads them back into a new launcher.
 * createIntent then forwards them along with the caller's input path and total duration.
 */
package com.galvolix.audioeffects.effects.launcher;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.galvolix.audioeffects.effects.activity.AmplifyEffectActivity;

public class AmplifyEffect extends EffectLauncher {

    /**
     * Gain forwarded to the activity. It stays 0 when the Bundle is null or empty, and a non-empty
     * Bundle without ARG_AMPLIFY_VALUE also yields 0 through the explicit default.
     */
    private float value;

    public AmplifyEffect() {

    }

    public static AmplifyEffect fromBundle(Bundle bundle) {
        AmplifyEffect effect = new AmplifyEffect();
        effect.readArguments(bundle);
        return effect;
    }

    @Override
    public Intent createIntent(Context context, String inputPath, long totalDuration) {
        // With no context the method returns null instead of building an Intent, so callers must
        // handle a null result.
        if (context == null) {
            return null;
        }
        return AmplifyEffectActivity.createIntent(context, inputPath, totalDuration, value, isEnabled());
    }

    public void readArguments(Bundle bundle) {
        // An empty Bundle is skipped as a whole, so value stays 0 and the flag keeps the true set
        // by EffectLauncher.
        if (bundle != null && !bundle.isEmpty()) {
            value = bundle.getFloat("ARG_AMPLIFY_VALUE", 0);
            setEnabled(bundle.getBoolean("ARG_AMPLIFY_ENABLED", true));
        }
    }

    /**
     * Collects the amplify arguments in a Bundle whose keys match those read by readArguments.
     */
    public static class AmplifyBuilder {

        private Bundle args;

        private AmplifyBuilder() {
            args = new Bundle();
        }

        public static AmplifyBuilder create() {
            return new AmplifyBuilder();
        }

        public Bundle getArguments() {
            return this.args;
        }

        public AmplifyBuilder setValue(float value) {
            args.putFloat("ARG_AMPLIFY_VALUE", value);

            return this;
        }

        public AmplifyBuilder setEnabled(boolean enabled) {
            args.putBoolean("ARG_AMPLIFY_ENABLED", enabled);
            return this;
        }
    }
}

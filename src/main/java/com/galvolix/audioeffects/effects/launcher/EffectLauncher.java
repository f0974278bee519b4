/*
 * Base type for every effect launcher: holds an enabled flag that starts true and declares the
 * factory each subclass implements to build its activity Intent.
 */
package com.galvolix.audioeffects.effects.launcher;

import android.content.Context;
import android.content.Intent;

public abstract class EffectLauncher {

    private boolean enabled;

    /**
     * Package-private, so only classes in this package can subclass it. Subclasses may overwrite
     * the flag later from their Bundles.
     */
    EffectLauncher() {
        enabled = true;
    }

    public abstract Intent createIntent(Context context, String inputPath, long totalDuration);

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}

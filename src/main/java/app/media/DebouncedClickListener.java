/*
 * Drops further clicks until a runnable posted on the clicked view runs and sets the flag back.
 */
package app.media;

import android.view.View;

public abstract class DebouncedClickListener implements View.OnClickListener {
    // Re-enables clicks once the posted message has been handled
    private static final Runnable resetRunnable = new Runnable() {
        @Override
        public void run() {
            enabled = true;
        }
    };
    /**
     * Static, so one click blocks every debounced listener at once.
     */
    static boolean enabled = true;
    public abstract void onDebouncedClick(View view);

    @Override
    public final void onClick(View v) {
        if(enabled) {
            enabled = false;
            v.post(resetRunnable);
            onDebouncedClick(v);
        }
    }
}

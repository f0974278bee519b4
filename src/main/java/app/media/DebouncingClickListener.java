/*
 * Passes one click to doClick, then drops clicks on every subclass instance until the view's queue
 * runs ENABLE_AGAIN.
 */
package app.media;

import android.view.View;

public abstract class DebouncingClickListener implements View.OnClickListener {

    /**
     * Runs after the re-enable has already been posted.
     */
    public abstract void doClick(View view);

    // Shared by all instances: further clicks are ignored until the posted runnable re-enables them
    static boolean enabled = true;

    private static final Runnable ENABLE_AGAIN = () -> enabled = true;

    @Override
    public final void onClick(View view) {
        if (enabled) {
            enabled = false;
            // Re-enabling is posted to the view's queue, so taps already queued before it runs are
            // dropped.
            view.post(ENABLE_AGAIN);
            doClick(view);
        }
    }

}

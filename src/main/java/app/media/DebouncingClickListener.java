package app.media;

import android.view.View;

public abstract class DebouncingClickListener implements View.OnClickListener {

    public abstract void interface_(View view);

    // Shared by all instances: further clicks are ignored until the posted runnable re-enables them
    static boolean continue_ = true;

    private static final Runnable super__2 = () -> continue_ = true;

    @Override
    public final void onClick(View view) {
        if (continue_) {
            continue_ = false;
            // Re-enabling is posted to the view's queue, so taps already queued before it runs are
            // dropped.
            view.post(super__2);
            interface_(view);
        }
    }

}

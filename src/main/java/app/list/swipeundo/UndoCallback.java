package app.list.swipeundo;

import android.view.View;

/**
 * SwipeUndoTouchListener uses these to find a row's normal and pending views and to report events.
 */
public interface UndoCallback extends com.nhaarman.listviewanimations.itemmanipulation.swipedismiss.OnDismissCallback {

    View continue_(final View downView);

    void continue__2(final View downView, final int position);

    View interface__2(final View downView);

    void interface__3(final View downView, final int position);
}

/*
 * Declares four hooks. Two map a row view to the child shown normally and the child shown while
 * pending; the other two report a commit and a new pending row.
 */
package app.list.swipeundo;

import android.view.View;

import com.nhaarman.listviewanimations.itemmanipulation.swipedismiss.OnDismissCallback;

/**
 * SwipeUndoTouchListener uses these to find a row's normal and pending views and to report events.
 */
public interface UndoCallback extends OnDismissCallback {

    View getUndoView(final View downView);

    void onDismiss(final View downView, final int position);

    View getPrimaryView(final View downView);

    void onUndoShown(final View downView, final int position);
}

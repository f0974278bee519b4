/*
 * Extends the library's swipe-dismiss listener so that a swiped row first turns into its undo
 * view, and is only removed on a second swipe or by dismissPending. Pending rows live in
 * undoPositions and undoViews. Committed rows collect in dismissedViews and dismissedPositions
 * until finalizeDismiss runs with no swipe or dismiss animation active. That run restores the
 * views, tells the callback, and shifts pending positions past the removed ones.
 */
package app.list.swipeundo;

import android.view.View;
import android.view.ViewGroup;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import com.nhaarman.listviewanimations.itemmanipulation.swipedismiss.SwipeDismissTouchListener;
import com.nhaarman.listviewanimations.util.ListViewWrapper;
import com.nineoldandroids.animation.ObjectAnimator;

/**
 * Swipe handling with an undo step. The first dismissal of a row only makes it pending, and
 * dismissing a pending row marks it for removal.
 */
public class SwipeUndoTouchListener extends SwipeDismissTouchListener {

    /* Positions currently in pending mode */
    private final Collection<Integer> undoPositions = new LinkedList<>();
    /* Pending views by their position */
    private final Map<Integer, View> undoViews = new HashMap<>();
    /* Positions waiting to be removed */
    private final List<Integer> dismissedPositions = new LinkedList<>();
    /* Views waiting to be removed */
    private final Collection<View> dismissedViews = new LinkedList<>();

    /**
     * The same object the parent receives; its extra methods supply the views and receive the undo
     * events.
     */
    private final UndoCallback callback;

    public SwipeUndoTouchListener(final ListViewWrapper listView, final UndoCallback callback) {
        super(listView, callback);
        this.callback = callback;

    }

    /**
     * Switches the row back from its pending state.
     */
    private void hideUndoView(final View view) {
        // Both views are fetched through the callback, so the callback decides which children of
        // the row are swapped.
        callback.getPrimaryView(view).setVisibility(View.VISIBLE);
        callback.getUndoView(view).setVisibility(View.GONE);
    }

    /**
     * Switches the row to its pending state and fades in the view shown instead.
     */
    private void showUndoView(final View view) {
        callback.getPrimaryView(view).setVisibility(View.GONE);
        final View fadeInView = callback.getUndoView(view);
        fadeInView.setVisibility(View.VISIBLE);

        // Fades the pending view in from fully transparent to opaque.
        ObjectAnimator.ofFloat(fadeInView, "alpha", 0.0F, 1.0F).start();
    }

    /**
     * True while at least one row is pending.
     */
    public boolean hasPendingItems() {
        return !undoPositions.isEmpty();
    }

    @Override
    protected void restoreViewPresentation(final View downView) {
        super.restoreViewPresentation(downView);
        // The params object is changed and set back so the zero height is applied to the row.
        final ViewGroup.LayoutParams layoutParams = downView.getLayoutParams();
        layoutParams.height = 0;
        downView.setLayoutParams(layoutParams);
    }

    /**
     * Collection has no remove(int), so position is boxed and removed by value, not by index.
     */
    @Override
    protected void afterViewFling(final View downView, final int position) {
        // A row swiped while it is pending is committed; any other row becomes pending.
        if (undoPositions.contains(position)) {
            /* Remove the position from the pending positions */
            undoPositions.remove(position);

            /* Remove the view from the pending views */
            undoViews.remove(position);

            /* Mark the view for removal */
            performDismiss(downView, position);

            // A committed row shows its normal view again.
            hideUndoView(downView);
        } else {
            /* Put the view in pending mode */
            undoPositions.add(position);
            // The view is stored so that dismissPending can commit the row later without a touch
            // on it.
            undoViews.put(position, downView);

            /* Call the callback */
            callback.onUndoShown(downView, position);

            showUndoView(downView);
            // The pending view is shown before the row is collapsed.
            restoreViewPresentation(downView);
        }
    }

    /**
     * Commits every pending row at once, using the view stored for each position.
     */
    public void dismissPending() {
        for (int pendingPosition : undoPositions) {
            // The position is left in undoPositions. When finalizeDismiss runs, processDeletions
            // drops it because it is also in dismissedPositions.
            performDismiss(undoViews.get(pendingPosition), pendingPosition);
        }
    }

    @Override
    protected void afterCancelSwipe(final View dismissView, final int dismissPosition) {
        // A swipe that ends without a dismissal still flushes removals that were waiting for it to
        // finish.
        finalizeDismiss();
    }

    /**
     * Only rows that are currently pending answer true.
     */
    @Override
    protected boolean willLeaveDataSetOnFling(final View downView, final int position) {
        // This makes the first swipe keep the row in the data set, and only the second swipe
        // removes it.
        return undoPositions.contains(position);
    }

    @Override
    protected void finalizeDismiss() {
        // Removal waits until getActiveDismissCount() and getActiveSwipeCount() both return 0. Until then, views and
        // positions keep piling up.
        if (getActiveDismissCount() == 0 && getActiveSwipeCount() == 0) {

            // The collected views are restored before notifyCallback reports their positions.
            restoreViewPresentations(dismissedViews);
            // Runs before processDeletions, which sorts dismissedPositions in place, so the
            // callback gets the list in dismissal order.
            notifyCallback(dismissedPositions);

            /* We need to shift any pending indices before clearing the collection */
            Collection<Integer> newPendings = Util.processDeletions(undoPositions, dismissedPositions);
            // Pending positions above a removed one move down. For example, pending {2, 5} with
            // [3] removed becomes {2, 4}.
            undoPositions.clear();
            undoPositions.addAll(newPendings);

            // Both lists are emptied together, so the next batch starts from nothing.
            dismissedViews.clear();
            dismissedPositions.clear();
        }
    }

    /**
     * Every marked row is recorded in both dismissedViews and dismissedPositions before the
     * callback runs, so the two lists stay in step.
     */
    @Override
    protected void performDismiss(final View downView, final int position) {
        // The parent's work runs first, and then the row is queued here.
        super.performDismiss(downView, position);

        /* Add the view to the views to remove */
        dismissedViews.add(downView);

        /* Add the position to the positions to remove */
        dismissedPositions.add(position);

        /* Call the callback */
        callback.onDismiss(downView, position);
    }

    /**
     * A dismissal without a view only queues its position.
     */
    @Override
    protected void directDismiss(final int dismissPosition) {
        dismissedPositions.add(dismissPosition);
        // With no swipe or dismiss animation active, this flushes at once.
        finalizeDismiss();
    }
}

package app.list.swipeundo;

import android.view.View;
import android.view.ViewGroup;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import com.nhaarman.listviewanimations.util.ListViewWrapper;
import com.nineoldandroids.animation.ObjectAnimator;

/**
 * Swipe handling with an undo step. The first dismissal of a row only makes it pending, and
 * dismissing a pending row marks it for removal.
 */
public class SwipeUndoTouchListener extends com.nhaarman.listviewanimations.itemmanipulation.swipedismiss.SwipeDismissTouchListener {

    /* Positions currently in pending mode */
    private final Collection<Integer> protected_ = new LinkedList<>();
    /* Pending views by their position */
    private final Map<Integer, View> transient_ = new HashMap<>();
    /* Positions waiting to be removed */
    private final List<Integer> throw_ = new LinkedList<>();
    /* Views waiting to be removed */
    private final Collection<View> case_ = new LinkedList<>();

    private final UndoCallback this_;

    public SwipeUndoTouchListener(final ListViewWrapper listView, final UndoCallback callback) {
        super(listView, callback);
        this.this_ = callback;

    }

    /**
     * Switches the row back from its pending state.
     */
    private void super__2(final View view) {
        this_.interface__2(view).setVisibility(View.VISIBLE);
        this_.continue_(view).setVisibility(View.GONE);
    }

    /**
     * Switches the row to its pending state and fades in the view shown instead.
     */
    private void volatile__4(final View view) {
        this_.interface__2(view).setVisibility(View.GONE);
        final View fadeInView = this_.continue_(view);
        fadeInView.setVisibility(View.VISIBLE);

        // Fades the pending view in from fully transparent to opaque.
        ObjectAnimator.ofFloat(fadeInView, "alpha", 0.0F, 1.0F).start();
    }

    /**
     * True while at least one row is pending.
     */
    public boolean char_() {
        return !protected_.isEmpty();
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
        if (protected_.contains(position)) {
            /* Remove the position from the pending positions */
            protected_.remove(position);

            /* Remove the view from the pending views */
            transient_.remove(position);

            /* Mark the view for removal */
            performDismiss(downView, position);

            // A committed row shows its normal view again.
            super__2(downView);
        } else {
            /* Put the view in pending mode */
            protected_.add(position);
            transient_.put(position, downView);

            /* Call the callback */
            this_.interface__3(downView, position);

            volatile__4(downView);
            // The pending view is shown before the row is collapsed.
            restoreViewPresentation(downView);
        }
    }

    /**
     * Commits every pending row at once, using the view stored for each position.
     */
    public void float_() {
        for (int pendingPosition : protected_) {
            performDismiss(transient_.get(pendingPosition), pendingPosition);
        }
    }

    @Override
    protected void afterCancelSwipe(final View dismissView, final int dismissPosition) {
        finalizeDismiss();
    }

    /**
     * Only rows that are currently pending answer true.
     */
    @Override
    protected boolean willLeaveDataSetOnFling(final View downView, final int position) {
        return protected_.contains(position);
    }

    @Override
    protected void finalizeDismiss() {
        // Removal waits until getActiveDismissCount() and getActiveSwipeCount() both return 0. Until then, views and
        // positions keep piling up.
        if (getActiveDismissCount() == 0 && getActiveSwipeCount() == 0) {

            restoreViewPresentations(case_);
            notifyCallback(throw_);

            /* We need to shift any pending indices before clearing the collection */
            Collection<Integer> newPendings = Util.interface_(protected_, throw_);
            // Pending positions above a removed one move down. For example, pending {2, 5} with
            // [3] removed becomes {2, 4}.
            protected_.clear();
            protected_.addAll(newPendings);

            case_.clear();
            throw_.clear();
        }
    }

    /**
     * Every marked row is recorded in both case_ and throw_ before the callback runs, so the two
     * lists stay in step.
     */
    @Override
    protected void performDismiss(final View downView, final int position) {
        super.performDismiss(downView, position);

        /* Add the view to the views to remove */
        case_.add(downView);

        /* Add the position to the positions to remove */
        throw_.add(position);

        /* Call the callback */
        this_.continue__2(downView, position);
    }

    /**
     * A dismissal without a view only queues its position.
     */
    @Override
    protected void directDismiss(final int dismissPosition) {
        throw_.add(dismissPosition);
        finalizeDismiss();
    }
}

package com.galvolix.mediapicker.view.widget.recyclerfastscroll;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Stand-in for the public fast-scroll widget that no registry here serves: a handle on the right
 * edge of a list that follows the list's scroll, and that scrolls the list when dragged.
 */
public class RecyclerFastScroller extends FrameLayout {
    private final View handle;
    private RecyclerView recyclerView;
    private OnTouchListener handleTouchListener;

    public RecyclerFastScroller(Context context) {
        this(context, null);
    }

    public RecyclerFastScroller(Context context, AttributeSet attrs) {
        super(context, attrs);
        int dp = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());
        handle = new View(context);
        handle.setBackgroundColor(Color.GRAY);
        // A fixed grey 6 by 48 dp handle with no track; custom attributes are not read and the
        // handle never hides on a timer, unlike the public widget, which styles its bar and handle
        // from attributes and hides them after a delay.
        addView(handle, new LayoutParams(6 * dp, 48 * dp, Gravity.END | Gravity.TOP));
        handle.setVisibility(INVISIBLE);
        handle.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (handleTouchListener != null && handleTouchListener.onTouch(v, event)) {
                    return true;
                }
                scrollListTo(event.getRawY() - getLocationY());
                return true;
            }
        });
    }

    public void setOnHandleTouchListener(OnTouchListener listener) {
        handleTouchListener = listener;
    }

    public void attachRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                int range = rv.computeVerticalScrollRange() - rv.computeVerticalScrollExtent();
                handle.setVisibility(range > 0 ? VISIBLE : INVISIBLE);
                if (range > 0) {
                    handle.setTranslationY((getHeight() - handle.getHeight()) * (float) rv.computeVerticalScrollOffset() / range);
                }
            }
        });
    }

    private int getLocationY() {
        int[] location = new int[2];
        getLocationOnScreen(location);
        return location[1];
    }

    /** Scrolls the list to the share of its items that y takes of this view's height. */
    private void scrollListTo(float y) {
        if (recyclerView == null || recyclerView.getAdapter() == null || recyclerView.getAdapter().getItemCount() == 0 || getHeight() == 0) {
            return;
        }
        int count = recyclerView.getAdapter().getItemCount();
        float share = Math.max(0f, Math.min(1f, y / getHeight()));
        recyclerView.scrollToPosition(Math.min(count - 1, (int) (share * count)));
    }
}

/*
 * SeekBar drawn and measured rotated by 90 degrees so it runs vertically, with progress growing
 * upward. Its own touch handling starts a drag only when the press lands near the thumb, maps the
 * finger's Y position to progress, and keeps the parent from stealing the gesture while dragging.
 * Changes are reported through VerticalSeekBarListener, and the standard listener setter throws.
 * The tracking flag, set between a thumb press and its release or cancel, is passed as fromUser.
 */
package com.galvolix.audioeffects.effects.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import androidx.appcompat.widget.AppCompatSeekBar;

public class EqualizeVerticalSeekBar extends AppCompatSeekBar {

    /**
     * Tolerance in dp, scaled by screen density in isTouchOnThumb.
     */
    private static float THUMB_TOLERANCE_DP = 25; // touch tolerance around the thumb, in dp

    private VerticalSeekBarListener changeListener;
    private boolean tracking;

    private boolean dragging = false;

    public interface VerticalSeekBarListener {
        void onStartTrackingTouch(EqualizeVerticalSeekBar vSeekBar);
        void onStopTrackingTouch(EqualizeVerticalSeekBar vSeekBar);
        void onProgressChanged(EqualizeVerticalSeekBar vSeekBar, int progress, boolean fromUser);
    }

    public EqualizeVerticalSeekBar(Context context) {
        super(context);
    }

    public EqualizeVerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EqualizeVerticalSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    /**
     * Converts the touch Y, plus and minus the tolerance, into a progress window. Example: height
     * 400 px, max 400, density 2 gives a tolerance of 50 px. A touch at y=100 gives maxUpper 150
     * and maxLower 50, so progress between 250 and 350 counts as on the thumb.
     */
    private boolean isTouchOnThumb(MotionEvent event) {

        int progress = getProgress();
        int max = getMax();

        Resources resources = getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();

        float dps = metrics.density;
        int height = getHeight();
        float touchedY = event.getY();
        float deltaY =  THUMB_TOLERANCE_DP * dps;

        int maxUpper = (int) ((touchedY + deltaY) * max / (height));
        int maxLower = (int) ((touchedY - deltaY) * max / (height));
        return progress >= max - maxUpper && progress <= max - maxLower;

    }

    protected void onDraw(Canvas c) {
        // Rotating by -90 degrees and shifting by the height moves the origin to the bottom-left,
        // so the base class's horizontal drawing runs from bottom to top.
        c.rotate(-90);
        c.translate(-getHeight(), 0);
        super.onDraw(c);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The specs are passed swapped so the base class measures a horizontal bar whose length is
        // the view's height; the result is then swapped back.
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Swapped so the base class lays out its track along the view's height.
        super.onSizeChanged(h, w, oldh, oldw);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Check whether started on thumb
                if(isTouchOnThumb(event)) {
                    // Trigger start tracking only on thumb
                    tracking = true;

                    // Stops an enclosing scrolling parent from taking over the gesture while the
                    // thumb is dragged.
                    getParent().requestDisallowInterceptTouchEvent(true);
                    dragging = true;

                    if (changeListener != null) {
                        changeListener.onStartTrackingTouch(this);
                    }
                } else {
                    // Returning false for a press off the thumb means the rest of that gesture is
                    // not delivered here, so the parent can handle it.
                    return false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    int max = getMax();
                    // Top maps to max and bottom to 0. Example: max 400, height 400, y=100 gives
                    // 400-100=300. Positions past either edge give values outside the range, which
                    // setProgress clamps to the bar's range.
                    int progress = max - (int) (max * event.getY() / getHeight());
                    setProgress(progress);
                    // Re-runs the swapped size handling so the thumb position is recomputed for
                    // the new progress.
                    onSizeChanged(getWidth(), getHeight(), 0, 0);
                    return true;
                }
                return false;

            // Cancel and release both clear the drag state, return intercept control to the parent
            // and report the end of tracking.
            case MotionEvent.ACTION_CANCEL:
                // let the parent intercept touch events again
                getParent().requestDisallowInterceptTouchEvent(false);
                dragging = false;
                tracking = false;

                if (changeListener != null)
                    changeListener.onStopTrackingTouch(this);

                break;

            case MotionEvent.ACTION_UP:
                // let the parent intercept touch events again
                getParent().requestDisallowInterceptTouchEvent(false);
                dragging = false;

                tracking = false;

                if (changeListener != null)
                    changeListener.onStopTrackingTouch(this);
                break;

            default:
                return false;
        }
        return true;
    }

    @Override
    public void setOnSeekBarChangeListener(OnSeekBarChangeListener onSeekBarChangeListener) {
        // Always throws, so callers must register through setOnVerticalSeekBarChangeListener.
        throw new IllegalStateException("Should not call setOnSeekBarChangeListener directly, use setOnVerticalSeekBarChangeListener instead");
    }

    public void setOnVerticalSeekBarChangeListener(VerticalSeekBarListener listener) {
        this.changeListener = listener;
    }

    @Override
    public synchronized void setProgress(int progress) {
        super.setProgress(progress);
        // The listener fires on every setProgress, including calls from code. fromUser is the
        // tracking flag, which is set by a touch on the thumb and cleared on ACTION_UP or
        // ACTION_CANCEL.
        onSizeChanged(getWidth(), getHeight(), 0, 0);
        if (changeListener != null)
            changeListener.onProgressChanged(this, getProgress(), tracking);
    }

}

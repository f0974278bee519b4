/*
 * Draws a two-thumb range selector over a bar, turns touches into thumb moves and reports them as
 * percentages to RangeSeekBarListener callbacks. Each Thumb holds a pixel position and a percent.
 * onMeasure sets the travel limits minX and maxX, and on the first measure it places the thumbs at
 * 0 and 100 percent, so the conversions between pixels and percents depend on a completed measure.
 * onTouchEvent uses getClosestThumb to choose between single-thumb moves (applyThumbValue,
 * pushThumb) and a whole-range drag (moveThumbs), and every move is bounded by maxGap, the largest
 * allowed span. onDraw then paints the track segments and the thumbs from the current positions.
 */
package com.galvolix.audioeffects.audiopreview.rangeseekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import com.lannoza.audioeditor.R;
import app.equalizer.presets.DebugLog;

public class AudioPreviewRangeSeekBar extends View {
    /**
     * Circle radius in pixels for a thumb that is not pressed. drawThumbs uses pressedThumbSize
     * instead for the thumb whose index equals pressedThumb.
     */
    private int thumbSize;
    private int pressedThumbSize;
    private final Paint thumbPaint;
    private final Paint inTrackPaint;
    private final Paint outTrackPaint;
    private final Paint borderPaint;
    /**
     * Holds the two thumbs from Thumb.createThumbs, index 0 on the left and 1 on the right. Much
     * of the code reads get(0) and get(1) directly.
     */
    private List<Thumb> thumbs;
    /**
     * Stays true until the first onMeasure has placed the thumbs at 0% and 100%.
     */
    private boolean initPending;
    /**
     * Created by the first addListener call. Each notify method returns early while it is still
     * null.
     */
    private List<RangeSeekBarListener> listeners;
    private int measuredWidth;
    /**
     * Pixel x limits of thumb travel, inset from each side by thumbWidth plus padding. Both stay 0
     * until onMeasure runs.
     */
    private float minX;
    private float maxX;
    /**
     * Doubles as the end inset and the touch tolerance. getClosestThumb treats anything within 2 *
     * thumbWidth of a thumb centre as a hit.
     */
    private float thumbWidth;
    /**
     * The x of the last touch that was applied. Move distances are measured from it, and only some
     * move paths advance it.
     */
    private float lastTouchX;
    /**
     * -1 means nothing is pressed, 0 the left thumb, 1 the right thumb, and 2 the span between
     * them (a whole-range drag).
     */
    private int pressedThumb;
    private int borderWidth;
    private int barHeight;
    private int centerTrackHeight;

    /**
     * Only onTouchEvent reads this flag. Because setEnabled does not call super, View's own
     * enabled state never changes.
     */
    private boolean enabled;
    /**
     * Largest allowed pixel distance between the thumbs. -1 means unset, and onMeasure then fills
     * it with the full track width.
     */
    private float maxGap = -1;

    /**
     * Example: minX 20, maxX 220 and value 70 give 50 * 100 / 200 = 25. Before onMeasure both
     * limits are 0, and the float division gives NaN.
     */
    private float toPercent(float value) {
        return (value - minX) * 100 / (maxX - minX);
    }

    public AudioPreviewRangeSeekBar(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The paints are created before initView because initView sets their colours.
     */
    public AudioPreviewRangeSeekBar(final Context context, final AttributeSet attrs,
                                    final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.inTrackPaint = new Paint();
        this.outTrackPaint = new Paint();
        this.borderPaint = new Paint();
        this.thumbPaint = new Paint();
        this.pressedThumb = -1;
        this.enabled = true;
        initView();
    }

    /**
     * Reads the sizes and colours from resources. Thumb positions cannot be set here because the
     * width is not known yet, so initPending leaves that to onMeasure.
     */
    private void initView() {
        thumbs = Thumb.createThumbs();
        thumbSize = getContext().getResources().getDimensionPixelOffset(R.dimen.audpreview_range_seek_thumb_height_width);
        pressedThumbSize = getContext().getResources().getDimensionPixelOffset(R.dimen.audpreview_range_seek_pressed_thumb_height_width);
        borderWidth = getContext().getResources().getDimensionPixelOffset(R.dimen.audpreview_range_seek_border_width);
        barHeight = getContext().getResources().getDimensionPixelOffset(R.dimen.audpreview_range_seek_height);
        centerTrackHeight = getContext().getResources().getDimensionPixelOffset(R.dimen.audpreview_range_seek_center_track_height);
        // Insetting the ends by the pressed radius keeps a pressed circle at minX or maxX inside
        // the view's padding edge.
        thumbWidth = pressedThumbSize;
        setFocusable(true);
        setFocusableInTouchMode(true);
        initPending = true;

        int inTrackColor = ContextCompat.getColor(getContext(), R.color.audpreview_preview_range_seek_in_track_color);
        inTrackPaint.setAntiAlias(true);
        inTrackPaint.setColor(inTrackColor);

        int outTrackColor = ContextCompat.getColor(getContext(), R.color.audpreview_preview_range_seek_out_track_color);
        outTrackPaint.setAntiAlias(true);
        outTrackPaint.setColor(outTrackColor);

        int borderColor = ContextCompat.getColor(getContext(), R.color.audpreview_range_seek_box_line_color);
        borderPaint.setAntiAlias(true);
        borderPaint.setColor(borderColor);

        int thumbColor = ContextCompat.getColor(getContext(), R.color.audpreview_range_seek_thumb_color);
        thumbPaint.setAntiAlias(true);
        thumbPaint.setColor(thumbColor);
    }

    /**
     * Converts the stored percent back into a pixel position, the reverse of updateThumbPercent.
     * No listener is told.
     */
    private void updateThumb(int index) {
        if (index < thumbs.size() && !thumbs.isEmpty()) {
            Thumb thumb = thumbs.get(index);
            thumb.setPosition(toValue(thumb.getPercent()));
        }
    }

    /**
     * Paints up to three bars: outTrackPaint from minX to the left thumb and from the right thumb
     * to maxX, and inTrackPaint between the thumbs. A bar is skipped when it would be empty, so a
     * left thumb at minX draws no left outer bar.
     */
    private void drawTrack(final Canvas canvas) {

        if (thumbs.isEmpty())
            return;

        // Vertical centre shared with the thumb circles, e.g. paddingTop 10 and barHeight 40 give
        // 30. centerTrackHeight / 2 is integer division, so an odd height loses a pixel.
        float nTrackY = getPaddingTop() + barHeight / 2.0F;

        Thumb nFirstThumb = thumbs.get(0);
        Thumb nSecondThumb = thumbs.get(1);

        float leftPos = nFirstThumb.getPosition();
        float rightPos = nSecondThumb.getPosition();

        if (leftPos > minX)
            canvas.drawRect(minX, nTrackY - centerTrackHeight / 2, leftPos, nTrackY + centerTrackHeight / 2, outTrackPaint);

        if (rightPos < maxX)
            canvas.drawRect(rightPos, nTrackY - centerTrackHeight / 2, maxX, nTrackY + centerTrackHeight / 2, outTrackPaint);

        if (leftPos != rightPos)
            canvas.drawRect(leftPos, nTrackY - centerTrackHeight / 2, rightPos, nTrackY + centerTrackHeight / 2, inTrackPaint);
    }

    /**
     * The inverse of toPercent. With minX 20 and maxX 220, 25 percent gives 20 + 0.25 * 200 = 70.
     */
    private float toValue(float percent) {
        return minX + (percent / 100) * (maxX - minX);
    }

    /**
     * Derives the percent from the position just stored, then reports it through onThumbUpdated,
     * so every change made through applyThumbValue reaches the listeners.
     */
    private void updateThumbPercent(int index) {
        if (index < thumbs.size() && !thumbs.isEmpty()) {
            Thumb thumb = thumbs.get(index);
            thumb.setPercent(toPercent(thumb.getPosition()));
            notifyThumbUpdated(this, index, thumb.getPercent());
        }
    }

    /**
     * Returns 0 or 1 for a thumb hit, 2 for a touch on the span between the thumbs, or -1 for
     * none. Example with thumbWidth 20 and thumbs at 100 and 130: touch 90 falls in both hit
     * windows and resolves to 0, because it is half a thumb left of thumb 0. Touch 120 matches
     * neither thumb on its own and becomes 2.
     */
    private int getClosestThumb(final float touchX) {

        if (thumbs.isEmpty())
            return -1;

        int nClosestThumb = -1;
        boolean isCrossed = false;
        for (int i = 0; i < thumbs.size(); i++) {
            // leftPos holds the upper end of this thumb's hit window and rightPos its lower end.
            float leftPos = thumbs.get(i).getPosition() + thumbWidth * 2;
            float rightPos = thumbs.get(i).getPosition() - thumbWidth * 2;

            Log.i("OnTouchRangeSeek::", "Closest: " + leftPos + ", " + rightPos + ", " + touchX);

            // Check if the position is being pressed!
            if (touchX >= rightPos && touchX <= leftPos) {
                Log.i("OnTouchRangeSeek::", "Closest: " + nClosestThumb);
                // A second match means the hit windows overlap. The result is cleared, and the
                // isCrossed check below decides the thumb.
                if (nClosestThumb > -1) {
                    isCrossed = true;
                    nClosestThumb = -1;
                } else {
                    nClosestThumb = thumbs.get(i).getIndex();
                }
            }
        }

        if (isCrossed) {
            // Check which thumb is very close to touched point!
            if (touchX <= thumbs.get(0).getPosition() - thumbWidth * 0.5)
                nClosestThumb = 0;
            else if (touchX >= thumbs.get(1).getPosition() + thumbWidth * 0.5)
                nClosestThumb = 1;
        }

        // We are unable to find any thumb close to touched point, check for
        // the middle line touch for the dual rang
        if (nClosestThumb == -1 && (touchX >= thumbs.get(0).getPosition() && touchX <= thumbs.get(1).getPosition()))
            nClosestThumb = 2;

        return nClosestThumb;
    }

    /**
     * Moves both thumbs together, fixedDiff apart. The thumb chosen by isLeftPushed moves by
     * distance and is clamped to its own end, then the other thumb is placed fixedDiff away, and
     * both are clamped again. Example: minX 20, left thumb 40, fixedDiff 100 and distance -30 give
     * left 20 and right 120. Listeners hear only onValuesChanging, not onThumbUpdated.
     */
    private void moveThumbs(float distance, boolean isLeftPushed, float fixedDiff) {

        Thumb firstThumb = thumbs.get(0);
        Thumb secondThumb = thumbs.get(1);

        float firstPos = firstThumb.getPosition();
        float secondPos = secondThumb.getPosition();

        //find left posiiton
        if (isLeftPushed) {
            firstPos += distance;
            firstPos = firstPos < minX ? minX : firstPos;
            secondPos = firstPos + fixedDiff;
        } else {
            secondPos += distance;
            secondPos = secondPos > maxX ? maxX : secondPos;
            firstPos = secondPos - fixedDiff;
        }

        //Lower bound check
        firstPos = firstPos < minX ? minX : firstPos;

        //Upper bound check
        secondPos = secondPos > maxX ? maxX : secondPos;

        secondThumb.setPosition(secondPos);
        secondThumb.setPercent(toPercent(secondThumb.getPosition()));

        firstThumb.setPosition(firstPos);
        firstThumb.setPercent(toPercent(firstThumb.getPosition()));

        //notify the position..
        notifyValuesChanging(this, firstThumb.getPercent(), secondThumb.getPercent());

        invalidate();
    }

    /**
     * Each thumb is drawn as a vertical line borderWidth wide over the full bar height, plus a
     * circle at the bar's centre. A span press (2) enlarges neither circle.
     */
    private void drawThumbs(final Canvas canvas) {

        if (thumbs.isEmpty())
            return;

        Thumb firstThumb = thumbs.get(0);
        Thumb secondThumb = thumbs.get(1);

        // borderWidth / 2 is integer division, so an odd border width is drawn one pixel narrower.
        canvas.drawRect(firstThumb.getPosition() - borderWidth / 2, getPaddingTop(), firstThumb.getPosition() + borderWidth / 2, getPaddingTop() + barHeight, borderPaint);
        canvas.drawRect(secondThumb.getPosition() - borderWidth / 2, getPaddingTop(), secondThumb.getPosition() + borderWidth / 2, getPaddingTop() + barHeight, borderPaint);

        canvas.drawCircle(firstThumb.getPosition(), getPaddingTop() + barHeight / 2.0F, pressedThumb == 0 ? pressedThumbSize : thumbSize, thumbPaint);
        canvas.drawCircle(secondThumb.getPosition(), getPaddingTop() + barHeight / 2.0F, pressedThumb == 1 ? pressedThumbSize : thumbSize, thumbPaint);
    }

    /**
     * Fixes maxGap to the current span, so thumbs can no longer be spread further apart. A zero
     * span leaves maxGap at 0, which the next measure pass replaces with the full track width.
     */
    public void updateMaxWidth() {

        Thumb firstThumb = thumbs.get(0);
        Thumb secondThumb = thumbs.get(1);

        maxGap = secondThumb.getPosition() - firstThumb.getPosition();
        DebugLog.log("MaxWidth:", maxGap + ", " + firstThumb.getPercent() + ", " + secondThumb.getPercent());
    }

    /**
     * Stores the position with no clamping and no ordering check, which the callers do first. It
     * then updates the percent, fires onThumbUpdated and redraws.
     */
    private void applyThumbValue(final int index, final float position) {
        thumbs.get(index).setPosition(position);

        updateThumbPercent(index);
        invalidate();
    }

    /**
     * Use this method to update {@link Thumb} position in term of percentage.
     * The view is re-drawn with the new value.
     */
    public void setThumbPercent(final int index, final float percentage) {
        // Neither the index nor the percentage is range-checked, and no listener is called. Before
        // the first measure the position comes out as 0, and that measure then resets the percents
        // to 0 and 100.
        thumbs.get(index).setPercent(percentage);
        updateThumb(index);
        invalidate();
    }

    /**
     * Use this method to get position of {@link Thumb} in terms of percentage value.
     * However, to set the percentage value from code, consider using {@link #setThumbPercent(int, float)}
     * method
     */
    public float getThumbValue(final int index) {
        return thumbs.get(index).getPercent();
    }

    /**
     * Use this method to update new position of {@link Thumb} of specified index.
     *
     * @param index         Thumb Index to update
     * @param percent       New Percentage value of {@link Thumb} to set. Value should be
     *                      in between {@code 0} and {@code 100}
     */
    public void setThumbValue(final int index, final float percent) {

        // An index outside the list is ignored here, so the call does nothing.
        if (index < 0 || thumbs == null || index >= thumbs.size())
            return;

        Thumb thumbOne = thumbs.get(index);
        Thumb thumbTwo = thumbs.get(index == 0 ? 1 : 0);

        float thumbValue = toValue(percent);
        float oldThumbValue = thumbOne.getPosition();

        // Keeps the thumbs from crossing. Example: index 0 with a target of 300 and the right
        // thumb at 250 gives 250.
        if ((index == 0 && thumbValue > thumbTwo.getPosition()) || (index == 1 && thumbValue < thumbTwo.getPosition()))
            thumbValue = thumbTwo.getPosition();

        // If the thumbs would end up more than maxGap apart, the set thumb goes to the spot and
        // drags the other along at maxGap. Only onValuesChanging fires then, not onThumbUpdated.
        if (Math.abs(thumbValue - thumbTwo.getPosition()) > maxGap) {
            // moveThumbs gets the change from the old position, so the set thumb lands on
            // thumbValue unless it is clamped. Before the first measure maxGap is -1, so this
            // branch is always taken then.
            moveThumbs(thumbValue - oldThumbValue, index == 0, maxGap);
            return;
        }

        applyThumbValue(index, thumbValue);
    }

    /**
     * Use this method to add Custom Listener to receive callback events from RangeSeekBar View.
     *
     * @param listener {@link RangeSeekBarListener} object to add
     */
    public void addListener(final RangeSeekBarListener listener) {

        if (listeners == null)
            listeners = new ArrayList<>();

        listeners.add(listener);
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawTrack(canvas);
        drawThumbs(canvas);
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int w = resolveSizeAndState(getPaddingLeft() + getPaddingRight() + getSuggestedMinimumWidth(), widthMeasureSpec, 1);

        int h = resolveSizeAndState(getPaddingBottom() + getPaddingTop() + barHeight, heightMeasureSpec, 1);

        measuredWidth = w;

        setMeasuredDimension(w, h);

        minX = thumbWidth + getPaddingLeft();
        maxX = measuredWidth - thumbWidth - getPaddingRight();

        // Filled only while unset, so a later width change leaves a positive maxGap as it is.
        if (maxGap <= 0)
            maxGap = maxX - minX;

        // Runs once. Later measures keep the pixel positions as they are, so a width change does
        // not rescale the thumbs.
        if (initPending) {
            for (int i = 0; i < thumbs.size(); i++) {
                Thumb thumb = thumbs.get(i);
                thumb.setPercent(i * 100);
                thumb.setPosition(toValue(thumb.getPercent()));
                Log.i("OnTouchRangeSeek::", "init::thumb: "+i+": "+thumb.getPosition());
            }
            initPending = false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Returning true while disabled still consumes the gesture, so views underneath do not get
        // it.
        if (!enabled) return true;

        final float x = event.getX();
        Log.i("OnTouchRangeSeek::", "called");
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {

                lastTouchX = x;

                pressedThumb = getClosestThumb(x);

                Log.i("OnTouchRangeSeek::", "ACTION_DOWN: " + pressedThumb);

                // Only a real thumb press is reported and redrawn. A span press stays silent until
                // release.
                if (pressedThumb != -1 && pressedThumb != 2) {
                    Thumb thumb = thumbs.get(pressedThumb);
                    notifyThumbPressed(this, pressedThumb, thumb.getPercent());

                    invalidate();
                }

                return true;
            }

            case MotionEvent.ACTION_MOVE: {

                // If ACTION_DOWN hit nothing, the rest of the gesture is ignored.
                if (pressedThumb == -1)
                    return true;

                float distance = x - lastTouchX;

                // Slides the whole range by the finger's change, keeping the current span. A
                // negative distance makes moveThumbs lead with the left thumb, so that thumb is
                // clamped at minX first.
                if (pressedThumb == 2) {
                    moveThumbs(distance, distance < 0, thumbs.get(1).getPosition() - thumbs.get(0).getPosition());
                    lastTouchX = x;
                    return true;
                }

                final Thumb thumb = thumbs.get(pressedThumb);
                final Thumb secondThumb = thumbs.get(pressedThumb == 0 ? 1 : 0);

                Thumb firstThumb = thumbs.get(0);
                Thumb lastThumb = thumbs.get(1);

                final float newValue = thumb.getPosition() + distance;
                // True once the span reaches maxGap; an outward move then drags both thumbs
                // instead of widening the range.
                boolean isReachedMaxWidth;

                //Calculate the currnet max distance between both thumbs...
                if (lastThumb.getPosition() - firstThumb.getPosition() >= maxGap)
                    isReachedMaxWidth = true;
                else
                    isReachedMaxWidth = false;

                Log.i("isReachedMaxWidth", (lastThumb.getPosition() - firstThumb.getPosition()) + ", " + maxGap);

                // Left thumb cases: moving left at full span drags both thumbs unless the left
                // thumb is already at minX. Otherwise the thumb snaps onto the right thumb or minX
                // when it would pass them, and in the remaining case pushThumb may drag the right
                // thumb along. The snap cases leave lastTouchX unchanged, so the next distance is
                // measured from the last point that was applied.
                if (pressedThumb == 0) {

                    boolean isLeftThumbMovingLeft = distance < 0 ? true : false;

                    boolean isThumbAtLeft = thumb.getPosition() == minX ? true : false;

                    if (isLeftThumbMovingLeft && isReachedMaxWidth) {

                        // Uses exact equality with minX, which holds after any clamp to minX. The
                        // thumb cannot go further left, so the event is dropped.
                        if (isThumbAtLeft)
                            return true;

                        moveThumbs(distance, true, maxGap);
                        lastTouchX = x;
                        return true;
                    } else if (newValue >= secondThumb.getPosition()) {
                        thumb.setPosition(secondThumb.getPosition());
                    } else if (newValue <= minX) {
                        thumb.setPosition(minX);
                    } else {
                        // pushThumb must run before the position changes, because it computes the
                        // target from the thumb's old position plus distance.
                        pushThumb(thumb, secondThumb, distance, true);
                        thumb.setPosition(thumb.getPosition() + distance);
                        lastTouchX = x;
                    }
                } else {

                    boolean isRightThumbMovingRight = distance > 0 ? true : false;
                    boolean isThumbAtRight = thumb.getPosition() == maxX ? true : false;

                    if (isRightThumbMovingRight && isReachedMaxWidth) {

                        if (isThumbAtRight)
                            return true;
                        moveThumbs(distance, false, maxGap);
                        lastTouchX = x;
                        return true;
                    } else if (newValue <= secondThumb.getPosition())
                        thumb.setPosition(secondThumb.getPosition());
                    else if (newValue >= maxX)
                        thumb.setPosition(maxX);
                    else {
                        // The left thumb is passed first so that pushThumb's thumbOne is always
                        // the left thumb.
                        pushThumb(secondThumb, thumb, distance, false);
                        thumb.setPosition(thumb.getPosition() + distance);
                        lastTouchX = x;
                    }
                }

                // Stores the same position again to refresh the percent and fire onThumbUpdated.
                // The early-return paths above were already reported by moveThumbs.
                applyThumbValue(pressedThumb, thumb.getPosition());
                invalidate();
                return true;
            }

            // A gesture taken over by a parent ends as a release does.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {

                if (pressedThumb == -1)
                    return true;

                // A span drag reports its final range only through onRangeChanged.
                if (pressedThumb == 2) {
                    notifyRangeChanged(this, thumbs.get(0).getPercent(), thumbs.get(1).getPercent());
                    return true;
                }

                Thumb thumb = thumbs.get(pressedThumb);
                notifyThumbReleased(this, pressedThumb, thumb.getPercent());

                // Resetting returns the circle to thumbSize on the redraw below.
                pressedThumb = -1; // reset pressedThumb
                invalidate();

                return true;
            }

            // Any other action code is reported as unhandled.
            default:
                return false;
        }
    }

    /**
     * Passes the current pressedThumb as the thumb index, not a value supplied by the caller.
     */
    private void notifyValuesChanging(AudioPreviewRangeSeekBar view, float leftValue, float rightValue) {

        if (listeners == null)
            return;

        for (final RangeSeekBarListener listener : listeners)
            listener.onValuesChanging(view, pressedThumb, leftValue, rightValue);
    }

    private void notifyThumbPressed(AudioPreviewRangeSeekBar view, int thumb, float value) {

        if (listeners == null)
            return;

        for (final RangeSeekBarListener listener : listeners)
            listener.onThumbPressed(view, thumb, value);
    }

    /**
     * Like the other notify methods, it returns early when no listener has been added, then calls
     * each listener in the order it was added.
     */
    private void notifyThumbUpdated(AudioPreviewRangeSeekBar view, int thumb, float value) {

        if (listeners == null)
            return;

        for (final RangeSeekBarListener listener : listeners)
            listener.onThumbUpdated(view, thumb, value);
    }

    private void notifyThumbReleased(AudioPreviewRangeSeekBar view, int thumb, float value) {

        if (listeners == null)
            return;

        for (final RangeSeekBarListener listener : listeners)
            listener.onThumbReleased(view, thumb, value);
    }

    private void notifyRangeChanged(AudioPreviewRangeSeekBar view, float leftValue, float rightValue) {

        if (listeners == null)
            return;

        for (final RangeSeekBarListener listener : listeners)
            listener.onRangeChanged(view, leftValue, rightValue);
    }

    /**
     * thumbOne is always the left thumb and thumbTwo the right. Only an outward move can widen the
     * span; if it would exceed maxGap, the other thumb is placed maxGap away and reported.
     * Example: maxGap 200, left 150, right 300 and distance -80 move the right thumb to 270.
     */
    private void pushThumb(Thumb thumbOne, Thumb thumbTwo, float distance, boolean isLeftPushed) {

        if (isLeftPushed && distance < 0) {
            if ((thumbTwo.getPosition() - (thumbOne.getPosition() + distance)) > maxGap) {
                thumbTwo.setPosition(thumbOne.getPosition() + distance + maxGap);
                // applyThumbValue stores the position again and reports the dragged thumb through
                // onThumbUpdated.
                applyThumbValue(1, thumbTwo.getPosition());
            }
        } else if (!isLeftPushed && distance > 0) {
            if ((thumbTwo.getPosition() + distance - thumbOne.getPosition()) > maxGap) {
                thumbOne.setPosition((thumbTwo.getPosition() + distance) - maxGap);
                applyThumbValue(0, thumbOne.getPosition());
            }
        }
    }

    /**
     * Use this method to set Border Line color
     */
    public void setBorderColor(int color) {
        // Takes an ARGB colour int, not a resource id, and replaces the colour initView read.
        borderPaint.setColor(color);
        invalidate();
    }

    /**
     * Use this method to set the color of the track between the thumbs
     */
    public void setInTrackColor(int color) {
        // This bar only appears while the thumbs are apart, so the colour is not visible when they
        // coincide.
        inTrackPaint.setColor(color);
        invalidate();
    }

    /**
     * Use this method to set the color of the track outside the thumbs
     */
    public void setOutTrackColor(int color) {
        // The outer bars only show where a thumb has moved away from its end of travel.
        outTrackPaint.setColor(color);
        invalidate();
    }

    /**
     * Use this method to set Thumb color
     */
    public void setThumbColor(int color) {
        // Both circles share this paint whether pressed or not; only the radius marks the pressed
        // thumb.
        thumbPaint.setColor(color);
        invalidate();
    }
}

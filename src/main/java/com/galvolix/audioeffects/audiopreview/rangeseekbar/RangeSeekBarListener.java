package com.galvolix.audioeffects.audiopreview.rangeseekbar;

/**
 * Thumb index 0 is the left thumb and 1 the right, and values are percentages of the inset track.
 * In onValuesChanging the thumb is 2 during a centre drag and can be -1 when the move comes from
 * setThumbValue.
 */
public interface RangeSeekBarListener {

    /**
     * Called while both thumbs are moved together, keeping their distance.
     *
     * @param leftValue  Value of left Thumb expressed in percentage
     * @param rightValue Value of right Thumb expressed in percentage
     * @param thumb      Pressed Thumb Index
     */
    void onValuesChanging(AudioPreviewRangeSeekBar rangeSeekBarView, int thumb, float leftValue, float rightValue);

    /**
     * Called when the Thumb is pressed. {@code thumb} is the index of the pressed thumb.
     *
     * @param value The Value of the thumb when the touch is perceived, expressed in Percentage
     */
    void onThumbPressed(AudioPreviewRangeSeekBar rangeSeekBarView, int thumb, float value);

    /**
     * Called when the center track between both thumbs is released after being dragged.
     *
     * @param leftValue  Left Thumb Value in Percentage
     * @param rightValue Right Thumb Value in Percentage
     */
    void onRangeChanged(AudioPreviewRangeSeekBar rangeSeekBarView, float leftValue, float rightValue);

    /**
     * Called when the position of a single thumb has been updated.
     * {@code value} is expressed in percentage.
     */
    void onThumbUpdated(AudioPreviewRangeSeekBar rangeSeekBarView, int thumb, float value);

    /**
     * Called when the left or right thumb of this
     * {@link AudioPreviewRangeSeekBar} is released.
     *
     * @param thumb Released Thumb Index
     * @param value Thumb Value expressed in percentage
     */
    void onThumbReleased(AudioPreviewRangeSeekBar rangeSeekBarView, int thumb, float value);
}

/*
 * A seek bar that ignores touch input but still draws normally. It keeps its own reference to the
 * thumb drawable last set, so getThumb returns that drawable.
 */
package com.galvolix.audioeffects.audiopreview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatSeekBar;

/*
Seekbar class to make it untouchable.
*/
public class UntouchableSeekBar extends AppCompatSeekBar {
    private Drawable thumb;

    public UntouchableSeekBar(Context context) {
        super(context);
    }

    public UntouchableSeekBar(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public UntouchableSeekBar(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
    }

    public Drawable getThumb() {
        return this.thumb;
    }

    /**
     * Returning false without calling super means a drag never reaches the seek bar's own
     * handling, so progress only changes when code sets it.
     */
    public boolean onTouchEvent(MotionEvent motionEvent) {
        return false;
    }

    public void setThumb(Drawable drawable) {
        this.thumb = drawable;
        super.setThumb(drawable);
    }
}

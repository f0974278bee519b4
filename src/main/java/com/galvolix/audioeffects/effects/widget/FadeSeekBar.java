/*
 * SeekBar whose setEnabled only turns touch handling on or off. The view's own enabled state and
 * appearance are left unchanged, so the bar looks the same while it ignores touches.
 */
package com.galvolix.audioeffects.effects.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import androidx.appcompat.widget.AppCompatSeekBar;

public class FadeSeekBar extends AppCompatSeekBar {

    public FadeSeekBar(Context context) {
        super(context);
    }

    public FadeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private boolean touchEnabled = true;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When touch is off, the base handler is never called, so a touch cannot change progress.
        return touchEnabled && super.onTouchEvent(event);

    }

    @Override
    public void setEnabled(boolean enabled) {
        touchEnabled = enabled;
    }


}

/*
 * Holds one slider thumb's state as both a percentage of the track and a pixel x position, which
 * AudioPreviewRangeSeekBar keeps in step. Because the constructor is private, createThumbs is the
 * only way for other classes to get thumbs.
 */
package com.galvolix.audioeffects.audiopreview.rangeseekbar;

import java.util.List;
import java.util.Vector;

public class Thumb {

    private float percent;
    private float position;
    private int index;

    private Thumb() {
        percent = 0;
        position = 0f;
    }

    private void setIndex(final int index) {
        this.index = index;
    }

    /**
     * Returns two thumbs, index 0 (left) and 1 (right). The bar reads get(0) and get(1) directly.
     */
    public static List<Thumb> createThumbs() {
        final List<Thumb> thumbs = new Vector<>();
        for (int i = 0; i < 2; i++) {
            Thumb thumb = new Thumb();
            thumb.setIndex(i);
            thumbs.add(thumb);
        }

        return thumbs;
    }

    public float getPosition() {
        return position;
    }

    public void setPercent(float percent) {
        this.percent = percent;
    }

    public int getIndex() {
        return index;
    }

    public void setPosition(float position) {
        this.position = position;
    }

    public float getPercent() {
        return percent;
    }
}

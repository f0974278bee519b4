/*
 * Compound view that inflates the effect_item layout into itself and fills its icon and title from
 * the EffectItem styleable attributes set in XML. setIcon and setTitle change those views
 * afterwards.
 */
package com.galvolix.audioeffects.effects.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.lannoza.audioeditor.R;

public class EffectItem extends FrameLayout {
    private AppCompatImageView iconView;
    private AppCompatTextView titleView;

    public EffectItem(Context context) {
        this(context, null);
    }

    public EffectItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EffectItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(attrs);
    }

    private void readAttributes(AttributeSet attrs) {
        // When built from code, attrs is null, no values are found, and the icon and title stay
        // empty until the setters are called.
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.EffectItem);
        Drawable icon =  a.getDrawable(R.styleable.EffectItem_icon);
        String title = a.getString(R.styleable.EffectItem_title);
        // Both values are read before recycle(), because a recycled TypedArray must not be used
        // again.
        a.recycle();
        // Inflation comes before the lookups so the icon and title children exist when
        // findViewById runs.
        LayoutInflater.from(getContext()).inflate(R.layout.effect_item, this);
        iconView = findViewById(R.id.icon);
        titleView = findViewById(R.id.title);
        titleView.setText(title);
        iconView.setImageDrawable(icon);
    }

    /**
     * Relies on readAttributes having run, which every constructor ensures through the chained
     * call.
     */
    public void setIcon(Drawable icon) {
        iconView.setImageDrawable(icon);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }
}

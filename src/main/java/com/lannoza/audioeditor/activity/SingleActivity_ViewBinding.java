/*
 * Connects SingleActivity to its layout. The audio preview, effects list and enable switch are
 * stored in the activity's fields, and the toggle_enable_effects and apply views call
 * toggleEnableFilters and apply through debounced click listeners. unbind clears all of it and may
 * run only once.
 */
package com.lannoza.audioeditor.activity;

import android.view.View;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galvolix.audioeffects.audiopreview.AudioPreview;
import com.nhaarman.listviewanimations.itemmanipulation.DynamicListView;
import com.lannoza.audioeditor.R;

public class SingleActivity_ViewBinding implements Unbinder {
    private SingleActivity target;
    /**
     * The clickable views are kept so unbind can detach their listeners.
     */
    private View viewToggleEnableEffects;
    private View viewApply;

    public SingleActivity_ViewBinding(final SingleActivity target, View source) {
        this.target = target;

        View view;
        target.mAudioPreview = Utils.findRequiredViewAsType(source, R.id.audio_preview, "field \'mAudioPreview\'", AudioPreview.class);
        target.mListViewEffects = Utils.findRequiredViewAsType(source, R.id.effects, "field \'mListViewEffects\'", DynamicListView.class);
        target.mSwToggleEnableEffects = Utils.findRequiredViewAsType(source, R.id.sw_toggle_enable_effects, "field \'mSwToggleEnableEffects\'", SwitchCompat.class);
        // Butterknife's findRequiredView throws if the id is missing, so a layout without these
        // views fails at bind time.
        view = Utils.findRequiredView(source, R.id.toggle_enable_effects, "method \'toggleEnableFilters\'");
        viewToggleEnableEffects = view;
        // DebouncingOnClickListener ignores clicks arriving in quick succession, so rapid repeat
        // taps do not each run the handler.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.toggleEnableFilters();
            }
        });
        view = Utils.findRequiredView(source, R.id.apply, "method \'apply\'");
        viewApply = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.apply();
            }
        });
    }

    @Override
    public void unbind() {
        SingleActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.mAudioPreview = null;
        target.mListViewEffects = null;
        target.mSwToggleEnableEffects = null;
        // Listeners are removed before the references are dropped, so the views no longer call
        // into the released activity.
        viewToggleEnableEffects.setOnClickListener(null);
        viewToggleEnableEffects = null;
        viewApply.setOnClickListener(null);
        viewApply = null;
    }
}

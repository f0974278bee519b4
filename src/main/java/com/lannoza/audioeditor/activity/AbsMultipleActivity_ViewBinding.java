/*
 * Looks up the required R.id.list view in the source as a DynamicListView and stores it in the
 * activity's mList field; unbind clears that field again.
 */
package com.lannoza.audioeditor.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nhaarman.listviewanimations.itemmanipulation.DynamicListView;
import com.lannoza.audioeditor.R;

public class AbsMultipleActivity_ViewBinding implements Unbinder {
    private AbsMultipleActivity target;

    public AbsMultipleActivity_ViewBinding(AbsMultipleActivity target, View source) {
        this.target = target;

        target.mList = Utils.findRequiredViewAsType(source, R.id.list, "field \'mList\'", DynamicListView.class);
    }

    @Override
    public void unbind() {
        AbsMultipleActivity target = this.target;
        // Nulling target before clearing the field makes a second unbind throw instead of running
        // twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.mList = null;
    }
}

/*
 * Per-row click handler for a preset's delete button. It holds the adapter and the row position,
 * and opens a confirmation dialog titled with that preset's name, whose OK button hands off to
 * ConfirmDeleteListener.
 */
package com.galvolix.audioeffects.effects.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.lannoza.audioeditor.R;

class DeleteClickListener implements View.OnClickListener {
    final PresetsActivity.PresetsAdapter adapter;
    final int position;

    DeleteClickListener(PresetsActivity.PresetsAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(adapter.getContext());
        builder.setTitle(adapter.activity.getString(R.string.audeffect_delete_preset_alert_title, adapter.getItem(position)));
        builder.setMessage(R.string.audeffect_delete_preset_alert_msg);
        builder.setPositiveButton(android.R.string.ok, new ConfirmDeleteListener(this));
        // Cancel does nothing beyond the dialog's own dismissal.
        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) { }
        });
        Dialog dialog = builder.create();
        // Skipped while the activity is finishing, so no dialog opens over a screen that is
        // closing.
        if (!adapter.activity.isFinishing()) {
            dialog.show();
        }
    }
}

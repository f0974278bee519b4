/*
 * Runs when the user confirms a preset deletion. Through the DeleteClickListener that created it,
 * it reaches the adapter, the row position and the activity, removes the preset from the store
 * under the activity's effect name, and shows a success or failure toast.
 */
package com.galvolix.audioeffects.effects.activity;

import android.content.DialogInterface;
import android.widget.Toast;

import com.lannoza.audioeditor.R;
import app.equalizer.presets.PresetStore;

class ConfirmDeleteListener implements DialogInterface.OnClickListener {
    final DeleteClickListener deleteListener;

    ConfirmDeleteListener(DeleteClickListener deleteClickListener) {
        this.deleteListener = deleteClickListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Read at click time, using the position captured when the row was bound.
        final String presetName = deleteListener.adapter.getItem(deleteListener.position);
        final PresetStore store = deleteListener.adapter.store;
        if (store.removePreset(deleteListener.adapter.activity.effectName, presetName)) {
            // The row leaves the list only after the store removal succeeds.
            deleteListener.adapter.remove(presetName);
            Toast.makeText(deleteListener.adapter.activity.getApplicationContext(), R.string.audeffect_delete_preset_success, Toast.LENGTH_SHORT).show();
            deleteListener.adapter.activity.resultIntent.putExtra("EXTRA_SHOULD_SYNC", true);
        } else {
            Toast.makeText(deleteListener.adapter.activity.getApplicationContext(), R.string.audeffect_delete_preset_filed, Toast.LENGTH_SHORT).show();
        }
    }
}

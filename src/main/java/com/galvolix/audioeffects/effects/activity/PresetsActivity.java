/*
 * Lists the saved presets of one effect and returns the one the user picks. The effect name
 * arrives as ARG_EFFECT; it builds the toolbar title and selects which names PresetStore supplies.
 * Tapping a row finishes with RESULT_OK and the preset name as the result data. Each row's delete
 * button goes through DeleteClickListener and ConfirmDeleteListener, which edit this activity's
 * adapter and resultIntent.
 */
package com.galvolix.audioeffects.effects.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.List;

import com.lannoza.audioeditor.R;
import app.equalizer.presets.PresetStore;

public class PresetsActivity extends BaseEffectActivity {

    Intent resultIntent;
    String effectName;

    public static Intent createIntent(Context context, String effectName) {
        return new Intent(context, PresetsActivity.class)
                .putExtra("ARG_EFFECT", effectName);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_presets);
        // The result defaults to RESULT_CANCELED with this intent, which the delete path later
        // marks with EXTRA_SHOULD_SYNC.
        resultIntent = new Intent();
        setResult(RESULT_CANCELED, resultIntent);
        ListView presetsList = (ListView) findViewById(R.id.presets);
        effectName = getIntent().getStringExtra("ARG_EFFECT");
        // Capitalizes the first letter, e.g. "speed" becomes "Speed"; null or one-character names
        // are used as they are.
        if (effectName != null && effectName.length() > 1) {
            setToolbarTitle(getString(R.string.audeffect_presets_title, Character.toUpperCase(effectName.charAt(0)) + effectName.substring(1)));
        } else {
            setToolbarTitle(getString(R.string.audeffect_presets_title, effectName));
        }
        presetsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The preset name is wrapped as a Uri so the caller can read it back with
                // getDataString.
                resultIntent.setData(Uri.parse((String) adapterView.getAdapter().getItem(i)));
                setResult(RESULT_OK, resultIntent);
                finish();
            }
        });

        List<String> presetNames = PresetStore.getInstance(PresetsActivity.this)
                .getPresetNames(effectName);

        final PresetsAdapter adapter =
                new PresetsAdapter(this, R.layout.preset_item, R.id.preset_title, presetNames);
        // The no_presets view replaces the list while the adapter is empty, including after the
        // last delete.
        presetsList.setEmptyView(findViewById(R.id.no_presets));
        presetsList.setAdapter(adapter);
    }

    class PresetsAdapter extends ArrayAdapter<String> {
        final PresetsActivity activity;
        PresetStore store;

        public PresetsAdapter(Context context, int layoutResource, int textViewResourceId,
                              List<String> records) {
            super(context, layoutResource, textViewResourceId, records);
            activity = PresetsActivity.this;
            store = PresetStore.getInstance(context);
        }

        @Override
        public View getView(final int position, final View convertView, final ViewGroup parent) {
            // Rows may be recycled, so the delete listener is rebound on every call to carry the
            // current position.
            final View row = super.getView(position, convertView, parent);
            View deleteButton = row.findViewById(R.id.delete_preset);
            deleteButton.setOnClickListener(new DeleteClickListener(this, position));
            return row;
        }
    }
}

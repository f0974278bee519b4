/*
 * Runs an Android screen that edits an equalizer effect. The screen has an on/off switch, a preamp
 * slider, one band control per built-in band frequency, and a spinner of presets ending in "New".
 * handleIntent reads the launch extras, builds the band views and the preset tables, and picks the
 * starting preset. After that, each band, preamp, switch, range or player-init event rebuilds a
 * filter command and hands it to the audio preview. presetNames (spinner order) and presetBands
 * (name to levels) are shared state kept in step, and presetEdited marks controls changed by the
 * user. onDonePressed returns the settings as JSON, and onActivityResult merges presets loaded or
 * synced from the preset store.
 */
package com.galvolix.audioeffects.effects.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.SwitchCompat;

import com.galvolix.audioeffects.audiopreview.AudioPreview;
import com.galvolix.audioeffects.effects.widget.EqualizeVerticalSeekBar;
import com.galvolix.audioeffects.effects.widget.EqualizerBand;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import app.equalizer.presets.DebugLog;
import app.equalizer.presets.EqualizerPresets;
import app.equalizer.presets.PresetStore;
import com.lannoza.audioeditor.R;
import app.resources.process.CommandArgs;

/**
 * Fills in the base effect screen's hooks: effect type, the enable toggle, preset naming, saving
 * and existence checks, reset, and the filter command used for the preview.
 */
public class EqualizeEffectActivity extends EffectBaseActivity
{
    // ======================================================= //
    // Constants
    // ======================================================= //

    private static final String ARG_EQUALIZE_ENABLED = "ARG_EQUALIZE_ENABLED";
    /**
     * Launch extra holding the starting preset name; handleIntent falls back to CUSTOM_PRESET when
     * it is empty, or when it is neither listed nor in the preset store.
     */
    private static final String ARG_EQUALIZE_PRESET = "ARG_EQUALIZE_PRESET";
    /**
     * Launch extra holding the preamp in dB; handleIntent replaces values outside -20..20 with 0.
     */
    private static final String ARG_EQUALIZE_PREAMP = "ARG_EQUALIZE_PREAMP";
    /**
     * Launch extra holding one level per band, in band view order; handleIntent uses it only when
     * its length equals the band count.
     */
    private static final String ARG_EQUALIZE_BANDS = "ARG_EQUALIZE_BANDS";

    /**
     * Launch extra holding the maximum frequency; values below 20 fall back to 8000, and only
     * bands under half of it reach the filter.
     */
    private static final String ARG_MAX_FREQUENCY = "ARG_MAX_FREQUENCY";

    /**
     * Keys inside the JSON data written by onDonePressed and savePreset and read back in
     * onActivityResult.
     */
    private static final String ARG_DATA_BANDS = "bands";
    private static final String ARG_DATA_PREAMP = "preamp";
    private static final String ARG_DATA_PRESET = "preset";

    private static final String UNIT_GAIN_DB = "dB";
    private static final String UNIT_BAND_HZ = "Hz";

    /**
     * One decimal place; always used with Locale.US so the decimal separator stays a dot.
     */
    private static final String FORMAT_BAND_VALUE = "%.1f";
    private static final String FORMAT_BAND_VALUE_DB = FORMAT_BAND_VALUE + " " + UNIT_GAIN_DB;

    /**
     * Spinner entry for user-edited settings; it is always kept as the last entry of presetNames,
     * and its stored levels are all zero.
     */
    private static final String CUSTOM_PRESET = "New";

    // ======================================================= //
    // Variables
    // ======================================================= //

    private float maxFrequency = 8000;
    /**
     * Spinner order: built-in presets, then stored or passed-in presets, then CUSTOM_PRESET last;
     * the listeners select size()-1 to reach the custom entry.
     */
    private List<String> presetNames;
    /**
     * Each value holds the preamp in dB at index 0, then the level of the i-th band view at index
     * i+1.
     */
    private HashMap<String, Float[]> presetBands;
    /**
     * True while the controls hold user edits rather than a named preset's levels; selectPreset
     * then keeps them when "New" is selected.
     */
    private boolean presetEdited = false;

    // ======================================================= //
    // Views
    // ======================================================= //

    SwitchCompat enableSwitch;
    AppCompatSpinner presetSpinner;
    LinearLayout bandsContainer;

    EqualizeVerticalSeekBar preampSeek;
    TextView preampValue;
    AudioPreview audioPreview;

    // ======================================================= //
    // Overriding Methods
    // ======================================================= //

    //region Overriding Methods

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_equalize_effect);
        setTitle(R.string.audeffect_effect_equalizer_title);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Releases the preview when the screen is destroyed.
        audioPreview.reset();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // Playback pauses with the activity and restarts in onResume.
        audioPreview.suspendPlayback();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        audioPreview.resumePlayback();
    }

    @Override
    public void onToggleEnableEffect(View view)
    {
        // Toggling fires the checked listener set in handleIntent, which refreshes the preview.
        enableSwitch.toggle();
    }

    @Override
    protected String getEffectType()
    {
        return "equalize";
    }

    @Override
    protected void onDonePressed()
    {
        Intent intent = new Intent();
        // Converts the slider position back to a dB level, the inverse of levelToProgress used
        // when a preset is applied.
        float preamp = EqualizerPresets.progressToLevel(preampSeek.getProgress());
        JSONObject json = new JSONObject();
        try
        {
            json.put("gain_unit", UNIT_GAIN_DB);
            json.put("band_unit", UNIT_BAND_HZ);
            json.put(ARG_DATA_PREAMP, preamp);
            // Stores the spinner's current name, which is "New" after any user edit.
            json.put(ARG_DATA_PRESET, presetNames.get(presetSpinner.getSelectedItemPosition()));

            JSONObject jsonbands = new JSONObject();
            final int count = bandsContainer.getChildCount();
            for (int i = 0; i < count; i++)
            {
                final EqualizerBand bandView = (EqualizerBand) bandsContainer.getChildAt(i);
                float band = bandView.getBand();
                float value = bandView.getBandValueIndB();
                // Keys are the band frequency as Java prints a float, for example 1000f becomes
                // "1000.0".
                jsonbands.put("" + band, value);
            }
            json.put(ARG_DATA_BANDS, jsonbands);
            intent.putExtra("EXTRA_ENABLED", enableSwitch.isChecked());
            intent.putExtra("EXTRA_DATA_JSON", json.toString());
        }
        catch (JSONException ex)
        {
            // Ignore
        }
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 100 is handled here; a null result leaves everything as it was.
        if (requestCode == 100)
        {
            if (data == null)
            {
                return;
            }
            // A sync request rebuilds the list from the store so that presets no longer stored
            // drop out.
            boolean shouldSync = data.getBooleanExtra("EXTRA_SHOULD_SYNC", false);
            int indexToSelect = -1;
            if (shouldSync)
            {
                List<String> presets = PresetStore.getInstance(this)
                        .getPresetNames("equalize");
                int presetCount = EqualizerPresets.getPresetNames().length;
                // Built-in presets always take the first presetCount slots, so only those are
                // kept; the stored presets whose levels this screen holds are appended after them.
                presetNames = new ArrayList<>(presetNames.subList(0, presetCount));
                // Keeps only stored names already present in presetBands; stored presets never
                // loaded into this screen are not listed.
                for (String stored : presets)
                {
                    if (presetBands.containsKey(stored))
                    {
                        presetNames.add(stored);
                    }
                }
                // Removing and re-adding puts "New" back as the last entry after the stored names
                // were appended.
                presetNames.remove(CUSTOM_PRESET);
                presetNames.add(CUSTOM_PRESET);
                String selected = (String) presetSpinner.getSelectedItem();
                // If the previous selection was dropped, the first built-in preset is selected
                // instead.
                if (!presetNames.contains(selected))
                {
                    indexToSelect = 0;
                }
                else
                {
                    // The adapter holds the old list, so it is rebuilt keeping the selection.
                    indexToSelect = presetNames.indexOf(selected);
                }
                // Iterates over a copy of the keys, since removing from the map while iterating
                // its key set would throw ConcurrentModificationException.
                ArrayList<String> keys = new ArrayList<>(presetBands.keySet());
                for (String key : keys)
                {
                    if (!presetNames.contains(key))
                    {
                        presetBands.remove(key);
                    }
                }
            }
            // On success the data string names the preset to load from the store.
            if (resultCode == RESULT_OK)
            {
                String name = data.getDataString();
                JSONObject json = PresetStore.getInstance(this)
                        .getPreset(name, "equalize");
                if (json != null)
                {
                    DebugLog.log("onLoadPreset", "" + name + "," + json.toString());
                    try
                    {
                        JSONObject jsonData = json.getJSONObject("data");
                        float preamp = (float) jsonData.getDouble(ARG_DATA_PREAMP);
                        JSONObject bands = jsonData.getJSONObject(ARG_DATA_BANDS);
                        List<Float> bandValues = new ArrayList<>();
                        // Levels follow the order that keys() returns them; selectPreset assigns
                        // them to band views by position, so this order must match the views.
                        Iterator<String> iter = bands.keys();
                        while (iter.hasNext())
                        {
                            String key = iter.next();
                            bandValues.add((float) bands.getDouble(key));
                        }
                        // Putting the preamp first gives the same layout as every other
                        // presetBands entry.
                        bandValues.add(0, preamp);
                        presetBands.put(name, bandValues.toArray(new Float[bandValues.size()]));
                        if (!presetNames.contains(name))
                        {
                            // New names go just before "New", so it stays last.
                            presetNames.add(presetNames.indexOf(CUSTOM_PRESET), name);
                        }
                        indexToSelect = presetNames.indexOf(name);
                        // Clearing the flag lets selectPreset apply the loaded levels instead of
                        // keeping edited ones.
                        presetEdited = false;
                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();
                    }
                }
            }
            // -1 means neither a sync nor a loaded preset changed the list or the selection, so
            // the spinner adapter is left alone.
            if (indexToSelect != -1)
            {
                refreshPresetSpinner(indexToSelect);
            }
        }
    }

    //endregion

    // ======================================================= //
    // Protected Methods
    // ======================================================= //

    //region Protected Methods

    @Override
    protected void handleIntent(Intent intent)
    {
        // The switch defaults to on, and it is set before the listener exists, so this initial
        // value does not trigger a preview build.
        enableSwitch.setChecked(intent.getBooleanExtra(ARG_EQUALIZE_ENABLED, true));
        enableSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked)
            {
                updatePreview();
            }
        });

        // Moving the preview range changes the trim times, so the command is rebuilt.
        audioPreview.setOnRangeSeekChangeListner(new AudioPreview.RangeChangeListener()
        {
            @Override
            public void onRangeChanged(float left, float right)
            {
                updatePreview();
            }
        });

        audioPreview.setOnMediaPlayerInitiated(new AudioPreview.PlayerInitListener()
        {
            @Override
            public void onPlayerInitialized(boolean success)
            {
                updatePreview();
            }
        });

        // Create bands.
        float maxFreq = intent.getFloatExtra(ARG_MAX_FREQUENCY, 8000);
        // Values below 20 are treated as invalid; for example 0 becomes 8000.
        if (maxFreq < 20)
        {
            maxFreq = 8000;
        }
        maxFrequency = maxFreq;

        // Clearing first keeps a repeated call from adding a second set of bands.
        bandsContainer.removeAllViews();

        Float[] bandFrequencies = EqualizerPresets.getBandFrequencies();
        // Band views are added in the order of getBandFrequencies, and every levels array is
        // indexed by this order, offset by one for the preamp.
        for (Float frequency : bandFrequencies)
        {
            EqualizerBand band = new EqualizerBand(this, frequency);
            band.setListener(bandChangeListener);
            LinearLayout.LayoutParams layoutParams =
                    new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.MATCH_PARENT);
            bandsContainer.addView(band);
            band.setLayoutParams(layoutParams);
        }

        // Built-in presets followed by the custom entry
        presetNames = new ArrayList<>(Arrays.asList(EqualizerPresets.getPresetNames()));
        presetBands = new HashMap<>();

        for (String name : presetNames)
        {
            presetBands.put(name, EqualizerPresets.getPresetLevels(name));
        }
        presetNames.add(CUSTOM_PRESET);
        // Eleven zeros: the preamp, then one zero per band position.
        presetBands.put(CUSTOM_PRESET, new Float[] {0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f});

        // A stored preset name is accepted even though it is not listed yet; it is inserted before
        // "New" below if band data came with it.
        String preset = intent.getStringExtra(ARG_EQUALIZE_PRESET);
        if (TextUtils.isEmpty(preset)
                || (!presetNames.contains(preset)
                && !PresetStore.getInstance(this)
                .hasPreset(preset, "equalize")))
        {
            preset = CUSTOM_PRESET;
        }

        // Now read the preset.
        float preamp = intent.getFloatExtra(ARG_EQUALIZE_PREAMP, 0);
        if (preamp < -20 || preamp > 20)
        {
            preamp = 0;
        }
        float[] bandData = intent.getFloatArrayExtra(ARG_EQUALIZE_BANDS);
        Float[] spinnerPositionData = null;
        int spinnerIndex = 0;
        // With missing or wrong-length band data, spinnerIndex stays 0 and the first preset is
        // shown.
        if ((bandData != null) && (bandData.length == EqualizerPresets.getBandCount()))
        {
            spinnerPositionData = new Float[bandData.length + 1];
            spinnerPositionData[0] = preamp;
            // Each level outside -20..20 becomes 0; for example {3, 25} becomes {preamp, 3, 0}.
            for (int i = 0; i < bandData.length; i++)
            {
                float value = bandData[i];
                //Limit the value.
                if (value < -20 || value > 20)
                {
                    value = 0;
                }
                spinnerPositionData[i + 1] = value;
            }
            // At this stage we have band data.
            if (!presetNames.contains(preset))
            {
                presetNames.add(presetNames.indexOf(CUSTOM_PRESET), preset);
            }
            // Existing entries such as built-ins and "New" keep their own levels, so the passed
            // values only reach the controls through the custom branch below.
            if (!presetBands.containsKey(preset))
            {
                presetBands.put(preset, spinnerPositionData);
            }
            // Passed data for "New" counts as an edit, so selectPreset will not overwrite it with
            // zeros.
            if (TextUtils.equals(preset, CUSTOM_PRESET))
            {
                presetEdited = true;
            }
            spinnerIndex = presetNames.indexOf(preset);
        }

        // The max comes first, or a preamp passed in is clamped to the default max of 100.
        preampSeek.setMax(400);
        // -1 leaves the selection alone here; the next line selects without animation.
        refreshPresetSpinner(-1);
        presetSpinner.setSelection(spinnerIndex, false);
        // presetBands holds zeros for "New", so the passed levels are written straight into the
        // controls.
        if (presetEdited && (spinnerPositionData != null))
        {
            preampSeek.setProgress(EqualizerPresets.levelToProgress(spinnerPositionData[0]));
            preampValue.setText(String.format(Locale.US, FORMAT_BAND_VALUE_DB,spinnerPositionData[0]));
            int i = 0;
            while (i < bandsContainer.getChildCount())
            {
                final EqualizerBand bandView = (EqualizerBand) bandsContainer.getChildAt(i);
                bandView.setValue(spinnerPositionData[i + 1]);
                i++;
            }
        }

        // Registered after the initial selection is made.
        presetSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l)
            {
                selectPreset((String) presetSpinner.getSelectedItem());
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView)
            {

            }
        });

        preampSeek.setOnVerticalSeekBarChangeListener(new EqualizeVerticalSeekBar
                .VerticalSeekBarListener()
        {
            @Override
            public void onProgressChanged(EqualizeVerticalSeekBar seekBar, int progress, boolean
                    fromUser)
            {
                // Every change refreshes the preview, but only user drags count as an edit.
                updatePreview();
                if (!fromUser)
                {
                    return;
                }
                // The flag is set before selecting "New", so selectPreset keeps the edited values
                // instead of loading the zero levels.
                presetEdited = true;
                presetSpinner.setSelection(presetNames.size()-1);
                // Programmatic changes set this label themselves, so only user changes update it
                // here.
                preampValue.setText(String.format(Locale.US, FORMAT_BAND_VALUE_DB,
                        EqualizerPresets.progressToLevel(progress)));
            }

            @Override
            public void onStartTrackingTouch(EqualizeVerticalSeekBar seekBar)
            {
            }

            @Override
            public void onStopTrackingTouch(EqualizeVerticalSeekBar seekBar)
            {
            }
        });

        // The preset is applied directly as well; for an edited "New" this only refreshes the
        // preview.
        preset = presetNames.get(spinnerIndex);
        selectPreset(preset);

        // Gives the preview its source audio and duration, taken from the base screen's fields.
        audioPreview.setMainUri(Uri.parse(inputPath), (int) totalDuration);
    }

    @Override
    protected boolean isValidPresetName(String preset)
    {
        // A name is rejected when it is empty or already listed, which includes built-ins, loaded
        // stored presets and "New".
        if (TextUtils.isEmpty(preset))
        {
            return false;
        }
        else if (presetNames.contains(preset))
        {
            return false;
        }
        return true;
    }

    @Override
    protected boolean presetExists(String preset)
    {
        // Checks the in-memory presets first, then falls back to the store, which can hold presets
        // not loaded here.
        for (String key : presetBands.keySet())
        {
            if (TextUtils.equals(key, preset))
            {
                return true;
            }
        }
        // Check the saved presets
        return PresetStore.getInstance(this).hasPreset(preset, "equalize");
    }

    @Override
    protected void initViews()
    {
        enableSwitch = findViewById(R.id.sw_toggle_enable_effect);
        presetSpinner = findViewById(R.id.spinner_equalizer_presets);
        bandsContainer = findViewById(R.id.equalizer_bands);
        audioPreview = findViewById(R.id.audio_preview);
        preampSeek = findViewById(R.id.preamp_seek);
        preampValue = findViewById(R.id.preamp_value);
    }

    @Override
    protected boolean savePreset(String presetName)
    {
        // Builds the same JSON shape as onDonePressed, without the preset field.
        JSONObject json = new JSONObject();
        List<Float> bandValues = new ArrayList<>();
        float preamp = EqualizerPresets.progressToLevel(preampSeek.getProgress());
        // bandValues mirrors the presetBands layout, preamp first, so the saved preset can be
        // selected at once.
        bandValues.add(preamp);
        try
        {
            json.put("gain_unit", UNIT_GAIN_DB);
            json.put("band_unit", UNIT_BAND_HZ);
            json.put(ARG_DATA_PREAMP, preamp);
            JSONObject jsonbands = new JSONObject();
            final int count = bandsContainer.getChildCount();
            for (int i = 0; i < count; i++)
            {
                final EqualizerBand bandView = (EqualizerBand) bandsContainer.getChildAt(i);
                float band = bandView.getBand();
                float value = bandView.getBandValueIndB();
                jsonbands.put("" + band, value);
                bandValues.add(value);
            }
            json.put(ARG_DATA_BANDS, jsonbands);
        }
        catch (JSONException e)
        {
            return false;
        }
        boolean result = PresetStore.getInstance(this).savePreset("equalize", presetName,
                json);
        // The lists change only after the store reports success; the new name goes before "New"
        // and becomes the selection.
        if (result)
        {
            presetEdited = false;
            presetNames.add(presetNames.indexOf(CUSTOM_PRESET), presetName);
            presetBands.put(presetName, bandValues.toArray(new Float[bandValues.size()]));
            refreshPresetSpinner(presetNames.indexOf(presetName));
        }
        return result;
    }

    @Override
    protected void resetValues()
    {
        presetEdited = false;
        // Selecting index 0 applies the first preset through the spinner listener. If it is
        // already selected, the selection does not change, so the levels are applied here by hand.
        if(presetSpinner.getSelectedItemPosition() != 0)
        {
            presetSpinner.setSelection(0);
        }
        else
        {
            String preset = (String) presetSpinner.getItemAtPosition(presetSpinner.getSelectedItemPosition());
            Float[] values = presetBands.get(preset);
            preampSeek.setProgress(EqualizerPresets.levelToProgress(values[0]));
            preampValue.setText(String.format(Locale.US, FORMAT_BAND_VALUE_DB,values[0]));
            int i = 0;
            while (i < bandsContainer.getChildCount())
            {
                final EqualizerBand bandView = (EqualizerBand) bandsContainer.getChildAt(i);
                bandView.setValue(values[i + 1]);
                i++;
            }
            updatePreview();
        }
    }

    protected CommandArgs buildFilterCommand()
    {
        // Both seek values are divided by 1000, for example 2500 becomes 2.5.
        float start = audioPreview.getStartSeek()/1000f;
        float end = audioPreview.getEndSeek()/1000f;
        // Gain stage for the preamp, for example "volume=3.0dB".
        String preampFilter = "volume=" + EqualizerPresets.progressToLevel(preampSeek.getProgress())
                + UNIT_GAIN_DB;

        String equalizerFilter = "";
        final int count = bandsContainer.getChildCount();
        for (int i = 0; i < count; i++)
        {
            final EqualizerBand bandView = (EqualizerBand) bandsContainer.getChildAt(i);
            float band = bandView.getBand();

            // Only bands below half the maximum frequency are filtered
            if(!(band < maxFrequency/2))
            {
                break;
            }

            float value = bandView.getBandValueIndB();

            if(i!=0)
            {
                equalizerFilter += ",";
            }
            // Each band adds a one-octave-wide stage, for example
            // "equalizer=1000.0:width_type=o:width=1:g=-3.0".
            equalizerFilter += "equalizer=" + String.format(Locale.US, FORMAT_BAND_VALUE, band) +
                    ":width_type=o:width=1:g=" + value;
        }
        String filter;
        // If even the first band is excluded, the chain holds the gain stage alone.
        if(!TextUtils.isEmpty(equalizerFilter))
        {
            filter = preampFilter + "," + equalizerFilter;
        }
        else
        {
            filter = preampFilter;
        }
        CommandArgs.CommandBuilder builder = new CommandArgs.CommandBuilder();
        builder.withDefaults();
        builder.addOption("-i", inputPath);
        builder.addFlag("-vn");
        // The chain trims to the preview range first, then applies the gain and the band stages;
        // -vn drops any video stream.
        builder.addOption("-filter:a", "atrim=" + start + ":" + end + "," + filter);
        // Output goes to testFile, the same path passed to the preview in updatePreview.
        builder.addStrictFlag(testFile.getAbsolutePath(), true);
        return builder.build();
    }

    //endregion

    // ======================================================= //
    // Static Methods
    // ======================================================= //

    //region Static Methods

    public static Intent newIntent(Context context, String mediaFilePath, long totalDuration,
            float maxFrequency,
            String preset, float[] bandFrequencies, float preamp, boolean enabled)
    {
        // Packs the extras that handleIntent reads. The float array goes under ARG_EQUALIZE_BANDS
        // and is read back as band levels, one per band view.
        return new Intent(context, EqualizeEffectActivity.class)
                .putExtra("ARG_PATH", mediaFilePath)
                .putExtra("ARG_TOTAL_DURATION", totalDuration)
                .putExtra(ARG_MAX_FREQUENCY, maxFrequency)
                .putExtra(ARG_EQUALIZE_PRESET, preset)
                .putExtra(ARG_EQUALIZE_BANDS, bandFrequencies)
                .putExtra(ARG_EQUALIZE_PREAMP, preamp)
                .putExtra(ARG_EQUALIZE_ENABLED, enabled);
    }

    //endregion

    // ======================================================= //
    // Private Methods
    // ======================================================= //

    //region Private Methods

    private void updatePreview()
    {
        // With the effect off the preview is cleared; otherwise the full command is rebuilt from
        // the current controls.
        if(!enableSwitch.isChecked())
        {
            audioPreview.clear();
        }
        else
        {
            audioPreview.setAudioSource(buildFilterCommand(),
                    testFile.getAbsolutePath(), false);
        }
    }

    private void refreshPresetSpinner(int positionToSelect)
    {
        // A new adapter is built over the live presetNames list, so it shows every change made to
        // that list.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this,
                R.layout.grey_spinner_checked_text_view_item, presetNames);
        presetSpinner.setAdapter(adapter);
        // A negative position leaves the selection to the adapter's default.
        if (positionToSelect >= 0)
        {
            presetSpinner.setSelection(positionToSelect, false);
        }
    }

    private void selectPreset(String preset)
    {
        // An edited "New" keeps the user's values, so only the preview is refreshed.
        if(TextUtils.equals(preset, CUSTOM_PRESET) && presetEdited)
        {
            updatePreview();
            return;
        }
        DebugLog.log("" + "SetChecked= true", "onPresetSelected");
        // Index 0 drives the preamp slider and label, and index i+1 drives the i-th band view.
        Float[] levels = presetBands.get(preset);
        preampSeek.setProgress(EqualizerPresets.levelToProgress(levels[0]));
        preampValue.setText(String.format(Locale.US, FORMAT_BAND_VALUE_DB,levels[0]));
        int i = 0;
        while (i < bandsContainer.getChildCount())
        {
            final EqualizerBand bandView = (EqualizerBand) bandsContainer.getChildAt(i);
            bandView.setValue(levels[i + 1]);
            i++;
        }
        // The controls now match a named preset, so later selections of "New" load its stored
        // levels.
        presetEdited = false;
        updatePreview();
    }

    //endregion

    // ======================================================= //
    // Inner and Anonymous Classes
    // ======================================================= //

    //region Inner and Anonymous Methods

    private EqualizerBand.BandListener bandChangeListener = new EqualizerBand.BandListener()
    {
        @Override
        public void onBandChanged(EqualizerBand band, float newValue, boolean fromUser)
        {
            // Every change refreshes the preview; only user moves switch the spinner to "New". The
            // flag is set before that selection, so selectPreset keeps the edited levels.
            updatePreview();
            if (!fromUser)
            {
                return;
            }
            presetEdited = true;
            presetSpinner.setSelection(presetNames.size()-1);
        }
    };

    //endregion

}

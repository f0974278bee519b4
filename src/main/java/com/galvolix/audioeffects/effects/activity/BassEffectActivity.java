/*
 * Lets the user set a bass gain of -20 to 20 dB in whole steps, previews it on a chosen range of
 * the input, and hands it back to the caller or to the preset store. handleIntent reads the extras
 * that createIntent writes and wires listeners and the bar on the views initViews binds. Toggle,
 * bar, range and player-start events all call refreshPreview, which clears the preview when the
 * effect is off and otherwise gives it a fresh command. The filter's frequency and width type are
 * fixed at 100 and "o", and onDonePressed reports those same values with the gain.
 */
package com.galvolix.audioeffects.effects.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SwitchCompat;

import com.galvolix.audioeffects.audiopreview.AudioPreview;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import app.equalizer.presets.DebugLog;
import app.equalizer.presets.PresetStore;
import com.lannoza.audioeditor.R;
import app.resources.process.CommandArgs;

public class BassEffectActivity extends EffectBaseActivity {

    private AudioPreview audioPreview;

    private AppCompatSeekBar seekBar;
    private AppCompatTextView valueText;
    private SwitchCompat enableToggle;

    /**
     * Attached after handleIntent sets the toggle's initial state, so only later changes refresh
     * the preview.
     */
    private CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            refreshPreview();
        }
    };

    /**
     * gain is in whole dB; handleIntent ignores it outside -20..20.
     */
    public static Intent createIntent(final Context context, final String path, long totalDuration, int gain, boolean isEnabled) {
        return new Intent(context, BassEffectActivity.class)
                .putExtra("ARG_PATH", path)
                .putExtra("ARG_TOTAL_DURATION", totalDuration)
                .putExtra("ARG_BASS", gain)
                .putExtra("ARG_BASS_ENABLED", isEnabled);
    }

    @Override
    protected String getEffectType() {
        return "bass";
    }

    // Seek bar progress 0..40 stands for a gain of -20..20 dB.
    private int gainToProgress(int gain) {
        return gain + 20;
    }

    private void refreshPreview() {
        // Only the toggle decides here; a 0 dB gain still builds a preview.
        if (!enableToggle.isChecked()) {
            audioPreview.clear();
        } else {
            audioPreview.setAudioSource(buildCommand(), testFile.getAbsolutePath(), false);
        }
    }

    private int progressToGain(int progress) {
        // Inverse of gainToProgress: position 35 gives 15 dB.
        return progress - 20;
    }

    protected CommandArgs buildCommand() {
        // Seek positions are scaled by 1/1000, so 1500 to 4000 becomes atrim=1.5:4.0, with no
        // padding on the end.
        final float startTime = audioPreview.getStartSeek() / 1000f;
        final float endTime = audioPreview.getEndSeek() / 1000f;

        // The gain is an int, so the filter reads for example gain=-6.
        final String afilterString = "bass=frequency=100:width_type=o:gain=" + progressToGain(seekBar.getProgress());

        CommandArgs.CommandBuilder builder = new CommandArgs.CommandBuilder();
        builder.withDefaults();
        builder.addOption("-i", inputPath);
        builder.addFlag("-vn");
        builder.addOption("-filter:a", "atrim=" + startTime + ":" + endTime + "," + afilterString);
        // The test file path, also passed to the preview in refreshPreview, is added last.
        builder.addStrictFlag(testFile.getAbsolutePath(), true);
        return builder.build();
    }

    @Override
    protected void resetValues() {
        // gainToProgress(0) is position 20, the 0 dB midpoint.
        seekBar.setProgress(gainToProgress(0));
        // The bar listener writes the text only for user moves, so it is set here.
        valueText.setText(String.format(Locale.US, "%d", progressToGain(seekBar.getProgress())));
        audioPreview.clear();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent args) {
        super.onActivityResult(requestCode, resultCode, args);

        // Code 100 carries a picked preset name as the data string; a name with no stored bass
        // preset changes nothing.
        if (requestCode == 100 && resultCode == RESULT_OK && args != null) {
            final String presetName = args.getDataString();
            PresetStore presetStore = PresetStore.getInstance(this);
            JSONObject presetData = presetStore.getPreset(presetName, "bass");
            if (presetData == null) {
                return;
            }

            DebugLog.log("onLoadPreset", presetName + "," + presetData.toString());
            try {
                // The stored gain is not range-checked, but SeekBar clamps progress to 0..40, so
                // 25 becomes position 40 and the text shows 20. setProgress also fires
                // seekChangeListener, which refreshes the preview if the position moved.
                int gain = presetData.getJSONObject("data").getInt("bass");
                seekBar.setProgress(gainToProgress(gain));
                valueText.setText(String.format(Locale.US, "%d", progressToGain(seekBar.getProgress())));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        setContentView(R.layout.activity_basseffect);
        setTitle(R.string.audeffect_effect_bass_title);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        this.audioPreview.reset();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with resumePlayback in onResume.
        this.audioPreview.suspendPlayback();
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.audioPreview.resumePlayback();
    }

    @Override
    public void onToggleEnableEffect(View view) {
        // Toggling fires checkedChangeListener, which refreshes the preview.
        enableToggle.toggle();
    }

    @Override
    protected void onDonePressed() {
        // Only the gain comes from the bar; the frequency, width type and units match the
        // constants in buildCommand's filter.
        int gain = progressToGain(seekBar.getProgress());

        Intent results = new Intent();
        results.putExtra("EXTRA_ENABLED", enableToggle.isChecked());
        results.putExtra("EXTRA_BASS_GAIN_UNIT", "dB");
        results.putExtra("EXTRA_BASS_GAIN", gain);
        results.putExtra("EXTRA_BASS_WIDTH_TYPE", "o");
        results.putExtra("EXTRA_BASS_FREQUENCY", 100);
        results.putExtra("EXTRA_BASS_FREQUENCY_UNIT", "Hz");

        setResult(RESULT_OK, results);
        finish();
    }

    @Override
    protected void handleIntent(Intent intent) {
        enableToggle.setChecked(intent.getBooleanExtra("ARG_BASS_ENABLED", true));
        enableToggle.setOnCheckedChangeListener(checkedChangeListener);

        audioPreview.setOnRangeSeekChangeListner(new AudioPreview.RangeChangeListener() {
            @Override
            public void onRangeChanged(float cstart, float cend) {
                refreshPreview();
            }
        });

        audioPreview.setOnMediaPlayerInitiated(new AudioPreview.PlayerInitListener() {
            @Override
            public void onPlayerInitialized(boolean duration) {
                refreshPreview();
            }
        });

        // A missing or out-of-range gain leaves the bar at the 0 dB set in initViews.
        int defaultGain = intent.getIntExtra("ARG_BASS", -1);
        // hasExtra is needed because the default -1 is itself in range and would otherwise move
        // the bar to -1 dB.
        if (intent.hasExtra("ARG_BASS") && defaultGain >= -20 && defaultGain <= 20) {
            seekBar.setProgress(gainToProgress(defaultGain));
            valueText.setText(String.format(Locale.US, "%d", progressToGain(seekBar.getProgress())));
        }

        // totalDuration is narrowed to int for the preview.
        audioPreview.setMainUri(Uri.parse(inputPath), (int) totalDuration);
    }

    @Override
    protected boolean isValidPresetName(String presetName) {
        return !TextUtils.isEmpty(presetName);
    }

    @Override
    protected void initViews() {
        this.audioPreview = findViewById(R.id.audio_preview);

        this.enableToggle = findViewById(R.id.sw_toggle_enable_effect);
        this.seekBar = findViewById(R.id.bass_seek);
        this.valueText = findViewById(R.id.bass_value);

        // Forty steps of 1 dB, from position 0 for -20 dB to 40 for 20 dB.
        seekBar.setMax(40);
        seekBar.setProgress(gainToProgress(0));
        valueText.setText(String.format(Locale.US, "%d", progressToGain(seekBar.getProgress())));
        // seekChangeListener is set by a field initializer, so it already exists here even though
        // it is declared further down.
        seekBar.setOnSeekBarChangeListener(seekChangeListener);
    }

    private SeekBar.OnSeekBarChangeListener seekChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Runs for programmatic setProgress calls as well, so resets and preset loads also
            // refresh the preview.
            refreshPreview();

            if (fromUser) {
                valueText.setText(String.format(Locale.US, "%d", progressToGain(progress)));
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };

    @Override
    protected boolean savePreset(String presetName) {
        JSONObject presetData = new JSONObject();
        try {
            presetData.put("bass_unit", "dB");
            // Stored as the int gain, which onActivityResult reads back with getInt.
            presetData.put("bass", progressToGain(seekBar.getProgress()));
        } catch (JSONException e) {
            return false;
        }

        // The result is whether PresetStore stored it under the bass type.
        return PresetStore.getInstance(this).savePreset("bass", presetName, presetData);
    }
}

/*
 * Screen for a treble effect. A seek bar sets a gain from -20 to 20 dB at a fixed 10000 Hz, a
 * switch enables it, and an AudioPreview plays the selected range through the command from
 * buildCommand. initViews finds the views and must run before handleIntent, which reads the
 * caller's flag and gain and attaches the listeners. Each switch, bar, range or player-ready event
 * calls updatePreview. Presets go through PresetStore under "treble", and Done returns the gain
 * settings.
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

import com.lannoza.audioeditor.R;
import app.equalizer.presets.DebugLog;
import app.equalizer.presets.PresetStore;
import app.resources.process.CommandArgs;

public class TrebleEffectActivity extends EffectBaseActivity {
    private AudioPreview audioPreview;
    private SwitchCompat toggleEnable;
    private AppCompatSeekBar trebleSeek;
    private AppCompatTextView trebleValue;

    /**
     * Attached in handleIntent only after the switch is set from the intent, so that initial
     * setChecked does not trigger a preview.
     */
    private CompoundButton.OnCheckedChangeListener checkedListener =
            new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                    updatePreview();
                }
            };

    public static Intent createIntent(Context context, String fileUri, long totalDuration, int treble, boolean enabled) {
        return new Intent(context, TrebleEffectActivity.class)
                .putExtra("ARG_PATH", fileUri)
                .putExtra("ARG_TOTAL_DURATION", totalDuration)
                .putExtra("ARG_TREBLE", treble)
                .putExtra("ARG_TREBLE_ENABLED", enabled);
    }

    // Seek bar progress 0 stands for a gain of -20 dB.
    private int progressToTreble(int progress) {
        // For example, progress 25 gives +5 dB and the maximum 40 gives +20 dB.
        return progress - 20;
    }

    private void updatePreview() {
        // Only a disabled switch clears the preview; a 0 dB gain still builds one.
        if (!toggleEnable.isChecked()) {
            audioPreview.clear();
        } else {
            audioPreview
                    .setAudioSource(buildCommand(), testFile.getAbsolutePath(), false);
        }
    }

    private int trebleToProgress(int treble) {
        // Inverse of progressToTreble, e.g. -20 dB gives progress 0.
        return treble + 20;
    }

    protected CommandArgs buildCommand() {
        // Range bounds in milliseconds become seconds for atrim, e.g. 1200 gives 1.2.
        float start = (float)audioPreview.getStartSeek() / 1000f;
        float end = (float)audioPreview.getEndSeek() / 1000f;
        int treble = progressToTreble(trebleSeek.getProgress());
        String filterUnit = "treble";
        int frequency = 10000;
        String filterType = "-filter:a";
        // For example, a gain of 5 gives treble=frequency=10000:width_type=o:gain=5.
        String chain = filterUnit + "=frequency=" + frequency + ":width_type=o:gain=" + treble;
        CommandArgs.CommandBuilder builder = new CommandArgs.CommandBuilder();
        builder.withDefaults();
        builder.addOption("-i", inputPath);
        builder.addFlag("-vn");
        // Trimming comes first in the chain so only the chosen range is filtered, e.g.
        // atrim=1.2:8.0,treble=...
        builder.addOption(filterType, "atrim=" + start + ":" + end + "," + chain);
        builder.addStrictFlag(testFile.getAbsolutePath(), true);
        return builder.build();
    }

    @Override
    protected void resetValues() {
        // When the progress changes, setProgress fires seekListener, which rebuilds the preview
        // before clear empties it; a code-driven change does not update the label, so it is set
        // here.
        trebleSeek.setProgress(trebleToProgress(0));
        trebleValue.setText(String.format(Locale.US, "%d", progressToTreble(trebleSeek.getProgress())));
        audioPreview.clear();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 100 carries a preset choice whose data string is looked up under "treble";
        // a null intent or null preset returns with no change.
        if (requestCode == 100) {
            if (resultCode == RESULT_OK) {
                if (data == null)
                    return;
                String presetUri = data.getDataString();
                JSONObject pObj = PresetStore.getInstance(TrebleEffectActivity.this).getPreset(presetUri, "treble");
                if (pObj == null)
                    return;
                DebugLog.log("onLoadPreset", presetUri + "," + pObj.toString());
                try {
                    // The gain is read from the preset's "data" object; a missing or non-numeric
                    // value throws and leaves the bar unchanged.
                    JSONObject dataObj = pObj.getJSONObject("data");
                    int treble = dataObj.getInt("treble");
                    // The bar clamps out-of-range gains, e.g. 30 dB gives progress 50, clamped to
                    // 40, shown as 20.
                    trebleSeek.setProgress(trebleToProgress(treble));
                    trebleValue.setText(String.format(Locale.US, "%d", progressToTreble(trebleSeek.getProgress())));
                    updatePreview();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_treble_effect);
        setTitle(R.string.audeffect_effect_treble_title);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        audioPreview.reset();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Preview playback is paused while the screen is hidden and resumed in onResume.
        audioPreview.suspendPlayback();
    }

    @Override
    protected void onResume() {
        super.onResume();
        audioPreview.resumePlayback();
    }

    @Override
    public void onToggleEnableEffect(View view) {
        toggleEnable.toggle();
    }

    @Override
    protected String getEffectType() {
        return "treble";
    }

    @Override
    protected void onDonePressed() {
        // Besides the gain and switch state, the result repeats the fixed filter settings used in
        // buildCommand: width type o and 10000 Hz.
        int trebleGain = progressToTreble(trebleSeek.getProgress());
        Intent intent = new Intent();
        intent.putExtra("EXTRA_ENABLED", toggleEnable.isChecked());
        intent.putExtra("EXTRA_TREBLE_GAIN_UNIT", "dB");
        intent.putExtra("EXTRA_TREBLE_GAIN", trebleGain);
        intent.putExtra("EXTRA_TREBLE_WIDTH_TYPE", "o");
        intent.putExtra("EXTRA_TREBLE_FREQUENCY", 10000);
        intent.putExtra("EXTRA_TREBLE_FREQUENCY_UNIT", "hz");
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void handleIntent(Intent intent) {
        // Defaults to enabled when the caller gives no flag.
        toggleEnable.setChecked(intent.getBooleanExtra("ARG_TREBLE_ENABLED", true));
        toggleEnable.setOnCheckedChangeListener(checkedListener);
        // Range moves and player setup both rebuild the preview, since buildCommand reads the
        // current range bounds.
        audioPreview.setOnRangeSeekChangeListner(new AudioPreview.RangeChangeListener() {
            @Override
            public void onRangeChanged(float leftOffset, float rightOffset) {
                updatePreview();
            }
        });

        audioPreview.setOnMediaPlayerInitiated(new AudioPreview.PlayerInitListener() {
            @Override
            public void onPlayerInitialized(boolean initialized) {
                updatePreview();
            }
        });
        // When the gain is missing or outside -20 to 20, the bar keeps the 0 dB set in initViews.
        int treble = intent.getIntExtra("ARG_TREBLE", -1);
        if (intent.hasExtra("ARG_TREBLE") && treble >= -20 && treble <= 20) {
            trebleSeek.setProgress(trebleToProgress(treble));
            trebleValue.setText(String.format(Locale.US, "%d",
                    progressToTreble(trebleSeek.getProgress())));
        }
        audioPreview.setMainUri(Uri.parse(inputPath), (int) totalDuration);
    }

    @Override
    protected boolean isValidPresetName(String name) {
        // Any non-empty name is accepted.
        return (!TextUtils.isEmpty(name));
    }

    @Override
    protected void initViews() {
        audioPreview = (AudioPreview) findViewById(R.id.audio_preview);
        toggleEnable = (SwitchCompat) findViewById(R.id.sw_toggle_enable_effect);
        trebleSeek = (AppCompatSeekBar) findViewById(R.id.treble_seek);
        trebleValue = (AppCompatTextView) findViewById(R.id.treble_value);
        int min = -20;
        int max = 20;
        // The bar runs 0..40, one step per dB.
        trebleSeek.setMax(max - min);
        trebleSeek.setProgress(trebleToProgress(0));
        trebleValue.setText(String.format(Locale.US, "%d",
                progressToTreble(trebleSeek.getProgress())));
        // seekListener is a field set when the instance is built, so it already exists here though
        // it is declared further down.
        trebleSeek.setOnSeekBarChangeListener(seekListener);
    }

    @Override
    protected boolean savePreset(String presetName) {
        JSONObject pObj = new JSONObject();
        try {
            // The gain is stored in dB with its unit; onActivityResult reads it back from the
            // preset's "data" object.
            pObj.put("treble_unit", "dB");
            pObj.put("treble", progressToTreble(trebleSeek.getProgress()));
        } catch (JSONException ex) {
            return false;
        }
        // Returns whether the store saved it; a JSON error returns false before the store is
        // reached.
        return PresetStore.getInstance(TrebleEffectActivity.this).savePreset("treble", presetName, pObj);
    }

    /**
     * Every change refreshes the preview, but the label only follows user drags; code that calls
     * setProgress updates the label itself.
     */
    private SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
            updatePreview();
            if (b) {
                trebleValue.setText(String.format(Locale.US, "%d",
                        progressToTreble(i)));
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };
}

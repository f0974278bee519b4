/*
 * Lets the user pick a pitch value from 1.0 to 150.0 in steps of 0.1, treated as kHz, through a
 * seek bar and a text field kept in step. Each change runs `refreshPreview`, which clears
 * `audioPreview` or gives it an ffmpeg command with `asetrate` at the chosen rate. `mainFrequency`
 * is the starting value, used for reset and returned with the result. Presets are stored and
 * loaded through `PresetStore` under "pitch".
 */
package com.galvolix.audioeffects.effects.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.SwitchCompat;

import com.galvolix.audioeffects.audiopreview.AudioPreview;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import app.equalizer.presets.DebugLog;
import app.equalizer.presets.PresetStore;
import com.lannoza.audioeditor.R;
import app.resources.process.CommandArgs;

public class PitchEffectActivity extends EffectBaseActivity {

    private AudioPreview audioPreview;
    private SwitchCompat enableSwitch;
    private AppCompatSeekBar pitchSeek;
    private AppCompatEditText pitchValueEdit;
    /**
     * Set in `handleIntent` to a value from 1.0 to 150.0, or 48.1 by default; reset returns to it,
     * and `onDonePressed` and `savePreset` pass it on.
     */
    private float mainFrequency;
    /**
     * Refreshes on every progress change, but rewrites the text only for user drags. When typing
     * moves the bar, the field keeps what was typed, so "2.57" is not replaced by "2.6".
     */
    private SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            refreshPreview();
            if (!fromUser) return;
            pitchValueEdit.setText(String.format(Locale.US, "%.1f", progressToPitch(progress)));
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };

    /**
     * Packs the launch values under the ARG_ keys that `handleIntent` reads; missing floats read
     * back as -1, which triggers its fallbacks.
     */
    public static Intent createIntent(Context context, String path, float mainFrequency, float pitch, boolean enabled) {
        return new Intent(context, PitchEffectActivity.class)
                .putExtra("ARG_PATH", path)
                .putExtra("ARG_PITCH_MAIN_FREQUENCY", mainFrequency)
                .putExtra("ARG_PITCH_FREQUENCY", pitch)
                .putExtra("ARG_PITCH_ENABLED", enabled);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pitch_effect);
        setTitle(R.string.audeffect_effect_pitch_title);
    }

    /**
     * Attached in `handleIntent` after the initial `setChecked`, so setting the launch value does
     * not rebuild the preview.
     */
    private CompoundButton.OnCheckedChangeListener enableCheckListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            refreshPreview();
        }
    };

    /**
     * Only the switch gates the preview, since any pitch yields an `asetrate` filter.
     */
    private void refreshPreview() {
        if (!enableSwitch.isChecked()) {
            audioPreview.clear();
        } else {
            audioPreview.setAudioSource(buildFfmpegCommand(), testFile.getAbsolutePath(), false);
        }
    }

    // Each seek bar step is 0.1, starting at 1.0.
    private float progressToPitch(int progress) {
        // Over the bar range 0..1490 this gives 1.0..150.0; for example, 471 gives 48.1.
        return 1.0f + (progress/10.0f);
    }

    /**
     * Wires the text field so typing moves the seek bar, and leaving the field or pressing Done
     * snaps the text back to the bar's value.
     */
    private void setupPitchInput() {
        pitchValueEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    pitchValueEdit.setText(String.format(Locale.US, "%.1f", progressToPitch(pitchSeek.getProgress())));
                }
            }
        });
        pitchValueEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Ignores changes made while the field is unfocused, so text set from code does
                // not feed back into the bar.
                if (!pitchValueEdit.hasFocus()) {
                    return;
                }
                // Empty text moves the bar to 1.0, progress 0, but leaves the field empty.
                if (TextUtils.isEmpty(s.toString().trim())) {
                    pitchSeek.setProgress(pitchToProgress(1.0f));
                    return;
                }
                try {
                    float val = Float.parseFloat(s.toString().trim());
                    // Values below 1.0 leave the bar where it is, which lets a partial entry such
                    // as "0." stay while typing.
                    if (val < 1.0) return;
                    // Values above 150 map past the maximum, and the bar caps them: "200" gives
                    // 1990, which becomes 1490, or 150.0.
                    pitchSeek.setProgress(pitchToProgress(val));
                } catch (NumberFormatException e) {
                    // Unparseable text resets to 1.0 and rewrites the field. The rewrite runs this
                    // watcher again, but "1.0" parses, so it stops there.
                    pitchSeek.setProgress(pitchToProgress(1.0f));
                    pitchValueEdit.setText(String.format(Locale.US, "%.1f", progressToPitch(pitchSeek.getProgress())));
                }
            }
        });
        // Returns false, so the keyboard's own Done handling still runs after the text is snapped.
        pitchValueEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    pitchValueEdit.setText(String.format(Locale.US, "%.1f", progressToPitch(pitchSeek.getProgress())));
                }
                return false;
            }
        });
    }

    private int pitchToProgress(float pitch) {
        // Rounds to the nearest step, so 2.5 gives 15 and 2.57 gives 16.
        return Math.round(10 * (pitch - 1));
    }

    protected CommandArgs buildFfmpegCommand() {
        float ss = audioPreview.getStartSeek() / 1000.0F;
        float eSec = audioPreview.getEndSeek() / 1000.0F;
        // The pitch in kHz times 1000 gives the sample rate in Hz; for example, 48.1 gives roughly
        // 48100.
        String filterStr = "asetrate=" + (1000 * progressToPitch(pitchSeek.getProgress()));

        CommandArgs.CommandBuilder builder = new CommandArgs.CommandBuilder();
        builder.withDefaults();
        builder.addOption("-i", inputPath);
        builder.addFlag("-vn");
        // The preview range in seconds is trimmed first, and `asetrate` then applies to the
        // trimmed audio.
        builder.addOption("-filter:a", "atrim=" + ss + ":" + eSec + "," + filterStr);
        builder.addStrictFlag(testFile.getAbsolutePath(), true);
        return builder.build();
    }

    @Override
    protected void resetValues() {
        // Returns to the launch pitch `mainFrequency`, not to 1.0; the bar change also refreshes
        // the preview through the seek listener.
        pitchSeek.setProgress(pitchToProgress(mainFrequency));
        pitchValueEdit.setText(String.format(Locale.US, "%.1f", progressToPitch(pitchSeek.getProgress())));
        refreshPreview();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 100 carries the chosen preset's URI string. The stored pitch is snapped to a bar
        // step and shown from the bar, so 2.57 displays as 2.6.
        if (requestCode == 100 && resultCode == RESULT_OK && data != null) {
            String uriStr = data.getDataString();
            JSONObject preset = PresetStore.getInstance(this).getPreset(uriStr, "pitch");
            if (preset == null) {
                return;
            }
            DebugLog.log("onLoadPreset", uriStr + "," + preset.toString());
            try {
                JSONObject presetValues = preset.getJSONObject("data");
                float pitch = (float)presetValues.getDouble("pitch");
                pitchSeek.setProgress(pitchToProgress(pitch));
                pitchValueEdit.setText(String.format(Locale.US, "%.1f", progressToPitch(pitchSeek.getProgress())));
                refreshPreview();
            } catch (JSONException e) {
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the preview player when the activity is destroyed.
        audioPreview.reset();
    }

    @Override
    protected void onResume() {
        super.onResume();
        audioPreview.resumePlayback();
    }

    @Override
    public void onToggleEnableEffect(View v) {
        enableSwitch.toggle();
    }

    @Override
    protected String getEffectType() {
        return "pitch";
    }

    /**
     * Returns the switch state, the bar's pitch, the launch `mainFrequency` and the unit "kHz".
     */
    @Override
    protected void onDonePressed() {
        Intent intent = new Intent()
                .putExtra("EXTRA_ENABLED", enableSwitch.isChecked())
                .putExtra("EXTRA_PITCH_FREQUENCY", progressToPitch(pitchSeek.getProgress()))
                .putExtra("EXTRA_PITCH_MAIN_FREQUENCY", mainFrequency)
                .putExtra("EXTRA_FREQUENCY_UNIT", "kHz");
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void handleIntent(Intent intent) {
        // The launch value is set before the listener is attached, so it causes no preview
        // rebuild.
        enableSwitch.setChecked(intent.getBooleanExtra("ARG_PITCH_ENABLED", true));
        enableSwitch.setOnCheckedChangeListener(enableCheckListener);
        // Range changes and player setup rebuild the command, because `atrim` uses the current
        // range.
        audioPreview.setOnRangeSeekChangeListner(new AudioPreview.RangeChangeListener() {
            @Override
            public void onRangeChanged(float lSeek, float rSeek) {
                refreshPreview();
            }
        });
        audioPreview.setOnMediaPlayerInitiated(new AudioPreview.PlayerInitListener() {
            @Override
            public void onPlayerInitialized(boolean prepared) {
                refreshPreview();
            }
        });
        // A missing or out-of-range main frequency falls back to 48.1, and a missing or
        // out-of-range pitch falls back to that main frequency; for example, a pitch of 200 with
        // main 44.1 loads as 44.1.
        mainFrequency = intent.getFloatExtra("ARG_PITCH_MAIN_FREQUENCY", -1);
        float pitch = intent.getFloatExtra("ARG_PITCH_FREQUENCY", -1);
        mainFrequency = mainFrequency < 1.0f || mainFrequency > 150.0f ? 48.1f : mainFrequency;
        pitch = pitch < 1.0f || pitch > 150.0f ? mainFrequency : pitch;
        pitchSeek.setProgress(pitchToProgress(pitch));
        pitchValueEdit.setText(String.format(Locale.US, "%.1f", progressToPitch(pitchSeek.getProgress())));
        audioPreview.setMainUri(Uri.parse(inputPath), (int)totalDuration);
    }

    @Override
    protected boolean isValidPresetName(String name) {
        return !TextUtils.isEmpty(name);
    }

    @Override
    protected void initViews() {
        audioPreview = findViewById(R.id.audio_preview);
        enableSwitch = findViewById(R.id.sw_toggle_enable_effect);
        pitchSeek = findViewById(R.id.pitch_seek);
        pitchValueEdit = findViewById(R.id.pitch_value);
        // 1490 steps of 0.1 above 1.0 reach 150.0, matching the range `handleIntent` accepts.
        pitchSeek.setMax(1490);
        // Shows 48.1 until `handleIntent` sets the launch value; the seek listener is attached
        // after this.
        pitchSeek.setProgress(pitchToProgress(48.1f));
        pitchSeek.setOnSeekBarChangeListener(seekBarListener);
        pitchValueEdit.setText(String.format(Locale.US, "%.1f", progressToPitch(pitchSeek.getProgress())));
        setupPitchInput();
    }

    /**
     * Stores the bar's pitch and `mainFrequency` in kHz; loading a preset reads back only "pitch".
     */
    @Override
    protected boolean savePreset(String name) {
        JSONObject data = new JSONObject();
        try {
            data.put("frequency_unit", "kHz");
            data.put("pitch", progressToPitch(pitchSeek.getProgress()));
            data.put("main_frequency", mainFrequency);

        } catch (JSONException e) {
            return false;
        }
        return PresetStore.getInstance(this).savePreset("pitch", name, data);
    }
}

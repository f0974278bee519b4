/*
 * Lets the user set an audio fade-in and fade-out, each 0–20 seconds, and hear the result on a
 * preview range. `handleIntent` loads the launch values into the switch, check boxes and seek
 * bars. Each change runs `refreshPreview`, which either clears `audioPreview` or gives it a new
 * ffmpeg command from `buildFfmpegCommand` that writes to `testFile`. Presets go through
 * `PresetStore` under "fade": `savePreset` writes them and `onActivityResult` reads them back.
 * `onDonePressed` returns the chosen values to the caller.
 */
package com.galvolix.audioeffects.effects.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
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

public class FadeActivity extends EffectBaseActivity {

    private SwitchCompat enableSwitch;
    AudioPreview audioPreview;
    LinearLayout fadeInToggleLayout;
    LinearLayout fadeOutToggleLayout;
    CheckBox fadeOutCheckBox;
    AppCompatSeekBar fadeOutSeekBar;
    AppCompatSeekBar fadeInSeekBar;
    CheckBox fadeInCheckBox;
    private AppCompatTextView fadeInTimeText;
    private AppCompatTextView fadeOutTimeText;

    /**
     * Packs the launch values under the ARG_ keys that `handleIntent` reads back; durations are
     * whole seconds, and `handleIntent` turns any value outside 0..20 into 0.
     */
    public static Intent createIntent(
            Context context,
            String path,
            long totalDuration,
            boolean isFadeIn,
            int fadeInDuration,
            boolean isFadeOut,
            int fadeOutDuration,
            boolean enabled
    ) {
         return new Intent(context, FadeActivity.class)
                 .putExtra("ARG_PATH", path)
                 .putExtra("ARG_TOTAL_DURATION", totalDuration)
                 .putExtra("ARG_FADE_IN", isFadeIn)
                 .putExtra("ARG_FADE_IN_DURATION", fadeInDuration)
                 .putExtra("ARG_FADE_OUT", isFadeOut)
                 .putExtra("ARG_FADE_OUT_DURATION", fadeOutDuration)
                 .putExtra("ARG_FADE_ENABLED", enabled);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fade);
        setTitle(R.string.audeffect_effect_fade_title);
    }

    /**
     * Attached in `handleIntent` only after the switch's initial `setChecked`, so setting the
     * launch value does not rebuild the preview.
     */
    private CompoundButton.OnCheckedChangeListener enableCheckListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            refreshPreview();
        }
    };

    /**
     * Clears the preview when the effect is switched off or neither fade is checked; otherwise it
     * rebuilds the command for the current range and check boxes.
     */
    private void refreshPreview() {
        if (!enableSwitch.isChecked() || !(fadeOutCheckBox.isChecked() || fadeInCheckBox.isChecked())) {
            audioPreview.clear();
        } else {
            audioPreview.setAudioSource(buildFfmpegCommand(), testFile.getAbsolutePath(), false);
        }
    }

    /**
     * The preview range comes from `audioPreview` in milliseconds and is turned into seconds; for
     * example, range 2000..10000 ms with fade-in 3 and fade-out 4 gives
     * "atrim=2.0:10.0,afade=t=in:st=2.0:d=3,afade=t=out:st=6.0:d=4".
     */
    protected CommandArgs buildFfmpegCommand() {
        float ss = audioPreview.getStartSeek() / 1000.0F;
        float eSec = audioPreview.getEndSeek() / 1000.0F;
        boolean isFadeIn = fadeInCheckBox.isChecked();
        boolean isFadeOut = fadeOutCheckBox.isChecked();
        int fadeInTime = normalizeProgress(fadeInSeekBar.getProgress());
        int fadeOutTime = normalizeProgress(fadeOutSeekBar.getProgress());
        String filterStr = "";
        // A fade that is checked but has 0 seconds adds no filter, so the command holds only the
        // `atrim`.
        if (isFadeIn && fadeInTime > 0) {
            filterStr = "afade=t=in:st=" + ss + ":d=" + fadeInTime;
        }
        if (isFadeOut && fadeOutTime > 0) {
            // Adds a comma only when a fade-in filter is already there, so a lone fade-out does
            // not start with a comma.
            filterStr = TextUtils.isEmpty(filterStr) ? filterStr : filterStr + ",";
            // The fade-out starts `fadeOutTime` seconds before the range end, so it finishes at
            // `eSec`; for example, end 10.0 and 4 seconds gives st=6.0.
            filterStr += "afade=t=out:st=" + (eSec - fadeOutTime) + ":d=" + fadeOutTime;
        }

        CommandArgs.CommandBuilder builder = new CommandArgs.CommandBuilder();
        builder.withDefaults();
        builder.addOption("-i", inputPath);
        builder.addFlag("-vn");
        // `atrim` cuts the input to the preview range, and the fade filters follow after a comma
        // only when there are any.
        builder.addOption("-filter:a", "atrim=" + ss + ":" + eSec + (TextUtils.isEmpty(filterStr)? filterStr : ("," + filterStr)));
        // Output goes to `testFile`, the same path `refreshPreview` gives to the preview as its
        // source.
        builder.addStrictFlag(testFile.getAbsolutePath(), true);
        return builder.build();
    }

    // Seek bar progress is already the duration in seconds.
    private int normalizeProgress(int progress) {
        return progress;
    }

    /**
     * Unchecking the boxes disables both seek bars through their check listeners. Setting progress
     * to 0 fires the seek listeners, which refresh the preview, and that clears it because no fade
     * is checked. The labels are set here because the seek listeners update text only for user
     * drags.
     */
    @Override
    protected void resetValues() {
        fadeInCheckBox.setChecked(false);
        fadeOutCheckBox.setChecked(false);
        fadeOutSeekBar.setProgress(0);
        fadeInSeekBar.setProgress(0);
        fadeOutTimeText.setText(String.format(Locale.US, "%ds", normalizeProgress(fadeOutSeekBar.getProgress())));
        fadeInTimeText.setText(String.format(Locale.US, "%ds", normalizeProgress(fadeInSeekBar.getProgress())));
        audioPreview.clear();
    }

    /**
     * Request 100 carries the chosen preset's URI string, and `PresetStore` looks it up under the
     * "fade" type; a missing preset is ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100 && resultCode == RESULT_OK && data != null) {
            String uriStr = data.getDataString();
            JSONObject preset = PresetStore.getInstance(this).getPreset(uriStr, "fade");
            if (preset == null) {
                return;
            }
            DebugLog.log("onLoadPreset", uriStr + "," + preset.toString());
            try {
                JSONObject presetValues = preset.getJSONObject("data");
                boolean isFadeIn = presetValues.getBoolean("fadein");
                int fadeInDuration = presetValues.getInt("fadein_duration");
                boolean isFadeOut = presetValues.getBoolean("fadeout");
                int fadeOutTime = presetValues.getInt("fadeout_duration");
                // Durations outside 0..20 become 0, not the nearest bound, so 25 loads as 0
                // seconds.
                fadeInDuration = fadeInDuration < 0 || fadeInDuration > 20 ? 0 : fadeInDuration;
                fadeOutTime = fadeOutTime < 0 || fadeOutTime > 20 ? 0 : fadeOutTime;
                fadeInSeekBar.setProgress(fadeInDuration);
                fadeOutSeekBar.setProgress(fadeOutTime);
                fadeInTimeText.setText(String.format(Locale.US, "%ds", normalizeProgress(fadeInSeekBar.getProgress())));
                fadeOutTimeText.setText(String.format(Locale.US, "%ds", normalizeProgress(fadeOutSeekBar.getProgress())));
                // The boxes are set after the seek bars, and the check listeners only enable or
                // disable the bars, so the final `refreshPreview` is what makes the preview
                // reflect the loaded check states.
                fadeInCheckBox.setChecked(isFadeIn);
                fadeOutCheckBox.setChecked(isFadeOut);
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
    protected void onPause() {
        super.onPause();
        // Pauses preview playback while the activity is in the background; `onResume` restarts it.
        audioPreview.suspendPlayback();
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
        return "fade";
    }

    /**
     * Returns the switch, both check states and both durations in seconds; the durations are
     * returned even when their fade is unchecked.
     */
    @Override
    protected void onDonePressed() {
        Bundle data = new Bundle();
        data.putBoolean("EXTRA_ENABLED", enableSwitch.isChecked());
        data.putBoolean("EXTRA_FADE_IN", fadeInCheckBox.isChecked());
        data.putBoolean("EXTRA_FADE_OUT", fadeOutCheckBox.isChecked());
        data.putString("EXTRA_FADE_DURATION_UNIT", "seconds");
        data.putInt("EXTRA_FADE_IN_DURATION", normalizeProgress(fadeInSeekBar.getProgress()));
        data.putInt("EXTRA_FADE_OUT_DURATION", normalizeProgress(fadeOutSeekBar.getProgress()));
        Intent intent = new Intent();
        intent.putExtras(data);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Uses the views from `initViews`, so `initViews` must already have run.
     */
    @Override
    protected void handleIntent(Intent intent) {
        // The launch value is set before the listener is attached, so it causes no preview
        // rebuild.
        enableSwitch.setChecked(intent.getBooleanExtra("ARG_FADE_ENABLED", true));
        enableSwitch.setOnCheckedChangeListener(enableCheckListener);
        // Moving the range or finishing player setup rebuilds the command, because the `atrim` and
        // fade-out times depend on the range.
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
        boolean isFadeIn = intent.getBooleanExtra("ARG_FADE_IN", false);
        boolean isFadeOut = intent.getBooleanExtra("ARG_FADE_OUT", false);
        int fadeInDuration = intent.getIntExtra("ARG_FADE_IN_DURATION", 0);
        int fadeOutDuration = intent.getIntExtra("ARG_FADE_OUT_DURATION", 0);
        // The same 0..20 rule as for presets, so out-of-range extras load as 0.
        fadeInDuration = fadeInDuration < 0 || fadeInDuration > 20 ? 0 : fadeInDuration;
        fadeOutDuration = fadeOutDuration < 0 || fadeOutDuration > 20 ? 0 : fadeOutDuration;
        fadeInSeekBar.setProgress(fadeInDuration);
        fadeOutSeekBar.setProgress(fadeOutDuration);
        // These labels are written directly because the seek listeners skip text updates when
        // progress is not changed by the user.
        fadeInTimeText.setText(String.format(Locale.US, "%ds", normalizeProgress(fadeInSeekBar.getProgress())));
        fadeOutTimeText.setText(String.format(Locale.US, "%ds", normalizeProgress(fadeOutSeekBar.getProgress())));
        fadeInCheckBox.setChecked(isFadeIn);
        fadeOutCheckBox.setChecked(isFadeOut);
        // Loads the input into the preview last, once all controls hold their launch values.
        audioPreview.setMainUri(Uri.parse(inputPath), (int)totalDuration);
    }

    @Override
    protected boolean isValidPresetName(String name) {
        return !TextUtils.isEmpty(name);
    }

    /**
     * Both seek bars start disabled and become usable only when their check box is checked.
     */
    @Override
    protected void initViews() {
        enableSwitch = findViewById(R.id.sw_toggle_enable_effect);
        audioPreview = findViewById(R.id.audio_preview);
        fadeInToggleLayout = findViewById(R.id.fadein_chk_toggle);
        // Tapping the whole row toggles the box and refreshes the preview; the box's own listener
        // does not refresh.
        fadeInToggleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fadeInCheckBox.toggle();
                refreshPreview();
            }
        });
        fadeInCheckBox = findViewById(R.id.chk_fadein);
        fadeOutToggleLayout = findViewById(R.id.fadeout_chk_toggle);
        fadeOutToggleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fadeOutCheckBox.toggle();
                refreshPreview();
            }
        });
        fadeInTimeText = findViewById(R.id.fadein_time_txt);
        fadeOutTimeText = findViewById(R.id.fadeout_time_txt);
        fadeOutCheckBox = findViewById(R.id.chk_fadeout);
        fadeOutSeekBar = findViewById(R.id.seek_fadeout);
        fadeInSeekBar = findViewById(R.id.seek_fadein);
        fadeOutSeekBar.setEnabled(false);
        fadeInSeekBar.setEnabled(false);
        // Only keeps the seek bar's enabled state in step with the box.
        fadeInCheckBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                fadeInSeekBar.setEnabled(isChecked);
            }
        });
        fadeOutCheckBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                fadeOutSeekBar.setEnabled(isChecked);
            }
        });
        // A maximum of 20 matches the 0..20 range that loading enforces, so one step is one
        // second.
        fadeOutSeekBar.setMax(20);
        fadeInSeekBar.setMax(20);
        fadeInSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Refreshes before the `fromUser` check, so changes made in code also rebuild the
                // preview. Only user drags rewrite the label; code paths set it themselves.
                refreshPreview();
                if (!fromUser) return;
                fadeInTimeText.setText(String.format(Locale.US, "%ds", normalizeProgress(progress)));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        fadeOutSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                refreshPreview();
                if (!fromUser) return;
                fadeOutTimeText.setText(String.format(Locale.US, "%ds", normalizeProgress(progress)));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    /**
     * Writes the same keys that `onActivityResult` reads; "duration_unit" is stored but not read
     * back here.
     */
    @Override
    protected boolean savePreset(String name) {
        JSONObject data = new JSONObject();
        try {
            data.put("duration_unit", "seconds");
            data.put("fadein", fadeInCheckBox.isChecked());
            data.put("fadein_duration", normalizeProgress(fadeInSeekBar.getProgress()));
            data.put("fadeout", fadeOutCheckBox.isChecked());
            data.put("fadeout_duration", normalizeProgress(fadeOutSeekBar.getProgress()));

        } catch (JSONException e) {
            return false;
        }
        // Reports success only as far as the store's own result says.
        return PresetStore.getInstance(this).savePreset("fade", name, data);
    }
}

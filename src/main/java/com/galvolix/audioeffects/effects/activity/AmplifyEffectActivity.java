/*
 * Lets the user pick a volume change of -20 to 20 dB on a seek bar, previews it on a chosen range
 * of the input, and hands the value back to the caller or to the preset store. handleIntent reads
 * the extras that createIntent writes, wires the toggle and preview listeners and sets the bar, so
 * it needs the views initViews binds. Every change of the toggle, the bar, the preview range or
 * player start goes through refreshPreview, which either clears the preview or gives it a fresh
 * command built from the bar position. A preset picked elsewhere comes back through
 * onActivityResult with request code 100 and is applied to the bar.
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
import android.widget.TextView;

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

public class AmplifyEffectActivity extends EffectBaseActivity {
    private SwitchCompat enableToggle;

    AppCompatSeekBar seekBar;
    TextView valueText;
    AudioPreview audioPreview;

    /**
     * The extra keys here must match the ones handleIntent reads; amp is in dB and is reset to 0
     * there if it lies outside -20..20.
     */
    public static Intent createIntent(final Context context, final String path, long totalDuration, float amp, boolean isEnabled) {
        Intent intent = new Intent(context, AmplifyEffectActivity.class);
        intent.putExtra("ARG_PATH", path);
        intent.putExtra("ARG_TOTAL_DURATION", totalDuration);
        intent.putExtra("ARG_AMPLIFY_VALUE", amp);
        intent.putExtra("ARG_AMPLIFY_ENABLED", isEnabled);

        return intent;
    }

    /**
     * Attached only after handleIntent sets the toggle's initial state, so it fires just for later
     * changes.
     */
    private CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
            refreshPreview();
        }
    };

    // Seek bar progress covers -20..20 dB in steps of 0.1 dB.
    private float progressToDb(int progress) {
        // For example, progress 165 gives 16.5 - 20 = -3.5 dB, and the ends 0 and 400 give -20 and
        // 20.
        return (progress) / 10f + -20f;
    }

    private void refreshPreview() {
        // A 0 dB volume filter leaves the audio unchanged, so the preview is cleared both when the
        // effect is off and at the midpoint, progress 200.
        if (this.enableToggle.isChecked() && progressToDb(seekBar.getProgress()) != 0) {
            audioPreview.setAudioSource(buildCommand(), testFile.getAbsolutePath(), false);
        } else {
            audioPreview.clear();
        }
    }

    /**
     * Rounds to the nearest step, so a float such as -19.7 dB keeps its value. For example, 5.0 dB
     * gives (5 + 20) * 10 = 250.
     */
    private int dbToProgress(float db) {
        return Math.round((db - (-20f)) * 10f);
    }

    protected CommandArgs buildCommand() {
        // Preview seek positions are scaled by 1/1000, so a range of 2000 to 5000 becomes
        // atrim=2.0:5.5 once the extra 0.5 is added to the end.
        final float startTime = audioPreview.getStartSeek() / 1000f;
        final float endTime = audioPreview.getEndSeek() / 1000f;

        // Float concatenation gives text such as volume=-3.5dB.
        final String afilterString = "volume=" + progressToDb(seekBar.getProgress()) + "dB";

        CommandArgs.CommandBuilder builder = new CommandArgs.CommandBuilder();
        builder.withDefaults();
        builder.addOption("-i", inputPath);
        builder.addFlag("-vn");
        builder.addOption("-filter:a", "atrim=" + startTime + ":" + (endTime + 0.5) + "," + afilterString);
        // The test file path, which refreshPreview also passes to the preview, is the last
        // argument added.
        builder.addStrictFlag(testFile.getAbsolutePath(), true);
        return builder.build();
    }

    @Override
    protected void resetValues() {
        // dbToProgress(0) is 200, the midpoint of the bar.
        seekBar.setProgress(dbToProgress(0f));
        valueText.setText(String.format(Locale.US, "%.1f dB", progressToDb(seekBar.getProgress())));
        audioPreview.clear();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent args) {
        super.onActivityResult(requestCode, resultCode, args);

        // Code 100 carries a picked preset name as the result's data string; a name with no stored
        // amplify preset leaves the screen unchanged.
        if (requestCode == 100 && resultCode == RESULT_OK && args != null) {
            final String presetName = args.getDataString();
            PresetStore presetStore = PresetStore.getInstance(this);
            JSONObject presetData = presetStore.getPreset(presetName, "amplify");
            if (presetData == null) {
                return;
            }

            DebugLog.log("onLoadPreset", presetName + "," + presetData.toString());
            try {
                // The value is read from the preset's data object; a missing key throws
                // JSONException and the bar keeps its position. setProgress reports fromUser as
                // false, so the text is set by hand on the next lines.
                float amplifyVal = (float) presetData.getJSONObject("data").getDouble("amplify_value");
                seekBar.setProgress(dbToProgress(amplifyVal));
                valueText.setText(String.format(Locale.US, "%.1f dB", progressToDb(seekBar.getProgress())));
                refreshPreview();
            } catch (JSONException e) {}
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        setContentView(R.layout.activity_amplify_effect);
        setTitle(R.string.audeffect_effect_amplify_title);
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
    protected String getEffectType() {
        return "amplify";
    }

    @Override
    protected void onDonePressed() {
        // The caller gets the dB value as a float with its unit, plus the enabled flag from the
        // toggle.
        final float amplifyVal = progressToDb(seekBar.getProgress());
        Intent results = new Intent();

        results.putExtra("EXTRA_ENABLED", enableToggle.isChecked());
        results.putExtra("EXTRA_AMPLIFY", amplifyVal);
        results.putExtra("EXTRA_AMPLIFY_UNIT", "dB");

        setResult(RESULT_OK, results);
        finish();
    }

    @Override
    public void handleIntent(Intent intent) {
        // The state is set before the listener is attached, so the initial value builds no
        // preview; a missing flag counts as enabled.
        enableToggle.setChecked(intent.getBooleanExtra("ARG_AMPLIFY_ENABLED", true));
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

        float defaultAmplify = intent.getFloatExtra("ARG_AMPLIFY_VALUE", 0f);
        DebugLog.log("Amplify::", "" + defaultAmplify);

        // Values outside the bar's range fall back to 0 dB, so 25 would show as 0.0 dB.
        if (defaultAmplify < -20f || defaultAmplify > 20f) {
            defaultAmplify = 0f;
        }

        // The bar's listener writes the text only for user moves, so it is set here.
        seekBar.setProgress(dbToProgress(defaultAmplify));
        valueText.setText(String.format(Locale.US, "%.1f dB", progressToDb(seekBar.getProgress())));

        // totalDuration is narrowed to int for the preview.
        audioPreview.setMainUri(Uri.parse(inputPath), (int) totalDuration);
    }

    @Override
    protected boolean isValidPresetName(String presetName) {
        return !TextUtils.isEmpty(presetName);
    }

    @Override
    protected void initViews() {
        this.enableToggle = findViewById(R.id.sw_toggle_enable_effect);
        this.valueText = findViewById(R.id.amplify_value);
        this.seekBar = findViewById(R.id.amplify_seek);
        this.audioPreview = findViewById(R.id.audio_preview);

        // Max is 400, giving 401 positions at 0.1 dB each.
        seekBar.setMax((int)((20f - (-20f)) * 10f));
        seekBar.setProgress(dbToProgress(0f));
        valueText.setText(String.format(Locale.US, "%.1f dB", progressToDb(seekBar.getProgress())));

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                refreshPreview();

                if (fromUser) {
                    valueText.setText(String.format(Locale.US, "%.1f dB", progressToDb(progress)));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {}
        });

        TextView title = findViewById(R.id.amplify_title);
        // Uses the default locale, unlike the US locale used for the value text.
        String limits = String.format(Locale.getDefault(), "%d - %d dB", -20, 20);
        title.setText(getResources().getString(R.string.audeffect_effect_screen_amplifier, limits));
    }

    @Override
    protected boolean savePreset(String presetName) {
        JSONObject presetData = new JSONObject();
        try {
            presetData.put("amplify_unit", "dB");
            // Read back from the bar, so the stored value is a multiple of 0.1 within -20..20.
            presetData.put("amplify_value", progressToDb(seekBar.getProgress()));
        } catch (JSONException e) {
            return false;
        }

        // The result is whether PresetStore stored it under the amplify type.
        return PresetStore.getInstance(this).savePreset("amplify", presetName, presetData);
    }
}

/*
 * Screen for the playback-speed effect. A seek bar picks 50 to 200 percent, a switch enables the
 * effect, and an AudioPreview plays the selected range through the command from buildCommand.
 * initViews finds the views and must run before handleIntent, which applies the caller's flag and
 * speed and attaches the listeners. Every switch, bar, range or player-ready event then calls
 * updatePreview. Presets go through PresetStore under "speed", and Done returns the speed to the
 * caller.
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

import com.lannoza.audioeditor.R;
import app.equalizer.presets.DebugLog;
import app.equalizer.presets.PresetStore;
import app.resources.process.CommandArgs;

public class SpeedEffectActivity extends EffectBaseActivity {

    AppCompatSeekBar speedSeek;
    TextView speedValue;
    AudioPreview audioPreview;
    private SwitchCompat toggleEnable;

    /**
     * Attached in handleIntent only after the switch is set from the intent, so that initial
     * setChecked does not trigger a preview.
     */
    private CompoundButton.OnCheckedChangeListener checkedListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            updatePreview();
        }
    };

    public static Intent createIntent(Context context, String audioUri, long duration, int speed,
                                      boolean enabled) {
        return new Intent(context, SpeedEffectActivity.class)
                .putExtra("ARG_PATH", audioUri)
                .putExtra("ARG_TOTAL_DURATION", duration)
                .putExtra("ARG_SPEED", speed)
                .putExtra("ARG_SPEED_ENABLED", enabled);
    }

    // Seek bar progress 0 stands for 50 % speed.
    private int progressToSpeed(int progress) {
        // Maps bar progress 0..150 to speed 50..200 percent, e.g. progress 50 gives 100.
        return progress + 50;
    }

    private void updatePreview() {
        // A speed of 100 percent, like a disabled effect, clears the preview instead of building a
        // command.
        if (!toggleEnable.isChecked() || progressToSpeed(speedSeek.getProgress()) == 100) {
            audioPreview.clear();
        } else {
            audioPreview
                    .setAudioSource(buildCommand(), testFile.getAbsolutePath(), false);
        }
    }

    private int speedToProgress(int speed) {
        return speed - 50;
    }

    protected CommandArgs buildCommand() {
        // Range bounds arrive in milliseconds and become seconds for atrim, e.g. 2500 gives 2.5.
        float leftOffset = (float) audioPreview.getStartSeek() / 1000f;
        float rightOffset = (float) audioPreview.getEndSeek() / 1000f;
        final int speed = progressToSpeed(speedSeek.getProgress());
        // The percentage becomes a tempo factor, e.g. 150 gives atempo=1.5 and 50 gives
        // atempo=0.5.
        float tempo = ((float) speed / 100f);

        String str = "atempo=" + tempo;
        String filterType = "-filter:a";

        CommandArgs.CommandBuilder builder = new CommandArgs.CommandBuilder();
        builder.withDefaults();
        builder.addOption("-i", inputPath);
        builder.addFlag("-vn");
        // One audio filter chain trims the selected range first and then changes its tempo, e.g.
        // atrim=2.5:10.0,atempo=1.5.
        builder.addOption(filterType, "atrim=" + leftOffset + ":" + rightOffset + "," + str);
        builder.addStrictFlag(testFile.getAbsolutePath(), true);
        return builder.build();
    }

    @Override
    protected void resetValues() {
        // When the progress changes, setProgress fires the bar listener, which leaves the label
        // alone for code-driven changes, so the label is set here.
        speedSeek.setProgress(speedToProgress(100));
        speedValue.setText(String
                .format(Locale.US, "%d %%", progressToSpeed(speedSeek.getProgress())));
        audioPreview.clear();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 100 carries a preset choice; its data string is looked up as a preset under
        // "speed", and a null intent or null preset returns with no change.
        if (requestCode == 100) {
            if (resultCode == RESULT_OK) {
                if (data == null)
                    return;
                String presetUri = data.getDataString();
                JSONObject pObj = PresetStore.getInstance(SpeedEffectActivity.this).getPreset(presetUri, "speed");
                if (pObj == null)
                    return;
                DebugLog.log("onLoadPreset", presetUri + "," + pObj.toString());
                try {
                    // The speed sits in the preset's "data" object; a missing or non-numeric value
                    // throws and leaves the bar unchanged.
                    JSONObject dataObj = pObj.getJSONObject("data");
                    int speed = dataObj.getInt("speed");
                    // The seek bar clamps out-of-range values, so the label is taken from the bar,
                    // e.g. a saved 250 gives progress 200, clamped to 150, shown as 200 %.
                    speedSeek.setProgress(speedToProgress(speed));
                    speedValue.setText(String.format(Locale.US, "%d %%", progressToSpeed(speedSeek.getProgress())));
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
        setContentView(R.layout.activity_speed_effect);
        setTitle(R.string.audeffect_effect_speed_title);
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
        return "speed";
    }

    @Override
    protected void onDonePressed() {
        // Returns the current speed in percent with unit "%" plus the switch state, even when the
        // effect is switched off.
        int speed = progressToSpeed(speedSeek.getProgress());
        Intent intent = new Intent();
        intent.putExtra("EXTRA_ENABLED", toggleEnable.isChecked());
        intent.putExtra("EXTRA_SPEED", speed);
        intent.putExtra("EXTRA_SPEED_UNIT", "%");
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void handleIntent(Intent intent) {
        toggleEnable.setChecked(intent.getBooleanExtra("ARG_SPEED_ENABLED", true));
        toggleEnable.setOnCheckedChangeListener(checkedListener);
        // Moving the preview range or the player finishing setup both rebuild the preview, since
        // buildCommand reads the current range bounds.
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
        int speed = intent.getIntExtra("ARG_SPEED", 100);
        // A missing speed defaults to 100, and anything outside 50..200 also falls back to 100,
        // e.g. 300 is shown as 100 %.
        if (speed < 50 || speed > 200)
            speed = 100;
        speedSeek.setProgress(speedToProgress(speed));
        speedValue.setText(String
                .format(Locale.US, "%d %%", progressToSpeed(speedSeek.getProgress())));
        audioPreview.setMainUri(Uri.parse(inputPath), (int) totalDuration);
    }

    @Override
    protected boolean isValidPresetName(String name) {
        return (!TextUtils.isEmpty(name));
    }

    @Override
    protected void initViews() {
        toggleEnable = ((SwitchCompat) findViewById(R.id.sw_toggle_enable_effect));
        speedValue = ((TextView) findViewById(R.id.speed_value));
        speedSeek = ((AppCompatSeekBar) findViewById(R.id.speed_seek));
        int min = 50;
        int max = 200;
        // The bar runs 0..150, one step per percent between 50 and 200.
        speedSeek.setMax(max - min);
        speedSeek.setProgress(speedToProgress(100));
        speedValue.setText(String
                .format(Locale.US, "%d %%", progressToSpeed(speedSeek.getProgress())));
        speedSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Every change refreshes the preview, including code-driven ones, but the label
                // only follows user drags; code that calls setProgress sets the label itself.
                updatePreview();
                if (b) {
                    speedValue.setText(String
                            .format(Locale.US, "%d %%", progressToSpeed(i)));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Found after the listener is attached; the setProgress above runs before the listener
        // exists, so audioPreview is not needed yet.
        audioPreview = ((AudioPreview) findViewById(R.id.audio_preview));
        TextView speedTitle = (TextView) findViewById(R.id.speed_title);
        // The title formats the range with the device locale, while the value label always uses US
        // formatting.
        String range = String.format(Locale.getDefault(), "%d - %d%%", min, max);
        speedTitle.setText(getResources().getString(R.string.audeffect_effect_screen_speed, range));
    }

    @Override
    protected boolean savePreset(String presetName) {
        JSONObject pObj = new JSONObject();
        try {
            // The speed is stored in percent with its unit; onActivityResult reads it back from
            // the preset's "data" object.
            pObj.put("speed_unit", "%");
            pObj.put("speed", progressToSpeed(speedSeek.getProgress()));
        } catch (JSONException ex) {
            return false;
        }
        // Returns whether the store saved it; a JSON error returns false before the store is
        // reached.
        return PresetStore.getInstance(SpeedEffectActivity.this).savePreset("speed", presetName, pObj);
    }

}

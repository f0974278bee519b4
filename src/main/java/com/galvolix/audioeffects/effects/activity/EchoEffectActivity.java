/*
 * Android screen for tuning an echo effect: a delay in seconds and a decay factor, each held by a
 * seek bar mirrored by a text field, with an audio preview that re-renders the selected range
 * through an FFmpeg-style atrim plus aecho filter chain. Starting values come from the intent
 * extras written by createIntent and read in handleIntent. Presets are loaded in onActivityResult
 * and saved through PresetStore under the "echo" type, and onDonePressed returns the values to the
 * caller. The seek bars hold the real state, and the text fields are always rewritten from them,
 * so initViews must have set up the bars before handleIntent, presets or resets touch them.
 */
package com.galvolix.audioeffects.effects.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CompoundButton;
import android.widget.SeekBar;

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

public class EchoEffectActivity extends EffectBaseActivity {

  private AudioPreview  audioPreview;
  private SwitchCompat  enableSwitch;
  private AppCompatSeekBar delaySeek, decaySeek;
  private AppCompatEditText delayInput, decayInput;


  /**
   * Only the delay, decay and enabled extras are read back in this class, by handleIntent, with
   * the same key strings; delay and decay are stored as floats so getFloatExtra can read them.
   */
  public static Intent createIntent(Context context, String initFilePath,
                                    long totalDuration, float delay, float decayFactor, boolean isEnabled) {

    return new Intent(context, EchoEffectActivity.class)
        .putExtra("ARG_PATH", initFilePath)
        .putExtra("ARG_TOTAL_DURATION", totalDuration)
        .putExtra("ARG_DELAY", delay)
        .putExtra("ARG_DECAY_FACTOR", decayFactor)
        .putExtra("ARG_ECHO_ENABLED", isEnabled);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {

    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_echo_effect);
    setTitle(R.string.audeffect_effect_echo_title);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Only request code 100 with a non-null result is handled, and the result's data string is
    // used as the preset key.
    if (requestCode == 100 && resultCode == RESULT_OK && data != null) {

      String presetHashKey = data.getDataString();

      JSONObject json = PresetStore.getInstance(this)
          .getPreset(presetHashKey, "echo");
      if (json == null) {
        return;
      }
      DebugLog.log("onLoadPreset", presetHashKey + "," + json.toString());
      try {
        JSONObject presetValues = json.getJSONObject("data");

        // Both values are read before either control changes, so a missing key throws here and
        // leaves both controls untouched.
        float delay = (float) presetValues.getDouble("delay");
        float decayFactor = (float) presetValues.getDouble("decay_factor");

        delaySeek.setProgress(delayToProgress(delay));
        // Text is taken from the rounded progress rather than the raw value, so a stored delay of
        // 0.456 becomes progress 45 and shows "0.46".
        delayInput.setText(String.format(Locale.US, "%.2f", progressToDelay(delaySeek.getProgress())));

        decaySeek.setProgress(decayToProgress(decayFactor));
        decayInput.setText(String.format(Locale.US, "%.2f", progressToDecay(decaySeek.getProgress())));
        updatePreview();
      }
      catch (JSONException e) {}
    }
  }

  @Override
  protected void initViews() {

    audioPreview = findViewById(R.id.audio_preview);
    enableSwitch = findViewById(R.id.sw_toggle_enable_effect);


    delaySeek = findViewById(R.id.delay_seek);
    delayInput = findViewById(R.id.delay_value);

    // On the shared scale the maximum is 499, which is 5.00 s, and the default progress is 39,
    // which is 0.40 s.
    delaySeek.setMax(delayToProgress(5f));
    delaySeek.setProgress(delayToProgress(0.4f));

    delayInput.setText(String.format(Locale.US, "%.2f", progressToDelay(delaySeek.getProgress())));
    delaySeek.setOnSeekBarChangeListener(delaySeekListener);

    decaySeek = findViewById(R.id.loud_seek);
    decayInput = findViewById(R.id.loud_value);

    // Decay maximum is 99, which is 1.00, and the default progress is 29, which is 0.30.
    decaySeek.setMax(decayToProgress(1f));
    decaySeek.setProgress(decayToProgress(0.3f));

    decayInput.setText(String.format(Locale.US, "%.2f", progressToDecay(decaySeek.getProgress())));
    decaySeek.setOnSeekBarChangeListener(decaySeekListener);


    setupDelayInput();
    setupDecayInput();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    audioPreview.reset();
  }

  @Override
  protected String getEffectType() {
    return "echo";
  }

  @Override
  protected void onPause() {
    super.onPause();
    audioPreview.suspendPlayback();
  }

  @Override
  protected void onResume() {
    super.onResume();
    audioPreview.resumePlayback();
  }

  @Override
  protected boolean isValidPresetName(String presetName) {
    // Any non-empty name is accepted; duplicate names are not checked here.
    return !TextUtils.isEmpty(presetName);
  }

  @Override
  protected boolean savePreset(String presetName) {
    // onActivityResult reads delay and decay_factor back from a nested data object; delay_unit is
    // written but not read back in this class.
    JSONObject json = new JSONObject();
    try {
      json.put("delay_unit", "seconds");
      json.put("delay", progressToDelay(delaySeek.getProgress()));
      json.put("decay_factor", progressToDecay(decaySeek.getProgress()));
    } catch (JSONException e) {return false;}
    return PresetStore.getInstance(this).savePreset("echo", presetName, json);
  }

  @Override
  protected void resetValues() {
    // Restores the same defaults that initViews sets.
    delaySeek.setProgress(delayToProgress(0.4f));
    delayInput.setText(String.format(Locale.US, "%.2f", progressToDelay(delaySeek.getProgress())));
    decaySeek.setProgress(decayToProgress(0.3f));
    decayInput.setText(String.format(Locale.US, "%.2f", progressToDecay(decaySeek.getProgress())));
    updatePreview();
  }

  @Override
  public void onToggleEnableEffect(View view) {enableSwitch.toggle();}

  @Override
  protected void onDonePressed() {
    // Values come from the seek bars, not the text fields, so text still being typed or out of
    // range never reaches the result.
    Intent data = new Intent()
        .putExtra("EXTRA_ENABLED", enableSwitch.isChecked())
        .putExtra("EXTRA_ECHO_DELAY_UNIT", "seconds")
        .putExtra("EXTRA_DELAY", progressToDelay(delaySeek.getProgress()))
        .putExtra("EXTRA_DECAY_FACTOR", progressToDecay(decaySeek.getProgress()));
    setResult(RESULT_OK, data);
    finish();
  }

  @Override
  protected void handleIntent(Intent intent) {
    // A missing extra means enabled. The listener is attached only after the initial setChecked,
    // so that first change does not trigger a preview.
    enableSwitch.setChecked(intent.getBooleanExtra("ARG_ECHO_ENABLED", true));
    enableSwitch.setOnCheckedChangeListener(enableCheckListener);
    audioPreview.setOnRangeSeekChangeListner((start, end) -> updatePreview());
    audioPreview.setOnMediaPlayerInitiated(playerIsPrepared -> updatePreview());

    // -1 marks a missing extra. A value is applied only if it lies in (0, max]: a delay of 6 is
    // ignored and 0.40 stays, and a decay of 0 is ignored even though the scale's minimum is 0.01.
    float inputDelay = intent.getFloatExtra("ARG_DELAY", -1);
    float inputDecay = intent.getFloatExtra("ARG_DECAY_FACTOR", -1);

    if (inputDelay != -1 && inputDelay > 0 && inputDelay <= progressToDelay(delaySeek.getMax())) {
      delaySeek.setProgress(delayToProgress(inputDelay));
      delayInput.setText(String.format(Locale.US, "%.2f", progressToDelay(delaySeek.getProgress())));
    }

    if (inputDecay != -1 && inputDecay > 0 && inputDecay <= progressToDecay(decaySeek.getMax())) {
      decaySeek.setProgress(decayToProgress(inputDecay));
      decayInput.setText(String.format(Locale.US, "%.2f", progressToDecay(decaySeek.getProgress())));
    }

    // The long duration is narrowed to int for the preview.
    audioPreview.setMainUri(Uri.parse(inputPath), (int) totalDuration);
  }

  private void updatePreview() {
    // With the effect off, the preview is cleared instead of being rendered.
    if (!enableSwitch.isChecked()) {
      audioPreview.clear();
    } else {
      audioPreview.setAudioSource(buildEffectCommand(), testFile.getAbsolutePath(), false);
    }
  }

  protected CommandArgs buildEffectCommand() {
    // The preview range is in milliseconds, and atrim here gets seconds, so 2500 becomes 2.5.
    float start = (float) audioPreview.getStartSeek() / 1000f;
    float end = (float) audioPreview.getEndSeek() / 1000f;
    float delaySec = progressToDelay(delaySeek.getProgress());
    float decay = progressToDecay(decaySeek.getProgress());

    // aecho takes its delay in milliseconds and this class stores it in seconds, so 0.4 s and
    // decay 0.3 give "aecho=1.0:1.0:400.0:0.3".
    String echo = "aecho=1.0:1.0:"
      + delaySec * 1000
      + ":"
      + decay;

    CommandArgs.CommandBuilder builder = new CommandArgs.CommandBuilder();
    builder.withDefaults();

    builder.addOption("-i", inputPath);
    builder.addFlag("-vn");
    // Trimming first and then applying the echo in one chain renders only the selected slice.
    builder.addOption("-filter:a", "atrim=" + start + ":" + end + "," + echo);
    // The output file goes last, after the filter options.
    builder.addStrictFlag(testFile.getAbsolutePath(), true);

    return builder.build();
  }

  /**
   * DELAY
   */

  private int delayToProgress(float delay) {
    // Progress 0 stands for 0.01, so one step is 0.01 and the scale starts above zero. Example:
    // 0.4 gives 39 and 5 gives 499. Rounded to the nearest step; a value below 0.01 gives a negative
    // progress, which SeekBar clamps to 0.
    return Math.round(delay * 100f) - 1;
  }

  /**
   * Inverse of delayToProgress: progress 39 gives 0.40 and 0 gives 0.01.
   */
  private float progressToDelay(int progress) {
    return (progress + 1) / 100f;
  }

  /**
   * Typing moves the seek bar live. Leaving the field or pressing Done rewrites the text from the
   * bar, so a typed 9 snaps to "5.00" once the bar has clamped it.
   */
  private void setupDelayInput() {
    delayInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) {
          delayInput.setText(String.format(Locale.US, "%.2f", progressToDelay(delaySeek.getProgress())));
        }
      }
    });
    delayInput.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

      @Override
      public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

      @Override
      public void afterTextChanged(Editable editable) {
        // Text set by code while the field is unfocused, such as from the seek listener or a
        // preset load, is skipped, which stops the bar and the field from updating each other in a
        // loop.
        if (!delayInput.hasFocus()) {
          return;
        }
        // Empty text moves the bar to its minimum but leaves the field empty so the user can keep
        // typing.
        if (TextUtils.isEmpty(editable.toString().trim())) {
          delaySeek.setProgress(delayToProgress(0.01f));
          return;
        }
        try {
          float value = Float.parseFloat(editable.toString().trim());
          delaySeek.setProgress(delayToProgress(value));
        }
        catch (NumberFormatException e) {
          delaySeek.setProgress(delayToProgress(0.01f));
          delayInput.setText(String.format(Locale.US, "%.2f", progressToDelay(delaySeek.getProgress())));
        }
      }
    });

    delayInput.setOnEditorActionListener((textView, actionId, keyEvent) -> {
      if (actionId == EditorInfo.IME_ACTION_DONE) {
        delayInput.setText(String.format(Locale.US, "%.2f", progressToDelay(delaySeek.getProgress())));
      }
      // Returning false leaves the action unconsumed, so the editor's default handling still runs.
      return false;
    });
  }

  private final SeekBar.OnSeekBarChangeListener delaySeekListener = new SeekBar.OnSeekBarChangeListener() {
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
      // Every progress change, programmatic ones included, re-renders the preview. Text is written
      // only for user drags, because code that sets progress sets the text itself and typing must
      // not be overwritten.
      updatePreview();
      if (fromUser) {
        delayInput.setText(String.format(Locale.US, "%.2f", progressToDelay(progress)));
      }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {}

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {}
  };

  /**
   * DECAY
   */

  private int decayToProgress(float decay) {
    // Same scale as delay: 0.3 gives 29 and 1.0 gives 99; values under 0.01 go negative and are
    // clamped to 0 by the seek bar.
    return Math.round(decay * 100f) - 1;
  }

  private float progressToDecay(int progress) {
    return (progress + 1) / 100f;
  }

  /**
   * Same focus, text and Done handling as setupDelayInput, applied to the decay bar and field.
   */
  private void setupDecayInput() {
    decayInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) {
          decayInput.setText(String.format(Locale.US, "%.2f", progressToDecay(decaySeek.getProgress())));
        }
      }
    });
    decayInput.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

      @Override
      public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

      @Override
      public void afterTextChanged(Editable editable) {
        // Skips text written by code while unfocused, as on the delay field, so the bar and field
        // don't loop.
        if (!decayInput.hasFocus()) {
          return;
        }
        // Empty input sets the bar to its minimum and keeps the field empty for further typing.
        if (TextUtils.isEmpty(editable.toString().trim())) {
          decaySeek.setProgress(decayToProgress(0.01f));
          return;
        }
        try {
          float value = Float.parseFloat(editable.toString().trim());
          decaySeek.setProgress(decayToProgress(value));
        }
        catch (NumberFormatException e) {
          // Unparsable text falls back to the 0.01 minimum and rewrites the field to match.
          decaySeek.setProgress(decayToProgress(0.01f));
          decayInput.setText(String.format(Locale.US, "%.2f", progressToDecay(decaySeek.getProgress())));
        }
      }
    });

    decayInput.setOnEditorActionListener((textView, actionId, keyEvent) -> {
      if (actionId == EditorInfo.IME_ACTION_DONE) {
        decayInput.setText(String.format(Locale.US, "%.2f", progressToDecay(decaySeek.getProgress())));
      }
      return false;
    });
  }

  private final SeekBar.OnSeekBarChangeListener decaySeekListener = new SeekBar.OnSeekBarChangeListener() {
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
      // Decay changes re-render the preview the same way delay changes do.
      updatePreview();
      if (fromUser) {
        decayInput.setText(String.format(Locale.US, "%.2f", progressToDecay(progress)));
      }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {}

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {}
  };

  /**
   * Switching the effect on renders the preview again and switching it off clears it, both through
   * updatePreview.
   */
  private final CompoundButton.OnCheckedChangeListener enableCheckListener
      = (buttonView, isChecked) -> updatePreview();
}

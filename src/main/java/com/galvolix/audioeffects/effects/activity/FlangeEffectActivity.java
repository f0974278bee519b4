/*
 * Drives a flanger effect screen with six seek bars, each paired with a text field: delay, depth,
 * mix, rate, phase and feedback. Each bar holds an integer progress, and the converters at the end
 * of the class turn it into a real value. A progress change, a preview range change, player
 * start-up or a switch toggle calls updatePreview, which builds an atrim-plus-flanger command over
 * the chosen range and hands it to the audio preview. Starting values come from the launch intent,
 * from defaults in initViews, or from a "flanger" preset in PresetStore. Done returns the values
 * as result extras. initViews must run before handleIntent, because handleIntent uses the views it
 * assigns.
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

import com.lannoza.audioeditor.R;
import app.equalizer.presets.DebugLog;
import app.equalizer.presets.PresetStore;
import app.resources.process.CommandArgs;

public class FlangeEffectActivity extends EffectBaseActivity {

    /**
     * When unchecked, updatePreview clears the preview instead of building a command, and
     * onDonePressed reports EXTRA_ENABLED as false.
     */
    private SwitchCompat enableSwitch;

    private AudioPreview audioPreview;

    /**
     * Each text field mirrors one seek bar. The bar's progress is the source of truth, and the
     * field is rewritten from it after input is lost, done or invalid.
     */
    private AppCompatEditText delayValue;
    private AppCompatEditText depthValue;
    private AppCompatEditText rateValue;
    private AppCompatEditText phaseValue;
    private AppCompatEditText mixValue;
    private AppCompatEditText feedbackValue;

    /**
     * Progress units per bar: delay and depth in hundredths (0..3000 and 0..1000), rate in tenths
     * minus one (0..99), phase and mix as-is (0..100), feedback offset by 95 (0..190).
     */
    private AppCompatSeekBar delaySeek;
    private AppCompatSeekBar depthSeek;
    private AppCompatSeekBar rateSeek;
    private AppCompatSeekBar phaseSeek;
    private AppCompatSeekBar mixSeek;
    private AppCompatSeekBar feedbackSeek;

    private SeekBar.OnSeekBarChangeListener feedbackSeekListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {
            // The preview is refreshed before the fromUser check, so changes set from code
            // (intent, preset, reset, typed text) also rebuild the preview.
            updatePreview();
            // Only a drag rewrites the text field. Progress set from the field's own watcher
            // arrives with fromUser false, so it leaves the text the user is typing alone.
            if(!fromUser)
                return;

            // Example: progress 135 gives 135 - 95 = 40, shown as "40".
            feedbackValue.setText(String.format(Locale.US, "%d", progressToFeedback(progress)));
        }

        @Override
        public void onStartTrackingTouch(final SeekBar seekBar) {

        }
        @Override
        public void onStopTrackingTouch(final SeekBar seekBar) {

        }
    };

    private SeekBar.OnSeekBarChangeListener phaseSeekListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(final SeekBar seekBar, int progress, final boolean fromUser) {
            updatePreview();
            if(!fromUser)
                return;

            // Phase progress is the value itself, so progress 25 shows "25".
            phaseValue.setText(String.format(Locale.US, "%d", progressToPhase(progress)));
        }

        @Override
        public void onStartTrackingTouch(final SeekBar seekBar) {

        }
        @Override
        public void onStopTrackingTouch(final SeekBar seekBar) {

        }
    };

    private SeekBar.OnSeekBarChangeListener rateSeekListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {
            updatePreview();
            if(!fromUser)
                return;

            // One decimal matches the 0.1 Hz step. Progress 24 gives (24 + 1) / 10 = 2.5, shown as
            // "2.5".
            rateValue.setText(String.format(Locale.US, "%.1f", progressToRate(progress)));
        }

        @Override
        public void onStartTrackingTouch(final SeekBar seekBar) {

        }
        @Override
        public void onStopTrackingTouch(final SeekBar seekBar) {

        }
    };

    private SeekBar.OnSeekBarChangeListener mixSeekListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(final SeekBar seekBar, int progress, final boolean fromUser) {
            updatePreview();
            if(!fromUser)
                return;

            // Mix progress is the percentage itself, 0..100.
            mixValue.setText(String.format(Locale.US, "%d", progressToMix(progress)));
        }

        @Override
        public void onStartTrackingTouch(final SeekBar seekBar) {

        }
        @Override
        public void onStopTrackingTouch(final SeekBar seekBar) {

        }
    };

    private SeekBar.OnSeekBarChangeListener depthSeekListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {
            updatePreview();
            if(!fromUser)
                return;

            // Example: progress 200 gives 200 / 100 = 2.0, shown as "2.00".
            depthValue.setText(String.format(Locale.US, "%.2f", progressToDepth(progress)));
        }

        @Override
        public void onStartTrackingTouch(final SeekBar seekBar) {

        }
        @Override
        public void onStopTrackingTouch(final SeekBar seekBar) {

        }
    };

    private SeekBar.OnSeekBarChangeListener delaySeekListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {
            updatePreview();
            if(!fromUser)
                return;

            // Example: progress 1250 gives 12.5, shown as "12.50".
            delayValue.setText(String.format(Locale.US, "%.2f", progressToDelay(progress)));
        }

        @Override
        public void onStartTrackingTouch(final SeekBar seekBar) {

        }
        @Override
        public void onStopTrackingTouch(final SeekBar seekBar) {

        }
    };

    private CompoundButton.OnCheckedChangeListener toggleListener =
            new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
                    // Turning the switch off clears the preview, and turning it on rebuilds it
                    // from the current bar values.
                    updatePreview();
                }
            };

    public static Intent createIntent(final Context packageContext,
                                      final String path,
                                      final long totalDuration,
                                      final float delay,
                                      final float depth,

                                      final int feedback,
                                      final int mix,

                                      final float rate,
                                      final int phase,

                                      final boolean isOn) {

        // handleIntent reads the effect values and the enabled state back under these same keys.
        return new Intent(packageContext, FlangeEffectActivity.class)
                .putExtra("ARG_PATH", path)
                .putExtra("ARG_TOTAL_DURATION", totalDuration)
                .putExtra("ARG_DELAY", delay)
                .putExtra("ARG_DEPTH", depth)
                .putExtra("ARG_FEEDBACK", feedback)
                .putExtra("ARG_MIX", mix)
                .putExtra("ARG_RATE", rate)
                .putExtra("ARG_PHASE", phase)
                .putExtra("ARG_FLANGER_ENABLED", isOn);
    }

    @Override
    protected boolean isValidPresetName(String name) {
        // TextUtils.isEmpty rejects null and "", but a name of only spaces passes.
        return !TextUtils.isEmpty(name);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before the findViewById calls in initViews can find the
        // views.
        setContentView(R.layout.activity_flange_effect);
        setTitle(R.string.audeffect_effect_flanger_title);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // audioPreview is assigned in initViews, so this relies on that having run.
        audioPreview.resumePlayback();
    }

    @Override
    protected void onPause() {
        super.onPause();
        audioPreview.suspendPlayback();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        audioPreview.reset();
    }

    @Override
    public void onToggleEnableEffect(View v) {
        // toggle() fires toggleListener, which rebuilds or clears the preview.
        enableSwitch.toggle();
    }

    @Override
    protected String getEffectType() {
        // The same "flanger" key is used as the preset category in savePreset and
        // onActivityResult.
        return "flanger";
    }

    @Override
    protected void onDonePressed() {
        // Every value is read back from the bar progress, not from the text fields, so half-typed
        // text is ignored. With defaults this gives delay 0.0, depth 2.0, feedback 0, mix 71, rate
        // 0.5 and phase 25. Interp and shape are fixed to the same strings used in the filter
        // built by buildFlangerTask.
        setResult(RESULT_OK, new Intent()
                .putExtra("EXTRA_ENABLED", enableSwitch.isChecked())
                .putExtra("EXTRA_FLANGER_DELAY_UNIT", "ms")
                .putExtra("EXTRA_DELAY", progressToDelay(delaySeek.getProgress()))
                .putExtra("EXTRA_DEPTH", progressToDepth(depthSeek.getProgress()))
                .putExtra("EXTRA_FLANGER_FEEDBACK_UNIT", "%")
                .putExtra("EXTRA_FEEDBACK", progressToFeedback(feedbackSeek.getProgress()))
                .putExtra("EXTRA_MIX", progressToMix(mixSeek.getProgress()))
                .putExtra("EXTRA_FLANGER_RATE_UNIT", "Hz")
                .putExtra("EXTRA_RATE", progressToRate(rateSeek.getProgress()))
                .putExtra("EXTRA_PHASE", progressToPhase(phaseSeek.getProgress()))
                .putExtra("EXTRA_INTERP", "linear")
                .putExtra("EXTRA_SHAPE", "sinusoidal"));
        finish();
    }

    @Override
    protected void handleIntent(Intent intent) {

        // The effect defaults to on when the extra is missing.
        enableSwitch.setChecked(intent
                .getBooleanExtra("ARG_FLANGER_ENABLED", true));
        // The listener is attached after setChecked, so restoring the initial state does not start
        // a preview build on its own.
        enableSwitch.setOnCheckedChangeListener(toggleListener);

        // Moving the range handles rebuilds the command, because the atrim bounds come from the
        // preview's start and end.
        audioPreview.setOnRangeSeekChangeListner(new AudioPreview.RangeChangeListener() {
            @Override
            public void onRangeChanged(float start, float end) {
                updatePreview();
            }
        });

        // The preview is built once the player is ready, which covers the initial render when no
        // bar value changed.
        audioPreview.setOnMediaPlayerInitiated(new AudioPreview.PlayerInitListener() {
            @Override
            public void onPlayerInitialized(boolean state) {
                updatePreview();
            }
        });

        // -1 marks a missing extra. Any missing or out-of-range value leaves the default already
        // set by initViews.
        float delay = intent.getFloatExtra("ARG_DELAY", -1.0f);
        float depth = intent.getFloatExtra("ARG_DEPTH", -1.0f);
        int mix = intent.getIntExtra("ARG_MIX", -1);
        float rate = intent.getFloatExtra("ARG_RATE", -1.0f);
        int phase = intent.getIntExtra("ARG_PHASE", -1);
        int feedback = intent.getIntExtra("ARG_FEEDBACK", -1);

        if(delay!=-1.0f && delay>=0.0f && delay<=30.0f) {
            // Example: delay 12.5 gives progress 1250, and the field shows "12.50". The text is
            // rebuilt from the progress, so it shows the rounded value actually kept.
            delaySeek.setProgress(delayToProgress(delay));
            delayValue.setText(String.format(Locale.US, "%.2f", progressToDelay(delaySeek.getProgress())));
        }

        if(depth!=-1.0f && depth>=0.0f && depth<=10.0f) {
            depthSeek.setProgress(depthToProgress(depth));
            depthValue.setText(String.format(Locale.US, "%.2f", progressToDepth(depthSeek.getProgress())));
        }

        if(mix!=-1 && mix>=0 && mix<=100) {
            mixSeek.setProgress(mixToProgress(mix));
            mixValue.setText(String.format(Locale.US, "%d", progressToMix(mixSeek.getProgress())));
        }

        // Rate must be above zero because 0 would map to progress -1. Example: 2.5 gives 25 - 1 =
        // 24.
        if(rate!=-1.0f && rate>0.0f && rate<=10.0f) {
            rateSeek.setProgress(rateToProgress(rate));
            rateValue.setText(String.format(Locale.US, "%.1f", progressToRate(rateSeek.getProgress())));
        }

        if(phase!=-1 && phase>=0 && phase<=100) {
            phaseSeek.setProgress(phaseToProgress(phase));
            phaseValue.setText(String.format(Locale.US, "%d", progressToPhase(phaseSeek.getProgress())));
        }

        // Example: feedback -40 gives progress 55, and 40 gives 135.
        if(feedback!=-1 && feedback>=-95 && feedback<=95) {
            feedbackSeek.setProgress(feedbackToProgress(feedback));
            feedbackValue.setText(String.format(Locale.US, "%d", progressToFeedback(feedbackSeek.getProgress())));
        }

        // The cast truncates totalDuration to int.
        audioPreview.setMainUri(Uri.parse(inputPath), (int)totalDuration);
    }

    @Override
    protected void initViews() {
        audioPreview = findViewById(R.id.audio_preview);

        enableSwitch = findViewById(R.id.sw_toggle_enable_effect);

        delaySeek = findViewById(R.id.delay_seek);
        delayValue = findViewById(R.id.delay_value);
        // Max is 30 ms × 100 = 3000, so delay spans 0.00..30.00.
        delaySeek.setMax(delayToProgress(30));
        delaySeek.setProgress(delayToProgress(0));
        delayValue.setText(String.format(Locale.US, "%.2f", progressToDelay(delaySeek.getProgress())));
        // The listener is attached after the initial setProgress, so setting the default does not
        // call updatePreview before the preview source is set.
        delaySeek.setOnSeekBarChangeListener(delaySeekListener);

        depthSeek = findViewById(R.id.depth_seek);
        depthValue = findViewById(R.id.depth_value);
        // Max 1000 gives depth 0.00..10.00. The default 2 becomes progress 200.
        depthSeek.setMax(depthToProgress(10));
        depthSeek.setProgress(depthToProgress(2));
        depthValue.setText(String.format(Locale.US, "%.2f", progressToDepth(depthSeek.getProgress())));
        depthSeek.setOnSeekBarChangeListener(depthSeekListener);

        mixSeek = findViewById(R.id.mix_seek);
        mixValue = findViewById(R.id.mix_value);
        // Mix and phase map one-to-one, so max 100 means 0..100.
        mixSeek.setMax(100);
        mixSeek.setProgress(mixToProgress(71));
        mixValue.setText(String.format(Locale.US, "%d", progressToMix(mixSeek.getProgress())));
        mixSeek.setOnSeekBarChangeListener(mixSeekListener);

        rateSeek = findViewById(R.id.rate_seek);
        rateValue = findViewById(R.id.rate_value);
        // rateToProgress(10) is 100 - 1 = 99, so rate spans 0.1..10.0 Hz. The default 0.5 becomes
        // progress 4.
        rateSeek.setMax(rateToProgress(10));
        rateSeek.setProgress(rateToProgress(0.5f));
        rateValue.setText(String.format(Locale.US, "%.1f", progressToRate(rateSeek.getProgress())));
        rateSeek.setOnSeekBarChangeListener(rateSeekListener);

        phaseSeek = findViewById(R.id.phase_seek);
        phaseValue = findViewById(R.id.phase_value);
        phaseSeek.setMax(100);
        phaseSeek.setProgress(phaseToProgress(25));
        phaseValue.setText(String.format(Locale.US, "%d", progressToPhase(phaseSeek.getProgress())));
        phaseSeek.setOnSeekBarChangeListener(phaseSeekListener);

        feedbackSeek = findViewById(R.id.feedback_seek);
        feedbackValue = findViewById(R.id.feedback_value);
        // 190 = 95 + 95, covering feedback -95..95 with progress 95 as zero.
        feedbackSeek.setMax(190);
        feedbackSeek.setProgress(feedbackToProgress(0));
        feedbackValue.setText(String.format(Locale.US, "%d", progressToFeedback(feedbackSeek.getProgress())));
        feedbackSeek.setOnSeekBarChangeListener(feedbackSeekListener);

        // The text listeners are bound last, so the setText calls above do not reach them.
        bindDelayValue();
        bindDepthValue();
        bindMixValue();
        bindRateValue();
        bindPhaseValue();
        bindFeedbackValue();
    }

    @Override
    protected boolean savePreset(String name) {
        JSONObject json = new JSONObject();

        try {
            json.put("delay_unit", "ms");
            json.put("rate_unit", "hz");
            json.put("feedback_unit", "%");

            // Values are taken from bar progress, so a preset stores the rounded values shown
            // after input settles.
            json.put("delay", progressToDelay(delaySeek.getProgress()));//float
            json.put("depth", progressToDepth(depthSeek.getProgress()));//float
            json.put("mix_level", progressToMix(mixSeek.getProgress()));//int
            json.put("rate", progressToRate(rateSeek.getProgress()));//float
            json.put("sweep_phase", progressToPhase(phaseSeek.getProgress()));//int
            json.put("feedback", progressToFeedback(feedbackSeek.getProgress()));//int

        } catch (JSONException e) {
            // A JSON failure reports the save as failed without touching the store.
            return false;
        }

        // The result is whatever PresetStore reports for saving under the "flanger" category.
        return PresetStore
                .getInstance(this)
                .savePreset(
                        "flanger",
                        name,
                        json);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 100 is handled here, and the result's data string is used as the
        // preset key.
        if(requestCode == 100){
            if(resultCode == RESULT_OK && data != null){
                String key = data.getDataString();
                JSONObject json = PresetStore.getInstance(FlangeEffectActivity.this).getPreset(key, "flanger");

                // A key not found in the "flanger" category leaves the current settings unchanged.
                if(json == null)
                    return;

                DebugLog.log("onLoadPreset", key + "," + json.toString());

                try {
                    // The stored object nests the parameters under "data", so the keys written by
                    // savePreset are read from there.
                    JSONObject params = json.getJSONObject("data");

                    // All six reads come before any setProgress. A missing or mistyped key throws
                    // before any bar changes, so the screen stays as it was.
                    final float delay = (float) params.getDouble("delay");
                    final float depth = (float) params.getDouble("depth");
                    final int mixLevel = params.getInt("mix_level");
                    final float rate = (float) params.getDouble("rate");
                    final int sweepPhase = params.getInt("sweep_phase");
                    final int feedback = params.getInt("feedback");

                    // SeekBar clamps progress to 0..max, so a stored value out of range lands on
                    // the nearest end. Each change also fires its listener's updatePreview.
                    delaySeek.setProgress(delayToProgress(delay));
                    delayValue.setText(String.format(Locale.US, "%.2f", progressToDelay(delaySeek.getProgress())));

                    depthSeek.setProgress(depthToProgress(depth));
                    depthValue.setText(String.format(Locale.US, "%.2f", progressToDepth(depthSeek.getProgress())));

                    mixSeek.setProgress(mixToProgress(mixLevel));
                    mixValue.setText(String.format(Locale.US, "%d", progressToMix(mixSeek.getProgress())));

                    rateSeek.setProgress(rateToProgress(rate));
                    rateValue.setText(String.format(Locale.US, "%.1f", progressToRate(rateSeek.getProgress())));

                    phaseSeek.setProgress(phaseToProgress(sweepPhase));
                    phaseValue.setText(String.format(Locale.US, "%d", progressToPhase(phaseSeek.getProgress())));

                    feedbackSeek.setProgress(feedbackToProgress(feedback));
                    feedbackValue.setText(String.format(Locale.US, "%d", progressToFeedback(feedbackSeek.getProgress())));

                    // This final call rebuilds the preview even when no progress actually changed,
                    // because then no listener fired.
                    updatePreview();
                } catch (JSONException je) {
                }
            }
        }
    }

    protected CommandArgs buildFlangerTask() {
        // The preview range is divided by 1000, from the preview's milliseconds to the seconds
        // used in atrim.
        final float start = audioPreview.getStartSeek() / 1000f;
        final float end = audioPreview.getEndSeek() / 1000f;

        final float delay = progressToDelay(delaySeek.getProgress());
        final float depth = progressToDepth(depthSeek.getProgress());

        final int feedback = progressToFeedback(feedbackSeek.getProgress());
        final int mix = progressToMix(mixSeek.getProgress());

        final float rate = progressToRate(rateSeek.getProgress());
        final int phase = progressToPhase(phaseSeek.getProgress());

        // The positional order is delay:depth:feedback:mix:rate:shape:phase:interp. With defaults
        // this yields "flanger=0.0:2.0:0:71:0.5:sinusoidal:25:linear".
        final String FLANGER = "flanger=" + delay + ":" + depth + ":" +
                feedback + ":" + mix + ":" + rate +
                ":sinusoidal:" + phase + ":linear";

        CommandArgs.CommandBuilder builder = new CommandArgs.CommandBuilder();
        builder.withDefaults();
        builder.addOption("-i", inputPath);
        // -vn drops any video stream, so only audio is filtered.
        builder.addFlag("-vn");
        // atrim cuts the chosen range first, so the flanger runs only on that span.
        builder.addOption("-filter:a", "atrim=" + start + ":" + end + "," + FLANGER);
        // The output goes to testFile, the same path updatePreview passes to the audio preview.
        builder.addStrictFlag(testFile.getAbsolutePath(), true);
        return builder.build();
    }

    @Override
    protected void resetValues() {
        // Each setProgress fires its listener, and the text is rewritten here because those
        // changes arrive with fromUser false.
        delaySeek.setProgress(delayToProgress(0f));
        delayValue.setText(String.format(Locale.US, "%.2f", progressToDelay(delaySeek.getProgress())));

        depthSeek.setProgress(depthToProgress(2f));
        depthValue.setText(String.format(Locale.US, "%.2f", progressToDepth(depthSeek.getProgress())));

        mixSeek.setProgress(mixToProgress(71));
        mixValue.setText(String.format(Locale.US, "%d", progressToMix(mixSeek.getProgress())));

        rateSeek.setProgress(rateToProgress(0.5f));
        rateValue.setText(String.format(Locale.US, "%.1f", progressToRate(rateSeek.getProgress())));

        phaseSeek.setProgress(phaseToProgress(25));
        phaseValue.setText(String.format(Locale.US, "%d", progressToPhase(phaseSeek.getProgress())));

        feedbackSeek.setProgress(feedbackToProgress(0));
        feedbackValue.setText(String.format(Locale.US, "%d", progressToFeedback(feedbackSeek.getProgress())));

        // This is needed when every bar was already at its default, because then no listener
        // fired.
        updatePreview();
    }

    private void bindDelayValue() {
        delayValue.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // When the field loses focus, it is reformatted from the clamped progress. For
                // example, typed "50" gives progress 5000, clamped to 3000, and shows "30.00".
                if(!hasFocus) {
                    delayValue.setText(String.format(Locale.US, "%.2f", progressToDelay(delaySeek.getProgress())));
                }
            }
        });

        delayValue.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only typing while focused drives the bar. Text set from code while the field is
                // unfocused is skipped, which stops a loop with the seek listener.
                if(!delayValue.hasFocus())
                    return;

                // An empty field moves the bar to 0 but keeps the field empty, so the user can
                // keep typing.
                if(TextUtils.isEmpty(s.toString().trim())) {
                    delaySeek.setProgress(delayToProgress(0));
                    return;
                }

                try {
                    final float progress = Float.parseFloat(s.toString().trim());
                    // Example: "7.25" gives round(725.0) = 725. Extra decimals are rounded to
                    // hundredths.
                    delaySeek.setProgress(delayToProgress(progress));
                } catch (NumberFormatException nfe) {
                    // On bad input such as "1.2.3", delay resets to 0. The setText call re-enters
                    // this watcher while focused, but "0.00" parses cleanly, so it stops there.
                    delaySeek.setProgress(delayToProgress(0));
                    delayValue.setText(String.format(Locale.US, "%.2f", progressToDelay(delaySeek.getProgress())));
                }
            }
        });

        delayValue.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if(actionId == EditorInfo.IME_ACTION_DONE) {
                    delayValue.setText(String.format(Locale.US, "%.2f", progressToDelay(delaySeek.getProgress())));
                }
                // Returning false leaves the keyboard's own Done handling in place.
                return false;
            }
        });
    }

    private void bindDepthValue() {
        depthValue.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(!hasFocus) {
                    depthValue.setText(String.format(Locale.US, "%.2f", progressToDepth(depthSeek.getProgress())));
                }
            }
        });

        depthValue.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if(!depthValue.hasFocus())
                    return;

                if(TextUtils.isEmpty(s.toString().trim())) {
                    // Empty input sends depth to 0 without rewriting the field.
                    depthSeek.setProgress(depthToProgress(0));
                    return;
                }

                try {
                    final float progress = Float.parseFloat(s.toString().trim());
                    // Example: "3.5" gives progress 350. A value above 10 clamps to 1000.
                    depthSeek.setProgress(depthToProgress(progress));
                } catch (NumberFormatException nfe) {
                    // Bad input resets depth to 0.00, mirroring the delay field.
                    depthSeek.setProgress(depthToProgress(0));
                    depthValue.setText(String.format(Locale.US, "%.2f", progressToDepth(depthSeek.getProgress())));
                }
            }
        });

        depthValue.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if(actionId == EditorInfo.IME_ACTION_DONE) {
                    depthValue.setText(String.format(Locale.US, "%.2f", progressToDepth(depthSeek.getProgress())));
                }
                return false;
            }
        });
    }

    private void bindRateValue() {
        rateValue.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(!hasFocus) {
                    rateValue.setText(String.format(Locale.US, "%.1f", progressToRate(rateSeek.getProgress())));
                }
            }
        });

        rateValue.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if(!rateValue.hasFocus())
                    return;

                if(TextUtils.isEmpty(s.toString().trim())) {
                    // Empty input goes to progress 0, the slider's floor of 0.1 Hz.
                    rateSeek.setProgress(rateToProgress(0.1f));
                    return;
                }

                try {
                    final float progress = Float.parseFloat(s.toString().trim());
                    // Example: "0" gives rateToProgress(0) = -1, which SeekBar clamps to 0, shown
                    // as 0.1 after focus leaves.
                    rateSeek.setProgress(rateToProgress(progress));
                } catch (NumberFormatException nfe) {
                    // Bad input falls back to 0.1 Hz, the lowest rate.
                    rateSeek.setProgress(rateToProgress(0.1f));
                    rateValue.setText(String.format(Locale.US, "%.1f", progressToRate(rateSeek.getProgress())));
                }
            }
        });

        rateValue.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if(actionId == EditorInfo.IME_ACTION_DONE) {
                    rateValue.setText(String.format(Locale.US, "%.1f", progressToRate(rateSeek.getProgress())));
                }
                return false;
            }
        });
    }

    private void bindPhaseValue() {
        phaseValue.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(!hasFocus) {
                    phaseValue.setText(String.format(Locale.US, "%d", progressToPhase(phaseSeek.getProgress())));
                }
            }
        });

        phaseValue.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if(!phaseValue.hasFocus())
                    return;

                if(TextUtils.isEmpty(s.toString().trim())) {
                    // Phase is parsed as an integer, so "12.5" fails and resets the field to 0.
                    phaseSeek.setProgress(phaseToProgress(0));
                    return;
                }

                try {
                    final int progress = Integer.parseInt(s.toString().trim());
                    // Values above 100 clamp to 100, and negative ones clamp to 0.
                    phaseSeek.setProgress(phaseToProgress(progress));
                } catch (NumberFormatException nfe) {
                    phaseSeek.setProgress(phaseToProgress(0));
                    phaseValue.setText(String.format(Locale.US, "%d", progressToPhase(phaseSeek.getProgress())));
                }
            }
        });

        phaseValue.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if(actionId == EditorInfo.IME_ACTION_DONE) {
                    phaseValue.setText(String.format(Locale.US, "%d", progressToPhase(phaseSeek.getProgress())));
                }
                return false;
            }
        });
    }

    private void bindMixValue() {
        mixValue.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(!hasFocus) {
                    mixValue.setText(String.format(Locale.US, "%d", progressToMix(mixSeek.getProgress())));
                }
            }
        });

        mixValue.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if(!mixValue.hasFocus())
                    return;

                if(TextUtils.isEmpty(s.toString().trim())) {
                    // Empty mix input moves the bar to 0 and keeps the field empty.
                    mixSeek.setProgress(mixToProgress(0));
                    return;
                }

                try {
                    final int progress = Integer.parseInt(s.toString().trim());
                    // Example: "150" clamps to 100 and shows "100" once focus leaves.
                    mixSeek.setProgress(mixToProgress(progress));
                } catch (NumberFormatException nfe) {
                    // Non-integer mix text resets to 0 and rewrites the field to "0".
                    mixSeek.setProgress(mixToProgress(0));
                    mixValue.setText(String.format(Locale.US, "%d", progressToMix(mixSeek.getProgress())));
                }
            }
        });

        mixValue.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if(actionId == EditorInfo.IME_ACTION_DONE) {
                    mixValue.setText(String.format(Locale.US, "%d", progressToMix(mixSeek.getProgress())));
                }
                return false;
            }
        });
    }

    private void bindFeedbackValue() {
        feedbackValue.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(!hasFocus) {
                    feedbackValue.setText(String.format(Locale.US, "%d", progressToFeedback(feedbackSeek.getProgress())));
                }
            }
        });

        feedbackValue.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if(!feedbackValue.hasFocus())
                    return;

                // A lone minus sign is the start of a negative value, so it is left as typed.
                if(TextUtils.isEmpty(s.toString().trim()) || s.toString().trim().equals("-")) {
                    // Empty text and a lone "-" put the bar at -95, which is progress 0, while the
                    // field keeps what was typed.
                    feedbackSeek.setProgress(feedbackToProgress(-95));
                    return;
                }

                try {
                    final int progress = Integer.parseInt(s.toString().trim());
                    // Example: "-40" gives progress 55. "200" clamps to 190, which shows as 95.
                    feedbackSeek.setProgress(feedbackToProgress(progress));
                } catch (NumberFormatException nfe) {
                    // Unparseable feedback falls back to -95 and rewrites the field to match.
                    feedbackSeek.setProgress(feedbackToProgress(-95));
                    feedbackValue.setText(String.format(Locale.US, "%d", progressToFeedback(feedbackSeek.getProgress())));
                }
            }
        });

        feedbackValue.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if(actionId == EditorInfo.IME_ACTION_DONE) {
                    feedbackValue.setText(String.format(Locale.US, "%d", progressToFeedback(feedbackSeek.getProgress())));
                }
                return false;
            }
        });
    }

    private void updatePreview() {
        // The switch state is read on every call. When off, the preview is cleared rather than
        // left with an old filtered source.
        if(!enableSwitch.isChecked())
            audioPreview.clear();
        else
            audioPreview.setAudioSource(buildFlangerTask(),
                    testFile.getAbsolutePath(),
                    false);
    }

    /**
     * *****************************Fromat*********************************
     */
    private int delayToProgress(float delay) {
        // Delay is stored in hundredths of a millisecond and rounded, so 12.345 becomes 1235
        // (12.35).
        return Math.round(delay * 100);
    }
    private int rateToProgress(float rate) {
        // The cast truncates toward zero, so 0.5 becomes 5 - 1 = 4. A rate below 0.1 gives a
        // negative progress, which the bar clamps.
        return (int)((rate * 10) - 1);
    }
    private int depthToProgress(float depth) {
        // Depth is in hundredths, the same scale as delay.
        return Math.round(depth * 100);
    }
    private int phaseToProgress(int phase) {
        return phase;
    }
    private int feedbackToProgress(int feedback) {
        // The offset moves feedback -95..95 onto the non-negative progress range 0..190.
        return feedback + 95;
    }


    private float progressToDelay(int progress) {
        // This is the inverse of delayToProgress: 1250 gives 12.5.
        return progress / 100f;
    }
    private float progressToRate(int progress) {
        // This is the inverse of rateToProgress: progress 0 gives 0.1 and 99 gives 10.0.
        return (progress + 1) / 10f;
    }
    private float progressToDepth(int progress) {
        return progress / 100f;
    }
    private int progressToPhase(int progress) {
        return progress;
    }
    private int progressToMix(int progress) {
        return progress;
    }
    private int progressToFeedback(int progress) {
        // This is the inverse of feedbackToProgress: 95 gives 0 and 0 gives -95.
        return progress - 95;
    }
    private int mixToProgress(int mix) {
        return mix;
    }
}

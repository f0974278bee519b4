/*
 * Edits the four parameters of a chorus audio effect (delay, decay factor, rate and depth) through
 * paired seek bars and text fields, and plays a preview of the trimmed input with that effect
 * applied. Each seek bar holds an integer step, and the value is (progress + 1) / 100. The bar is
 * the single source of truth: text fields are written from it, or parsed into it. Start values
 * come from the launching intent, and presets come back through onActivityResult. Any change to a
 * bar, the enable switch or the preview range rebuilds an FFmpeg-style command in
 * buildFilterCommand and hands it to the preview; Done returns the values as extras and savePreset
 * stores them as JSON under "chorus".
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

public class ChorusEffectActivity extends EffectBaseActivity {

	/**
	 * Preview widget that plays the trimmed input with the current chorus command; onPause,
	 * onResume and onDestroy forward the lifecycle to it.
	 */
	private AudioPreview audioPreview;
	private SwitchCompat enableToggle;
	/**
	 * Each parameter has a seek bar holding the authoritative step and an edit text that mirrors
	 * it with two decimals; all are assigned in initViews, so they are null before it runs.
	 */
	private AppCompatSeekBar depthSeek;
	private AppCompatEditText depthValue;
	private AppCompatSeekBar delaySeek;
	private AppCompatEditText delayValue;
	private AppCompatSeekBar rateSeek;
	private AppCompatEditText rateValue;
	private AppCompatSeekBar loudSeek;
	private AppCompatEditText loudValue;
	
	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chorus_effect);
		setTitle(R.string.audeffect_effect_chorus_title);
	}
	@Override protected void onDestroy() {
		super.onDestroy();
		// Releases the preview; relies on initViews having assigned audioPreview.
		audioPreview.reset();
	}
	@Override protected void onPause() {
		super.onPause();
		// Playback is suspended while the activity is not in the foreground and resumed in
		// onResume.
		audioPreview.suspendPlayback();
	}
	@Override protected void onResume() {
		super.onResume();
		audioPreview.resumePlayback();
	}
	@Override public void onToggleEnableEffect(View v) {
		// Flipping the switch fires enableChangeListener, which either rebuilds or clears the
		// preview.
		enableToggle.toggle();
	}
	@Override protected void onActivityResult(
			int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result for request 100 is handled; the preset id arrives as the intent's data
		// string and is looked up under the same "chorus" type that savePreset writes.
		if(requestCode == 100 && resultCode == RESULT_OK) {
			if(data != null) {
				final String presetId = data.getDataString();
				final JSONObject preset = PresetStore
						.getInstance(this)
						.getPreset(presetId, "chorus");
				// An unknown id yields no preset, so the current values stay as they are.
				if(preset == null) {
					return;
				}
				DebugLog.log("onLoadPreset", 
						presetId+","+preset.toString());
				
				try {
					final JSONObject args = preset.getJSONObject("data");

					// All four keys are read before any bar changes, so a missing or non-numeric
					// key throws before the bars are touched and no preset is ever half applied.
					final float delay = (float) args.getDouble("delay");
					final float rate = (float) args.getDouble("rate");
					final float depth = (float) args.getDouble("depth");
					final float decay_factor = 
							(float)args.getDouble("decay_factor");
					// Handle the preset data
					depthSeek.setProgress(toDepthProgress(
							depth));
					// setProgress clamps an out-of-range preset value to 0..max, and the text is
					// written from the clamped step, so depth 12 becomes step 999 and shows 10.00.
					depthValue.setText(String.format(Locale.US, "%.2f", 
							toDepthValue(depthSeek.getProgress())));
					
					delaySeek.setProgress(toDelayProgress(
							delay));
					delayValue.setText(String.format(Locale.US, "%.2f", 
							toDelayValue(delaySeek.getProgress())));
					
					rateSeek.setProgress(toRateProgress(
							rate));
					rateValue.setText(String.format(Locale.US, "%.2f", 
							toRateValue(rateSeek.getProgress())));
					
					loudSeek.setProgress(toLoudProgress(
							decay_factor));
					loudValue.setText(String.format(Locale.US, "%.2f", 
							toLoudValue(loudSeek.getProgress())));
					// Each setProgress above already refreshed the preview if its step changed;
					// this call covers a preset whose values all match the current bars, when no
					// listener fires.
					updatePreview();
				} catch(JSONException processEx) {
					// a malformed preset is ignored silently
				}
			}
		}
	}
	/**
	* Use this method to get the effect type in an alphanumeric String.
	*/
	@Override protected String getEffectType() {
		// Same key as the PresetStore type used for saving and loading in this class.
		return "chorus";
	}
	/**
	* Use this method to do the action after Done Button has been Pressed.
	*/
	@Override protected void onDonePressed() {
		// Values come from the bar steps, not the text fields, so an out-of-range entry is
		// reported as its clamped value; delay is labelled ms and rate Hz.
		setResult(RESULT_OK, new Intent()
				.putExtra("EXTRA_ENABLED", 
						enableToggle.isChecked())
				.putExtra("EXTRA_CHORUS_DELAY_UNIT", "ms")
				.putExtra("EXTRA_CHORUS_RATE_UNIT", "Hz")
				.putExtra("EXTRA_DELAY", 
						toDelayValue(delaySeek.getProgress()))
				.putExtra("EXTRA_DECAY_FACTOR", 
						toLoudValue(loudSeek.getProgress()))
				.putExtra("EXTRA_DEPTH", 
						toDepthValue(depthSeek.getProgress()))
				.putExtra("EXTRA_RATE", 
						toRateValue(rateSeek.getProgress())));
		finish();
	}
	/**
	 * Reads the bars and their maxima, so initViews must already have run. The switch is set
	 * before its listener is attached, so applying the initial state does not build a preview.
	 */
	@Override protected void handleIntent(Intent startIntent) {
		enableToggle.setChecked(
				startIntent.getBooleanExtra(
						"ARG_CHORUS_ENABLED", true));
		enableToggle.setOnCheckedChangeListener(enableChangeListener);
		audioPreview.setOnRangeSeekChangeListner(
				new AudioPreview.RangeChangeListener() {
			@Override public void onRangeChanged(float startSeek, float endSeek) {
				// A new trim range changes the atrim bounds in the command, so the preview is
				// rebuilt.
				updatePreview();		
			}
		});
		audioPreview.setOnMediaPlayerInitiated(new AudioPreview.PlayerInitListener() {
			@Override public void onPlayerInitialized(boolean success) {
				// Builds the first preview once the player exists; the success flag is not
				// consulted.
				updatePreview();
			}
		});
		// get the previous values if in intent
		final float delay = startIntent.getFloatExtra(
				"ARG_DELAY", -1);
		final float decay_factor = startIntent.getFloatExtra(
				"ARG_DECAY_FACTOR", -1);
		final float depth = startIntent.getFloatExtra(
				"ARG_DEPTH", -1);
		final float rate = startIntent.getFloatExtra(
				"ARG_RATE", -1);
		// -1 marks an absent extra, and only values in (0, max] are applied. For example,
		// ARG_DELAY 150 exceeds toDelayValue(9999) = 100.0, so the default 80.40 stays.
		if(delay != -1 && delay > 0 
				&& delay <= toDelayValue(delaySeek.getMax())) {
			delaySeek.setProgress(toDelayProgress(
					delay));
			delayValue.setText(String.format(Locale.US, "%.2f", 
					toDelayValue(delaySeek.getProgress())));
		}
		if(decay_factor != -1 && decay_factor > 0 
				&& decay_factor <= toLoudValue(loudSeek.getMax())) {
			loudSeek.setProgress(toLoudProgress(
					decay_factor));
			loudValue.setText(String.format(Locale.US, "%.2f", 
					toLoudValue(loudSeek.getProgress())));
		}
		if(depth != -1 && depth > 0 
				&& depth <= toDepthValue(depthSeek.getMax())) {
			depthSeek.setProgress(toDepthProgress(
					depth));
			depthValue.setText(String.format(Locale.US, "%.2f", 
					toDepthValue(depthSeek.getProgress())));
		}
		if(rate != -1 && rate > 0 
				&& rate <= toRateValue(rateSeek.getMax())) {
			rateSeek.setProgress(toRateProgress(
					rate));
			rateValue.setText(String.format(Locale.US, "%1.2f", 
					toRateValue(rateSeek.getProgress())));
		}
		// The input is handed to the preview last, after the range and init callbacks are
		// attached, so they are in place when the player initializes.
		audioPreview.setMainUri(Uri.parse(inputPath), (int)totalDuration);
	}
	/**
	* Check the validity of selected preset name
	*/
	@Override protected boolean isValidPresetName(String presetName) {
		// TextUtils.isEmpty rejects only null and zero-length names, so a name made of spaces
		// passes.
		return !TextUtils.isEmpty(presetName);
	}
	/**
	 * Each bar gets its max and default before its seek listener is attached, so setting the
	 * defaults does not call updatePreview.
	 */
	@Override protected void initViews() {
		audioPreview = findViewById(R.id.audio_preview);
		enableToggle = (SwitchCompat) findViewById(
				R.id.sw_toggle_enable_effect);
		enableToggle.setChecked(true);
		depthSeek = (AppCompatSeekBar) findViewById(R.id.depth_seek);
		depthValue = (AppCompatEditText) findViewById(R.id.depth_value);
		// Maxima follow from the progress mappings: depth 10.0 gives 999, delay 100.0 gives 9999,
		// rate 20.0 gives 1999 and decay 1.0 gives 99; every range starts at 0.01.
		depthSeek.setMax(toDepthProgress(10.0f));
		// Default 4.26 maps to step 425 and reads back as 4.26; resetValues repeats all four
		// defaults, so change both places together.
		depthSeek.setProgress(toDepthProgress(
				4.26f));
		depthValue.setText(String.format(Locale.US, "%.2f", 
				toDepthValue(depthSeek.getProgress())));
		depthSeek.setOnSeekBarChangeListener(depthSeekListener);
		
		delaySeek = (AppCompatSeekBar) findViewById(R.id.delay_seek);
		delayValue = (AppCompatEditText) findViewById(R.id.delay_value);
		delaySeek.setMax(toDelayProgress(100.0f));
		delaySeek.setProgress(toDelayProgress(
				80.4f));
		delayValue.setText(String.format(Locale.US, "%.2f", 
				toDelayValue(delaySeek.getProgress())));
		delaySeek.setOnSeekBarChangeListener(delaySeekListener);
		
		rateSeek = (AppCompatSeekBar) findViewById(R.id.rate_seek);
		rateValue = (AppCompatEditText) findViewById(R.id.rate_value);
		rateSeek.setMax(toRateProgress(20.0f));
		rateSeek.setProgress(toRateProgress(
				6.4f));
		rateValue.setText(String.format(Locale.US, "%.2f", 
				toRateValue(rateSeek.getProgress())));
		rateSeek.setOnSeekBarChangeListener(rateSeekListener);
		
		loudSeek = (AppCompatSeekBar) findViewById(R.id.loud_seek);
		loudValue = (AppCompatEditText) findViewById(R.id.loud_value);
		loudSeek.setMax(toLoudProgress(1.0f));
		loudSeek.setProgress(toLoudProgress(
				0.5f));
		loudValue.setText(String.format(Locale.US, "%.2f", 
				toLoudValue(loudSeek.getProgress())));
		loudSeek.setOnSeekBarChangeListener(loudSeekListener);
		initDelayListeners();
		initRateListeners();
		initDepthListeners();
		initLoudListeners();
	}
	/**
	 * @param presetname valid preset name
	 * @return true if saving was success false if there was any issue
	 */
	@Override protected boolean savePreset(String presetname) {
		// The four numeric keys match those read back in onActivityResult; the unit strings are
		// stored but not read by this class.
		final JSONObject data = new JSONObject();
		try {
			data.put("delay_unit", "ms");
			data.put("rate_unit", "hz");
			data.put("delay", 
					toDelayValue(delaySeek.getProgress()));
			data.put("rate", 
					toRateValue(rateSeek.getProgress()));
			data.put("depth", 
					toDepthValue(depthSeek.getProgress()));
			data.put("decay_factor", 
					toLoudValue(loudSeek.getProgress()));
		} catch (JSONException e) {
			// A JSON failure returns false without calling the store.
			return false;
		}
		// Success is whatever the store reports.
		return PresetStore
				.getInstance(this)
				.savePreset("chorus", presetname, data);
	}

	private SeekBar.OnSeekBarChangeListener delaySeekListener = 
			new SeekBar.OnSeekBarChangeListener() {
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			
		}
		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			
		}
		@Override
		public void onProgressChanged(
				SeekBar seekBar, int progress, boolean fromUser) {
			// Every progress change rebuilds the preview, whether it comes from the user or from
			// code. Text is rewritten only for user drags: code that moves the bar either sets the
			// text itself or is the text watcher, which would otherwise overwrite what is being
			// typed.
			updatePreview();
			if(fromUser) {
				delayValue.setText(String.format(Locale.US, "%.2f", 
						toDelayValue(progress)));
			}
		}
	};
	private SeekBar.OnSeekBarChangeListener loudSeekListener = 
			new SeekBar.OnSeekBarChangeListener() {
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			
		}
		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			
		}
		@Override
		public void onProgressChanged(
				SeekBar seekBar, int progress, boolean fromUser) {
			// Same pattern as delaySeekListener, for the decay factor.
			updatePreview();
			if(fromUser) {
				loudValue.setText(String.format(Locale.US, "%.2f", 
						toLoudValue(progress)));
			}
		}
	};
	private SeekBar.OnSeekBarChangeListener depthSeekListener = 
			new SeekBar.OnSeekBarChangeListener() {
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			
		}
		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			
		}
		@Override
		public void onProgressChanged(
				SeekBar seekBar, int progress, boolean fromUser) {
			// Same pattern as delaySeekListener, for depth.
			updatePreview();
			if(fromUser) {
				depthValue.setText(String.format(Locale.US, "%.2f", 
						toDepthValue(progress)));
			}
		}
	};
	private SeekBar.OnSeekBarChangeListener rateSeekListener = 
			new SeekBar.OnSeekBarChangeListener() {
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			
		}
		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			
		}
		@Override
		public void onProgressChanged(
				SeekBar seekBar, int progress, boolean fromUser) {
			// Same pattern as delaySeekListener, for rate.
			updatePreview();
			if(fromUser) {
				rateValue.setText(String.format(Locale.US, "%.2f", 
						toRateValue(progress)));
			}
		}
	};
	/**
	 * All four value mappings are identical: step 0 is 0.01 and step 99 is 1.00, so a bar can
	 * never produce zero.
	 */
	private float toLoudValue(int progress) {
		return (progress + 1) / 100.0f;
	}
	private float toDepthValue(int progress) {
		return (progress + 1) / 100.0f;
	}
	private float toRateValue(int progress) {
		return (progress + 1) / 100.0f;
	}
	private float toDelayValue(int progress) {
		return (progress + 1) / 100.0f;
	}
	private int toLoudProgress(float value) {
		// Inverse of toLoudValue: 0.5 gives round(50.0) - 1 = 49, which reads back as 0.50.
		return Math.round(value * 100.0f) - 1;
	}

	private int toDepthProgress(float value) {
		return Math.round(value * 100.0f) - 1;
	}

	private int toRateProgress(float value) {
		return Math.round(value * 100.0f) - 1;
	}
	private int toDelayProgress(float value) {
		// This is the inverse of the value functions. It rounds to the nearest step, so
		// 0.504 gives 49, which displays as 0.50. Values below 0.01 give a negative progress, and
		// SeekBar.setProgress clamps that to 0.
		return Math.round(value * 100.0f) - 1;
	}
	/**
	 * Wires the decay text field to its bar; the depth, rate and delay init methods repeat this
	 * wiring for their own pair.
	 */
	private void initLoudListeners() {
		loudValue.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override public void onFocusChange(View v, boolean hasFocus) {
				// On losing focus, the field is reformatted from the bar, which replaces partial
				// or out-of-range input. Typing 3 here gives step 299, which is clamped to 99 and
				// shows 1.00.
				if(!hasFocus) {
					loudValue.setText(String.format(Locale.US, "%.2f", 
							toLoudValue(loudSeek.getProgress())));
				}
			}
		});
		loudValue.addTextChangedListener(new TextWatcher() {
			@Override public void onTextChanged(
					CharSequence s, int start, int before, int count) {
				// Do nothing on Text Changed
			}
			@Override public void beforeTextChanged(
					CharSequence s, int start, int count, int after) {
				// Do nothing on Before Text Changed
			}
			@Override public void afterTextChanged(Editable s) {
				// Only if the widget is in focus
				if(!loudValue.hasFocus()) {
					return;
				}
				// Empty input moves the bar to step 0 but leaves the field empty, so the user can
				// keep typing.
				if(TextUtils.isEmpty(s.toString().trim())) {
					// Set the value to 0.01 as none is provided
					loudSeek.setProgress(toLoudProgress(0.01f));
				} else {
					try {
						final float value = Float.parseFloat(s.toString().trim());
						// A value above the max is clamped by setProgress, while the typed text
						// stays until focus leaves or Done is pressed.
						loudSeek.setProgress(
								toLoudProgress(value));	
					} catch (NumberFormatException e) {
						// Set the value to 0.01 as the input is not a number
						loudSeek.setProgress(toLoudProgress(0.01f));
						// Rewriting the text re-enters this watcher with "0.01", which parses back
						// to step 0, so the recursion stops after one pass.
						loudValue.setText(String.format(Locale.US, "%.2f", 
								toLoudValue(loudSeek.getProgress())));
					}
				}
			}
		});
		loudValue.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override public boolean onEditorAction(
					TextView v, int actionId, KeyEvent event) {
				// Done reformats the field from the bar; both branches return false.
				if( actionId == EditorInfo.IME_ACTION_DONE ) {
					loudValue.setText(String.format(Locale.US, "%.2f", 
							toLoudValue(loudSeek.getProgress())));
					// Return false so the default handling still hides the keyboard
					return false;
				}
				return false;
			}
		});
	}
	/**
	 * Same wiring as initLoudListeners for depth, whose bar allows 0.01 to 10.00.
	 */
	private void initDepthListeners() {
		depthValue.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override public void onFocusChange(View v, boolean hasFocus) {
				if(!hasFocus) {
					depthValue.setText(String.format(Locale.US, "%.2f", 
							toDepthValue(depthSeek.getProgress())));
				}
			}
		});
		depthValue.addTextChangedListener(new TextWatcher() {
			@Override public void onTextChanged(
					CharSequence s, int start, int before, int count) {
				// Do nothing on Text Changed
			}
			@Override public void beforeTextChanged(
					CharSequence s, int start, int count, int after) {
				// Do nothing on Before Text Changed
			}
			@Override public void afterTextChanged(Editable s) {
				// Only if the widget is in focus
				if(!depthValue.hasFocus()) {
					return;
				}
				if(TextUtils.isEmpty(s.toString().trim())) {
					// Set the value to 0.01 as none is provided
					depthSeek.setProgress(toDepthProgress
							(0.01f));
				} else {
					try {
						final float value = Float.parseFloat(s.toString().trim());
						depthSeek.setProgress(
								toDepthProgress(value));	
					} catch (NumberFormatException e) {
						// Set the value to 0.01 as the input is not a number
						depthSeek.setProgress(toDepthProgress
								(0.01f));
						depthValue.setText(String.format(
								Locale.US, "%.2f", 
								toDepthValue(
										depthSeek.getProgress())));
					}
				}
			}
		});
		depthValue.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override public boolean onEditorAction(
					TextView v, int actionId, KeyEvent event) {
				if( actionId == EditorInfo.IME_ACTION_DONE ) {
					depthValue.setText(String.format(Locale.US, "%.2f", 
							toDepthValue(depthSeek.getProgress())));
					// Return false so the default handling still hides the keyboard
					return false;
				}
				return false;
			}
		});
	}
	/**
	 * Same wiring as initLoudListeners for rate, whose bar allows 0.01 to 20.00.
	 */
	private void initRateListeners() {
		rateValue.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override public void onFocusChange(View v, boolean hasFocus) {
				if(!hasFocus) {
					rateValue.setText(String.format(Locale.US, "%.2f", 
							toRateValue(rateSeek.getProgress())));
				}
			}
		});
		rateValue.addTextChangedListener(new TextWatcher() {
			@Override public void onTextChanged(
					CharSequence s, int start, int before, int count) {
				// Do nothing on Text Changed
			}
			@Override public void beforeTextChanged(
					CharSequence s, int start, int count, int after) {
				// Do nothing on Before Text Changed
			}
			@Override public void afterTextChanged(Editable s) {
				// Only if the widget is in focus
				if(!rateValue.hasFocus()) {
					return;
				}
				if(TextUtils.isEmpty(s.toString().trim())) {
					// Set the value to 0.01 as none is provided
					rateSeek.setProgress(toRateProgress(
							0.01f));
				} else {
					try {
						final float value = Float.parseFloat(s.toString().trim());
						rateSeek.setProgress(
								toRateProgress(value));	
					} catch (NumberFormatException e) {
						// Set the value to 0.01 as the input is not a number
						rateSeek.setProgress(toRateProgress(
								0.01f));
						rateValue.setText(String.format(Locale.US, "%.2f", 
								toRateValue(rateSeek.getProgress())));
					}
				}
			}
		});
		rateValue.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override public boolean onEditorAction(
					TextView v, int actionId, KeyEvent event) {
				if( actionId == EditorInfo.IME_ACTION_DONE ) {
					rateValue.setText(String.format(Locale.US, "%.2f", 
							toRateValue(rateSeek.getProgress())));
					// Return false so the default handling still hides the keyboard
					return false;
				}
				return false;
			}
		});
	}
	/**
	 * Same wiring as initLoudListeners for delay, whose bar allows 0.01 to 100.00; typing 0 gives
	 * step -1, which is clamped to 0.
	 */
	private void initDelayListeners() {
		delayValue.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override public void onFocusChange(View v, boolean hasFocus) {
				if(!hasFocus) {
					delayValue.setText(String.format(Locale.US, "%.2f", 
							toDelayValue(delaySeek.getProgress())));
				}
			}
		});
		delayValue.addTextChangedListener(new TextWatcher() {
			@Override public void onTextChanged(
					CharSequence s, int start, int before, int count) {
				// Do nothing on Text Changed
			}
			@Override public void beforeTextChanged(
					CharSequence s, int start, int count, int after) {
				// Do nothing on Before Text Changed
			}
			@Override public void afterTextChanged(Editable s) {
				// Only if the widget is in focus
				if(!delayValue.hasFocus()) {
					return;
				}
				if(TextUtils.isEmpty(s.toString().trim())) {
					// Set the value to 0.01 as none is provided
					delaySeek.setProgress(toDelayProgress(
							0.01f));
				} else {
					try {
						final float value = Float.parseFloat(s.toString().trim());
						delaySeek.setProgress(
								toDelayProgress(value));	
					} catch (NumberFormatException e) {
						// Set the value to 0.01 as the input is not a number
						delaySeek.setProgress(toDelayProgress(
								0.01f));
						delayValue.setText(String.format(Locale.US, "%.2f", 
								toDelayValue(delaySeek.getProgress())));
					}
				}
			}
		});
		delayValue.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override public boolean onEditorAction(
					TextView v, int actionId, KeyEvent event) {
				if( actionId == EditorInfo.IME_ACTION_DONE ) {
					delayValue.setText(String.format(Locale.US, "%.2f", 
							toDelayValue(delaySeek.getProgress())));
					// Return false so the default handling still hides the keyboard
					return false;
				}
				return false;
			}
		});
	}
private void updatePreview() {
	// With the switch off, the preview is cleared and no command is built.
	if(!enableToggle.isChecked()) {
		audioPreview.clear();
		return;
	}
	final CommandArgs filterCommand = buildFilterCommand();
	// The command writes its output to testFile, and that same path is passed as the preview
	// source.
	audioPreview.setAudioSource(filterCommand, testFile.getAbsolutePath(), false);
}
/**
 * Builds the preview command from the current trim range and the four bar steps, with inputPath
 * and testFile taken from the base activity.
 */
protected CommandArgs buildFilterCommand() {
	// Preview range positions are divided by 1000 before going into atrim, so 1500 becomes 1.5.
	final float startTrim = audioPreview.getStartSeek() / 1000.0f;
	final float endTrim = audioPreview.getEndSeek() / 1000.0f;

	final float delay = toDelayValue(delaySeek.getProgress());
	final float loud = toLoudValue(loudSeek.getProgress());
	final float depth = toDepthValue(depthSeek.getProgress());
	// Both gains are fixed at 1.0. %s formats each Float through toString, so the decimal point
	// does not depend on the device locale. Loud fills the decay slot and rate the speed slot,
	// both ahead of depth; with the defaults the filter is chorus=1.0:1.0:80.4:0.5:6.4:4.26.
	final float rate = toRateValue(rateSeek.getProgress());

	// chorus=in_gain:out_gain:delay:decay:speed:depth
	String effect = String.format("chorus=1.0:1.0:%s:%s:%s:%s",
				delay,loud,rate,depth);


	CommandArgs.CommandBuilder builder = new CommandArgs.CommandBuilder();
	builder.withDefaults();
	builder.addOption("-i", inputPath);
	// -vn drops any video stream so only audio is processed.
	builder.addFlag("-vn");
	// atrim comes before chorus in the same filter chain, so only the selected range is processed.
	builder.addOption("-filter:a", "atrim=" + startTrim + ":" + endTrim + "," + effect);
	builder.addStrictFlag(testFile.getAbsolutePath(), true);
	return builder.build();
}
	/**
	 * Restores the initViews defaults. Each setProgress refreshes the preview if its step changes,
	 * and the final updatePreview covers the case where nothing changed.
	 */
	@Override protected void resetValues() {
		depthSeek.setProgress(toDepthProgress(
				4.26f));
		depthValue.setText(String.format(Locale.US, "%.2f", 
				toDepthValue(depthSeek.getProgress())));
		
		delaySeek.setProgress(toDelayProgress(
				80.4f));
		delayValue.setText(String.format(Locale.US, "%.2f", 
				toDelayValue(delaySeek.getProgress())));
		
		rateSeek.setProgress(toRateProgress(
				6.4f));
		rateValue.setText(String.format(Locale.US, "%.2f", 
				toRateValue(rateSeek.getProgress())));
		
		loudSeek.setProgress(toLoudProgress(
				0.5f));
		loudValue.setText(String.format(Locale.US, "%.2f", 
				toLoudValue(loudSeek.getProgress())));
		updatePreview();
	}
	/**
	 * The extra keys match those read in handleIntent; any parameter passed as -1, or outside (0,
	 * max], keeps its default.
	 */
	public static Intent createIntent(Context context, String path, long totalDuration, float delay, float decay_factor, float depth, float rate, boolean enable) {
		return new Intent(context, ChorusEffectActivity.class)
				.putExtra("ARG_PATH", path)
				.putExtra("ARG_TOTAL_DURATION", totalDuration)
				.putExtra("ARG_DELAY", delay)
				.putExtra("ARG_DEPTH", depth)
				.putExtra("ARG_RATE", rate)
				.putExtra("ARG_DECAY_FACTOR", decay_factor)
				.putExtra("ARG_CHORUS_ENABLED", enable);
	}
	
	private CompoundButton.OnCheckedChangeListener enableChangeListener =
			new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// Rebuilds or clears the preview when the switch flips; attached in
					// handleIntent after the initial state is set.
					updatePreview();
				}
			};
}

/*
 * Shows a list of audio effects and opens the chosen effect's own screen for one audio path. When
 * that screen returns, its extras are turned into one JSON text that is handed back to this
 * screen's caller. Callers build the launch intent with IntentBuilder, whose per-effect setters
 * fill one shared bundle; onCreate and startEffect pass that bundle to each effect's fromBundle.
 * When the intent names an effect, onCreate opens it at once; otherwise a click in the list
 * reaches startEffect. Both set effectType, which onActivityResult reads to pick the extras to
 * decode, and onSaveInstanceState keeps it across recreation.
 */
package com.galvolix.audioeffects.effects.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.galvolix.audioeffects.effects.widget.EffectsList;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.common.io.files.FileUtils;
import com.lannoza.audioeditor.R;
import app.media.drawables.MediaDrawableIds;
import com.galvolix.audioeffects.effects.launcher.AmplifyEffect;
import com.galvolix.audioeffects.effects.launcher.AudioTrimEffect;
import com.galvolix.audioeffects.effects.launcher.BassEffect;
import com.galvolix.audioeffects.effects.launcher.ChorusEffect;
import com.galvolix.audioeffects.effects.launcher.DelayEffect;
import com.galvolix.audioeffects.effects.launcher.EarwaxEffect;
import com.galvolix.audioeffects.effects.launcher.EchoEffect;
import com.galvolix.audioeffects.effects.launcher.EffectLauncher;
import com.galvolix.audioeffects.effects.launcher.EqualizeEffect;
import com.galvolix.audioeffects.effects.launcher.FadeEffect;
import com.galvolix.audioeffects.effects.launcher.FlangerEffect;
import com.galvolix.audioeffects.effects.launcher.PitchEffect;
import com.galvolix.audioeffects.effects.launcher.EffectEntry;
import com.galvolix.audioeffects.effects.launcher.SpeedEffect;
import com.galvolix.audioeffects.effects.launcher.TrebleEffect;
import app.equalizer.presets.DebugLog;

public class AudioEffects extends BaseEffectActivity
{
	/**
	 * Index 1 to 13 of the effect whose screen was opened last, which picks the branch in
	 * onActivityResult; at -1 no branch runs and a result carries only "enabled".
	 */
	private int effectType = -1;

	/**
	 * The path and duration go unchanged into every launcher's createIntent; a null path closes
	 * this screen in onCreate before any effect opens.
	 */
	private String inputPath;
	private long totalDuration;

	// Set when an effect screen was opened straight from the launch intent
	private boolean awaitingResult = false;

	/**
	 * Forwards a list click to startEffect using the entry's index; a null entry opens nothing.
	 */
	private class EffectClickListener implements EffectsList.OnEffectClickListener
	{
		@Override
		public void onEffectClick(EffectEntry entry)
		{
			if(entry != null)
				startEffect(entry.index);
		}
	}

	/**
	 * Decodes only request code 100 with RESULT_OK and non-null data, sets the JSON as this
	 * screen's result and closes. Any other result closes the screen only when the effect was
	 * opened from the launch intent, so cancelling an effect picked from the list returns to the
	 * list.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == 100 && resultCode == RESULT_OK && data != null)
		{
			JSONObject jsonRoot = null;
			try {
				// "enabled" defaults to true when the effect screen leaves it out, and it is
				// written before the switch so a decoded result always starts with it.
				jsonRoot = new JSONObject();
				jsonRoot.put("enabled", data.getBooleanExtra("EXTRA_ENABLED", true));
			} catch (JSONException e) {
				jsonRoot = new JSONObject();
			}
			// Each case copies its effect's extras under fixed JSON keys; numeric extras missing
			// from data come out as the defaults given here unless the case checks for them. A
			// JSONException in a case replaces the whole object with an empty one, which ends as
			// RESULT_CANCELED below.
			switch(effectType)
			{
				case 1:
					long start = data.getLongExtra("EXTRA_START_POS", -1);
					long duration = data.getLongExtra("EXTRA_DURATION", -1);
					// The trimmed file's path comes from the result's data Uri, not from
					// inputPath.
					String trimPath = FileUtils.getPathFromUri(this, data.getData());
					try {
						jsonRoot.put("effect", "trim");
						jsonRoot.put("duration", duration);
						jsonRoot.put("start", start);
						// end is derived: start 1500 and duration 3000 give end 4500, while with
						// both extras missing it becomes -2.
						jsonRoot.put("end", start + duration);
						jsonRoot.put("trimPath", trimPath);
					} catch (JSONException e) {
						jsonRoot = new JSONObject();
					}
					break;
				case 7:
					// A float passed to put is widened to double, and Android's JSONObject.put
					// throws for NaN or infinite doubles; that is one way this catch, and the
					// catch in the other float cases, is reached.
					float pitchFrequency = data.getFloatExtra("EXTRA_PITCH_FREQUENCY", -1);
					float mainFrequency = data.getFloatExtra("EXTRA_PITCH_MAIN_FREQUENCY", -1);
					String pitchFrequencyUnit = data.getStringExtra("EXTRA_FREQUENCY_UNIT");
					try {
						jsonRoot.put("effect", "pitch");
						jsonRoot.put("pitch_frequency_unit", pitchFrequencyUnit);
						jsonRoot.put("pitch_main_frequency", mainFrequency);
						jsonRoot.put("pitch", pitchFrequency);
					} catch (JSONException e) {
						jsonRoot = new JSONObject();
					}
					break;
				case 13:
					String map = data.getStringExtra("EXTRA_DATA_JSON");
					// Without the map the result keeps only "enabled" and has no "effect" key, yet
					// still returns RESULT_OK.
					if(map == null)
						break;
					try {
						jsonRoot.put("effect", "equalize");
						// Map text that is not a JSON object throws and empties the result. Each
						// key of the map is copied to the top level, so a map holding "enabled" or
						// "effect" overwrites those values.
						JSONObject jsonData = new JSONObject(map);
						Iterator<String> keys = jsonData.keys();
						while(keys.hasNext())
						{
							String key = keys.next();
							jsonRoot.put(key, jsonData.get(key));
						}
					} catch (JSONException e) {
						jsonRoot = new JSONObject();
					}
					break;
				case 3:
					float amplify = data.getFloatExtra("EXTRA_AMPLIFY", -1);
					String amplifyUnits = data.getStringExtra("EXTRA_AMPLIFY_UNIT");
					// A missing amplify value is no change; -1 dB is a value the slider reaches.
					if(!data.hasExtra("EXTRA_AMPLIFY")) break;
					try
					{
						jsonRoot.put("effect", "amplify");
						jsonRoot.put("amplify_unit", amplifyUnits);
						jsonRoot.put("amplify", amplify);
					} catch (JSONException e)
					{
						jsonRoot = new JSONObject();
					}
					break;
				case 2:
					float delay = data.getFloatExtra("EXTRA_DELAY", -1);
					float decayFactor = data.getFloatExtra("EXTRA_DECAY_FACTOR", -1);
					String echoDelayUnit = data.getStringExtra("EXTRA_ECHO_DELAY_UNIT");
					try
					{
						jsonRoot.put("effect", "echo");
						jsonRoot.put("delay_unit", echoDelayUnit);
						jsonRoot.put("delay", delay);
						jsonRoot.put("decay", decayFactor);
					} catch (JSONException e)
					{
						jsonRoot = new JSONObject();
					}
					break;
				case 4:
					int speed = data.getIntExtra("EXTRA_SPEED", -1);
					String speedUnits = data.getStringExtra("EXTRA_SPEED_UNIT");
					// -1 is both the default for a missing extra and the skip marker, so a result
					// without "EXTRA_SPEED" keeps only "enabled".
					if(speed == -1) break;
					try
					{
						jsonRoot.put("effect", "speed");
						jsonRoot.put("speed_unit", speedUnits);
						jsonRoot.put("speed", speed);
					} catch (JSONException e)
					{
						jsonRoot = new JSONObject();
					}
					break;
				case 5:
					// The channel count defaults to 1, so a missing count keeps only the first
					// delay.
					int numChannels = data.getIntExtra("EXTRA_NUM_CHANNELS", 1);
					String delay_unit = data.getStringExtra("EXTRA_DELAY_UNIT");
					float[] delays = data.getFloatArrayExtra("EXTRA_DELAYS");
					try{
						jsonRoot.put("effect", "delay");
						jsonRoot.put("delay_unit", delay_unit);
						jsonRoot.put("channels_count", numChannels);
						// This break leaves the switch from inside the try, so without delays the
						// result keeps effect, unit and channel count but no "delays" array.
						if(delays == null) break;
						JSONArray array = new JSONArray();
						// Writes min(numChannels, delays.length) entries at their own indexes:
						// numChannels 3 with delays {0.25, 0.5} gives [0.25, 0.5], and numChannels
						// 1 with the same array gives [0.25].
						for(int i=0;i<numChannels;i++)
						{
							if(i < delays.length)
								array.put(i, delays[i]);
						}
						jsonRoot.put("delays", array);
					}catch(JSONException e){
						jsonRoot = new JSONObject();
					}break;
				case 6:
					// Fade flags default to false and durations to 0, so a missing extra reads as
					// no fade rather than as a skipped result.
					boolean fadein = data.getBooleanExtra("EXTRA_FADE_IN", false);
					boolean fadeout = data.getBooleanExtra("EXTRA_FADE_OUT", false);
					int fadein_duration = data.getIntExtra("EXTRA_FADE_IN_DURATION", 0);
					int fadeout_duration = data.getIntExtra("EXTRA_FADE_OUT_DURATION", 0);
					String duration_unit = data.getStringExtra("EXTRA_FADE_DURATION_UNIT");
					try{
						jsonRoot.put("effect", "fade");
						jsonRoot.put("duration_unit", duration_unit);
						jsonRoot.put("fade_in", fadein);
						jsonRoot.put("fade_out", fadeout);
						jsonRoot.put("fadein_duration", fadein_duration);
						jsonRoot.put("fadeout_duration", fadeout_duration);
					}catch (JSONException e){
						jsonRoot = new JSONObject();
					}break;
				case 8:
					// Bass and treble write -1 for a missing gain or frequency without any check,
					// unlike speed and amplify.
					int bass_gain = data.getIntExtra("EXTRA_BASS_GAIN", -1);
					int bass_frequency = data.getIntExtra("EXTRA_BASS_FREQUENCY", -1);
					String width_type = data.getStringExtra("EXTRA_BASS_WIDTH_TYPE");
					String bassGainUnit = data.getStringExtra("EXTRA_BASS_GAIN_UNIT");
					String bassFreqUnit = data.getStringExtra("EXTRA_BASS_FREQUENCY_UNIT");
					try{
						jsonRoot.put("effect", "bass");
						jsonRoot.put("bass_gain_unit", bassGainUnit);
						jsonRoot.put("width_type", width_type);
						jsonRoot.put("bass_frequency", bass_frequency);
						jsonRoot.put("bass_frequency_unit", bassFreqUnit);
						jsonRoot.put("bass_gain", bass_gain);
					}catch (JSONException e){
						jsonRoot = new JSONObject();
					}break;
				case 9:
					int treble_gain = data.getIntExtra("EXTRA_TREBLE_GAIN", -1);
					int treble_frequency = data.getIntExtra("EXTRA_TREBLE_FREQUENCY", -1);
					String width_type_treb = data.getStringExtra("EXTRA_TREBLE_WIDTH_TYPE");
					String trebleGainUnit = data.getStringExtra("EXTRA_TREBLE_GAIN_UNIT");
					String trebleFreqUnit = data.getStringExtra("EXTRA_TREBLE_FREQUENCY_UNIT");
					try{
						jsonRoot.put("effect", "treble");
						jsonRoot.put("treble_gain_unit", trebleGainUnit);
						jsonRoot.put("treble_frequency_unit", trebleFreqUnit);
						jsonRoot.put("width_type", width_type_treb);
						jsonRoot.put("treble_frequency", treble_frequency);
						jsonRoot.put("treble_gain", treble_gain);
					}catch (JSONException e){
						jsonRoot = new JSONObject();
					}break;
				case 10:
					// Earwax has no settings, so its result holds only "effect" and "enabled".
					try{
						jsonRoot.put("effect", "earwax");
					}catch (JSONException e){
						jsonRoot = new JSONObject();
					}break;
				case 11:
					// Chorus reads the same "EXTRA_DELAY" and "EXTRA_DECAY_FACTOR" keys as echo;
					// only its unit keys are its own.
					float chorus_delay = data.getFloatExtra("EXTRA_DELAY", -1);
					float chorus_decay = data.getFloatExtra("EXTRA_DECAY_FACTOR", -1);
					float chorus_depth = data.getFloatExtra("EXTRA_DEPTH", -1);
					float chorus_rate = data.getFloatExtra("EXTRA_RATE", -1);
					String chorus_delay_unit = data.getStringExtra("EXTRA_CHORUS_DELAY_UNIT");
					String chorus_rate_unit = data.getStringExtra("EXTRA_CHORUS_RATE_UNIT");
					try
					{
						jsonRoot.put("effect", "chorus");
						jsonRoot.put("delay_unit", chorus_delay_unit);
						jsonRoot.put("rate_unit", chorus_rate_unit);
						jsonRoot.put("delay", chorus_delay);
						jsonRoot.put("decay", chorus_decay);
						jsonRoot.put("depth", chorus_depth);
						jsonRoot.put("rate", chorus_rate);
					} catch (JSONException e)
					{
						jsonRoot = new JSONObject();
					}
					break;
				case 12:
					// Flanger mixes float extras (delay, depth, rate) with int extras (feedback,
					// mix, phase); a Bundle read with the wrong getter returns the -1 default, so
					// these getters must match the types the flanger screen puts.
					float flanger_delay = data.getFloatExtra("EXTRA_DELAY", -1);
					float flanger_depth = data.getFloatExtra("EXTRA_DEPTH", -1);
					int flanger_feedback = data.getIntExtra("EXTRA_FEEDBACK", -1);
					int flanger_mix = data.getIntExtra("EXTRA_MIX", -1);
					float flanger_rate = data.getFloatExtra("EXTRA_RATE", -1);
					int flanger_phase = data.getIntExtra("EXTRA_PHASE", -1);
					String flanger_interp = data.getStringExtra("EXTRA_INTERP");
					String flanger_shape = data.getStringExtra("EXTRA_SHAPE");
					String flanger_delay_unit = data.getStringExtra("EXTRA_FLANGER_DELAY_UNIT");
					String flanger_feedback_unit = data.getStringExtra("EXTRA_FLANGER_FEEDBACK_UNIT");
					String flanger_rate_unit = data.getStringExtra("EXTRA_FLANGER_RATE_UNIT");
					try
					{
						jsonRoot.put("effect", "flanger");
						jsonRoot.put("delay_unit", flanger_delay_unit);
						jsonRoot.put("rate_unit", flanger_rate_unit);
						jsonRoot.put("feedback_unit", flanger_feedback_unit);
						jsonRoot.put("delay", flanger_delay);
						jsonRoot.put("depth", flanger_depth);
						jsonRoot.put("feedback", flanger_feedback);
						jsonRoot.put("mix", flanger_mix);
						jsonRoot.put("rate", flanger_rate);
						jsonRoot.put("phase", flanger_phase);
						jsonRoot.put("interp", flanger_interp);
						jsonRoot.put("shape", flanger_shape);
					} catch (JSONException e)
					{
						jsonRoot = new JSONObject();
					}
					break;
			}
			// Because "enabled" is put first, the object is empty only when a case's catch reset
			// it. So a skipped or partial case, such as a missing amplify value, speed at -1 or a
			// missing equalizer map, still returns RESULT_OK with at least "enabled".
			if(jsonRoot.length() > 0)
			{
				String returnData = jsonRoot.toString();
				DebugLog.log("returnData:", returnData);
				Intent dataResult = new Intent();
				// The JSON text travels as the result's data Uri, so the caller reads it back from
				// that Uri's string form.
				dataResult.setData(Uri.parse(returnData));
				setResult(RESULT_OK, dataResult);
			}
			else
			{
				// Reached only when a catch emptied the object.
				setResult(RESULT_CANCELED);
			}
		}
		else if(!awaitingResult)
			return;
		// In the path without setResult the caller gets the activity's default cancelled result.
		finish();
	}

	/**
	 * Reads the launch arguments, fills the list and, when "ARG_EFFECT" names an effect, opens
	 * that effect's screen at once.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_audio_effects);
		setToolbarTitle(getString(R.string.audio_effect_title));

		Intent intent = getIntent();
		// Missing extras fall back to -1 (no effect), null path and duration 0.
		effectType = intent.getIntExtra("ARG_EFFECT", -1);
		inputPath = intent.getStringExtra("ARG_PATH");
		totalDuration = intent.getLongExtra("ARG_TOTAL_DURATION", 0);

		List<Integer> effects = new ArrayList<>();

		// Effects are always scanned from 1 to 13, so the list keeps index order whatever the
		// extra's order, and duplicates or values outside the range drop out: shown {9, 3, 3, 20}
		// gives [3, 9]. A shown list wins over a hidden one when both are present.
		if(intent.hasExtra("ARG_SHOWN_EFFECTS"))
		{
			List<Integer> indexes = intent.getIntegerArrayListExtra("ARG_SHOWN_EFFECTS");
			for(int i=1;i<=13;i++)
			{
				if(indexes.contains(i))
					effects.add(i);
			}
		}
		else if(intent.hasExtra("ARG_HIDDEN_EFFECTS"))
		{
			List<Integer> hiddenEffects = intent.getIntegerArrayListExtra("ARG_HIDDEN_EFFECTS");
			// Hidden {2, 5} leaves eleven effects: 1, 3, 4 and 6 to 13.
			for(int i=1;i<=13;i++)
			{
				if(!hiddenEffects.contains(i))
					effects.add(i);
			}
		}
		else
		{
			for(int i=1;i<=13;i++)
				effects.add(i);
		}

		// Each entry keeps its effect index, which EffectClickListener passes to startEffect; all
		// entries share one icon and differ only in title.
		List<EffectEntry> data = new ArrayList<EffectEntry>();
		for(int effectIndex : effects)
		{
			EffectEntry entry;
			switch(effectIndex)
			{
				case 1:
					entry = new EffectEntry(effectIndex,
							getString(R.string.audeffect_trim),
							MediaDrawableIds.audeffect_ic_effect_layer);
					break;
				case 7:
					entry = new EffectEntry(effectIndex, getString(R.string.audeffect_pitch),
							MediaDrawableIds.audeffect_ic_effect_layer);
					break;
				case 4:
					entry = new EffectEntry(effectIndex, getString(R.string.audeffect_speed),
							MediaDrawableIds.audeffect_ic_effect_layer);
					break;
				case 13:
					entry = new EffectEntry(effectIndex, getString(R.string.audeffect_equalizer),
							MediaDrawableIds.audeffect_ic_effect_layer);
					break;
				case 3:
					entry = new EffectEntry(effectIndex, getString(R.string.audeffect_amplifier),
							MediaDrawableIds.audeffect_ic_effect_layer);
					break;
				case 2:
					entry = new EffectEntry(effectIndex, getString(R.string.audeffect_echo),
							MediaDrawableIds.audeffect_ic_effect_layer);
					break;
				case 5:
					entry = new EffectEntry(effectIndex, getString(R.string.audeffect_delay),
							MediaDrawableIds.audeffect_ic_effect_layer);
					break;
				case 6:
					entry = new EffectEntry(effectIndex, getString(R.string.audeffect_fade),
							MediaDrawableIds.audeffect_ic_effect_layer);
					break;
				case 8:
					entry = new EffectEntry(effectIndex, getString(R.string.audeffect_bass),
							MediaDrawableIds.audeffect_ic_effect_layer);
					break;
				case 9:
					entry = new EffectEntry(effectIndex, getString(R.string.audeffect_treble),
							MediaDrawableIds.audeffect_ic_effect_layer);
					break;
				case 10:
					entry = new EffectEntry(effectIndex, getString(R.string.audeffect_earwax),
							MediaDrawableIds.audeffect_ic_effect_layer);
					break;
				case 11:
					entry = new EffectEntry(effectIndex, getString(R.string.audeffect_chorus),
							MediaDrawableIds.audeffect_ic_effect_layer);
					break;
				case 12:
					entry = new EffectEntry(effectIndex, getString(R.string.audeffect_flanger),
							MediaDrawableIds.audeffect_ic_effect_layer);
					break;
				default:
					entry = new EffectEntry(effectIndex, getString(R.string.audeffect_pitch),
							MediaDrawableIds.audeffect_ic_effect_layer);
					break;
			}
			data.add(entry);
		}

		EffectsList listView = (EffectsList) findViewById(R.id.effect_list);
		listView.setList(data);
		listView.setOnEffectClickListener(new EffectClickListener());
		// The view mode defaults to 0 when the extra is missing.
		listView.setViewType(intent.getIntExtra("ARG_VIEW_MODE", 0));

		// Checked after the list is built; with no path no effect can open, so the screen closes
		// with no result set.
		if(inputPath == null)
		{
			finish();
			return;
		}

		Intent launchIntent = null;
		EffectLauncher launcher = null;
		// Picks the launcher for the effect named in the intent; -1 or any number outside the
		// cases leaves launcher null, and the list stays on screen.
		switch(effectType)
		{
			case 1:
				launcher = AudioTrimEffect.fromBundle(intent.getExtras());
				break;
			case 7:
				launcher = PitchEffect.fromBundle(intent.getExtras());
				break;
			case 4:
				launcher = SpeedEffect.fromBundle(intent.getExtras());
				break;
			case 13:
				launcher = EqualizeEffect.fromBundle(intent.getExtras());
				break;
			case 3:
				launcher = AmplifyEffect.fromBundle(intent.getExtras());
				break;
			case 2:
				launcher = EchoEffect.fromBundle(intent.getExtras());
				break;
			case 5:
				launcher = DelayEffect.fromBundle(intent.getExtras());
				break;
			case 6:
				launcher = FadeEffect.fromBundle(intent.getExtras());
				break;
			case 8:
				launcher = BassEffect.fromBundle(intent.getExtras());
				break;
			case 9:
				launcher = TrebleEffect.fromBundle(intent.getExtras());
				break;
			case 10:
				launcher = EarwaxEffect.fromBundle(intent.getExtras());
				break;
			case 11:
				launcher = ChorusEffect.fromBundle(intent.getExtras());
				break;
			case 12:
				launcher = FlangerEffect.fromBundle(intent.getExtras());
				break;
		}
		if(launcher != null)
		{
			// Set before launching so that cancelling this directly opened effect also closes the
			// list; see onActivityResult.
			awaitingResult = true;
			launchIntent = launcher.createIntent(this, inputPath, totalDuration);
			// A recreated screen finds the effect screen still open above it.
			if(savedInstanceState == null)
				startActivityForResult(launchIntent, 100);
		}
		// A recreated screen keeps the effect it opened last, so its result is read for that one.
		if(savedInstanceState != null)
			effectType = savedInstanceState.getInt("effectType", effectType);
	}

	/**
	 * Saves effectType so a recreated screen decodes the result of the effect opened last, which
	 * after a pick from the list may differ from "ARG_EFFECT".
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		outState.putInt("effectType", effectType);
	}

	/**
	 * Records the index in effectType before launching, so the later onActivityResult decodes the
	 * matching extras. Each launcher reads the same launch extras, so values set through
	 * IntentBuilder seed whichever screen opens. An index outside 1 to 13 opens nothing and leaves
	 * effectType unchanged.
	 */
	public void startEffect(int index)
	{
		Intent intent = null;
		EffectLauncher launcher = null;
		if(index == 1)
		{
			effectType = 1;
			launcher = AudioTrimEffect.fromBundle(getIntent().getExtras());
		}
		else if(index == 6)
		{
			effectType = 6;
			launcher = FadeEffect.fromBundle(getIntent().getExtras());
		}
		else if(index == 5)
		{
			effectType = 5;
			launcher = DelayEffect.fromBundle(getIntent().getExtras());
		}
		else if(index == 4)
		{
			effectType = 4;
			launcher = SpeedEffect.fromBundle(getIntent().getExtras());
		}
		else if(index == 3)
		{
			effectType = 3;
			launcher = AmplifyEffect.fromBundle(getIntent().getExtras());
		}
		else if(index == 13)
		{
			effectType = 13;
			launcher = EqualizeEffect.fromBundle(getIntent().getExtras());
		}
		else if(index == 2)
		{
			effectType = 2;
			launcher = EchoEffect.fromBundle(getIntent().getExtras());
		}
		else if(index == 11)
		{
			effectType = 11;
			launcher = ChorusEffect.fromBundle(getIntent().getExtras());
		}
		else if(index == 12)
		{
			effectType = 12;
			launcher = FlangerEffect.fromBundle(getIntent().getExtras());
		}
		else if(index == 7)
		{
			effectType = 7;
			launcher = PitchEffect.fromBundle(getIntent().getExtras());
		}
		else if(index == 8)
		{
			effectType = 8;
			launcher = BassEffect.fromBundle(getIntent().getExtras());
		}
		else if(index == 9)
		{
			effectType = 9;
			launcher = TrebleEffect.fromBundle(getIntent().getExtras());
		}
		else if(index == 10)
		{
			effectType = 10;
			launcher = EarwaxEffect.fromBundle(getIntent().getExtras());
		}
		if(launcher != null)
		{
			intent = launcher.createIntent(this, inputPath, totalDuration);
			// Request code 100 is the only one onActivityResult decodes.
			startActivityForResult(intent, 100);
		}
	}

	/**
	 * Builds the intent that opens AudioEffects. An instance comes from create; each effect setter
	 * runs that effect's own builder and merges its arguments into one shared bundle, and build
	 * adds the path, duration, view mode and effect choice.
	 */
	public static class IntentBuilder
	{
		private Context context;

		private String inputPath;

		/**
		 * The first setter or build creates it; Bundle.putAll replaces equal keys, so when two
		 * setters write the same key the later call wins.
		 */
		private Bundle extras;
		/**
		 * At -1 build leaves "ARG_EFFECT" out, onCreate reads its -1 default and only the list is
		 * shown.
		 */
		private int effect = -1;
		private int viewMode = 0;
		private long totalDuration;

		private ArrayList<Integer> shownEffects = new ArrayList<Integer>();

		private ArrayList<Integer> hiddenEffects = new ArrayList<Integer>();

		private IntentBuilder(Context context, String inputPath, long totalDuration)
		{
			this.context = context;
			this.inputPath = inputPath;
			this.totalDuration = totalDuration;
		}

		public static IntentBuilder create(Context context, String inputPath, long totalDuration)
		{
			return new IntentBuilder(context, inputPath, totalDuration);
		}

		public IntentBuilder setTreble(boolean enabled, int trebleGain)
		{
			if(extras == null)
				extras = new Bundle();
			TrebleEffect.TrebleBuilder builder = TrebleEffect.TrebleBuilder.create();
			builder.setEnabled(enabled);
			builder.setTreble(trebleGain);
			extras.putAll(builder.getArguments());
			return this;
		}

		public IntentBuilder setBass(boolean enabled, int bassGain)
		{
			if(extras == null)
				extras = new Bundle();
			BassEffect.BassBuilder builder = BassEffect.BassBuilder.create();
			builder.setEnabled(enabled);
			builder.setBass(bassGain);
			extras.putAll(builder.getArguments());
			return this;
		}

		public IntentBuilder setPitch(boolean enabled, float pitchFrequency, float mainFrequency)
		{
			if(extras == null)
				extras = new Bundle();
			PitchEffect.PitchBuilder builder = PitchEffect.PitchBuilder.create();
			builder.setMainFrequency(mainFrequency);
			builder.setPitchFrequency(pitchFrequency);
			builder.setEnabled(enabled);
			extras.putAll(builder.getArguments());
			return this;
		}

		public IntentBuilder setEqualizer(boolean enabled, float maxAttenuationFreq, String presetName, float preamp, float[] bands)
		{
			if(extras == null)
				extras = new Bundle();
			EqualizeEffect.EqualizeBuilder builder = EqualizeEffect.EqualizeBuilder.create();
			builder.setEnabled(enabled);
			builder.setMaxFrequency(maxAttenuationFreq);
			builder.setEqualizePreset(presetName, preamp, bands);
			extras.putAll(builder.getArguments());
			return this;

		}

		public IntentBuilder setAmplify(boolean enabled, float amplify)
		{
			if(extras == null)
				extras = new Bundle();
			AmplifyEffect.AmplifyBuilder builder = AmplifyEffect.AmplifyBuilder.create();
			builder.setEnabled(enabled);
			builder.setValue(amplify);
			extras.putAll(builder.getArguments());
			return this;

		}

		public IntentBuilder setChorus(boolean enabled, float delay, float decay, float depth, float rate)
		{
			if(extras == null)
				extras = new Bundle();
			ChorusEffect.ChorusBuilder builder = ChorusEffect.ChorusBuilder.create();
			builder.setEnabled(enabled);
			builder.setDelay(delay);
			builder.setDepth(depth);
			builder.setDecayFactor(decay);
			builder.setRate(rate);
			extras.putAll(builder.getArguments());
			return this;
		}

		public IntentBuilder setFlanger(boolean enabled, float delay, float depth, int feedback, int mix, float rate, int phase)
		{
			if(extras == null)
				extras = new Bundle();
			FlangerEffect.FlangerBuilder builder = FlangerEffect.FlangerBuilder.create();
			builder.setEnabled(enabled);
			builder.setDelay(delay);
			builder.setDepth(depth);
			builder.setFeedback(feedback);
			builder.setMix(mix);
			builder.setRate(rate);
			builder.setPhase(phase);
			extras.putAll(builder.getArguments());
			return this;
		}

		public IntentBuilder setEcho(boolean enabled, float delay, float decay)
		{
			if(extras == null)
				extras = new Bundle();
			EchoEffect.EchoBuilder builder = EchoEffect.EchoBuilder.create();
			builder.setEnabled(enabled);
			builder.setDelay(delay);
			builder.setDecayFactor(decay);
			extras.putAll(builder.getArguments());
			return this;

		}

		public IntentBuilder setSpeed(boolean enabled, int speed)
		{
			if(extras == null)
				extras = new Bundle();
			SpeedEffect.SpeedBuilder builder = SpeedEffect.SpeedBuilder.create();
			builder.setEnabled(enabled);
			builder.setSpeed(speed);
			extras.putAll(builder.getArguments());
			return this;
		}

		public IntentBuilder setEarwax(boolean enabled)
		{
			if(extras == null)
				extras = new Bundle();
			EarwaxEffect.EarwaxBuilder builder = EarwaxEffect.EarwaxBuilder.create();
			builder.setEnabled(enabled);
			extras.putAll(builder.getArguments());
			return this;

		}

		public IntentBuilder setDelay(boolean enabled, int num_channels, float ... delays)
		{
			if(extras == null)
				extras = new Bundle();
			DelayEffect.DelayBuilder builder = DelayEffect.DelayBuilder.create();
			builder.setEnabled(enabled);
			builder.setChannels(num_channels, delays);
			extras.putAll(builder.getArguments());
			return this;
		}

		public IntentBuilder setFade(boolean enabled, boolean fadein, int fadein_duration, boolean fadeout, int fadeout_duration)
		{
			if(extras == null)
				extras = new Bundle();
			FadeEffect.FadeBuilder builder = FadeEffect.FadeBuilder.create();
			builder.setEnabled(enabled);
			builder.setFadeIn(fadein, fadein_duration);
			builder.setFadeOut(fadeout, fadeout_duration);
			extras.putAll(builder.getArguments());
			return this;
		}

		/**
		 * Takes the same 1 to 13 index used by onCreate's launcher switch and startEffect; a
		 * number outside that range shows the list without opening an effect.
		 */
		public IntentBuilder setEffect(int effect)
		{
			this.effect = effect;
			return this;
		}

		/**
		 * Unlike the other setters it takes no enabled flag; it passes the offsets, source file
		 * and save folder to the trim builder.
		 */
		public IntentBuilder setTrim(int startOffset, int endOffset, String filePath, String saveDir)
		{
			if(extras == null)
				extras = new Bundle();
			AudioTrimEffect.TrimBuilder builder = AudioTrimEffect.TrimBuilder.create();
			builder.setStartOffset(startOffset);
			builder.setEndOffset(endOffset);
			builder.setFilePath(filePath);
			builder.setSaveDir(saveDir);
			extras.putAll(builder.getArguments());
			return this;
		}

		/**
		 * Throws IllegalArgumentException for a missing context or path. The ARG_ keys are written
		 * after the effect arguments, so they replace any equal keys from those builders. The
		 * shown list is preferred over the hidden one, matching onCreate. The bundle stays in the
		 * builder, so a second build repeats the same extras.
		 */
		public Intent build()
		{
			if(context == null)
				throw new IllegalArgumentException("AudioEffects.IntentBuilder: mContext = null");
			if(inputPath == null)
				throw new IllegalArgumentException("AudioEffects.IntentBuilder: mInputPath = null");
			Intent intent = new Intent(context, AudioEffects.class);
			if(extras == null)
				extras = new Bundle();
			if(effect != -1)
				extras.putInt("ARG_EFFECT", effect);
			extras.putString("ARG_PATH", inputPath);
			extras.putLong("ARG_TOTAL_DURATION", totalDuration);
			extras.putInt("ARG_VIEW_MODE", viewMode);
			if(!shownEffects.isEmpty())
			{
				extras.putIntegerArrayList("ARG_SHOWN_EFFECTS", shownEffects);
			}
			else if(!hiddenEffects.isEmpty())
			{
				extras.putIntegerArrayList("ARG_HIDDEN_EFFECTS", hiddenEffects);
			}
			return intent.putExtras(extras);
		}


	}
}

/*
 * Lets the user set a delay for each audio channel and hear the result through an AudioPreview.
 * handleIntent builds one row per channel: a slider of 0 to 500 steps in hundredths of a second,
 * paired with a text field that the listeners keep in step. Every slider, range or switch change
 * calls updatePreview, which rebuilds an ffmpeg-style atrim plus adelay command from the sliders.
 * The sliders hold the values: buildCommand, onDonePressed and savePreset read them, while preset
 * loading and intent defaults write to them. initViews must run before handleIntent, since
 * handleIntent uses the views it looks up.
 */
package com.galvolix.audioeffects.effects.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.SwitchCompat;

import com.galvolix.audioeffects.audiopreview.AudioPreview;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.lannoza.audioeditor.R;
import app.equalizer.presets.DebugLog;
import app.equalizer.presets.PresetStore;
import app.resources.process.CommandArgs;

public class DelayEffectActivity extends EffectBaseActivity
{
    /**
     * One slider per channel, indexed by channel; its length equals channelCount once handleIntent
     * has run.
     */
    private AppCompatSeekBar[] seekBars;
    /**
     * Number of channels, taken from the intent; 2 when the extra is missing or not positive.
     */
    private int channelCount;
    private LinearLayout channelsLayout;

    private SwitchCompat enableSwitch;
    private AudioPreview audioPreview;
    /**
     * Attached only after the switch's starting state is set, so that first setChecked does not
     * trigger a preview.
     */
    private CompoundButton.OnCheckedChangeListener checkedListener = new CompoundButton.OnCheckedChangeListener()
    {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b)
        {
            updatePreview();
        }
    };

    /**
     * Packs the extras that handleIntent reads back; defaults are delays in seconds, one per
     * channel.
     */
    public static Intent createIntent(Context context, String inputPath, long totalDuration, int numchannels, float[] defaults, boolean enabled)
    {
        Intent intent = new Intent(context, DelayEffectActivity.class);
        intent.putExtra("ARG_PATH", inputPath).putExtra("ARG_TOTAL_DURATION", totalDuration);
        intent.putExtra("ARG_DELAY_NUM_CHANNELS", numchannels);
        intent.putExtra("ARG_DELAY_DEFAULTS", defaults);
        intent.putExtra("ARG_DELAY_ENABLED", enabled);

        return intent;
    }

    /**
     * Maps slider progress to seconds at 0.01 s per step, so 250 gives 2.5 and the slider maximum
     * of 500 gives 5.0.
     */
    private float progressToDelay(int progress)
    {
        float scaledValue = progress;
        return scaledValue / 100;
    }

    /**
     * With the effect disabled the preview is cleared instead of rendering a filtered copy into
     * testFile.
     */
    private void updatePreview()
    {
        if(!enableSwitch.isChecked())
        {
            audioPreview.clear();
        }
        else
        {
            audioPreview.setAudioSource(buildCommand(), testFile.getAbsolutePath(), false);
        }
    }

    /**
     * Builds the command for the selected preview range only; the preview's start and end seeks
     * are in milliseconds and are turned into seconds for atrim.
     */
    protected CommandArgs buildCommand() {
        float startSeek = audioPreview.getStartSeek() / 1000.0F;
        float endSeek = audioPreview.getEndSeek() / 1000.0F;

        CommandArgs.CommandBuilder builder = new CommandArgs.CommandBuilder();
        builder.withDefaults();
        builder.addOption("-i", inputPath);
        builder.addFlag("-vn");
        String delays = "";
        // Each channel's delay becomes whole milliseconds joined by "|"; for example, progress 250
        // and 0 on two channels give 2500 and 0, the 0 raised to 1, so the filter reads
        // adelay=2500|1.
        for(int i = 0; i<channelCount; i++)
        {
            int delay = (int) (progressToDelay(seekBars[i].getProgress())*1000);
            delay = delay>0?delay:1;
            delays = delays + delay + "|";
        }

        // Drops the trailing separator the loop leaves after the last channel.
        if(delays.endsWith("|"))
            delays = delays.substring(0, delays.length() -1);
        String adelay = "";
        if(!TextUtils.isEmpty(delays))
            adelay = "adelay=" + delays ;
        // atrim comes before adelay, so the delay is applied to the trimmed range rather than to
        // the whole file.
        builder.addOption("-filter:a", "atrim=" + startSeek + ":" + endSeek + "," + adelay);
        builder.addStrictFlag(testFile.getAbsolutePath(), true);
        return builder.build();
    }

    /**
     * Inverse of progressToDelay, rounding to the nearest step. For example, 2.5 s gives 250. SeekBar clamps
     * out-of-range results to 0..500.
     */
    private int delayToProgress(float delay)
    {
        return Math.round(delay*100);
    }

    @Override
    protected void resetValues() {

        // Returns every channel to zero delay and writes "0.00" into its text field, which is
        // found through the slider's parent row.
        for(SeekBar seekBar: seekBars)
        {
            seekBar.setProgress(0);
            AppCompatEditText editText = ((ViewGroup)(seekBar.getParent())).findViewById(R.id.delay_value);
            editText.setText(String.format(Locale.US, "%.2f", progressToDelay(seekBar.getProgress())));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 100 with an OK result carries a preset name as the data string; the preset
        // is looked up under the "delay" type, the same type savePreset writes.
        if(requestCode == 100 && resultCode == Activity.RESULT_OK)
        {
            if(data==null)
                return;
            PresetStore presetStore = PresetStore.getInstance(this);
            JSONObject jsonObject = presetStore.getPreset(data.getDataString(), "delay");
            if(jsonObject == null) return;
            DebugLog.log("onLoadPreset", data.getDataString() + "," + jsonObject.toString());
            try
            {
                JSONObject json = jsonObject.getJSONObject("data");
                int numChannels = json.getInt("num_channels");
                // A preset whose channel count is not positive is ignored entirely.
                if(numChannels>0)
                {
                    JSONArray jsonarray = json.getJSONArray("delays");
                    // Only channels present both here and in the preset are set; the rest keep
                    // their values, so a one-channel preset leaves channel 2 untouched.
                    for(int i=0; i<channelCount && i<jsonarray.length(); i++)
                    {
                        float value = (float)jsonarray.getDouble(i);
                        // setProgress fires onProgressChanged with fromUser false, which refreshes
                        // the preview but not the text, so the field is written here.
                        seekBars[i].setProgress(delayToProgress(value));
                        AppCompatEditText editText = ((ViewGroup)(seekBars[i].getParent())).findViewById(R.id.delay_value);
                        editText.setText(String.format(Locale.US, "%.2f", progressToDelay(seekBars[i].getProgress())));
                    }

                    // setProgress only notifies on an actual change, so this call rebuilds the
                    // preview even when the preset matched the current values.
                    updatePreview();
                }
            }
            catch(JSONException e)
            {
                // Channels applied before the exception keep their new values.
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delay_effect);

        setTitle(R.string.audeffect_effect_delay_title);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        audioPreview.reset();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        audioPreview.suspendPlayback();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        audioPreview.resumePlayback();
    }

    @Override
    public void onToggleEnableEffect(View v)
    {
        // Toggling fires checkedListener, which refreshes the preview.
        enableSwitch.toggle();
    }

    @Override
    protected String getEffectType()
    {
        return "delay";
    }

    @Override
    protected void onDonePressed()
    {
        // Reports each channel's delay in seconds; seekBars.length equals channelCount, so every
        // slot is filled.
        float [] delays = new float[channelCount];
        for(int i = 0; i<seekBars.length; i++)
        {
            delays[i] = progressToDelay(seekBars[i].getProgress());
        }

        Bundle args = new Bundle();
        args.putBoolean("EXTRA_ENABLED", enableSwitch.isChecked());
        // Tells the receiver the delays are in seconds, the same unit the preset format records.
        args.putString("EXTRA_DELAY_UNIT", "seconds");
        args.putInt("EXTRA_NUM_CHANNELS", channelCount);
        args.putFloatArray("EXTRA_DELAYS", delays);
        Intent intent = new Intent();
        intent.putExtras(args);
        setResult(Activity.RESULT_OK, intent);
        finish();

    }

    @Override
    protected void handleIntent(Intent intent)
    {
        // Set before the listener is attached, so restoring the state does not start a preview
        // before the sliders exist.
        enableSwitch.setChecked(intent.getBooleanExtra("ARG_DELAY_ENABLED", true));
        enableSwitch.setOnCheckedChangeListener(checkedListener);

        // Moving the preview range rebuilds the command so atrim uses the new bounds.
        audioPreview.setOnRangeSeekChangeListner(new AudioPreview.RangeChangeListener()
        {
            @Override
            public void onRangeChanged(float start, float end)
            {
                updatePreview();

            }
        });

        // Once the player has loaded, the current settings are applied.
        audioPreview.setOnMediaPlayerInitiated(new AudioPreview.PlayerInitListener() {
            @Override
            public void onPlayerInitialized(boolean success) {
                updatePreview();
            }
        });

        channelCount = intent.getIntExtra("ARG_DELAY_NUM_CHANNELS", 2);
        channelCount = channelCount<1?2:channelCount;
        float [] defaults = intent.getFloatArrayExtra("ARG_DELAY_DEFAULTS");


        LayoutInflater layoutInflater = LayoutInflater.from(this);
        seekBars = new AppCompatSeekBar[channelCount];

        // Clearing first keeps repeated calls from stacking rows.
        channelsLayout.removeAllViews();
        for(int i =0; i<channelCount; i++)
        {
            View v = layoutInflater.inflate(R.layout.delay_channel_item, null);
            TextView tvChannel = v.findViewById(R.id.delay_channel);
            tvChannel.setText(getString(R.string.audeffect_delay_channel, i+1));
            final AppCompatEditText editText = v.findViewById(R.id.delay_value);
            final AppCompatSeekBar seekBar = v.findViewById(R.id.delay_seek);
            // 500 steps at 0.01 s cap each channel at 5 seconds.
            seekBar.setMax(500);
            seekBar.setProgress(delayToProgress(0));
            editText.setText(String.format(Locale.US, "%.2f", progressToDelay(seekBar.getProgress())));

            // Losing focus rewrites the field from the slider, so clamped or partial input is
            // normalised; for example, "7" becomes "5.00".
            editText.setOnFocusChangeListener(new View.OnFocusChangeListener()
            {
                @Override
                public void onFocusChange(View view, boolean b)
                {
                    if(!b)
                    {
                        editText.setText(String.format(Locale.US, "%.2f", progressToDelay(seekBar.getProgress())));
                    }
                }
            });

            editText.addTextChangedListener(new TextWatcher()
            {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3)
                {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i2, int i3)
                {

                }

                @Override
                public void afterTextChanged(Editable editable)
                {
                    // Text set by code while the field lacks focus is ignored, so the format calls
                    // elsewhere do not feed back into the slider.
                    if(!editText.hasFocus())
                    {
                        return;
                    }
                    // Empty input means zero delay, but the field stays empty until focus leaves.
                    if(TextUtils.isEmpty(editable.toString().trim()))
                    {
                        seekBar.setProgress(delayToProgress(0));
                    }
                    else
                    {
                        try
                        {
                            // For example, "1.23" gives progress 123; values past 5 seconds are
                            // clamped by the SeekBar.
                            float value = Float.parseFloat(editable.toString().trim());
                            seekBar.setProgress(delayToProgress(value));
                        }
                        catch(NumberFormatException e)
                        {
                            // Unparsable text resets to zero and rewrites the field; that setText
                            // re-enters this watcher while focused, parses "0.00" and stops there.
                            seekBar.setProgress(delayToProgress(0));
                            editText.setText(String.format(Locale.US, "%.2f", progressToDelay(seekBar.getProgress())));
                        }
                    }
                }
            });

            editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                    // Done reformats the field the same way focus loss does; returning false lets
                    // the normal IME handling continue.
                    if(i == EditorInfo.IME_ACTION_DONE)
                    {
                        editText.setText(String.format(Locale.US, "%.2f", progressToDelay(seekBar.getProgress())));
                    }
                    return false;
                }
            });


            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
            {
                @Override
                public void onProgressChanged(SeekBar seekBar, int i, boolean fromUser)
                {
                    // Every change, whether from the user or from code, refreshes the preview.
                    updatePreview();
                    // Changes driven by typing are not fromUser, so the user's text is not
                    // overwritten mid-edit; only drags rewrite the field.
                    if(fromUser)
                    {
                        editText.setText(String.format(Locale.US, "%.2f", progressToDelay(i)));
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar)
                {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar)
                {

                }
            });
            seekBars[i] = seekBar;
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams
                    (LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            channelsLayout.addView(v);
            // Each row takes the full width, with its height wrapping its content.
            v.setLayoutParams(layoutParams);
        }
        if(defaults!=null)
        {
            for(int i = 0; i<seekBars.length && i<defaults.length; i++)
            {
                float delay = defaults[i];
                // Defaults outside 0 to 5 seconds become 0 before being applied.
                if(delay<0 || delay>5.0F)
                    delay = 0;
                seekBars[i].setProgress(delayToProgress(delay));
                AppCompatEditText editText = ((ViewGroup)(seekBars[i].getParent())).findViewById(R.id.delay_value);
                editText.setText(String.format(Locale.US, "%.2f", progressToDelay(seekBars[i].getProgress())));
            }
        }
        // Loads the source last, after the sliders hold their starting values; the player-init
        // callback then builds the first preview.
        audioPreview.setMainUri(Uri.parse(inputPath), (int)totalDuration);
    }

    @Override
    protected boolean isValidPresetName(String name)
    {
        // Any non-empty name is accepted.
        return !TextUtils.isEmpty(name);
    }

    @Override
    protected void initViews()
    {
        enableSwitch = findViewById(R.id.sw_toggle_enable_effect);
        audioPreview = findViewById(R.id.audio_preview);
        channelsLayout = findViewById(R.id.channels);
    }

    @Override
    protected boolean savePreset(String name)
    {
        // Writes the keys onActivityResult reads back: the unit, the channel count and one delay
        // in seconds per channel.
        JSONObject data = new JSONObject();
        try
        {
            data.put("delay_unit", "seconds");
            data.put("num_channels", channelCount);
            JSONArray delaysjson = new JSONArray();
            for(int i = 0; i<channelCount; i++)
            {
                float delay = progressToDelay(seekBars[i].getProgress());
                delaysjson.put(delay);
            }
            data.put("delays", delaysjson);
        }
        catch(JSONException e)
        {
            // A JSON failure reports no save without touching the store.
            return false;
        }
        PresetStore presetStore = PresetStore.getInstance(this);
        // The result is whatever the store reports for saving under the "delay" type.
        return presetStore.savePreset("delay", name, data);
    }
}

/*
 * Previews an on/off choice for the earwax headphone filter, which has no parameters, and returns
 * that choice. The switch, the toggle row and onToggleEnableEffect all flip the same switch. Once
 * handleIntent attaches its listener, each flip, range change or player init calls updatePreview,
 * which either clears the preview or renders the selected range through atrim, a resample to 44100
 * Hz and earwax into testFile. Presets are off here: there is no effect type, saving returns false
 * and the preset action is hidden.
 */
package com.galvolix.audioeffects.effects.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;

import androidx.appcompat.widget.SwitchCompat;

import com.galvolix.audioeffects.audiopreview.AudioPreview;

import com.lannoza.audioeditor.R;
import app.resources.process.CommandArgs;

public class EarwaxEffectActivity extends EffectBaseActivity
{
    private SwitchCompat enableSwitch;
    private AudioPreview audioPreview;
    private CompoundButton.OnCheckedChangeListener checkedListener = new CompoundButton.OnCheckedChangeListener()
    {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b)
        {
            updatePreview();
        }
    };

    /**
     * Only the enabled flag is specific to this effect; handleIntent reads it back with true as
     * the default.
     */
    public static Intent createIntent(Context context, String inputPath, long totalDuration, boolean enabled)
    {
        Intent intent = new Intent(context, EarwaxEffectActivity.class);
        intent.putExtra("ARG_PATH", inputPath).putExtra("ARG_TOTAL_DURATION", totalDuration)
                .putExtra("ARG_EARWAX_ENABLED", enabled);
        return intent;
    }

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
     * Start and end seeks are in milliseconds and go to atrim as seconds; the audio is resampled
     * to 44100 Hz first because ffmpeg's earwax filter accepts only that rate.
     */
    protected CommandArgs buildCommand()
    {
        float startSeek = audioPreview.getStartSeek() / 1000.0F;
        float endSeek = audioPreview.getEndSeek() / 1000.0F;
        CommandArgs.CommandBuilder builder = new CommandArgs.CommandBuilder();
        builder.withDefaults();
        builder.addOption("-i", inputPath);
        builder.addFlag("-vn");
        builder.addOption("-filter:a", "atrim=" + startSeek + ":" + endSeek + ",aresample=" + 44100 + "," + "earwax");
        builder.addStrictFlag(testFile.getAbsolutePath(), true);
        return builder.build();
    }

    /**
     * Nothing to reset, since the effect's only setting is the switch.
     */
    @Override
    protected void resetValues()
    {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_earwax_effect);
        setTitle(R.string.audeffect_effect_earwax_title);
        // There are no settings to store, in line with getEffectType returning null and savePreset
        // returning false.
        hidePresetAction();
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
        enableSwitch.toggle();
    }

    @Override
    protected String getEffectType()
    {
        // null marks this effect as having no preset type.
        return null;
    }

    @Override
    protected void onDonePressed()
    {
        Intent intent = new Intent();
        // Only the switch state is returned.
        intent.putExtra("EXTRA_ENABLED",  enableSwitch.isChecked());
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    protected void handleIntent(Intent intent)
    {
        // Overrides the true set in initViews; both happen before the listener is attached, so
        // neither starts a preview.
        enableSwitch.setChecked(intent.getBooleanExtra("ARG_EARWAX_ENABLED", true));
        enableSwitch.setOnCheckedChangeListener(checkedListener);

        audioPreview.setOnRangeSeekChangeListner(new AudioPreview.RangeChangeListener()
        {
            @Override
            public void onRangeChanged(float start, float end)
            {
                updatePreview();

            }
        });

        audioPreview.setOnMediaPlayerInitiated(new AudioPreview.PlayerInitListener() {
            @Override
            public void onPlayerInitialized(boolean success) {
                updatePreview();
            }
        });


        // Loading the source last lets the player-init callback build the first preview.
        audioPreview.setMainUri(Uri.parse(inputPath), (int)totalDuration);
    }

    @Override
    protected boolean isValidPresetName(String name)
    {
        return !TextUtils.isEmpty(name);
    }

    @Override
    protected void initViews()
    {
        audioPreview = findViewById(R.id.audio_preview);
        enableSwitch = findViewById(R.id.sw_toggle_enable_effect);
        // Starts enabled until handleIntent applies the flag from the intent.
        enableSwitch.setChecked(true);
        // Tapping the whole toggle row flips the switch as well.
        findViewById(R.id.toggle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enableSwitch.toggle();
            }
        });
    }

    @Override
    protected boolean savePreset(String name)
    {
        // Presets are never saved for this effect.
        return false;
    }
}

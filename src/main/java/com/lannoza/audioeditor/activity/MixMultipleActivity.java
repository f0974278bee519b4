/*
 * Mixes two or more tracks into one MP3 in which they play at the same time. startConversion
 * rejects shorter lists with a toast and otherwise opens ExportFileDialog. Its onExport callback
 * builds an amix command and queues it with the longest track's duration. It then starts
 * MultiConvertActivity and finishes this screen.
 */
package com.lannoza.audioeditor.activity;

import android.content.Intent;
import android.text.TextUtils;

import com.galvolix.fmpegmediaconverter.activity.MultiConvertActivity;
import com.galvolix.savefiledialog.ExportFileDialog;
import com.galvolix.savefiledialog.ExportResult;
import com.lannoza.audioeditor.R;
import com.lannoza.audioeditor.application.MyApp;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.resources.process.CommandArgs;
import app.common.io.files.FileUtils;
import com.galvolix.audioeffects.effects.model.AudioEffect;
import com.galvolix.audioeffects.effects.model.EffectTrack;
import com.galvolix.audioeffects.effects.model.TrimEffect;

public class MixMultipleActivity extends AbsMultipleActivity {


    /**
     * The maximum, not the sum, is used because amix with duration=longest lasts as long as its
     * longest input; an empty list yields 0.
     */
    private int maxDuration(List<EffectTrack> tracks) {
        int max = 0;
        for (EffectTrack t : tracks) {
            if (t.getDuration() > max) {
                max = (int) t.getDuration();
            }
        }
        return max;
    }

    private void startMixConversion(final List<EffectTrack> tracks, final ExportResult result) {
        MultiConvertActivity.ProcessBuilder builder = MultiConvertActivity.ProcessBuilder.create();
        CommandArgs args = buildMixCommand(tracks, result);
        int duration = maxDuration(tracks);
        String title = FileUtils.getFileNameWithoutExtension(result.path);
        builder.addProcess(args, result.path, title, duration);


        Intent intent = MultiConvertActivity.createIntentFromBuilder(this, MyApp.mainActivityClass, R.drawable.ic_notification, getString(R.string.banner_unit_id), getString(R.string.interstitial_unit_id), builder);

        startActivity(intent);
        finish();
    }

    private CommandArgs buildMixCommand(final List<EffectTrack> tracks, final ExportResult result) {
        CommandArgs.CommandBuilder builder = new CommandArgs.CommandBuilder();
        builder.withDefaults();

        // There is one -i per track in list order, so filter input i is tracks.get(i), and an
        // existing trimmed file replaces the source.
        for (EffectTrack track : tracks) {
            List<AudioEffect> effects = track.getEffects();
            if (effects == null) {
                effects = new ArrayList<>();
            }
            TrimEffect trimEffect = null;
            for (AudioEffect effect : effects) {
                if (effect != null && effect.getType() == AudioEffect.EffectType.TRIM) {
                    trimEffect = (TrimEffect) effect;
                    break;
                }
            }
            String inputPath = trimEffect != null ? trimEffect.getTrimPath() : track.getPath();
            if (inputPath == null || !new File(inputPath).exists()) {
                inputPath = track.getPath();
            }
            builder.addOption("-i", inputPath);
        }

        String preFiltersStr = "";
        String filterComplexStr = "";
        // Filtered tracks pass through a labelled pre-filter and the others go to amix directly.
        // With two tracks where only track 0 has chain F, preFiltersStr is "[0:a]F[a1];" and the
        // inputs read "[a1][1:a]".
        for (int i = 0; i < tracks.size(); i++) {
            EffectTrack track = tracks.get(i);
            String filterStr = buildFilterChain(track);
            if (!TextUtils.isEmpty(filterStr)) {
                preFiltersStr += "[" + i + ":a]" + filterStr + "[a" + (i + 1) + "];";
                filterComplexStr += "[a" + (i + 1) + "]";
            } else {
                filterComplexStr += "[" + i + ":a]";
            }
        }
        if (!TextUtils.isEmpty(preFiltersStr) && !preFiltersStr.endsWith(";")) {
            preFiltersStr += ";";
        }
        // For that example this gives "[0:a]F[a1];[a1][1:a]amix=inputs=2:duration=longest[a]", one
        // mixed stream labelled [a] that -map selects.
        filterComplexStr = preFiltersStr + filterComplexStr + "amix=inputs=" + tracks.size() + ":duration=longest[a]";
        builder.addOption("-filter_complex", filterComplexStr);
        builder.addOption("-map", "[a]");
        builder.addOption("-acodec", "libmp3lame");
        // The bitrate is fixed at 128k for the mix.
        builder.addOption("-b:a", "128k");

        // Tags and output path come from the export dialog's result.
        builder.addMetadata(result.title, result.artist, result.album);
        builder.addStrictFlag(result.path, true);

        return builder.build();
    }

    @Override
    public void startConversion(final List<EffectTrack> tracks) {
        // A null list or one with fewer than two tracks ends with a hint toast and no dialog.
        if (tracks == null || tracks.size() < 2) {
            showToast(getString(R.string.at_least_two_file_mix_hint));
            return;
        }
        // The dialog's suggested file name is the current time in milliseconds.
        String fileName = System.currentTimeMillis() + "";
        ExportFileDialog.show(getFragmentManager(), MyApp.publicDir.getPath(), "audio_editor", fileName, "mp3", 0, new ExportFileDialog.ExportListener() {
            @Override
            public void onExport(final ExportResult result) {
                startMixConversion(tracks, result);
            }
        });
    }
}

/*
 * Converts each selected track to its own MP3 file in MyApp.publicDir. startConversion picks a
 * free destination name per track and builds one command per track with buildConvertCommand. It
 * queues them all on a single ProcessBuilder, then starts MultiConvertActivity and finishes this
 * screen.
 */
package com.lannoza.audioeditor.activity;

import android.content.Intent;
import android.text.TextUtils;

import com.galvolix.fmpegmediaconverter.activity.MultiConvertActivity;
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

public class ConvertMultipleActivity extends AbsMultipleActivity {

    private CommandArgs buildConvertCommand(final EffectTrack track, final String dstPath) {
        CommandArgs.CommandBuilder builder = new CommandArgs.CommandBuilder();
        builder.withDefaults();

        List<AudioEffect> effects = track.getEffects();
        if (effects == null) {
            effects = new ArrayList<>();
        }
        // Only the first TRIM effect is used, and null entries in the list are skipped.
        TrimEffect trimEffect = null;
        for (AudioEffect effect : effects) {
            if (effect != null && effect.getType() == AudioEffect.EffectType.TRIM) {
                trimEffect = (TrimEffect) effect;
                break;
            }
        }
        String inputPath = trimEffect != null ? trimEffect.getTrimPath() : track.getPath();
        // A trim result whose path is null or whose file is missing falls back to the untrimmed
        // source path.
        if (inputPath == null || !new File(inputPath).exists()) {
            inputPath = track.getPath();
        }
        builder.addOption("-i", inputPath);

        // -vn drops any video stream so only audio is encoded.
        builder.addFlag("-vn");

        String filterStr = buildFilterChain(track);
        if (!TextUtils.isEmpty(filterStr)) {
            builder.addOption("-filter:a", filterStr);
        }

        builder.addOption("-acodec", "libmp3lame");
        // The inherited parseBitrate supplies the number, so a value of 192 becomes "192k".
        builder.addOption("-b:a", parseBitrate(track) + "k");

        builder.addMetadata("", "", "");

        builder.addStrictFlag(dstPath, true);
        return builder.build();
    }


    @Override
    public void startConversion(final List<EffectTrack> tracks) {
        MultiConvertActivity.ProcessBuilder builder = MultiConvertActivity.ProcessBuilder.create();
        List<String> dstPathList = new ArrayList<>();
        File saveDir = MyApp.publicDir;
        for (int i = 0; i < tracks.size(); i++) {
            EffectTrack track = tracks.get(i);
            String nameWithoutExt = FileUtils.getFileNameWithoutExtension(track.getPath());
            if (TextUtils.isEmpty(nameWithoutExt)) {
                // A path with no base name gets the current time in milliseconds as its name.
                nameWithoutExt = System.currentTimeMillis() + "";
            }
            File dst = new File(saveDir, nameWithoutExt + "." + "mp3");
            int suff = 0;
            // dstPathList also catches clashes within this batch, before any output file exists.
            // Suffixes accumulate: if song.mp3 and song_1.mp3 both exist, the loop ends at
            // song_1_2.mp3, not song_2.mp3.
            while (dst.exists() || dstPathList.contains(dst.getPath())) {
                suff++;
                nameWithoutExt = nameWithoutExt + "_" + suff;
                dst = new File(saveDir, nameWithoutExt + "." + "mp3");
            }
            dstPathList.add(dst.getPath());
            // The duration is narrowed to int before being queued with the process.
            int durationInMills = (int) track.getDuration();

            String title = track.getFileTitle() + "." + track.getExtension();
            if (TextUtils.isEmpty(title)) {
                title = getString(R.string.processing_title);
            }
                builder.addProcess(buildConvertCommand(track, dst.getPath()), dst.getPath(), title, durationInMills);
        }
        Intent intent = MultiConvertActivity.createIntentFromBuilder(this, MyApp.mainActivityClass, R.drawable.ic_notification, getString(R.string.banner_unit_id), getString(R.string.interstitial_unit_id), builder);

        startActivity(intent);
        finish();
    }
}

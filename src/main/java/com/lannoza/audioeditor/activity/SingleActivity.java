/*
 * Edits one audio file with an ordered chain of effects, renders a live preview and exports the
 * result as MP3, or hands the edited effect list back to the caller. onCreate builds the effect
 * list adapter, reads the launch extras and then calls loadAudio, which sets audioInfo that almost
 * every later method reads. Every change (toggle, reorder, range change, edited or removed effect)
 * runs updatePreview, which turns the adapter's order into one ffmpeg-style "-filter:a" chain
 * written to a test WAV file. Effects are edited in a separate activity opened with request code
 * 101, whose JSON result replaces any effect of the same type. Apply either returns the layers as
 * a result or goes through the export dialog, buildConvertCommand and the conversion activity.
 */
package com.lannoza.audioeditor.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galvolix.audioeffects.audiopreview.AudioPreview;
import com.galvolix.audioeffects.effects.activity.AudioEffects;
import com.galvolix.fmpegmediaconverter.activity.MultiConvertActivity;
import com.galvolix.mediapicker.view.activity.MediaPickActivity;
import com.galvolix.savefiledialog.ExportFileDialog;
import com.galvolix.savefiledialog.ExportResult;
import com.nhaarman.listviewanimations.itemmanipulation.DynamicListView;
import com.nhaarman.listviewanimations.itemmanipulation.dragdrop.OnItemMovedListener;
import com.nhaarman.listviewanimations.util.Swappable;
import com.lannoza.audioeditor.R;
import com.lannoza.audioeditor.application.MyApp;

import com.galvolix.audioeffects.effects.model.AmplifyEffect;
import com.galvolix.audioeffects.effects.model.AudioEffect;
import com.galvolix.audioeffects.effects.model.AudioItem;
import com.galvolix.audioeffects.effects.model.BassEffect;
import com.galvolix.audioeffects.effects.model.ChorusEffect;
import com.galvolix.audioeffects.effects.model.DelayEffect;
import com.galvolix.audioeffects.effects.model.EarwaxEffect;
import com.galvolix.audioeffects.effects.model.EchoEffect;
import com.galvolix.audioeffects.effects.model.Equalizer;
import com.galvolix.audioeffects.effects.model.FadeEffect;
import com.galvolix.audioeffects.effects.model.FlangerEffect;
import com.galvolix.audioeffects.effects.model.PitchEffect;
import com.galvolix.audioeffects.effects.model.SpeedEffect;
import com.galvolix.audioeffects.effects.model.TrebleEffect;
import com.galvolix.audioeffects.effects.model.TrimEffect;
import app.editor.audio.util.Logger;
import app.common.io.files.FileUtils;
import app.media.FileInfoLoader;
import app.resources.process.CommandArgs;
import app.resources.process.MediaInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SingleActivity extends BaseActivity {


    @BindView(R.id.main_audio_preview) AudioPreview mAudioPreview;
    @BindView(R.id.lv_effects) DynamicListView mListViewEffects;
    @BindView(R.id.toggle_enable_effects) SwitchCompat mSwToggleEnableEffects;

    /**
     * Output path for every preview render; buildPreviewCommand always writes here and
     * updatePreview hands the same path to the preview.
     */
    private File testEffectFile;
    /**
     * Holds the one ordered effect list; the position of an effect in it is the position of its
     * filter in both the preview and the export chains.
     */
    private EffectsAdapter effectsAdapter;
    /**
     * Stays null until loadAudio's callback succeeds. The add-effect footer click checks it, but
     * most other methods read it directly and so must only run after loading.
     */
    private AudioItem audioInfo;
    /**
     * Read from the ARG_GET_DATA extra in onCreate; it decides whether apply returns the effect
     * list or exports a file, and which label the apply button shows.
     */
    private boolean returnDataMode = false;
    /**
     * Gives the kbps value that buildConvertCommand passes as "-b:a" with a "k" suffix, so the
     * export never goes below 128k.
     */
    private int getBitrate() {
        String strBitrate = audioInfo.getAudioBitrate();
        int bitrate = 128;
        try {
            // The first space-separated token of the audio bitrate is read as a kbps value. "320 kbps"
            // gives 320. Values of 128 or less, and text that is not a number, give 128.
            strBitrate = strBitrate.trim().split(" ")[0];
            bitrate = Integer.parseInt(strBitrate);
            if (bitrate <= 128) {
                bitrate = 128;
            }
        } catch (NumberFormatException ignored) {}
        return bitrate;
    }

    /**
     * Starts the export as a single process: the command from buildConvertCommand, the chosen
     * target path, a title and the estimated length in milliseconds. The title is the target's
     * file name, or the processing string when that name is empty. finish() closes this editor
     * once the conversion screen has been started.
     */
    private void saveAndConvert(final ExportResult result) {
        CommandArgs command = buildConvertCommand(result);
        String target = result.path;
        // In milliseconds; the long is cast to int for addProcess.
        long totalDuration = getEstimatedDuration();
        String title = FileUtils.getFileName(target);
        if (TextUtils.isEmpty(title)) title = getString(R.string.processing_title);
        MultiConvertActivity.ProcessBuilder builder = MultiConvertActivity.ProcessBuilder.create();
        builder.addProcess(command, target, title, (int) totalDuration);
        final Intent intent = MultiConvertActivity.createIntentFromBuilder(this, MainActivity.class,
                R.drawable.ic_notification, getString(R.string.banner_unit_id),
                getString(R.string.interstitial_unit_id), builder);
        startActivity(intent);
        finish();
    }

    /**
     * Loads the file's media info asynchronously and reads only the first result. A null item and
     * the loader's own error both show an error dialog that closes the activity on dismiss.
     */
    private void loadAudio(String path) {
        FileInfoLoader.loadFiles(this, new FileInfoLoader.FileListListener() {
            @Override
            public void onFilesLoaded(MediaInfo... files) {
                audioInfo = AudioItem.createItem(SingleActivity.this, files[0]);
                if (audioInfo == null) {
                    showErrorDialog(getString(R.string.read_file_failed), true);
                    return;
                }
                // The init listener is registered before setMainUri, so it is in place for the
                // player that call sets up. The success flag is not read.
                mAudioPreview.setOnMediaPlayerInitiated(new AudioPreview.PlayerInitListener() {
                    @Override
                    public void onPlayerInitialized(boolean success) {
                        // A trim can already be in the list here when it came in through
                        // ARG_INIT_LAYERS. The preview then switches to the trimmed file or range
                        // instead of the full file.
                        TrimEffect trimEffect = (TrimEffect) effectsAdapter.findEffectByType(AudioEffect.EffectType.TRIM);
                        if (trimEffect != null) {
                            loadTrimmedPreview(trimEffect);
                        } else {
                            updatePreview();
                        }
                    }
                });
                mAudioPreview.setMainUri(Uri.fromFile(new File(audioInfo.getPath())), (int) audioInfo.getDurationMs());
            }

            @Override
            public void onError() {
                showErrorDialog(getString(R.string.read_file_failed), true);
            }
        }, path);
    }

    /**
     * Builds the default export name from the file title: a copy of the current "-millis" suffix
     * is cut off if present, the name is cropped, an empty name becomes "AUD", and then a fresh
     * suffix is added. For example, "My recording session" becomes "My recording se-" followed by
     * the millisecond clock.
     */
    private void showSaveDialog() {
        final String defExt = "mp3";
        final String filePrefix = "AUD";
        String suffix = "-" + System.currentTimeMillis();
        String defName = audioInfo.getFileTitle();
        int idx = defName.lastIndexOf(suffix);
        if (idx >= 0) {
            defName = defName.substring(0, idx);
        }
        // crop to 15
        if (defName.length() > 15) {
            defName = defName.substring(0, 15);
        }
        if (defName.isEmpty()) {
            defName = filePrefix;
        }
        defName += suffix;
        // The listener runs saveAndConvert with whatever path and tags the user confirms. The
        // default extension is mp3, which matches the libmp3lame codec in buildConvertCommand.
        ExportFileDialog.show(getFragmentManager(), MyApp.publicDir.getPath(), "audio_editor",
                defName, defExt, 0, new ExportFileDialog.ExportListener() {
                    @Override
                    public void onExport(ExportResult fileResult) {
                        saveAndConvert(fileResult);
                    }
                });
    }

    /**
     * Only fixes the path of the preview file in the app data folder; the preview command is what
     * writes its contents.
     */
    private void createTestFile() {
        testEffectFile = new File(MyApp.dataDir, "test_effect.wav");
        FileUtils.scanFile(testEffectFile.getPath());
    }

    /**
     * Opens the editor in export mode with no starting effects.
     */
    public static Intent newIntent(Context from, String mediaUri) {
        return newIntentWithLayers(from, mediaUri, false, null);
    }

    /**
     * The path, the return flag and the layers go into the extras that onCreate reads back. The
     * layers travel as a Parcelable array, so null is stored as an extra that is present but null.
     */
    public static Intent newIntentWithLayers(Context from, String mediaUri, boolean returnBuilder, AudioEffect[] layers) {
        Intent intent = new Intent(from, SingleActivity.class);
        intent.putExtra("ARG_PATH", mediaUri);
        intent.putExtra("ARG_GET_DATA", returnBuilder);
        intent.putExtra("ARG_INIT_LAYERS", layers);
        return intent;
    }

    /**
     * Turns one effect into one filter fragment, or "" when there is nothing to add. Only TRIM and
     * FADE use defStart and defEnd, both in seconds; callers pass the trim range for export and
     * the seek range for preview. A null effect and types without a case give "".
     */
    private String buildEffectFilter(AudioEffect effect, float defStart, float defEnd) {
        String filter = "";
        if (effect == null) return filter;
        switch (effect.getType()) {
            case SPEED:
                {
                    SpeedEffect speedEffect = (SpeedEffect) effect;
                    // Speed is stored as a percentage, so 150 becomes "atempo=1.5".
                    float speedVal = speedEffect.getSpeed() / 100f;
                    filter += "atempo=" + speedVal;
                }
                break;
            case AMPLIFY:
                {
                    AmplifyEffect amplifyEffect = (AmplifyEffect) effect;
                    filter += "volume=" + amplifyEffect.getAmplify() + "dB";
                }
                break;
            case ECHO:
                {
                    EchoEffect echoEffect = (EchoEffect) effect;
                    // Input and output gain are fixed at 1.0, and the delay goes from seconds to
                    // milliseconds: 0.5 s gives "aecho=1.0:1.0:500.0:" followed by the decay.
                    filter += "aecho=" + 1.0 + ":" + 1.0 + ":" + (1000 * echoEffect.getDelaySeconds()) + ":" + echoEffect.getDecay();
                }
                break;
            case EQUALIZE:
                {
                    // The preamp is applied first as a volume change, then one equalizer filter
                    // follows per band, each one octave wide and centred on the band frequency.
                    Equalizer equalizer = (Equalizer) effect;
                    filter += ("volume=" + equalizer.getPreamp() + "dB");
                    // Read through getSampleRate, so with a pitch effect the cutoff follows the
                    // pitched rate instead of the file's rate.
                    float sampleRate = getSampleRate();
                    Map<Float, Float> bandValues = equalizer.getBands();
                    List<Float> freqs = new ArrayList<>(bandValues.keySet());
                    Collections.sort(freqs);
                    String eqStr = "";
                    for (int i = 0; i < freqs.size(); i++) {
                        float fd = freqs.get(i);
                        float value = bandValues.get(fd);
                        // Bands are sorted in ascending order, so the first band at or above half
                        // the value from getSampleRate ends the loop, and every later band would
                        // be excluded too. With 44100, only bands below 22050 are kept.
                        if (fd < sampleRate / 2f) {
                            if (i != 0) eqStr += ",";
                            // Locale.US keeps the decimal point a dot, so the band at 1000 is
                            // written "1000.0" whatever the device language.
                            eqStr += "equalizer=" + String.format(Locale.US, "%.1f", fd) + ":width_type=o:width=1:g=" + value;
                        } else {
                            break;
                        }
                    }
                    // The comma between the preamp and the bands is added only when at least one
                    // band passed the cutoff.
                    if (!TextUtils.isEmpty(eqStr)) {
                        filter += ",";
                    }
                    filter += eqStr;
                }
                break;
            case TRIM:
                {
                    // Returns at once with no other filter joined to it. Callers pass whole
                    // seconds, so 10 and 20 give "atrim=10.0:20.5", which keeps half a second past
                    // the end.
                    return "atrim=" + defStart + ":" + (defEnd + 0.5d);
                }
            case CHORUS:
                {
                    ChorusEffect chorusEffect = (ChorusEffect) effect;
                    float delay = chorusEffect.getDelayMillis();
                    float decay = chorusEffect.getDecay();
                    float rate = chorusEffect.getRate();
                    float depth = chorusEffect.getDepth();
                    // Single chorus voice with input and output gain fixed at 1.0; the delay is in
                    // milliseconds.
                    filter += "chorus=1.0:1.0:" + delay + ":" + decay + ":" + rate + ":" + depth;
                }
                break;
            case DELAY:
                {
                    DelayEffect delayEffect = (DelayEffect) effect;
                    // Builds one delay per channel, joined by "|". Values at or below zero are
                    // raised to 1, so two channels with 0 and 250 give "adelay=1|250". With no
                    // channels the result stays "".
                    filter = "";
                    for (int i = 0; i < delayEffect.getChannelsCount(); i++) {
                        int delay = (int) delayEffect.getDelay(i);
                        if (delay <= 0) delay = 1;
                        filter += delay;
                        filter += "|";
                    }
                    if (filter.endsWith("|")) {
                        filter = filter.substring(0, filter.length() - 1);
                    }
                    if (!TextUtils.isEmpty(filter)) {
                        filter = "adelay=" + filter;
                    }
                }
                break;
            case FADE:
                {
                    FadeEffect fadeEffect = (FadeEffect) effect;
                    float start = defStart;
                    float end = defEnd;
                    // A negative start means the range starts at 0. A negative end means the full
                    // length, taken from getDurationMs in milliseconds and converted to seconds.
                    if (start < 0) start = 0;
                    if (end < 0) end = audioInfo.getDurationMs() / 1000f;
                    boolean enableIn = fadeEffect.isFadeIn();
                    boolean enableOut = fadeEffect.isFadeOut();
                    // Fade lengths are cut to whole seconds, so 2.7 gives 2 and 0.5 turns that
                    // fade off.
                    int in = (int) fadeEffect.getFadeInSeconds();
                    int out = (int) fadeEffect.getFadeOutSeconds();
                    String fadeIn = null;
                    if (enableIn && in > 0) {
                        // The fade-in starts at the range start. With start 0, end 30, in 3 and
                        // out 5 the result is "afade=t=in:st=0.0:d=3,afade=t=out:st=25.0:d=5".
                        // Without a fade-in, filter is still "" here, so no leading comma is
                        // written.
                        filter = "afade=" + "t=in:st=" + start + ":d=" + in;
                        fadeIn = filter;
                    }
                    if (enableOut && out > 0) {
                        if (fadeIn != null) filter += ",";
                        filter += ("afade=" + "t=out:st=" + (end - out) + ":d=" + out);
                    }
                }
                break;
            case FLANGER:
                {
                    FlangerEffect flangerEffect = (FlangerEffect) effect;
                    // The delay is cut to an int; the wave shape is fixed to sinusoidal and the
                    // interpolation to linear.
                    filter += "flanger=" + (int) flangerEffect.getDelay() + ":"
                            + flangerEffect.getDepth() + ":"
                            + flangerEffect.getFeedback() + ":"
                            + flangerEffect.getMix() + ":"
                            + flangerEffect.getRate() + ":"
                            + "sinusoidal" + ":" + flangerEffect.getPhase() + ":"
                            + "linear";
                }
                break;
            case PITCH:
                {
                    PitchEffect pitchEffect = (PitchEffect) effect;
                    // The pitch value is kept in kHz, so 44.1 gives "asetrate=44100.0".
                    filter += "asetrate=" + (pitchEffect.getPitch() * 1000);
                }
                break;
            case BASS:
                {
                    BassEffect bassEffect = (BassEffect) effect;
                    filter += ("bass=" + "frequency=" + bassEffect.getBassFrequency() + ":"
                            + "width_type=" + bassEffect.getWidthType() + ":"
                            + "gain=" + bassEffect.getBassGain());
                }
                break;
            case TREBLE:
                {
                    TrebleEffect trebleEffect = (TrebleEffect) effect;
                    filter += ("treble=" + "frequency=" + trebleEffect.getFrequency() + ":"
                            + "width_type=" + trebleEffect.getWidthType() + ":"
                            + "gain=" + trebleEffect.getGain());
                }
                break;
            case EARWAX:
                // The audio is always resampled to 44100 before the earwax filter runs.
                filter += "aresample=44100,earwax";
                break;
        }
        return filter;
    }

    // Main call to convert bases on layers list
    private CommandArgs buildConvertCommand(ExportResult result) {
        // Every export is encoded as MP3 with this codec.
        String codec = "libmp3lame";
        CommandArgs.CommandBuilder builder = new CommandArgs.CommandBuilder();
        builder.withDefaults();
        // The input is the file the preview is currently playing if it still exists, otherwise the
        // original path. After a trimmed file has been loaded, the input is that already trimmed
        // file.
        String filePath = FileUtils.getPathFromUri(this, mAudioPreview.getMainUri());
        if (filePath == null || !new File(filePath).exists()) {
            filePath = audioInfo.getPath();
        }
        builder.addOption("-i", filePath); //-i filePath
        builder.addFlag("-vn");
        String filter = "";


        //Trim operation
        TrimEffect trimEffect = (TrimEffect) effectsAdapter.findEffectByType(AudioEffect.EffectType.TRIM);
        File inFile  = new File(filePath);
        File testFile = new File(audioInfo.getPath());
        // Whole seconds of the loaded file. Without a trim, 0 to this value is also the range that
        // FADE gets.
        int totalSecs = (int) (mAudioPreview.getMainUriTotalDuration() / 1000f);
        int from = 0, to = totalSecs;
        String trimFilt = "";
        // An atrim is added only when the input is the original file. A pre-made trimmed file is
        // already cut, so trimming it again would shift the range.
        if (trimEffect != null && inFile.equals(testFile)) {
            // Trim bounds are in milliseconds and are cut to whole seconds: 12750 gives 12.
            from = (int) (trimEffect.getStart() / 1000f);
            to = (int) (trimEffect.getEnd() / 1000f);
            trimFilt = buildEffectFilter(trimEffect, from, to);
        }


        // Disabled effects are skipped, so a comma added after an earlier effect can end up last.
        // For example, speed followed by a disabled echo first gives "atempo=1.5,".
        int effectsCount = effectsAdapter.getCount();
        for (int i = 0; i < effectsCount; i++) {
            AudioEffect effect = effectsAdapter.getItem(i);
            if (effect == null || !effect.isEnabled()) continue; // effect is disabled
            if (effect.getType() == AudioEffect.EffectType.TRIM) continue; // trim is handled above
            String curFilter = buildEffectFilter(effect, from, to);
            if (!TextUtils.isEmpty(curFilter)) {
                filter += curFilter;
                if (i != effectsCount - 1)
                    filter += ",";
            }
        }
        if (filter.endsWith(",")) { // remove last comma
            filter = filter.substring(0, filter.lastIndexOf(","));
        }


        if (!TextUtils.isEmpty(trimFilt)) {
            // trim operation must be applied first
            if (!TextUtils.isEmpty(filter)) {
                filter = "," + filter;
            }
            filter = trimFilt + filter;
        }


        if (!TextUtils.isEmpty(filter)) {
            builder.addOption("-filter:a", filter);
        }
        builder.addOption("-acodec", codec);
        builder.addOption("-b:a", getBitrate() + "k");
        // Title, artist and album come from the export dialog; the target path is added last.
        builder.addMetadata(result.title, result.artist, result.album);
        builder.addStrictFlag(result.path, true);
        return builder.build();
    }

    /**
     * The dialog finishes the activity from its dismiss listener, so OK, back and touching outside
     * all close the editor when shouldFinish is set. It is not shown once the activity is
     * finishing.
     */
    private void showErrorDialog(String message, final boolean shouldFinish)
    {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle(R.string.error).setMessage(message);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        final Dialog alertDialog = builder.create();
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (shouldFinish) {
                    finish();
                }
            }
        });
        if (!isFinishing())
            alertDialog.show();
    }

    /**
     * Removes every effect of this effect's type, not just this instance. Removing a trim puts the
     * full original file back into the preview and renders again once that player is ready. Other
     * types only render again.
     */
    private void removeEffect(AudioEffect effect) {
        effectsAdapter.removeEffectsOfType(effect);
        if (effect != null && effect instanceof TrimEffect) {
            TrimEffect trimEffect = (TrimEffect) effect;
            FileUtils.scanFile(trimEffect.getTrimPath());
            mAudioPreview.setOnMediaPlayerInitiated(new AudioPreview.PlayerInitListener() {
                @Override
                public void onPlayerInitialized(boolean success) {
                    updatePreview();
                }
            });
            mAudioPreview.setMainUri(Uri.fromFile(new File(audioInfo.getPath())), (int) audioInfo.getDurationMs());
        } else {
            updatePreview();
        }
    }

    /**
     * Three cases. If the trimmed file exists, it is loaded with the trim's length. If the
     * original is not loaded yet, it is loaded and the trim range is selected when the player is
     * ready. If the original is already loaded, the range is selected at once. Each case ends in
     * updatePreview.
     */
    private void loadTrimmedPreview(final TrimEffect trim) {
        String trimPath = trim.getTrimPath();
        if (trimPath != null && new File(trimPath).exists()) {
            // trimmed file already created
            mAudioPreview.setOnMediaPlayerInitiated(new AudioPreview.PlayerInitListener() {
                @Override
                public void onPlayerInitialized(boolean success) {
                    updatePreview();
                }
            });
            mAudioPreview.setMainUri(Uri.fromFile(new File(trimPath)), (int) trim.getDurationMillis());
        } else {
            String currentUri = FileUtils.getPathFromUri(this, mAudioPreview.getMainUri());
            // A null path and a different loaded file, such as an earlier trimmed copy, both count
            // as the original not being loaded.
            if (currentUri == null || !new File(audioInfo.getPath()).equals(new File(currentUri))) {
                // the original file is not loaded yet
                mAudioPreview.setOnMediaPlayerInitiated(new AudioPreview.PlayerInitListener() {
                    @Override
                    public void onPlayerInitialized(boolean success) {
                        // Trim bounds go to the preview in the same milliseconds that
                        // buildPreviewCommand later reads back as seek values.
                        mAudioPreview.selectRange(trim.getStart(), trim.getEnd());
                        updatePreview();
                    }
                });
                mAudioPreview.setMainUri(Uri.fromFile(new File(audioInfo.getPath())), (int) audioInfo.getDurationMs());
            } else {
                // mAudioPreview has already the main uri
                mAudioPreview.selectRange(trim.getStart(), trim.getEnd());
                updatePreview();
            }
        }
    }

    /**
     * The single refresh point after any change. It clears the preview when the master switch is
     * off or no effect is enabled, so a list holding only disabled effects plays nothing.
     */
    private void updatePreview() {
        if (!mSwToggleEnableEffects.isChecked() || effectsAdapter.countEnabled() <= 0) {
            mAudioPreview.clear();
            return;
        }
        CommandArgs command = buildPreviewCommand();
        mAudioPreview.setAudioSource(command, testEffectFile.getAbsolutePath(), false);
    }

    /**
     * Estimates the exported length in milliseconds, starting from the file or trim length and
     * walking enabled effects in list order. Delay adds the longest channel delay, speed scales
     * the running total, and echo, chorus and flanger add their delay. For example, 60000 ms, then
     * delays of 200 and 500, then speed 200 gives (60000 + 500) × 0.5 = 30250.
     */
    private long getEstimatedDuration() {
        long totalTime = audioInfo.getDurationMs();
        TrimEffect trimEffect = (TrimEffect) effectsAdapter.findEffectByType(AudioEffect.EffectType.TRIM);
        if (trimEffect != null) {
            totalTime = trimEffect.getDurationMillis();
        }
        for (AudioEffect effect : effectsAdapter.getEffects()) {
            if (effect == null || !effect.isEnabled())
                continue;
            if (effect.getType() == AudioEffect.EffectType.DELAY) {
                DelayEffect delayEffect = (DelayEffect) effect;
                int maxDelay = 0;
                for (int i = 0; i < delayEffect.getChannelsCount(); i++) {
                    int delay = (int) delayEffect.getDelay(i);
                    if (delay > maxDelay) {
                        maxDelay = delay;
                    }
                }
                totalTime += maxDelay;
                continue;
            }
            if (effect.getType() == AudioEffect.EffectType.SPEED) {
                SpeedEffect speedEffect = (SpeedEffect) effect;
                // Speed is a percentage, so 200 gives a factor of 0.5 and 50 gives 2.
                float factor = 1f / (speedEffect.getSpeed() / 100f);
                totalTime *= factor;
                continue;
            }
            if (effect.getType() == AudioEffect.EffectType.ECHO) {
                EchoEffect echoEffect = (EchoEffect) effect;
                totalTime += echoEffect.getDelayMillis();
                continue;
            }
            if (effect.getType() == AudioEffect.EffectType.CHORUS) {
                ChorusEffect chorusEffect = (ChorusEffect) effect;
                totalTime += chorusEffect.getDelayMillis();
                continue;
            }
            if (effect.getType() == AudioEffect.EffectType.FLANGER) {
                FlangerEffect flangerEffect = (FlangerEffect) effect;
                totalTime += flangerEffect.getDelay();
                continue;
            }
        }
        return totalTime;
    }

    /**
     * Renders only the selected seek range of the loaded file. The seek values are milliseconds,
     * so 5000 to 15000 with a 150 speed effect gives "atrim=5.0:15.0,atempo=1.5". Fades use this
     * range as their start and end.
     */
    private CommandArgs buildPreviewCommand() {
        float tStart = mAudioPreview.getStartSeek() / 1000f;
        float tEnd = mAudioPreview.getEndSeek() / 1000f;
        CommandArgs.CommandBuilder builder = new CommandArgs.CommandBuilder();
        builder.withDefaults();
        // Unlike export, there is no fallback to the original path; the input is whatever the
        // preview is playing.
        String filePath = FileUtils.getPathFromUri(this, mAudioPreview.getMainUri());
        builder.addOption("-i", filePath); //-i filePath
        builder.addFlag("-vn");
        String filter = "";
        int cnt = effectsAdapter.getCount();
        for (int i = 0; i < cnt; i++) {
            AudioEffect effect = effectsAdapter.getItem(i);
            if (effect == null || !effect.isEnabled()) continue; // effect is disabled
            if (effect.getType() == AudioEffect.EffectType.TRIM) continue; // trim is taken from the seek range below
            String curFilter = buildEffectFilter(effect, tStart, tEnd);
            if (!TextUtils.isEmpty(curFilter)) {
                filter += curFilter;
                if (i != cnt - 1)
                    filter += ",";
            }
        }
        if (filter.endsWith(",")) { // remove last comma
            filter = filter.substring(0, filter.lastIndexOf(","));
        }


        // The range trim is always first, even without other effects, so the preview never plays
        // more than the selected range.
        String trimFilt = "atrim=" + tStart + ":" + tEnd;
        if (!TextUtils.isEmpty(filter)) {
            trimFilt += ",";
        }
        filter = trimFilt + filter;
        if (!TextUtils.isEmpty(filter)) {
            builder.addOption("-filter:a", filter);
        }

        // No codec or bitrate options are set here, unlike the export command.
        builder.addStrictFlag(testEffectFile.getAbsolutePath(), true);
        return builder.build();
    }

    /**
     * Opens the effect editor with the settings of every effect, disabled ones included, so it
     * opens on the current state. desiredEffect is a code from onAddEffect, or -1 to open without
     * a preselected effect.
     */
    private Intent createEffectIntent(int desiredEffect) {
        String filePath = FileUtils.getPathFromUri(this, mAudioPreview.getMainUri());
        if (filePath == null || !new File(filePath).exists()) {
            filePath = audioInfo.getPath();
        }
        // Uses the same input choice as export: the loaded file if it exists, otherwise the
        // original.
        AudioEffects.IntentBuilder builder = AudioEffects.IntentBuilder.create(this, filePath, mAudioPreview.getMainUriTotalDuration());
        for (AudioEffect effect : effectsAdapter.getEffects()) {
            switch (effect.getType()) {
                case SPEED:
                    SpeedEffect speedEffect = (SpeedEffect) effect;
                    builder.setSpeed(speedEffect.isEnabled(), speedEffect.getSpeed());
                    break;
                case ECHO:
                    EchoEffect echoEffect = (EchoEffect) effect;
                    builder.setEcho(echoEffect.isEnabled(), echoEffect.getDelaySeconds(), echoEffect.getDecay());
                    break;
                case AMPLIFY:
                    AmplifyEffect amplifyEffect = (AmplifyEffect) effect;
                    builder.setAmplify(amplifyEffect.isEnabled(), amplifyEffect.getAmplify());
                    break;
                case EQUALIZE:
                    Equalizer equalizer = (Equalizer) effect;
                    String presetName = equalizer.getPresetName();
                    float preAmpValue = equalizer.getPreamp();
                    Map<Float, Float> bandValues = equalizer.getBands();
                    List<Float> freqs = new ArrayList<>(bandValues.keySet());
                    Collections.sort(freqs);
                    float[] values = new float[freqs.size()];
                    int idx = 0;
                    for (float fd : freqs) {
                        values[idx] = bandValues.get(fd);
                        idx ++;
                    }
                    // The sample rate is the first space-separated token of getAudioSampleRate
                    // parsed as a float, so "44100 Hz" gives 44100.
                    builder.setEqualizer(equalizer.isEnabled(), Float.parseFloat(
                            audioInfo.getAudioSampleRate().split(" ")[0].trim()), presetName, preAmpValue, values);
                    break;
                case TRIM:
                    TrimEffect trimEffect = (TrimEffect) effect;
                    // Trim bounds go as int milliseconds together with the original path and the
                    // trim folder.
                    builder.setTrim((int) trimEffect.getStart(), (int) trimEffect.getEnd(), audioInfo.getPath(), MyApp.trimDir.getAbsolutePath());
                    break;
                case CHORUS:
                    ChorusEffect chorusEffect = (ChorusEffect) effect;
                    builder.setChorus(chorusEffect.isEnabled(), chorusEffect.getDelayMillis(), chorusEffect.getDecay(), chorusEffect.getDepth(), chorusEffect.getRate());
                    break;
                case DELAY:
                    DelayEffect delayEffect = (DelayEffect) effect;
                    builder.setDelay(delayEffect.isEnabled(), delayEffect.getChannelsCount(), delayEffect.getDelays());
                    break;
                case FADE:
                    FadeEffect fadeEffect = (FadeEffect) effect;
                    builder.setFade(fadeEffect.isEnabled(), fadeEffect.isFadeIn(), (int) fadeEffect.getFadeInSeconds(),
                                    fadeEffect.isFadeOut(), (int) fadeEffect.getFadeOutSeconds());
                    break;
                case FLANGER:
                    FlangerEffect flangerEffect = (FlangerEffect) effect;
                    builder.setFlanger(flangerEffect.isEnabled(), flangerEffect.getDelay(), flangerEffect.getDepth(),
                            flangerEffect.getFeedback(), flangerEffect.getMix(), flangerEffect.getRate(), flangerEffect.getPhase());
                    break;
                case PITCH:
                    PitchEffect pitchEffect = (PitchEffect) effect;
                    builder.setPitch(pitchEffect.isEnabled(), pitchEffect.getPitch(), pitchEffect.getMainFrequency());
                    break;
                case BASS:
                    BassEffect bassEffect = (BassEffect) effect;
                    builder.setBass(bassEffect.isEnabled(), bassEffect.getBassGain());
                    break;
                case TREBLE:
                    TrebleEffect trebleEffect = (TrebleEffect) effect;
                    builder.setTreble(trebleEffect.isEnabled(), trebleEffect.getGain());
                    break;
                case EARWAX:
                    EarwaxEffect earwaxEffect = (EarwaxEffect) effect;
                    builder.setEarwax(earwaxEffect.isEnabled());
                    break;
                default:
                    break; // nothing to do
            }
        }
        // Delay, equalizer, pitch and trim always receive values, even when no effect of that type
        // exists yet. The delay channel count is 2 only when getAudioChannels() is exactly "stereo", and
        // 1 otherwise.
        AudioEffect delayEffect = effectsAdapter.findEffectByType(AudioEffect.EffectType.DELAY);
        if (delayEffect == null) {
            boolean isStereo = TextUtils.equals(audioInfo.getAudioChannels(), "stereo");
            int channels = isStereo ? 2 : 1;
            builder.setDelay(true, channels);
        }
        AudioEffect eqEffect = effectsAdapter.findEffectByType(AudioEffect.EffectType.EQUALIZE);
        if (eqEffect == null) {
            float sampleRate = Float.parseFloat(audioInfo.getAudioSampleRate().split(" ")[0].trim());
            builder.setEqualizer(true, sampleRate, null, 0f, null);
        }
        AudioEffect pitchEffect = effectsAdapter.findEffectByType(AudioEffect.EffectType.PITCH);
        if (pitchEffect == null) {
            float pitch = Float.parseFloat(audioInfo.getAudioSampleRate().split(" ")[0].trim());
            // When there is no pitch effect, -1 is passed as the pitch and the first token of
            // getAudioSampleRate() divided by 1000 is passed as the main frequency.
            builder.setPitch(true, -1f, pitch / 1000f);
        }
        AudioEffect trimEffect = effectsAdapter.findEffectByType(AudioEffect.EffectType.TRIM);
        if (trimEffect == null) {
            // -1 for both bounds stands for no trim, while the source path and trim folder are
            // still passed.
            builder.setTrim(-1, -1, audioInfo.getPath(), MyApp.trimDir.getAbsolutePath());
        }
        if (desiredEffect != -1) {
            builder.setEffect(desiredEffect);
        }
        return builder.build();
    }

    private void showToast(String text) {
        // The application context is used for the toast, and it is centred on screen.
        Toast toast = Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * Without a pitch effect, this returns the first token of getAudioSampleRate() parsed as a float.
     * Otherwise it returns the pitch value × 1000, so 44.1 gives 44100.
     */
    private float getSampleRate() {
        PitchEffect pitchEffect = (PitchEffect) effectsAdapter.
                findEffectByType(AudioEffect.EffectType.PITCH);
        float sampleRate;
        if (pitchEffect == null) {
            sampleRate = Float.parseFloat(audioInfo.getAudioSampleRate().split(" ")[0].trim());
        } else {
            sampleRate = pitchEffect.getPitch() * 1000;
        }
        return sampleRate;
    }


    @OnClick(R.id.apply)
    void apply() {
        if (returnDataMode) { // return data to caller
            List<AudioEffect> aef = effectsAdapter.getEffects();
            AudioEffect[] layers = aef == null ? null : aef.toArray(new AudioEffect[0]);
            final Intent intent = getIntent();
            intent.putExtra("EXTRA_NEW_LAYERS", layers);
            intent.putExtra("EXTRA_ESTIMATED_DURATION", getEstimatedDuration());
            setResult(RESULT_OK, intent);
            finish();
            return;
        }
        // save audio to file
        if (effectsAdapter.countEnabled() <= 0) {
            showToast(getString(R.string.no_effects_to_apply));
            return;
        }
        showSaveDialog();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 101) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    String dataStr = data.getDataString();
                    Logger.logInfo("EffectJSON", dataStr);
                    try {
                        JSONObject jsonObject = new JSONObject(dataStr);
                        String effectName = jsonObject.getString("effect");
                        AudioEffect audioEffect = AudioEffect.create(effectName, jsonObject);
                        if (audioEffect != null) {
                            effectsAdapter.removeEffectsOfType(audioEffect);
                            effectsAdapter.addEffect(audioEffect);
                            if (audioEffect.getType() == AudioEffect.EffectType.TRIM) {
                                loadTrimmedPreview((TrimEffect) audioEffect);
                            } else {
                                updatePreview();
                            }
                        }
                    } catch (JSONException err) {
                        // not parse-able json
                    }
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single);
        setTitle(R.string.audio_effect_title);
        ButterKnife.bind(this);
        createTestFile();
        View footer = LayoutInflater.from(this).inflate(R.layout.effects_footer, null);
        footer.findViewById(R.id.add_audio_effect).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (audioInfo == null) {
                    return;
                }
                // -1 opens the editor without a preselected effect.
                startActivityForResult(createEffectIntent(-1), 101);
            }
        });
        footer.findViewById(R.id.add_new_file).setVisibility(View.GONE);
        footer.findViewById(R.id.footer_in_separator).setVisibility(View.GONE);
        ((ImageView) footer.findViewById(R.id.iv_add_effect)).setImageResource(R.drawable.ic_add_file);
        mListViewEffects.setFooterDividersEnabled(false);
        mListViewEffects.enableDragAndDrop();
        // A drop has already reordered the list through swapItems, so the preview is rebuilt in
        // the new filter order.
        mListViewEffects.setOnItemMovedListener(new OnItemMovedListener() {
            @Override
            public void onItemMoved(int originalPosition, int newPosition) {
                updatePreview();
            }
        });
        mListViewEffects.disableSwipeToDismiss();
        mListViewEffects.addFooterView(footer, null, false);

        effectsAdapter = new EffectsAdapter(this, new ArrayList<AudioEffect>());
        effectsAdapter.setListener(new EffectListener() {
            @Override
            public void onDeleteEffect(final AudioEffect effect) {
                // Deletion waits for OK in a confirm dialog; cancel does nothing.
                if (effect == null) return;
                AlertDialog.Builder builder = new AlertDialog.Builder(SingleActivity.this);
                builder.setMessage(getString(R.string.delete_effect_msg, effect.getLocalizedName(SingleActivity.this)));
                builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        removeEffect(effect);
                    }
                });
                builder.setNegativeButton(R.string.audeffect_save_preset_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                });

                final Dialog dialog = builder.create();
                if (!isFinishing())
                    dialog.show();
            }

            @Override
            public void onEffectToggled(AudioEffect effect, boolean enabled) {
                Logger.logInfo("LayCallback:StateChange", effect.getName() + ", " + enabled);
                updatePreview();
            }

            @Override
            public void onAddEffect(AudioEffect effect) {
                if (effect == null) {
                    return;
                }
                int type = -1;
                switch (effect.getType()) {
                    case ECHO:
                        type = 2;
                        break;
                    case SPEED:
                        type = 4;
                        break;
                    case DELAY:
                        type = 5;
                        break;
                    case EQUALIZE:
                        type = 13;
                        break;
                    case TRIM:
                        type = 1;
                        break;
                    case AMPLIFY:
                        type = 3;
                        break;
                    case CHORUS:
                        type = 11;
                        break;
                    case FADE:
                        type = 6;
                        break;
                    case PITCH:
                        type = 7;
                        break;
                    case BASS:
                        type = 8;
                        break;
                    case TREBLE:
                        type = 9;
                        break;
                    case EARWAX:
                        type = 10;
                        break;
                    case FLANGER:
                        type = 12;
                        break;
                }
                startActivityForResult(createEffectIntent(type), 101);
            }

            @Override
            public boolean onStartDrag(int position) {
                // With fewer than two items there is nothing to reorder, so the long press is not
                // consumed.
                if (effectsAdapter.getCount() < 2) return false;
                mListViewEffects.startDragging(position);
                return true;
            }
        });
        mListViewEffects.setAdapter(effectsAdapter);
        mAudioPreview.setOnRangeSeekChangeListner(new AudioPreview.RangeChangeListener() {
            @Override
            public void onRangeChanged(float start, float end) {
                updatePreview();
            }
        });
        // Chooses between returning data and exporting, and labels the apply button to match.
        returnDataMode = getIntent().getBooleanExtra("ARG_GET_DATA", false);
        TextView applyBtn = (TextView) findViewById(R.id.apply);
        applyBtn.setText(returnDataMode ? R.string.single_get_data_btn_txt : R.string.convert_btn_text);
        // Entries that are not AudioEffect instances, and null entries, are skipped. setEffects
        // stores a copy of the resulting list.
        if (getIntent().hasExtra("ARG_INIT_LAYERS")) {
            List<AudioEffect> initLayers = new ArrayList<>();
            Parcelable[] parcelables = getIntent().getParcelableArrayExtra("ARG_INIT_LAYERS");
            if (parcelables != null) {
                for (Parcelable parcelable : parcelables) {
                    try {
                        AudioEffect effect = (AudioEffect) parcelable;
                        if (effect != null) {
                            initLayers.add(effect);
                        }
                    } catch (ClassCastException ignored) {}
                }
            }
            effectsAdapter.setEffects(initLayers);
        }
        String path;
        // With ARG_RETURN_DATA the path comes from the intent data. Otherwise ARG_PATH is needed.
        // Without it, the media picker opens with the current extras, this activity finishes, and
        // loading is skipped.
        if (getIntent().getBooleanExtra("ARG_RETURN_DATA", false)) {
            path = getIntent().getDataString();
        } else {
            if (getIntent().getStringExtra("ARG_PATH") == null) {
                final Intent intent = MediaPickActivity.createIntent(this, 1,
                        R.drawable.ic_audio_placeholder, SingleActivity.class, getIntent().getExtras(),
                        getString(R.string.banner_unit_id));
                startActivity(intent);
                finish();
                return;
            }
            path = getIntent().getStringExtra("ARG_PATH");
        }
        loadAudio(path);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Lifecycle calls are passed on to the preview: reset when the activity is destroyed,
        // suspend on pause and resume on resume.
        mAudioPreview.reset();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mAudioPreview.suspendPlayback();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mAudioPreview.resumePlayback();
    }

    @OnClick(R.id.toggle_enable_effects)
    void toggleEnableFilters() {
        mSwToggleEnableEffects.toggle();
        updatePreview();
    }

    /**
     * Backs the draggable effect list. Swappable lets the list view reorder items during a drag,
     * and the listener passes row actions back to the activity. The lock guards only adds and
     * removes.
     */
    private class EffectsAdapter extends BaseAdapter implements Swappable {

        private LayoutInflater inflater;
        private Context context;
        private List<AudioEffect> effects;
        private final Object lock = new Object();
        private EffectListener listener;

        private EffectsAdapter(Context context, List<AudioEffect> infos) {
            this.context = context;
            this.effects = infos;
            this.inflater = LayoutInflater.from(context);
        }

        /**
         * Counts only enabled effects; updatePreview and apply both need at least one.
         */
        private int countEnabled() {
            int cnt = 0;
            for (AudioEffect effect : effects) {
                if (effect.isEnabled()) {
                    cnt ++;
                }
            }
            return cnt;
        }

        /**
         * Matches by type, not identity, so each call leaves no effect of that type. The list is
         * refreshed only when something was actually removed.
         */
        private void removeEffectsOfType(AudioEffect audioEffect) {
            if (audioEffect == null) return;
            boolean removed = false;
            Iterator<AudioEffect> iterator = effects.iterator();
            while (iterator.hasNext()) {
                AudioEffect effect = iterator.next();
                if (effect.getType() == audioEffect.getType()) {
                    synchronized (lock) {
                        iterator.remove();
                        removed = true;
                    }
                }
            }
            if (removed) {
                EffectsAdapter.this.notifyDataSetChanged();
            }
        }

        private List<AudioEffect> getEffects() {
            return effects;
        }

        private void setListener(EffectListener listener) {
            this.listener = listener;
        }

        /**
         * Stores a copy of the given list, or an empty one for null, so later changes by the
         * caller do not reach the adapter.
         */
        private void setEffects(List<AudioEffect> effects) {
            if (effects == null) {
                this.effects = new ArrayList<>();
            } else {
                this.effects = new ArrayList<>(effects);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return effects.size();
        }

        @Override
        public AudioEffect getItem(int position) {
            return effects.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids come from each effect's hashCode, and hasStableIds reports them as stable across
            // refreshes.
            return getItem(position) == null ? -1 : getItem(position).hashCode();
        }

        /**
         * Rows are recycled, so all views and click handlers are bound again on each call; the
         * handlers keep the position from this binding. A trim row hides its enable toggle, so a
         * trim cannot be switched off from its row.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.layer_item, parent, false);
            }
            final TextView titleText = (TextView) convertView.findViewById(R.id.effect_title);
            final FrameLayout enableBtn = (FrameLayout) convertView.findViewById(R.id.toggle_enable_effect);
            final ImageView checkImage = (ImageView) convertView.findViewById(R.id.iv_effect_enable_check);
            final FrameLayout deleteBtn = (FrameLayout) convertView.findViewById(R.id.delete_effect);
            final FrameLayout editBtn = (FrameLayout) convertView.findViewById(R.id.edit_effect);
            final AudioEffect effect = getItem(position);
            if (effect == null) return convertView;
            convertView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    return listener != null && listener.onStartDrag(position);
                }
            });
            titleText.setText(effect.getLocalizedName(context));
            if (effect instanceof TrimEffect) {
                enableBtn.setVisibility(View.GONE);
            } else {
                enableBtn.setVisibility(View.VISIBLE);
            }
            checkImage.setImageResource(effect.isEnabled() ? R.drawable.ic_checked : R.drawable.ic_unchecked);
            convertView.setBackgroundResource(effect.isEnabled() ? R.drawable.layer_item_enable_bg : R.drawable.layer_item_disable_bg);
            enableBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AudioEffect item = getItem(position);
                    if (item != null) {
                        // The new state is the opposite of the state of the effect bound to this
                        // row. notifyDataSetChanged redraws the check mark and background before
                        // the listener refreshes the preview.
                        item.setEnabled(!effect.isEnabled());
                        notifyDataSetChanged();
                        if (listener != null)
                            listener.onEffectToggled(item, item.isEnabled());
                    }
                }
            });
            deleteBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AudioEffect effect = getItem(position);
                    if (listener != null)
                        listener.onDeleteEffect(effect);
                }
            });
            editBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AudioEffect effect = getItem(position);
                    if (effect != null && listener != null) {
                        listener.onAddEffect(effect);
                    }
                }
            });
            return convertView;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        /**
         * Returns the first effect of the type in list order, or null when there is none.
         */
        public AudioEffect findEffectByType(AudioEffect.EffectType type) {
            for (AudioEffect effect : getEffects()) {
                if (effect.getType() == type) return effect;
            }
            return null;
        }

        @Override
        public void swapItems(int originalPosition, int newPosition) {
            if (originalPosition < newPosition) {
                for (int i = originalPosition; i < newPosition; ++i) {
                    Collections.swap(this.effects, i, i + 1);
                }
            } else {
                for (int i = originalPosition; i > newPosition; --i) {
                    Collections.swap(this.effects, i, i - 1);
                }
            }
            notifyDataSetChanged();
        }

        /**
         * Always appends, so a new or re-edited effect is applied last in the chain.
         */
        public void addEffect(AudioEffect effect) {
            synchronized (lock) {
                effects.add(effect);
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Row actions that the adapter sends to the activity, which supplies the single implementation
     * in onCreate.
     */
    interface EffectListener {
        /**
         * Called from a row's delete button; the effect can be null if its position is stale.
         */
        void onDeleteEffect(AudioEffect effect);
        /**
         * Called from a row's edit button with that row's existing effect.
         */
        void onAddEffect(AudioEffect effect);
        /// called every time a new filter is toggled
        void onEffectToggled(AudioEffect filterInfo, boolean enable);
        /// called when list item at index is long pressed, return true if DRAG should be initiated
        boolean onStartDrag(int index);
    }
}

/*
 * Turns trim arguments from a Bundle into an Intent for AudioTrimActivity. TrimBuilder stores the
 * offsets, the save directory and a file path, and fromBundle reads them into a new launcher.
 * createIntent fills in a default save directory when none was given and picks which file to trim.
 * The launcher's enabled flag is not forwarded; a literal true is passed in its place.
 */
package com.galvolix.audioeffects.effects.launcher;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.galvolix.audiocutter.activity.AudioTrimActivity;

import java.io.File;

public class AudioTrimEffect extends EffectLauncher {

    /**
     * Output directory for trimmed audio. When it is null, createIntent replaces it and keeps the
     * new value for later calls.
     */
    private String saveDir;
    private int startOffset;
    private int endOffset;
    /**
     * Optional file to trim instead of the caller's inputPath. It is used only if that file exists
     * when createIntent runs.
     */
    private String filePath;

    public AudioTrimEffect() {

    }

    public static AudioTrimEffect fromBundle(Bundle bundle) {
        AudioTrimEffect effect = new AudioTrimEffect();
        effect.readArguments(bundle);
        return effect;
    }

    @Override
    public Intent createIntent(Context context, String inputPath, long totalDuration) {
        if (context == null) {
            return null;
        }
        // The default is the hidden .effects/trim folder under the app's private files directory,
        // so the context must be non-null before this point.
        if (saveDir == null) {
            saveDir = new File(context.getFilesDir(), ".effects/trim/").getAbsolutePath();
        }

        // Prefer the stored trim file while it still exists
        String sourcePath = inputPath;
        // A stored path whose file is gone falls back to inputPath instead of pointing at a
        // missing file.
        if (filePath != null && new File(filePath).exists()) {
            sourcePath = filePath;
        }

        // Both offsets are passed as read; a missing key leaves them at 0.
        return AudioTrimActivity.createIntent(context, sourcePath, saveDir, startOffset, endOffset, true);
    }

    public void readArguments(Bundle bundle) {
        // A null or empty Bundle leaves every field untouched: the offsets stay 0 and both strings
        // stay null.
        if (bundle != null && !bundle.isEmpty()) {
            // Bundle.getInt returns 0 for a missing key, so an absent offset arrives as 0.
            startOffset = bundle.getInt("ARG_START_OFFSET");
            endOffset = bundle.getInt("ARG_END_OFFSET");
            saveDir = bundle.getString("ARG_TRIM_SAVE_DIR");
            filePath = bundle.getString("ARG_TRIM_FILE_PATH");
        }

    }

    /**
     * Builds the Bundle consumed by readArguments; each setter writes one key and returns the
     * builder for chaining.
     */
    public static class TrimBuilder {

        private Bundle args;

        private TrimBuilder() {
            args = new Bundle();
        }

        public static TrimBuilder create() {
            return new TrimBuilder();
        }

        public TrimBuilder setStartOffset(int startOffset) {
            args.putInt("ARG_START_OFFSET", startOffset);

            return this;
        }

        public TrimBuilder setSaveDir(String saveDir) {
            args.putString("ARG_TRIM_SAVE_DIR", saveDir);

            return this;
        }

        public Bundle getArguments() {
            return this.args;
        }

        public TrimBuilder setEndOffset(int offset) {
            args.putInt("ARG_END_OFFSET", offset);

            return this;
        }

        public TrimBuilder setFilePath(String path) {
            args.putString("ARG_TRIM_FILE_PATH", path);

            return this;
        }
    }
}

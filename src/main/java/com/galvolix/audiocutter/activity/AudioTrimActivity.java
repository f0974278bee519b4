/*
 * Every dialog and loader answer comes back as a Message to handleMessage on a main-looper
 * handler, which routes it by what. Loading the file sets workPath and durationMs and clamps the
 * range to the file. The time dialogs then move the start or end in whole seconds. The name from
 * the save dialog starts an ffmpeg cut on a worker thread, and its result is posted back for
 * onSaved. save uses the workPath that loadFile set.
 */
package com.galvolix.audiocutter.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.lannoza.audioeditor.R;

import java.io.File;
import java.util.Locale;

import app.common.io.files.FileUtils;
import app.media.FileInfoLoader;
import app.resources.process.CommandArgs;
import app.resources.process.MediaInfo;
import app.resources.process.ProcessHandler;
import com.galvolix.audiocutter.util.ClampUtils;
import com.galvolix.audiocutter.util.TimeFormatter;
import com.galvolix.audiocutter.dialogs.AudioTrimDialog;
import com.galvolix.audiocutter.dialogs.SaveRingtoneDialog;
import com.galvolix.audiocutter.metadata.AudioFileInfo;

/**
 * Cuts one range out of an audio file. The input is first brought in through AudioConverterDialog
 * (when asked), the start and end are set through AudioTrimDialog, and on save the range is written
 * with ffmpeg into the save folder under the name SaveRingtoneDialog gives. Answers RESULT_OK with
 * EXTRA_START_POS and EXTRA_DURATION (ms, long) and the cut file as the data, or RESULT_CANCELED.
 */
public class AudioTrimActivity extends AppCompatActivity implements Handler.Callback {

    // Message codes; the converter answers 120 and the time dialog BUTTON_POSITIVE in their place
    private static final int MSG_CONVERT = 1;
    /**
     * Only tags the request sent to the time dialog: arg2 0 means start, 1 means end.
     */
    private static final int MSG_SET_TIME = 2;
    private static final int MSG_SAVE = 3;

    private String inputPath;
    private String saveDir;
    // The file that is cut: the converted input, or the input itself
    private String workPath;
    /**
     * Milliseconds. The value is -1 when the intent gave none, until loadFile clamps it.
     */
    private int startMs;
    private int endMs;
    /**
     * Set from the loaded file; every range check in setTime compares against it.
     */
    private int durationMs;
    private String title;

    private TextView startView;
    private TextView endView;

    /**
     * Bound to the main looper, so answers posted from the save thread run on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper(), this);

    /**
     * startMs and endMs below 0, or an end not after the start, select the whole file.
     */
    public static Intent createIntent(Context context, String path, String saveDir, int startMs, int endMs, boolean convert) {
        Intent intent = new Intent(context, AudioTrimActivity.class);
        intent.putExtra("ARG_PATH", path);
        intent.putExtra("ARG_SAVE_DIR", saveDir);
        intent.putExtra("ARG_START_POS", startMs);
        intent.putExtra("ARG_END_POS", endMs);
        intent.putExtra("ARG_CONVERT", convert);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aud_cut_activity_trim);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        setTitle(R.string.audcut_trim_title);
        // Set first, so any finish before a successful save reports a cancel.
        setResult(RESULT_CANCELED);

        Intent intent = getIntent();
        inputPath = intent.getStringExtra("ARG_PATH");
        saveDir = intent.getStringExtra("ARG_SAVE_DIR");
        startMs = intent.getIntExtra("ARG_START_POS", -1);
        endMs = intent.getIntExtra("ARG_END_POS", -1);

        AudioFileInfo info = new AudioFileInfo(this, inputPath);
        title = info.title;
        ((TextView) findViewById(R.id.audtrim_title)).setText(info.title);
        ((TextView) findViewById(R.id.audtrim_artist)).setText(info.artist);

        startView = (TextView) findViewById(R.id.audtrim_start);
        endView = (TextView) findViewById(R.id.audtrim_end);
        startView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog gets whole seconds, so 90500 ms shows as 90. Its answer comes back in
                // seconds in arg1.
                AudioTrimDialog.showTrimDialog(getSupportFragmentManager(), startMs / 1000,
                        getString(R.string.audcut_start_time), handler.obtainMessage(MSG_SET_TIME, 0, 0));
            }
        });
        endView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AudioTrimDialog.showTrimDialog(getSupportFragmentManager(), endMs / 1000,
                        getString(R.string.audcut_end_time), handler.obtainMessage(MSG_SET_TIME, 0, 1));
            }
        });
        findViewById(R.id.audtrim_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new SaveRingtoneDialog(AudioTrimActivity.this, getResources(), title, handler.obtainMessage(MSG_SAVE)).show();
            }
        });

        if (intent.getBooleanExtra("ARG_CONVERT", false)) {
            // On this branch, loadFile runs only when the converter answers.
            AudioConverterDialog.showConverterDialog(getSupportFragmentManager(), inputPath, handler.obtainMessage(MSG_CONVERT));
        } else {
            loadFile(inputPath);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 120:
                // obj holds the converted file's path, which becomes workPath once it is loaded.
                loadFile((String) msg.obj);
                break;
            case MSG_CONVERT:
                // cancelled, failed or nothing to convert
                finish();
                break;
            // BUTTON_POSITIVE is -1, so it cannot collide with the codes above.
            case DialogInterface.BUTTON_POSITIVE:
                // Seconds back to ms: 75 in arg1 gives 75000.
                setTime(msg.arg2 == 0, msg.arg1 * 1000);
                break;
            case MSG_SAVE:
                // The name is trimmed, so leading or trailing spaces never reach the file name.
                save(msg.obj.toString().trim());
                break;
        }
        return true;
    }

    private void loadFile(String path) {
        FileInfoLoader.loadFiles(this, new FileInfoLoader.FileListListener() {
            @Override
            public void onError() {
                finish();
            }

            @Override
            public void onFilesLoaded(MediaInfo... results) {
                // Only the first result is used; a zero or negative length is treated as a missing
                // file.
                if (results[0].durationMs <= 0) {
                    Toast.makeText(AudioTrimActivity.this, R.string.audcut_file_not_exist, Toast.LENGTH_SHORT).show();
                    finish();
                    return;
                }
                workPath = results[0].path;
                // The long is narrowed to int, whose range ends at 2147483647 ms.
                durationMs = (int) results[0].durationMs;
                // Take duration 180000 with both extras at -1. The start clamps to 0, and the end,
                // not after it, becomes 180000. An end of 500000 would clamp to 180000.
                startMs = ClampUtils.clamp(startMs, 0, durationMs);
                endMs = endMs <= startMs ? durationMs : ClampUtils.clamp(endMs, 0, durationMs);
                showTimes();
            }
        }, path);
    }

    /**
     * A time past the file's end, or an end not after the start, is refused and the range kept.
     */
    private void setTime(boolean start, int timeMs) {
        int newStart = start ? timeMs : startMs;
        int newEnd = start ? endMs : timeMs;
        // With durationMs 180000 and startMs 30000, an end of 30000 is refused as not after the
        // start, and 181000 as past the end.
        if (newEnd > durationMs || newStart >= newEnd) {
            Toast.makeText(this, R.string.audcut_invalid_time, Toast.LENGTH_SHORT).show();
            return;
        }
        startMs = newStart;
        endMs = newEnd;
        showTimes();
    }

    private void showTimes() {
        // Milliseconds are cut down to whole seconds for display, so 59999 shows as 59 seconds.
        startView.setText(TimeFormatter.formatDuration(startMs / 1000));
        endView.setText(TimeFormatter.formatDuration(endMs / 1000));
    }

    private void save(String name) {
        FileUtils.ensureDirectory(new File(saveDir));
        // The cut keeps workPath's extension, and ffmpeg picks the output format from it.
        final File output = new File(saveDir, name + FileUtils.getExtension(workPath));
        CommandArgs.CommandBuilder builder = new CommandArgs.CommandBuilder().withDefaults();
        // With -ss placed before -i, ffmpeg seeks in the input. A start of 30000 and an end of
        // 45500 give -ss 30.000 -t 15.500.
        builder.addOption("-ss", formatSeconds(startMs));
        builder.addOption("-t", formatSeconds(endMs - startMs));
        builder.addOption("-i", workPath);
        // -vn leaves video streams out of the output.
        builder.addFlag("-vn");
        // The output path comes last, after all the options.
        builder.addRaw(output.getAbsolutePath());
        final CommandArgs command = builder.build();
        // Indeterminate and not cancelable, so it stays up until the posted result dismisses it.
        final ProgressDialog progress = ProgressDialog.show(this, null, getString(R.string.audcut_progress_dialog_saving), true, false);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Blocks this worker thread until ffmpeg exits; its output lines are ignored.
                final int exitCode = FileInfoLoader.executeCommand(AudioTrimActivity.this, command, new ProcessHandler() {
                    @Override
                    public void onOutputLine(String line) {
                    }
                });
                // Dismissing the dialog and running onSaved both touch views, so they go back to
                // the main thread.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        progress.dismiss();
                        onSaved(exitCode == 0, output);
                    }
                });
            }
        }).start();
    }

    private void onSaved(boolean success, File output) {
        if (!success) {
            // Whatever ffmpeg left of the output is removed, and the screen stays open for another
            // try.
            FileUtils.deleteFile(output.getAbsolutePath());
            Toast.makeText(this, R.string.audcut_write_error, Toast.LENGTH_SHORT).show();
            return;
        }
        Intent data = new Intent();
        data.setData(Uri.fromFile(output));
        // Both extras are longs, so readers must use getLongExtra.
        data.putExtra("EXTRA_START_POS", (long) startMs);
        data.putExtra("EXTRA_DURATION", (long) (endMs - startMs));
        setResult(RESULT_OK, data);
        finish();
    }

    private static String formatSeconds(int ms) {
        // Locale.US keeps '.' as the decimal mark, so 1500 ms gives "1.500".
        return String.format(Locale.US, "%.3f", ms / 1000f);
    }
}

/*
 * Shows a modal dialog that re-encodes an audio file to an MP3 in app-private storage, using an
 * external process, and reports the output path back through a caller-supplied Message.
 * showConverterDialog creates and adds the fragment, and onActivityCreated then validates the
 * input, builds the output path and runs the command on a background thread. Output lines from the
 * process are parsed for the total duration and then for the current time=, driving the progress
 * bar through the main-thread Handler. The cancelled and processExited flags are shared between
 * the UI thread, the worker thread and the process callbacks, and they decide whether the exit is
 * still reported.
 */
package com.galvolix.audiocutter.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.lannoza.audioeditor.R;
import com.galvolix.audiocutter.util.NoOpHelper;
import com.galvolix.audiocutter.util.StringIds;
import app.resources.process.CommandArgs;
import app.resources.process.ProcessHandler;
import app.media.FileInfoLoader;
import app.common.io.files.FileUtils;

/**
 * The dialog cannot be cancelled by the framework; back presses and the cancel button go through
 * the same cancel path instead.
 */
public class AudioConverterDialog extends DialogFragment {

    private String inputPath, outputPath;
    private TextView titleView;
    private TextView percentText;
    private TextView failedText;
    private LinearLayout progressContainer;
    private ProgressBar progressBar;

    /**
     * Worker thread that builds and runs the command; the cancel button interrupts it.
     */
    private Thread conversionThread;
    /**
     * Set from onProcessStarted so that cancel, or a replacing dialog, can destroy the running
     * process.
     */
    private Process ffmpegProcess;

    private Button cancelButton;
    private Button closeButton;

    // set once the conversion process has exited
    private volatile boolean processExited;
    /**
     * Caller's Message, which is sent to its target from dismiss on every close path; only success
     * sets what to 120 and obj to the output path.
     */
    private Message resultMessage;



    private void initViews(View view) {
        this.cancelButton = (Button) view.findViewById(R.id.audcut_btn_cancel);
        this.closeButton = (Button) view.findViewById(R.id.audcut_btn_close);
        this.progressBar = (ProgressBar) view.findViewById(R.id.audcut_progress_bar);
        this.titleView = (TextView) view.findViewById(R.id.audcut_audio_converter_dialog_title);
        this.percentText = (TextView) view.findViewById(R.id.audcut_progress);
        this.failedText = (TextView) view.findViewById(R.id.audcut_tv_process_failed);
        this.progressContainer = (LinearLayout) view.findViewById(R.id.audcut_progress_container);
        this.percentText.setText(String.format(Locale.US, "%d%%", 0));
        this.progressBar.setProgress(0);
        this.failedText.setVisibility(View.GONE);
        this.progressContainer.setVisibility(View.VISIBLE);
        this.cancelButton.setVisibility(View.VISIBLE);
        this.closeButton.setVisibility(View.INVISIBLE);
        this.cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Once the exit has been reported the result is already on its way, so cancel does
                // nothing.
                if (processExited) {
                    return;
                }

                // Set before destroying the process so that the exit callback caused by destroy()
                // is ignored rather than shown as a failure.
                cancelled = true;
                if (conversionThread != null) {
                    conversionThread.interrupt();
                }

                if (ffmpegProcess != null) {
                    ffmpegProcess.destroy();
                }

                dismiss();
            }
        });
        this.closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private void setInputPath(String path) {
        this.inputPath = path;
    }

    /**
     * Throws if fragmentManager is null. Any dialog already shown under the "AudioConverter" tag
     * is stopped and removed first, so only one conversion runs through this tag.
     */
    public static AudioConverterDialog showConverterDialog(FragmentManager fragmentManager, String path, Message message) {
        if (fragmentManager == null) {
            throw new IllegalArgumentException("fragmentManager should not be null");
        } else {
            AudioConverterDialog audioConverterDialog = new AudioConverterDialog();
            audioConverterDialog.setInputPath(path);
            audioConverterDialog.setResultMessage(message);
            removeExistingDialog(fragmentManager);
            audioConverterDialog.setCancelable(false);
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(audioConverterDialog, "AudioConverter");
            transaction.addToBackStack(null);
            transaction.commit();
            return audioConverterDialog;
        }
    }

    private void setResultMessage(Message message) {
        this.resultMessage = message;
    }
    private static void removeExistingDialog(FragmentManager fragmentManager) {
        Fragment baseFragment = fragmentManager.findFragmentByTag("AudioConverter");
        if (baseFragment != null) {
            // The old conversion is stopped as its cancel button would stop it.
            AudioConverterDialog old = (AudioConverterDialog) baseFragment;
            old.cancelled = true;
            if (old.ffmpegProcess != null)
                old.ffmpegProcess.destroy();
            ((DialogFragment) baseFragment).dismiss();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.remove(baseFragment);
            // Allows state loss so that removal does not throw when called after the host has
            // saved its state.
            transaction.commitAllowingStateLoss();
        }
    }

    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile boolean cancelled;
    /**
     * -1 means the total duration has not yet been read from the process output; progress is not
     * computed until it is.
     */
    private long durationMs = -1;

    private ProcessHandler processListener = new ProcessHandler() {
        @Override
        public void onExit(final int exitCode) {
            // A cancelled run, or one replaced by a new dialog, reports nothing, because its
            // dialog is already being dismissed.
            if (cancelled) {
                return;
            }
            processExited = true;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Any non-zero exit code is treated as failure. A cancel pressed after the
                    // exit was reported has already dismissed the dialog.
                    if (!cancelled)
                        onConversionFinished(exitCode != 0);
                }
            });
        }

        @Override
        public void onProcessStarted(Process process) {
            ffmpegProcess = process;
        }

        @Override
        public void onOutputLine(String line) {

            NoOpHelper.noOp( "Shell::", line);
            // Lines are handled on whatever thread delivers them; parseProgressLine synchronizes
            // and posts UI changes to the main thread.
            parseProgressLine(line);
        }
    };


    /**
     * Must run after outputPath is set, since the task reads it when the command is built.
     */
    private void startConversion() {
        conversionThread = new Thread(conversionTask);
        conversionThread.start();
    }

    Runnable conversionTask = new Runnable() {
        @Override
        public void run() {
            // Reset for each run so that a new run's cancel button works again.
            AudioConverterDialog.this.processExited = false;
            CommandArgs.CommandBuilder builder = new CommandArgs.CommandBuilder();
            // ffmpeg options: -y overwrites an existing output, -vn drops any video stream, and
            // the audio is written at 44100 Hz, 128 kbit/s and 2 channels.
            builder.addFlag("-y");
            builder.addOption("-i", AudioConverterDialog.this.inputPath);
            builder.addFlag("-vn");
            builder.addOption("-ar", "44100");
            builder.addOption("-b:a", "128k");
            builder.addOption("-ac", "2");
            builder.addOption("-strict", "experimental");
            // Output path comes last with no option name, so the output format follows its .mp3
            // extension.
            builder.addRaw(AudioConverterDialog.this.outputPath);
            FileInfoLoader.executeCommand(AudioConverterDialog.this.getActivity(), builder.build(), AudioConverterDialog.this.processListener);
        }
    };

    /**
     * Output goes to the private "cuttertmp" directory, which is created if needed and cleared of
     * old files first; the file name is derived from the input path with a .mp3 suffix.
     */
    private String buildOutputPath() {
        File outputDir = getActivity().getDir("cuttertmp", Context.MODE_PRIVATE);
        FileUtils.ensureDirectory(outputDir);
        FileUtils.clearOldFiles(outputDir);
        File outputFile = new File(outputDir, FileUtils.sanitizeName(inputPath) + ".mp3");
        FileUtils.scanFile(outputFile.getAbsolutePath());
        return outputFile.getAbsolutePath();
    }
    /**
     * An empty path closes the dialog without a message, and a missing file also shows a toast;
     * dismiss still sends the caller's Message on both paths.
     */
    private void validateAndStart() {
        if (TextUtils.isEmpty(this.inputPath)) {
            dismiss();
            return;
        }
        if (!new File(this.inputPath).exists()) {
            Toast.makeText(getActivity().getApplicationContext(), getString(StringIds.audcut_file_not_exist), Toast.LENGTH_SHORT).show();
            dismiss();
            return;
        }
        this.outputPath = buildOutputPath();
        startConversion();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        super.getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Acts on key release only, so one back press triggers the cancel once and not on
                // both down and up.
                if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_UP)) {
                    AudioConverterDialog.this.cancelButton.callOnClick();
                    return true;
                }
                return false;
            }
        });
        validateAndStart();
    }

    /**
     * Parses "hh:mm:ss[.frac]" to milliseconds, returning -1 for fewer than three parts or any
     * non-numeric part; for example, "00:01:30.50" gives (0 + 60 + 30.5) * 1000 = 90500.
     */
    private double parseTimeToMillis(String time) {
        if (time == null) {
            time = "";
        }
        String[] timeParts = time.split(":");
        if (timeParts.length < 3)
            return -1;
        try {
            double hours = Double.parseDouble(timeParts[0]) * 60 * 60;
            double minutes = Double.parseDouble(timeParts[1]) * 60;
            double seconds = Double.parseDouble(timeParts[2]);
            return (hours + minutes + seconds) * 1000;
        } catch (NumberFormatException e) {
            return -1;
        }
    }


    /**
     * Helps to look for the duration string in the process output
     * @param line - last readed line
     * @return - duration string or empty
     */
    private String extractDuration(String line) {
        if (line == null) line = "";
        line = line.toLowerCase().trim();
        // The lookbehind requires "duration:" right before the match, so on "duration:
        // 00:03:20.00, start: 0.000000" the group is " 00:03:20.00", trimmed to "00:03:20.00".
        String pattern = "(?<=duration:)[ ]*[\\d:.]*";
        Matcher m = Pattern.compile(pattern, Pattern.MULTILINE).matcher(line);
        if (m.find()) {
            line = m.group(0).replace("duration:", "").trim();
        } else {
            line = "";
        }
        return line;

    }

    private void updateProgress(int pValue) {
        final int value = pValue;

        this.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // -1 is skipped so that an unknown progress never moves the bar.
                if (value != -1) {
                    progressBar.setProgress(value);
                    percentText.setText(String.format(Locale.US, "%d%%", value));
                }
            }
        });

    }
    /**
     * Reads the duration once and then turns every later time= value into a percentage of it.
     */
    private void parseProgressLine(String line) {

            synchronized (this) {
                if (line == null)
                    return;

                line = line.toLowerCase().trim();
                // Looking for duration
                if (durationMs == -1 && line.contains("duration:")) {
                    String dur = extractDuration(line);
                    try {
                        durationMs = (long) parseTimeToMillis(dur);
                    } catch (Exception exc) {
                        durationMs = -1;
                    }
                }
                //if the duration isn't known we can't detect the progress
                if (durationMs == -1)
                    return;

                // Status lines start with frame= (when video is present) or size= (audio only),
                // and both carry a time= field.
                if (line.startsWith("frame=")||line.startsWith("size="))
                {
                    double progress = durationMs;
                    String pattern = "(?<=time=)[ ]*[\\d:.]*";
                    Matcher matcher = Pattern.compile(pattern).matcher(line);
                    if (!matcher.find())
                        return;

                    progress = parseTimeToMillis(matcher.group().trim());

                    if (progress < 0)
                        return;
                    // For example, a duration of 200000 ms and time=00:00:50.00 give 50000 /
                    // 200000 * 100 = 25%.
                    progress = (progress / durationMs) * 100;

                    // The reported time can pass the duration read from the header, so the value
                    // is clamped to 100.
                    if (progress > 100)
                        progress = 100;

                    if (progress < 0)
                        return;

                    updateProgress((int) progress);
                }
            } // end sync
    }

    /**
     * A failure keeps the dialog open and swaps cancel for close, so the user can read the failed
     * state; a success fills in the result and closes at once.
     */
    private void onConversionFinished(boolean error)
    {
        if (error) {
            failedText.setVisibility(View.VISIBLE);
            progressContainer.setVisibility(View.GONE);
            titleView.setVisibility(View.GONE);
            cancelButton.setVisibility(View.INVISIBLE);
            closeButton.setVisibility(View.VISIBLE);
        } else {


                Message message = this.resultMessage;
                if (message != null) {
                    message.what = 120;
                    message.obj = this.outputPath;
                }
                dismiss();

        }
    }


    /**
     * Every close path comes through here, so the caller's Message is sent exactly at this point,
     * and only when it has a target Handler.
     */
    @Override
    public void dismiss() {
        Message message = this.resultMessage;
        if ((message != null) && (message.getTarget() != null)) {
            this.resultMessage.sendToTarget();
        }

        try {
            // Uses the state-loss variant and swallows any throwable, because dismiss is also
            // reached from background-started flows and from removeExistingDialog after the host
            // may have saved its state.
            super.dismissAllowingStateLoss();
        } catch (Throwable ignored) {
        }
    }




    /**
     * The views are reset to 0% with cancel visible, so a re-created view always starts from the
     * in-progress layout.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.aud_cut_activity_cutter_audio_converter, container, false);
        initViews(view);

        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // No title bar, since the layout supplies its own title view.
        super.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.Theme_AppCompat_Light_Dialog_MinWidth);
    }

}

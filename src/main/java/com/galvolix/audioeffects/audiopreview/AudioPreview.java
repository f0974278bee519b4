/*
 * Implements an audio preview widget with a play button, a range seek bar that selects a window of
 * the main audio, a playback progress bar and time labels. A MediaPlayer is prepared synchronously
 * for either the main file or a processed file, which a CommandArgs command produces on a
 * background thread, and playState tracks IDLE, PREPARING, PREPARED, STARTED and ERROR. When the
 * main file plays, playback seeks to startSeek and the progress runnable pauses at endSeek. When
 * the processed file plays, its positions are offset by startSeek so they line up with the main
 * file. A static LOCK guards most state changes, and conversionId tags each conversion so
 * callbacks from stopped or replaced runs are ignored; callers set the file with setMainUri before
 * setAudioSource, clear or selectRange have any effect.
 */
package com.galvolix.audioeffects.audiopreview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.galvolix.audioeffects.audiopreview.rangeseekbar.AudioPreviewRangeSeekBar;
import com.galvolix.audioeffects.audiopreview.rangeseekbar.RangeSeekBarListener;

import java.io.File;
import java.io.IOException;
import java.util.Formatter;
import java.util.Locale;

import app.common.io.files.FileUtils;
import com.lannoza.audioeditor.R;
import app.media.drawables.MediaDrawableIds;
import app.equalizer.presets.DebugLog;
import app.media.FileInfoLoader;
import app.resources.process.CommandArgs;
import app.resources.process.ProcessHandler;

public class AudioPreview extends LinearLayout {

    /**
     * Static, so one monitor is shared by every AudioPreview in the process; Java monitors are
     * reentrant, so nested calls such as play into preparePlayer into releasePlayer into
     * pausePlayback do not block on the same thread.
     */
    private static final Object LOCK = new Object();

    private ImageView playImageView;
    private ProgressBar loadingProgressBar;
    private FrameLayout playFrame;
    private UntouchableSeekBar playSeekBar;
    private AudioPreviewRangeSeekBar rangeSeekBar;
    private TextView startTimeView;
    private TextView endTimeView;
    private TextView intervalView;

    /**
     * Bound to the looper of the thread that constructs the view; progressUpdater and the
     * conversion callback's posted work run on that thread.
     */
    private Handler handler = new Handler();

    private MediaPlayer mediaPlayer;
    /**
     * Range bounds in milliseconds of the main file, computed as thumb percentage times
     * mainUriDuration.
     */
    private int startSeek;
    private int endSeek;
    private int mainUriDuration;
    /**
     * Set after range edits, completion and source switches so the next play() seeks to the range
     * start instead of resuming where it paused.
     */
    private boolean needsSeek = true;
    /**
     * Consumed by onPrepared to auto-start; onPlaybackError instead shows a toast and clears it.
     */
    private boolean playWhenReady = false;
    /**
     * Tells the play button that the processed output no longer matches the selected range, so a
     * click reruns the conversion.
     */
    private boolean rangeChanged = false;
    private boolean durationKnown;
    /**
     * setupRange runs once per main file; setAudioSource, clear and selectRange return early until
     * this is true.
     */
    private boolean rangeInitialized = false;

    /**
     * -1 means no conversion is running; otherwise it holds the System.nanoTime() value of the
     * current run, which ConversionCallback compares against its own copy.
     */
    private long conversionId = -1;
    private CommandArgs conversionSpec;

    /**
     * Blocks only the automatic start in onPrepared; a direct play() call still starts playback.
     */
    private boolean suspended = false;

    private Uri mainUri;
    private Uri sourceUri;
    /**
     * The Uri fields are compared with == and !=, so currentUri == mainUri holds only when the
     * same object was passed on, as setPlayUri does with mainUri.
     */
    private Uri currentUri; //Can be the original file or the one processed by ffmpeg

    private int playState = -1;
    private static final int IDLE = -1;
    private static final int PREPARING = 0;
    private static final int PREPARED = 1;
    private static final int STARTED = 2;
    private static final int ERROR = 3;

    private PlayerInitListener playerInitListener;
    private RangeChangeListener rangeChangeListener;

    private Thread conversionThread;
    private Process ffmpegProcess;

    /**
     * formatter appends into timeBuilder, so formatTime clears the builder before each use and
     * every call shares this one buffer.
     */
    private StringBuilder timeBuilder;
    private Formatter formatter;

    public AudioPreview(Context context) {
        this(context, null);
    }

    public AudioPreview(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AudioPreview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(attrs);
    }

    /**
     * Runs every 100 ms on handler while playing, mapping the player position onto the progress
     * bar, whose scale is main-file milliseconds.
     */
    private Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            int current = mediaPlayer.getCurrentPosition();

            // The processed file starts at 0 but covers the range beginning at startSeek; for
            // example startSeek 10000 and position 2500 give progress 12500. This branch keeps
            // rescheduling until completion or a pause removes it.
            if (currentUri != mainUri) {
                current += startSeek;
                playSeekBar.setVisibility(current <= startSeek || current >= endSeek ? INVISIBLE : VISIBLE);
                playSeekBar.setProgress(current);
                updateTimeText();
                handler.postDelayed(this, 100);
            } else {
                // Because of the 100 ms polling, the main file can pass endSeek slightly; with
                // endSeek 30000 and position 30040 the value is clamped to 30000, matches endSeek,
                // and playback pauses with needsSeek set so the next play restarts at startSeek.
                if (current > endSeek) {
                    current = endSeek;
                }
                playSeekBar.setVisibility(current <= startSeek || current >= endSeek ? INVISIBLE : VISIBLE);
                playSeekBar.setProgress(current);
                updateTimeText();
                if (current == endSeek) {
                    needsSeek = true;
                    pausePlayback();
                    return;
                }
                handler.postDelayed(this, 100);
            }
        }
    };

    /**
     * Receives thumb values as percentages 0 to 100 and converts them to milliseconds of the main
     * file.
     */
    private RangeSeekBarListener seekBarListener = new RangeSeekBarListener() {
        @Override
        public void onThumbPressed(AudioPreviewRangeSeekBar seekBar, int index, float value) {
            pausePlayback();
        }

        @Override
        public void onThumbUpdated(AudioPreviewRangeSeekBar seekBar, int index, float value) {
            // Any thumb move cancels a running conversion, since its output would cover the old
            // range; for example value 25 with a 120000 ms duration gives 30000 ms. Index 0 is the
            // start thumb and any other index the end thumb.
            stopConversion();
            pausePlayback();
            int val = (int) ((value / 100f) * mainUriDuration);
            DebugLog.log("onSeek", index + ": " + (value / 100f) * mainUriDuration);
            if (index == 0) {
                startSeek = val;
            } else {
                endSeek = val;
            }
            playSeekBar.setVisibility(INVISIBLE);
            showRangeTime(val);
            needsSeek = true;
            rangeChanged = true;
        }

        @Override
        public void onRangeChanged(AudioPreviewRangeSeekBar seekBar, float left, float right) {
            pausePlayback();
            if (rangeChangeListener != null) {
                rangeChangeListener.onRangeChanged(left, right);
            }
        }

        @Override
        public void onValuesChanging(AudioPreviewRangeSeekBar seekBar, int mThumb, float start, float end) {
            stopConversion();
            pausePlayback();
            startSeek = (int) ((start / 100f) * mainUriDuration);
            endSeek = (int) ((end / 100f) * mainUriDuration);
            playSeekBar.setVisibility(INVISIBLE);
            showRangeTime(startSeek);
            needsSeek = true;
            rangeChanged = true;
        }

        @Override
        public void onThumbReleased(AudioPreviewRangeSeekBar seekBar, int index, float value) {
            // On release the external listener gets both thumb percentages read back from the bar.
            pausePlayback();
            if (rangeChangeListener != null) {
                rangeChangeListener.onRangeChanged(seekBar.getThumbValue(0), seekBar.getThumbValue(1));
            }
        }
    };

    private MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            onPlaybackCompleted();
        }
    };

    private MediaPlayer.OnErrorListener errorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
            // Keeps a duration the player reports when none was supplied, so the setupRange call
            // in onPlaybackError can still scale the range bar. Returning true marks the error as
            // handled, so MediaPlayer does not also call the completion listener.
            if (currentUri == mainUri && mainUriDuration <= 0 && mediaPlayer.getDuration() > 0) {
                mainUriDuration = mediaPlayer.getDuration();
            }
            onPlaybackError();
            return true;
        }
    };

    private MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {

        @Override
        public void onPrepared(MediaPlayer mediaPlayer) {
            // For the main file the duration is read only once and only when the caller gave none;
            // setupRange then builds the default range on the first prepare.
            playState = PREPARED;
            if (currentUri == mainUri) {
                if (!durationKnown) {
                    if (mainUriDuration <= 0) {
                        mainUriDuration = mediaPlayer.getDuration();
                    }
                    durationKnown = true;
                }
                setupRange();
            }
            // While a conversion runs the spinner stays visible over the play button.
            if (conversionId == -1 /*!converting*/) {
                loadingProgressBar.setVisibility(INVISIBLE);
                playFrame.setVisibility(VISIBLE);
            }
            playSeekBar.setProgress(startSeek);
            updateTimeText();

            // Auto-start happens only if play was requested and playback is not suspended; the
            // request is cleared either way.
            if (playWhenReady && !suspended) {
                play();
            }
            playWhenReady = false;
        }
    };

    /**
     * Cancels any earlier run and gives this one a fresh id before touching the output, then makes
     * sure the output folder exists and deletes an old output file before running the command.
     */
    private void startConversion() {
        synchronized (LOCK) {
            pausePlayback();
            stopConversion();
            conversionId = System.nanoTime();

            loadingProgressBar.setVisibility(VISIBLE);
            playFrame.setVisibility(INVISIBLE);

            //create folders for destination and remove an old output file
            String sourceDir = FileUtils.getParentPath(FileUtils.getPathFromUri(getContext(), sourceUri));
            new File(sourceDir).mkdirs();
            FileUtils.deleteFile(FileUtils.getPathFromUri(getContext(), sourceUri));

            // Taken now, so a stop or a newer run before the thread starts fails the callback's id
            // check.
            final long id = conversionId;
            conversionThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // Runs conversionSpec off the UI thread; the callback carries the id taken
                    // above so its results apply only to this run.
                    FileInfoLoader.executeCommand(getContext(), conversionSpec, new ConversionCallback(id));
                }
            });
            conversionThread.start();
        }
    }

    /**
     * Truncates to whole seconds; 3725000 ms gives 3725 s, so h 1, m 2, s 5 and "1:02:05", while
     * 65000 ms gives "01:05".
     */
    private String formatTime(int millis) {
        int s, m, h;
        int totalSeconds = millis / 1000;

        s = totalSeconds % 60;
        m = (totalSeconds / 60) % 60;
        h = totalSeconds / 3600;

        // formatter appends to timeBuilder, so without this reset each result would include every
        // earlier one.
        timeBuilder.setLength(0);
        String str;
        if (h > 0) {
            str = formatter.format(Locale.US, "%d:%02d:%02d", h, m, s).toString();
        } else {
            str = formatter.format(Locale.US, "%02d:%02d", m, s).toString();
        }
        return str;
    }

    private void updateTimeText() {
        // The position is read only while the player is prepared or started; any other state shows
        // 0. The second part is the range length.
        String current = formatTime((playState == PREPARED || playState == STARTED) ? mediaPlayer.getCurrentPosition() : 0);
        String interval = formatTime(endSeek - startSeek);

        intervalView.setText(String.format(Locale.US, "%s - %s", current, interval));
    }

    /**
     * Stops the progress updates and resets the icon; for the main file the label shows the range
     * end as the reached time.
     */
    private void onPlaybackCompleted() {
        synchronized (LOCK) {
            playImageView.setImageResource(MediaDrawableIds.audpreview_ic_play);
            handler.removeCallbacks(progressUpdater);
            playSeekBar.setVisibility(INVISIBLE);
            if (mainUri == currentUri) {
                intervalView.setText(String.format(Locale.US, "%s - %s", formatTime(endSeek), formatTime(endSeek - startSeek)));
            }
            needsSeek = true;
            playState = PREPARED;
        }
    }

    private void stopConversion() {
        synchronized (LOCK) {
            // Cleared first so a callback arriving after this point fails its id check, then the
            // process is destroyed and the thread interrupted.
            conversionId = -1;
            if (ffmpegProcess != null) {
                ffmpegProcess.destroy();
            }

            if (conversionThread != null) {
                conversionThread.interrupt();
            }

            conversionThread = null;
            ffmpegProcess = null;
        }
    }

    private void showRangeTime(int value) {
        String text = formatTime(value);
        String interval = formatTime(endSeek - startSeek);
        intervalView.setText(String.format(Locale.US, "%s - %s", text, interval));
    }

    /**
     * Always releases the previous player first; a null url just leaves the view idle. The new
     * player is prepared synchronously on the calling thread, and the listed failures move the
     * view to ERROR through onPlaybackError.
     */
    private void preparePlayer(Uri url) {
        synchronized (LOCK) {
            releasePlayer();
            if (url == null) {
                return;
            }

            try {
                playState = PREPARING;
                currentUri = url;

                mediaPlayer = new MediaPlayer();
                mediaPlayer.setOnPreparedListener(preparedListener);
                mediaPlayer.setOnErrorListener(errorListener);
                mediaPlayer.setOnCompletionListener(completionListener);
                mediaPlayer.setDataSource(getContext(), url);
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mediaPlayer.setNextMediaPlayer(null);
                mediaPlayer.setLooping(false);
                mediaPlayer.setScreenOnWhilePlaying(true);
                mediaPlayer.prepare();

            } catch (IOException | IllegalArgumentException | SecurityException e) {
                onPlaybackError();
            }

        }
    }

    /**
     * Reads the styled attributes with color resources as fallbacks and recycles the TypedArray
     * once read, then inflates the layout into this view and wires the listeners.
     */
    private void initViews(AttributeSet attrs) {
        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.AudioPreview);
        int textColor = ta.getColor(R.styleable.AudioPreview_textColor, ContextCompat.getColor(getContext(), R.color.audpreview_text_color));
        int progressColor = ta.getColor(R.styleable.AudioPreview_playThumbColor, ContextCompat.getColor(getContext(), R.color.audpreview_play_thumb_color));
        int imageColor = ta.getColor(R.styleable.AudioPreview_rangeThumbColor, ContextCompat.getColor(getContext(), R.color.audpreview_play_btns_color_tint));
        int spinnerColor = ta.getColor(R.styleable.AudioPreview_spinnerTintColor, ContextCompat.getColor(getContext(), R.color.audpreview_converting_spinner_tint));
        int thumbColor = ta.getColor(R.styleable.AudioPreview_rangeThumbColor, ContextCompat.getColor(getContext(), R.color.audpreview_range_seek_thumb_color));
        int borderColor = ta.getColor(R.styleable.AudioPreview_rangeBorderColor, ContextCompat.getColor(getContext(), R.color.audpreview_range_seek_box_line_color));
        int inTrackColor = ta.getColor(R.styleable.AudioPreview_intrackColor, ContextCompat.getColor(getContext(), R.color.audpreview_preview_range_seek_in_track_color));
        int outTrackColor = ta.getColor(R.styleable.AudioPreview_outtrackColor, ContextCompat.getColor(getContext(), R.color.audpreview_preview_range_seek_out_track_color));
        ta.recycle();

        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        LayoutInflater.from(getContext()).inflate(R.layout.audio_preview_view, this);
        playImageView = (ImageView) findViewById(R.id.audpreview_play_imageview);
        playFrame = (FrameLayout) findViewById(R.id.audpreview_play_frame_layout);
        loadingProgressBar = (ProgressBar) findViewById(R.id.audpreview_loading_progress_bar);
        rangeSeekBar = (AudioPreviewRangeSeekBar) findViewById(R.id.audpreview_range_seek_bar);
        playSeekBar = (UntouchableSeekBar) findViewById(R.id.audpreview_play_seek_bar);
        startTimeView = (TextView) findViewById(R.id.audpreview_start_time_textview);
        intervalView = (TextView) findViewById(R.id.audpreview_interval_textview);
        endTimeView = (TextView) findViewById(R.id.audpreview_end_time_textview);
        TextView previewHintView = (TextView) findViewById(R.id.audpreview_preview_hint);

        //set colors
        rangeSeekBar.setBorderColor(borderColor);
        rangeSeekBar.setInTrackColor(inTrackColor);
        rangeSeekBar.setOutTrackColor(outTrackColor);
        rangeSeekBar.setThumbColor(thumbColor);
        intervalView.setTextColor(textColor);
        endTimeView.setTextColor(textColor);
        previewHintView.setTextColor(textColor);
        startTimeView.setTextColor(textColor);

        //make part of text bold
        String previewText = getContext().getString(R.string.audpreview_preview);
        // The bold span covers the first previewText.length() characters of the formatted hint.
        String hintText = getContext().getString(R.string.audpreview_preview_hint, previewText, 30);
        SpannableString spannable = new SpannableString(hintText);
        StyleSpan style = new StyleSpan(android.graphics.Typeface.BOLD);
        spannable.setSpan(style, 0, previewText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        previewHintView.setText(spannable);

        //set tints and colors
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            loadingProgressBar.getIndeterminateDrawable().setColorFilter(spinnerColor, PorterDuff.Mode.SRC_IN);
        }
        playImageView.setColorFilter(imageColor);
        playSeekBar.getThumb().setColorFilter(progressColor, PorterDuff.Mode.SRC_IN);

        // Created here, before the formatTime calls at the end of this method, which need the
        // formatter.
        timeBuilder = new StringBuilder();
        formatter = new Formatter(timeBuilder, Locale.US);

        //add listeners
        playFrame.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // A click pauses while playing; otherwise, if the range changed and a conversion
                // with its own output is configured, it reruns the conversion, whose callback
                // later plays the output, and in every other case it plays the current file.
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    pausePlayback();
                } else {
                    if (rangeChanged && conversionSpec != null && sourceUri != null && sourceUri != mainUri) {
                        setAudioSource(conversionSpec, FileUtils.getPathFromUri(getContext(), sourceUri), true);
                    } else {
                        play();
                    }
                }
            }
        });

        rangeSeekBar.addListener(seekBarListener);
        playSeekBar.setVisibility(INVISIBLE);
        playSeekBar.setProgress(0);
        startTimeView.setText(formatTime(0));
        endTimeView.setText(formatTime(0));
        // startSeek and endSeek are still 0 here, so this shows "00:00 - 00:00".
        intervalView.setText(String.format(Locale.US, "%s - %s", formatTime(startSeek), formatTime(endSeek)));
    }

    /**
     * A null uri means the main file; without a main file nothing is prepared.
     */
    private void setPlayUri(Uri uri) {
        synchronized (LOCK) {
            if (mainUri == null) {
                return;//No valid source file
            }
            Uri toPlayUri = uri == null ? mainUri : uri;

            loadingProgressBar.setVisibility(INVISIBLE);
            playImageView.setVisibility(VISIBLE);

            preparePlayer(toPlayUri);
        }
    }


    /**
     * Runs once per main file. It scales the bars to the full duration and selects a default
     * window of the first 30000 ms, or the whole file if shorter, so 12000 ms sets the end thumb
     * to 100 percent and 120000 ms to 25 percent. The init listener is then notified.
     */
    private void setupRange() {
        synchronized (LOCK) {
            if (rangeInitialized) {
                return;
            }
            rangeInitialized = true;

            playSeekBar.setMax(mainUriDuration);
            playSeekBar.setProgress(0);
            startTimeView.setText(formatTime(0));
            endTimeView.setText(formatTime(mainUriDuration));

            int defaultDuration = 30000;
            int dur = mainUriDuration;
            if (defaultDuration > dur) {
                defaultDuration = dur;
            }
            rangeSeekBar.setThumbPercent(0, 0f);
            rangeSeekBar.setThumbPercent(1, (float) defaultDuration / mainUriDuration * 100f);
            rangeSeekBar.updateMaxWidth();
            DebugLog.log("MaxWidth:", (float) defaultDuration / mainUriDuration * 100f + "");
            startSeek = 0;
            endSeek = defaultDuration;

            showRangeTime(0);

            if (playerInitListener != null) {
                playerInitListener.onPlayerInitialized(durationKnown);
            }
        }
    }

    /**
     * The range is still set up for the main file so the range bar has its scale even when the
     * file cannot play.
     */
    private void onPlaybackError() {
        if (mainUri == currentUri) {
            setupRange();
        }

        releasePlayer();
        playState = ERROR;
        // Outside a conversion the spinner is hidden and the play button shown again.
        if (conversionId == -1 /*!converting*/) {
            loadingProgressBar.setVisibility(INVISIBLE);
            playFrame.setVisibility(VISIBLE);
        }
        if (playWhenReady) {
            Toast.makeText(getContext().getApplicationContext(), R.string.audeffect_unable_play_audio, Toast.LENGTH_SHORT).show();
            playWhenReady = false;
        }
    }

    /**
     * Leaves playState at IDLE, so the next play() prepares currentUri again.
     */
    private void releasePlayer() {
        synchronized (LOCK) {
            pausePlayback();
            if (mediaPlayer != null) {
                mediaPlayer.release();
            }
            mediaPlayer = null;

            playSeekBar.setProgress(startSeek);
            playSeekBar.setVisibility(INVISIBLE);

            if (conversionId == -1 /*!converting*/) {
                loadingProgressBar.setVisibility(INVISIBLE);
                playFrame.setVisibility(VISIBLE);
            }
            playState = IDLE;
        }
    }

    ///////////////////////PUBLIC API///////////////////////

    /**
     * Pauses playback and keeps it from starting automatically until resumePlayback() is called.
     */

    public void suspendPlayback() {
        synchronized (LOCK) {
            suspended = true;
            pausePlayback();
        }
    }

    /**
     * IDLE prepares currentUri with playWhenReady set; PREPARING only sets the flag so onPrepared
     * starts playback; ERROR shows a toast; PREPARED or STARTED starts the player directly.
     */
    public void play() {
        synchronized (LOCK) {
            if (playState == IDLE) {
                playWhenReady = true;
                loadingProgressBar.setVisibility(VISIBLE);
                playFrame.setVisibility(INVISIBLE);
                preparePlayer(currentUri);
            } else if (playState == PREPARING) {
                playWhenReady = true;
                loadingProgressBar.setVisibility(VISIBLE);
                playFrame.setVisibility(INVISIBLE);
            } else if (playState == ERROR) {
                Toast.makeText(getContext().getApplicationContext(), R.string.audeffect_unable_play_audio, Toast.LENGTH_SHORT).show();
            } else {
                if (needsSeek) {
                    // The main file seeks to startSeek, while the processed file already begins at
                    // the range start and seeks to 0; the progress bar shows startSeek either way.
                    mediaPlayer.seekTo(currentUri == mainUri ? startSeek : 0);
                    playSeekBar.setProgress(startSeek);
                }
                mediaPlayer.start();
                playState = STARTED;
                handler.post(progressUpdater);
                playImageView.setImageResource(MediaDrawableIds.audpreview_ic_pause);

                playSeekBar.setVisibility(VISIBLE);
                needsSeek = false;
            }
        }
    }

    public int getEndSeek() {
        return endSeek;
    }

    public Uri getMainUri() {
        return mainUri;
    }

    public int getMainUriTotalDuration() {
        return mainUriDuration;
    }

    public int getStartSeek() {
        return startSeek;
    }

    /**
     * After this, automatic starts stay blocked until resumePlayback is called.
     */
    public void reset() {
        synchronized (LOCK) {
            stopConversion();
            stopPlayer();

            suspended = true;
        }
    }

    /**
     * Takes milliseconds and moves the thumbs by percentage. For example, with a 200000 ms
     * duration, 50000 to 120000 is capped to 50000 to 80000, giving thumbs at 25 and 40 percent.
     */
    public void selectRange(long startSeek, long endSeek) {
        synchronized (LOCK) {
            // Does nothing until the range exists and the duration is positive, since the
            // percentages below divide by it.
            if (!rangeInitialized || mainUriDuration <= 0) {
                return;
            }
            // A negative start or a reversed pair is ignored rather than corrected.
            if (startSeek < 0 || endSeek < startSeek) {
                return;
            }
            long duration = mainUriDuration;
            if (endSeek > duration) {
                endSeek = duration;
            }
            // A start past the end can only occur if the end was also past it, so the end is
            // already clamped to the duration when the start is reset to 0.
            if (startSeek > duration) {
                startSeek = 0;
            }
            // The window is capped at 30000 ms measured from the start.
            int maxThumbRange = 30000;
            if (endSeek - startSeek > maxThumbRange) {
                endSeek = startSeek + maxThumbRange;
            }
            float startPercent = ((float) startSeek / mainUriDuration) * 100f;
            float endPercent = ((float) endSeek / mainUriDuration) * 100f;

            rangeSeekBar.setThumbValue(0, startPercent);
            rangeSeekBar.setThumbValue(1, endPercent);
        }
    }

    /**
     * Resets all range, conversion and player state for a new file; a duration of 0 or less is
     * treated as unknown and read from the player in onPrepared.
     */
    public void setMainUri(Uri uri, int duration) {
        synchronized (LOCK) {
            releasePlayer();
            mainUri = uri;
            stopConversion();
            playWhenReady = false;
            rangeInitialized = false;
            durationKnown = false;
            rangeChanged = false;
            startSeek = 0;
            endSeek = duration;
            mainUriDuration = duration;
            needsSeek = true;

            // With an unknown duration the progress bar gets a placeholder scale of 100 until
            // setupRange sets the real one.
            if (duration > 0) {
                playSeekBar.setMax(duration);
            } else {
                playSeekBar.setMax(100);
            }
            playSeekBar.setProgress(0);

            conversionSpec = null;
            currentUri = null;
            sourceUri = null;
            ffmpegProcess = null;

            startTimeView.setText(formatTime(0));
            endTimeView.setText(formatTime(playSeekBar.getMax()));

            // Preparation is posted to the view's message queue so it runs after this call
            // returns, and setPlayUri reads mainUri when it runs, so the posted task prepares
            // whichever file was set last.
            post(new Runnable() {
                @Override
                public void run() {
                    setPlayUri(mainUri);
                }
            });
        }
    }

    /**
     * source is a file path for the processed output. apply starts the conversion now; otherwise
     * rangeChanged is set so the next play click converts. If the processed file is loaded, the
     * player switches back to the main file.
     */
    public void setAudioSource(CommandArgs conversionSpec, String source, boolean apply) {
        synchronized (LOCK) {

            if (!rangeInitialized) {
                return;
            }

            stopConversion();
            pausePlayback();
            loadingProgressBar.setVisibility(INVISIBLE);
            playFrame.setVisibility(VISIBLE);
            playSeekBar.setProgress(startSeek);
            playSeekBar.setVisibility(INVISIBLE);

            this.conversionSpec = conversionSpec;
            sourceUri = source != null ? Uri.fromFile(new File(source)) : null;
            // A conversion needs both a spec and an output path; with either missing, only the
            // fields are replaced.
            if (apply && this.conversionSpec != null && sourceUri != null) {
                startConversion();
            } else if (this.conversionSpec != null && sourceUri != null) {
                rangeChanged = true;
            }
            if (currentUri != mainUri) {
                playWhenReady = false;
                needsSeek = true;
                setPlayUri(mainUri);
            }
        }
    }

    /**
     * Drops the conversion setup and, if the processed file is loaded, switches the player back to
     * the main file.
     */
    public void clear() {
        synchronized (LOCK) {
            if (!rangeInitialized) {
                return;
            }
            stopConversion();
            pausePlayback();
            conversionSpec = null;
            sourceUri = null;
            if (currentUri != mainUri) {
                needsSeek = true;
                setPlayUri(mainUri);
            }
        }
    }

    public void setOnMediaPlayerInitiated(PlayerInitListener listener) {
        playerInitListener = listener;
    }

    public void setOnRangeSeekChangeListner(RangeChangeListener listener) {
        rangeChangeListener = listener;
    }

    /**
     * Allows playback to start automatically again after suspendPlayback()
     */
    public void resumePlayback() {
        synchronized (LOCK) {
            suspended = false;
        }
    }

    /**
     * Releases the player and resets its state
     */
    public void stopPlayer() {
        releasePlayer();
    }

    /**
     * With no active player this only resets the icon and the updater; pausing moves playState to
     * PREPARED so play() resumes from the paused position unless needsSeek is set.
     */
    public void pausePlayback() {
        synchronized (LOCK) {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                playState = PREPARED;
            }
            playImageView.setImageResource(MediaDrawableIds.audpreview_ic_play);
            handler.removeCallbacks(progressUpdater);
        }
    }

    /**
     * Called from setupRange once per main file; durationKnown is false when the range was built
     * after a playback error.
     */
    public interface PlayerInitListener {
        void onPlayerInitialized(boolean durationKnown);
    }

    /**
     * start and end are thumb percentages from 0 to 100.
     */
    public interface RangeChangeListener {
        void onRangeChanged(float start, float end);
    }

    /**
     * Holds the id of the run it belongs to, so output from stopped or replaced runs leaves the
     * view unchanged.
     */
    private class ConversionCallback extends ProcessHandler {

        long conversionId;

        ConversionCallback(long conversionId) {
            this.conversionId = conversionId;
        }

        @Override
        public void onExit(int exitCode) {
            // Any mismatch means the run was stopped or superseded, so its result is dropped.
            if (conversionId != AudioPreview.this.conversionId) {
                return;
            }

            // Exit code 0 plays the converted output at sourceUri. Any other code deletes that
            // output, unless it is the main file, and falls back to the main file. Player and view
            // work is posted to the handler because this callback is not run by the handler.
            AudioPreview.this.conversionId = -1;
            AudioPreview.this.playWhenReady = true;
            AudioPreview.this.rangeChanged = false;
            final Uri nextUri;
            if (exitCode == 0) {
                nextUri = sourceUri;
            } else {
                if (mainUri != sourceUri) {
                    FileUtils.deleteFile(FileUtils.getPathFromUri(getContext(), sourceUri));
                }
                nextUri = mainUri;
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    loadingProgressBar.setVisibility(INVISIBLE);
                    playFrame.setVisibility(VISIBLE);
                    needsSeek = true;
                    setPlayUri(nextUri);
                }
            });
        }

        @Override
        public void onProcessStarted(Process p) {
            // Only the current run's process is stored, so stopConversion can destroy it.
            if (conversionId == AudioPreview.this.conversionId) {
                ffmpegProcess = p;
            }
        }

        @Override
        public void onOutputLine(String message) {
            // Command output is only logged.
            DebugLog.log("audioPreviewFfmpeg::", "" + message);
        }
    }
}

/*
 * Full-screen playback activity built on the toolbar base. onCreate wires the video view, a
 * MediaControlView placed in the controller container and a single-tap detector that toggles the
 * overlay. Each load resolves the intent's data URI to a file path, validates it and opens it,
 * while a listener reacts to prepare, buffering and completion events. Errors and invalid files
 * lead to a dialog that can hand the file to another app through a FileProvider URI. The overlay
 * is shown and hidden by animated translations, with a handler task that hides it three seconds
 * after playback starts.
 */
package com.galvolix.videoplayer.player;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.lifecycle.Lifecycle;

import java.io.File;

import app.common.io.files.FileUtils;
import com.lannoza.audioeditor.R;
import lib.player.core.media.MediaFiles;
import lib.player.core.media.MediaTypes;

/**
 * Plays one local video file named by the intent's data URI. The video is loaded in onStart (and on
 * a new intent while started) and stopped in onStop, with the position kept in savedPosition
 * across that cycle.
 */
public class VideoPlayer extends ToolbarActivity {

    EnhancedVideoView videoView;
    private ProgressBar progressBar;
    private MediaControlView mediaControls;
    private ViewGroup controllerContainer;
    private AlertDialog alertDialog;
    private Toolbar playerToolbar;
    private GestureDetector gestureDetector;

    private String videoPath;
    /**
     * Changed only when a show or hide animation ends, so a tap during an animation toggles from
     * the state before it.
     */
    private boolean controlsHidden;
    /**
     * Stays true until the first prepare. Later prepares, after onStop/onStart or a new intent,
     * seek to savedPosition instead of starting at 0.
     */
    private boolean firstPrepare = true;
    /**
     * Written in onStop as whether the video was paused. When true, the next load prepares without
     * starting, so a paused video stays paused. It starts false, so the first load autoplays.
     */
    private boolean resumeOnStart;
    /**
     * Mirrors whether FLAG_KEEP_SCREEN_ON is set, so the enable and disable helpers touch the
     * window only on a real change.
     */
    private boolean keepScreenOn;
    /**
     * Time from SystemClock.elapsedRealtime of the last back press that was consumed. It starts at
     * 0, so the first press is always consumed.
     */
    private long lastBackPressTime;
    /**
     * Playback position in milliseconds, read by savePlaybackState and restored on the next
     * non-first prepare.
     */
    private int savedPosition;

    /**
     * Created with the activity on the main thread, so the delayed hide task runs on the UI
     * thread.
     */
    Handler handler = new Handler();
    /**
     * A single shared runnable, so one removeCallbacks cancels every pending hide no matter who
     * posted it.
     */
    Runnable hideControlsTask = new Runnable() {
        @Override
        public void run() {
            hideControls(700);
        }
    };

    private void enableKeepScreenOn() {
        if (!keepScreenOn) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            keepScreenOn = true;
        }
    }

    private EnhancedVideoView.VideoViewListener videoViewListener = new EnhancedVideoView.VideoViewListener() {
        @Override
        public void onPlaybackStart(MediaPlayer mp) {
            progressBar.setVisibility(View.INVISIBLE);
            // Hide controls after a delay
            handler.removeCallbacks(hideControlsTask);
            handler.postDelayed(hideControlsTask, 3000);
        }

        @Override
        public void onVideoPrepared(MediaPlayer mp) {
            progressBar.setVisibility(View.INVISIBLE);
            // Controls slide in once the video is ready. If it is already playing, showControls
            // also schedules the hide.
            showControls(700);
        }

        @Override
        public void onPlayingChanged(boolean isPlaying) {
        }

        @Override
        public void onCompletion(MediaPlayer mp) {
            // The activity closes as soon as the video reaches its end.
            finish();
        }

        @Override
        public void onBufferingEnd(MediaPlayer mp) {
            progressBar.setVisibility(View.INVISIBLE);
        }

        @Override
        public void onBufferingStart(MediaPlayer mp) {
            progressBar.setVisibility(View.VISIBLE);
        }
    };

    /**
     * Slides the toolbar and the controller back to their rest position over the given duration.
     * controlsHidden is cleared only when the toolbar animation ends. While paused, any pending
     * hide is cancelled so the controls stay up.
     */
    private void showControls(long animationDuration) {
        if (videoView.isPlaying()) {
            handler.postDelayed(hideControlsTask, 3000);
        } else {
            // Remove scheduled hide command while not playing
            handler.removeCallbacks(hideControlsTask);
        }
        playerToolbar.animate().translationY(0.0f).setDuration(animationDuration).setListener(new AnimatorListenerAdapter() {
            public void onAnimationEnd(Animator animation) {
                controlsHidden = false;
            }
        }).start();
        controllerContainer.animate().translationY(0.0f).setDuration(animationDuration).start();
    }

    public static void start(Context context, String videoPath, String title) {
        context.startActivity(createIntent(context, videoPath, title));
    }

    /**
     * OK tries to open the file in another app through a chooser, and No has no action. Any
     * dismissal, including the one after OK, finishes this activity.
     */
    private void showPlaybackError(final String path) {
        showDialog(
                this,
                R.string.vp_error_playing_video_message,
                android.R.string.ok,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        final PackageManager packageManager = getPackageManager();
                        final Intent intent = buildExternalPlayerIntent(packageManager, path);
                        // Nothing is launched when there is no intent or no installed app can
                        // handle it. The dialog still closes and finishes the activity.
                        if ((intent != null) && (intent.resolveActivity(packageManager) != null)) {
                            startActivity(Intent.createChooser(intent, getString(R.string.vp_open_with)));
                        }
                    }
                },
                android.R.string.no,
                null,
                new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        finish();
                    }
                }
        );
        progressBar.setVisibility(View.INVISIBLE);
    }

    private void disableKeepScreenOn() {
        if (keepScreenOn) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            keepScreenOn = false;
        }
    }

    private static Intent createIntent(Context context, String videoPath, String title) {
        return buildIntent(context, videoPath, title, -1);
    }

    private static Intent buildIntent(Context context, String videoPath, String title, int fullscreenMode) {
        return new Intent(context, VideoPlayer.class)
                .setData(Uri.fromFile(new File(videoPath)))
                .putExtra(Intent.EXTRA_TITLE, title);
    }

    @SuppressWarnings("deprecation")
    private Intent buildExternalPlayerIntent(final PackageManager manager, final String path) {
        // A data URI that gave no path leaves no file to offer.
        if (path == null) {
            return null;
        }
        final Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        final File videoFile = new File(path);
        intent.setDataAndType(getUriForFile(videoFile, this), "video/*");
        if (intent.resolveActivity(manager) == null) {
            intent.setDataAndType(getUriForFile(videoFile, this), "*/*");
        }

        // setFlags replaces any flags set before, so the read grant is added afterwards to keep
        // it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        } else {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        // Lets the receiving app read the content URI that FileProvider produced.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        return intent;
    }

    /**
     * The authority is the package name plus ".fileprovider" and has to match a provider declared
     * for the app. A null file gives null.
     */
    public static Uri getUriForFile(File file, Context context) {
        if (file != null) {
            return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        }
        return null;
    }

    /**
     * Moves the toolbar up and the controller down by the toolbar_height dimension. For example,
     * with 56 px the toolbar goes to -56 and the controller to +56. Any pending hide is cancelled
     * first.
     */
    private void hideControls(long animationDuration) {
        int topControlHeight = getResources()
                .getDimensionPixelOffset(R.dimen.toolbar_height);
        int bottomControlHeight = getResources()
                .getDimensionPixelOffset(R.dimen.toolbar_height);
        handler.removeCallbacks(hideControlsTask);
        playerToolbar.animate().translationY(-topControlHeight).setDuration(animationDuration).setListener(new AnimatorListenerAdapter() {
            public void onAnimationEnd(Animator animation) {
                controlsHidden = true;
            }
        }).start();
        controllerContainer.animate().translationY(bottomControlHeight).setDuration(animationDuration).start();
    }

    private void openVideo(final boolean autoPlay) {
        // For an invalid path, clears the screen flag, hides the overlay at once and shows the
        // error dialog instead of loading.
        if (!isValidVideo(videoPath)) {
            disableKeepScreenOn();
            hideControls(0);
            showPlaybackError(videoPath);
            return;
        }

        videoView.setVideoViewCallback(videoViewListener);
        // Playback errors follow the same path as an invalid file. Returning true reports the
        // error as handled.
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                disableKeepScreenOn();
                hideControls(0);
                showPlaybackError(videoPath);
                return true;
            }
        });

        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(final MediaPlayer mp) {
                // Only the first prepare plays from 0. For example, a video stopped at 42000 ms
                // and brought back seeks to 42000.
                if (!firstPrepare) {
                    videoView.seekTo(savedPosition);
                }
                firstPrepare = false;

                if (autoPlay) {
                    videoView.start();
                }
            }
        });

        // The listeners are attached before the URI is set, so they are in place when the view
        // reports back.
        videoView.requestFocus();

        videoView.setVideoURI(Uri.fromFile(new File(videoPath)));

        // The screen stays on while a video is loaded. savePlaybackState and the error paths clear
        // the flag.
        enableKeepScreenOn();
    }

    private void toggleControls() {
        if (controlsHidden) {
            showControls(700);
        } else {
            hideControls(700);
        }
    }

    /**
     * Reads the position first, since it comes from the view that is stopped on the next line.
     */
    private void savePlaybackState() {
        savedPosition = videoView.getCurrentPosition();
        videoView.stopPlayback();
        disableKeepScreenOn();
    }

    private boolean isValidVideo(String filePath) {
        // A null or empty path, a missing file, or a file that MediaTypes does not count as video
        // all give false. The checks short-circuit in order, so the type lookup only sees existing
        // files.
        return (!TextUtils.isEmpty(filePath)) &&
                (new File(filePath).exists()) &&
                MediaTypes
                        .isVideo(MediaFiles
                                .getType(new File(filePath)));
    }

    /**
     * Runs on every onStart, so coming back from the background reopens the file from the current
     * intent, and on a new intent that arrives while started.
     */
    private void loadVideoFromIntent() {
        // The overlay starts hidden with no animation, and a successful prepare shows it.
        hideControls(0);
        Intent intent = getIntent();
        Uri videoData = intent.getData();
        // With no data there is nothing to play. Passing 0 as the negative text leaves only OK,
        // and dismissing the dialog finishes the activity.
        if (videoData == null) {
            showDialog(
                    this,
                    R.string.vp_unable_playing_video,
                    android.R.string.ok,
                    null,
                    0,
                    null,
                    new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            finish();
                        }
                    }
            );
            return;
        }

        videoPath = FileUtils.getPathFromUri(this, videoData);

        // A path that fails validation goes straight to the error dialog, skipping the title and
        // openVideo.
        if (!isValidVideo(videoPath)) {
            showPlaybackError(videoPath);
            return;
        }

        String title = intent.getStringExtra(Intent.EXTRA_TITLE);
        // A missing or empty title falls back to the default player title.
        setToolbarTitle(TextUtils.isEmpty(title) ? getString(R.string.vp_default_player_title) : title);
        // Autoplays unless the video was paused when the activity was last stopped.
        openVideo(!resumeOnStart);
    }

    /**
     * Does nothing for a null or finishing activity or a zero message. Otherwise it replaces any
     * current dialog and adds only buttons whose text id is non-zero. If this activity is already
     * finishing, it calls the dismiss listener directly instead of showing the dialog.
     */
    public void showDialog(Activity activity, int message, int positiveText, DialogInterface.OnClickListener clickListener,
                           int negativeText, DialogInterface.OnClickListener negativeClickListener, DialogInterface.OnDismissListener dismissListener) {
        if (activity == null || activity.isFinishing() || message == 0) {
            return;
        }

        // Dismissing the old dialog runs its own dismiss listener. For both dialogs built in this
        // class, that listener finishes the activity.
        if (alertDialog != null) {
            alertDialog.dismiss();
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.Theme_AppCompat_Light_Dialog_MinWidth);
        builder.setMessage(message);

        if (positiveText != 0) {
            builder.setPositiveButton(positiveText, clickListener);
        }

        if (negativeText != 0) {
            builder.setNegativeButton(negativeText, negativeClickListener);
        }

        alertDialog = builder.create();
        alertDialog.setOnDismissListener(dismissListener);
        if (!isFinishing()) {
            alertDialog.show();
        } else {
            if (dismissListener != null) {
                dismissListener.onDismiss(alertDialog);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The base setContentView finds R.id.toolbar and installs it, so getToolbar returns it
        // below.
        setContentView(R.layout.vp_video_player);

        playerToolbar = getToolbar();
        if (playerToolbar != null) {
            // An alpha of 170 out of 255 makes the toolbar background partly see-through over the
            // video.
            playerToolbar.getBackground().setAlpha(170);
        }
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        View root = findViewById(R.id.root);
        // Single-tap-confirmed waits until a double tap is ruled out before toggling. The detector
        // is fed only through onTouchEvent, so it sees only touches that no child view consumed.
        gestureDetector = new GestureDetector(new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                toggleControls();
                return true;
            }
        });

        videoView = (EnhancedVideoView) findViewById(R.id.videoView);

        mediaControls = new MediaControlView(this);
        mediaControls.init(root);
        mediaControls.setSeekBarListener(new MediaControlView.SeekBarListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Make sure controls doesn't disappear while user interact with seek bar
                showControls(0);
                handler.removeCallbacks(hideControlsTask);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Hide controls a few seconds after user interaction finished
                if (videoView != null && videoView.isPlaying()) {
                    handler.postDelayed(hideControlsTask, 3000);
                }
            }
        });

        // Touches on the controls keep them visible and cancel the pending hide. Returning true
        // consumes them, so they never reach the tap detector that would toggle the overlay.
        mediaControls.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                showControls(0);
                handler.removeCallbacks(hideControlsTask);
                return true;
            }
        });
        controllerContainer = (ViewGroup) findViewById(R.id.controller_view);
        // hideControls and showControls slide this container, which now holds the media controls.
        controllerContainer.addView(mediaControls);

        videoView.setMediaController(mediaControls);

        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        savePlaybackState();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Back must be released twice within 2000 ms to leave. For example, a release at 10000
            // ms is consumed and stored, since 10000 - 0 > 2000. One at 11500 gives 1500, so it
            // falls through to the default handling. One at 12500 would be consumed again.
            case KeyEvent.KEYCODE_BACK:
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    long currentTime = SystemClock.elapsedRealtime();
                    if (currentTime - lastBackPressTime > 2000) {
                        // Consume back press to prevent app from exit
                        lastBackPressTime = currentTime;
                        Toast.makeText(getApplicationContext(), R.string.vp_press_back_again, Toast.LENGTH_SHORT).show();
                        return true;
                    }
                }
                break;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onNewIntent(Intent intent) {
        // Stops the current video and resets the position. setIntent makes the next
        // loadVideoFromIntent read the new data, and since firstPrepare is already false, that
        // prepare seeks to 0. A stopped activity loads it in onStart; a started one gets no
        // onStart, so it loads it here.
        savePlaybackState();
        savedPosition = 0;
        setIntent(intent);
        if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
            loadVideoFromIntent();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up button closes the player.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        loadVideoFromIntent();
    }

    @Override
    protected void onStop() {
        super.onStop();
        hideControls(700);
        // Dismissing a dialog that is still showing runs its dismiss listener, which finishes the
        // activity.
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
        // Record resume state
        resumeOnStart = !videoView.isPlaying();
        savePlaybackState();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every touch that reaches the activity goes to the detector, and its result tells whether
        // the event was used.
        return gestureDetector.onTouchEvent(event);
    }
}

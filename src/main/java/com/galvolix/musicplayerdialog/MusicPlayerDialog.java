/*
 * Plays one local audio file inside a dialog fragment that shows its title, artist, album art, a
 * play/pause button and a seek bar with elapsed time. The static show method builds the fragment
 * with the file's URI in its arguments, removes any earlier dialog tagged MusicPlayer and commits
 * the new one. onCreate turns the URI back into a path, onActivityCreated fills in metadata and
 * prepares a MediaPlayer, and the first onResume starts playback. startPlayback and stopPlayback
 * share the audio focus state, the keep-screen-on flag, the play icon and progressUpdater, which
 * polls the player every 100 ms while it plays. A player that cannot be created or fails while
 * playing is released, an error dialog offers to open the file in another app, and the player
 * dialog closes.
 */
package com.galvolix.musicplayerdialog;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lannoza.audioeditor.R;

import java.io.File;
import java.util.Formatter;
import java.util.Locale;

import app.common.io.files.FileUtils;

/**
 * onDismiss comes from DialogFragment itself; onCompletion is implemented here and registered on
 * the player in preparePlayer.
 */
public class MusicPlayerDialog
        extends DialogFragment
        implements DialogInterface.OnDismissListener, MediaPlayer.OnCompletionListener {

    /**
     * View fields are null until onCreateView; loadMediaInfo uses them from onActivityCreated,
     * which the framework calls after onCreateView.
     */
    private ImageView albumArt;
    private TextView titleView;
    private TextView artistView;
    private FrameLayout playButton;
    private ImageView playIcon;
    private AppCompatSeekBar seekBar;
    private TextView timeProgress;

    /**
     * Obtained in onCreateView, so startPlayback and stopPlayback must not run before the view
     * exists.
     */
    private AudioManager audioManager;
    // -1 means no audio focus has been requested yet
    private int audioFocusState = -1;
    /**
     * Null until preparePlayer succeeds and again after releasePlayer; every playback method
     * checks for null first.
     */
    private MediaPlayer mediaPlayer;
    /**
     * The no-argument constructor binds to the looper of the thread that builds the fragment, and
     * progressUpdater touches views, so that must be the main thread.
     */
    private final Handler handler = new Handler();
    /**
     * Non-empty after onCreate, which throws when the URI yields no path.
     */
    private String filePath;
    /**
     * Set in onActivityCreated and cleared by the first onResume, so playback starts by itself
     * once per creation and not on every return to the screen.
     */
    private boolean autoPlay = true;

    /**
     * Set only by createAndShow; a fragment the system recreates without show keeps it null, and
     * the error dialog's button and fallback toast then do nothing.
     */
    private Context context;
    /**
     * Kept so that a new error replaces an error dialog that is still showing.
     */
    private AlertDialog errorDialog;

    /**
     * formatter appends into timeBuilder; formatTime empties the builder before each use, so one
     * pair serves every 100 ms tick.
     */
    private StringBuilder timeBuilder;
    private Formatter formatter;

    /**
     * buildAlbumArtUri appends an album id to this base to form the art URI.
     */
    private static final Uri albumArtUri = Uri.parse("content://media/external/audio/albumart");

    /**
     * Reschedules itself every 100 ms until stopPlayback or the start of a seek-bar drag removes
     * it.
     */
    private final Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            // The seek bar's maximum is the duration in milliseconds, so the position in
            // milliseconds maps onto it directly.
            seekBar.setProgress(mediaPlayer.getCurrentPosition());
            updateProgressText();

            handler.postDelayed(progressUpdater, 100);
        }
    };

    /**
     * A transient loss of focus only pauses and keeps the focus state and listener, so a later
     * AUDIOFOCUS_GAIN can resume without a new request. A loss for good also gives focus up, so
     * the next start requests it again.
     */
    private final AudioManager.OnAudioFocusChangeListener audioFocusListener
            = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                case AudioManager.AUDIOFOCUS_LOSS:
                    stopPlayback(focusChange == AudioManager.AUDIOFOCUS_LOSS);
                    break;
                case AudioManager.AUDIOFOCUS_GAIN:
                    startPlayback(false);
                    break;
            }
        }
    };

    /**
     * The fromUser check keeps the progressUpdater's own setProgress calls from seeking the player
     * onto its current position.
     */
    private final SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(@NonNull SeekBar seekBar, int progress, boolean fromUser) {
            if (mediaPlayer != null && fromUser) {
                mediaPlayer.seekTo(progress);
                updateProgressText();
            }
        }

        @Override
        public void onStartTrackingTouch(@NonNull SeekBar seekBar) {
            // Polling stops while the thumb is dragged, so the player position doesn't pull the
            // thumb back under the finger.
            handler.removeCallbacks(progressUpdater);
        }

        @Override
        public void onStopTrackingTouch(@NonNull SeekBar seekBar) {
            // Polling resumes only when the player is playing; a paused player leaves the bar
            // where the user dropped it.
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                handler.post(progressUpdater);
            }
        }
    };

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so loadMediaInfo can fill the views here.
        autoPlay = true;
        timeBuilder = new StringBuilder();
        // Locale.US keeps ASCII digits in the time text whatever the device locale.
        formatter = new Formatter(timeBuilder, Locale.US);
        loadMediaInfo();
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        // Passing true gives up focus and resets the icon, like a pause pressed by the user.
        stopPlayback(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // The fragment must be built through show, which puts this argument in place.
        Uri fileUri = args.getParcelable("ARG_FILE_URI");
        filePath = FileUtils.getPathFromUri(getActivity(), fileUri);
        if (TextUtils.isEmpty(filePath))
            throw new IllegalArgumentException("file uri should not be null");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mp_player_dialog, container, false);
        albumArt = (ImageView) view.findViewById(R.id.album_art);
        titleView = (TextView) view.findViewById(R.id.title);
        artistView = (TextView) view.findViewById(R.id.artist);
        playButton = (FrameLayout) view.findViewById(R.id.play);
        playIcon = (ImageView) view.findViewById(R.id.play_icon);
        seekBar = (AppCompatSeekBar) view.findViewById(R.id.seek_bar);
        timeProgress = (TextView) view.findViewById(R.id.time_progress);
        audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        seekBar.setOnSeekBarChangeListener(seekListener);
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                togglePlayback();
            }
        });
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Released here rather than in onStop, so a paused player survives a trip to the
        // background.
        releasePlayer();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        switch (requestCode) {
            // Code 1 is the one checkStoragePermission uses: a grant reruns the metadata lookup, a
            // refusal closes the dialog.
            case 1: {
                if (PermissionHelper.allGranted(grantResults))
                    loadMediaInfo();
                else {
                    dismissAllowingStateLoss();
                }
                break;
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onResume() {
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                WindowManager.LayoutParams params = window.getAttributes();
                // Example: 114 dp at densityDpi 480 gives 114 × 480 / 160 = 342 px of height at
                // full width.
                int heightPx = (int) dpToPx(114, getActivity());
                if (params == null) {
                    params = new WindowManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, heightPx);
                } else {
                    params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    params.height = heightPx;
                }
                window.setAttributes(params);
            }
        }
        // Runs after the window is sized; only the first resume after onActivityCreated starts
        // playback.
        if (autoPlay) {
            startPlayback(false);
            autoPlay = false;
        }
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pauses and gives up focus; autoPlay is already false, so returning to the screen leaves
        // it paused.
        stopPlayback(true);
    }

    /**
     * Returns the current state and, when it is missing, asks for it as a side effect; the answer
     * comes back through onRequestPermissionsResult with code 1.
     */
    private boolean checkStoragePermission() {
        String[] permissions = new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE
        };
        boolean granted = PermissionHelper.hasPermissions(getActivity(), permissions);

        if (!granted) {
            PermissionHelper.requestPermissions(getActivity(), permissions, 1);
        }

        return granted;
    }

    private void releasePlayer() {
        // Pauses before release, because stopPlayback calls pause and must not reach a released
        // player; clearing the field then turns later playback calls into no-ops.
        stopPlayback(true);
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    private void togglePlayback() {
        if (mediaPlayer == null) return;
        if (mediaPlayer.isPlaying()) {
            stopPlayback(true);
        } else {
            // force is true, so a tap on play starts the player even when the focus request is
            // refused.
            startPlayback(true);
        }
    }

    private Uri buildAlbumArtUri(long albumId) {
        return ContentUris.withAppendedId(albumArtUri, albumId);
    }

    /**
     * Example: 3725000 ms gives totalSeconds 3725, hours 1, minutes 2, seconds 5, shown as
     * 1:02:05; 65000 ms gives 01:05. Minutes wrap at 60 because hours are shown apart.
     */
    private String formatTime(int pos) {
        int totalSeconds = pos / 1000;
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        // The formatter appends, so without this each call would add onto the previous text.
        timeBuilder.setLength(0);
        return hours > 0 ?
                formatter.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds).toString()
                : formatter.format(Locale.US, "%02d:%02d", minutes, seconds).toString();
    }

    private void loadMediaInfo() {
        // The file name, placeholder art and empty artist are shown first and stay when no
        // MediaStore row is found.
        titleView.setText(FileUtils.getFileNameWithoutExtension(filePath));
        albumArt.setImageResource(R.drawable.mp_ic_placeholder);
        artistView.setText(null);

        // Without permission the MediaStore lookup is skipped, but the player is still prepared
        // from the path. The rerun after a grant keeps the player made the first time.
        if (checkStoragePermission()) {
            ContentResolver resolver = getActivity().getContentResolver();
            Cursor c = null;
            try {
                String[] projection = new String[]{
                        MediaStore.Audio.Media.DATA,
                        MediaStore.Audio.Media.TITLE,
                        MediaStore.Audio.Media.ARTIST,
                        MediaStore.Audio.Media.ALBUM_ID
                };
                // The row is matched on its DATA column equal to the path. getString(1..3) below
                // follow the order of projection, so both must change together.
                c = resolver.query(
                        MediaStore.Audio.Media.getContentUriForPath(filePath),
                        projection,
                        MediaStore.Audio.Media.DATA + "=?",
                        new String[]{filePath},
                        null);
                if (c != null && c.moveToFirst()) {
                    String title = c.getString(1);
                    String artist = c.getString(2);
                    long albumId = c.getLong(3);

                    // Album art loads in the background into albumArt, with the placeholder shown
                    // while loading and on failure.
                    RequestBuilder<Drawable> request = Glide.with(getActivity())
                            .load(buildAlbumArtUri(albumId));
                    request.placeholder(R.drawable.mp_ic_placeholder);
                    request.error(R.drawable.mp_ic_placeholder);
                    request.centerCrop();
                    // The art is not written to Glide's disk cache, so it is decoded again on each
                    // load.
                    request.diskCacheStrategy(DiskCacheStrategy.NONE);
                    request.into(albumArt);
                    titleView.setText(title);
                    // MediaStore's marker for an unknown artist is shown as no artist.
                    artistView.setText(MediaStore.UNKNOWN_STRING.equals(artist) ? null : artist);
                } else if (TextUtils.isEmpty(filePath)) {
                    showPlaybackError();
                    return;
                }
            } catch (Exception e) {
                if (TextUtils.isEmpty(filePath)) {
                    showPlaybackError();
                    return;
                }
            } finally {
                if (c != null) {
                    try {
                        c.close();
                    } catch (Exception ignored) {
                    }
                }
            }
        }

        // The player is created only once, so a rerun after a permission grant keeps the existing
        // one.
        if (mediaPlayer == null) {
            preparePlayer(filePath);
        }
    }

    private void updateProgressText() {
        timeProgress.setText(formatTime(seekBar.getProgress()));
    }

    private void showPlaybackError() {
        // The player is released before the error dialog appears, so no sound keeps playing behind
        // it.
        releasePlayer();
        showErrorDialog();
    }

    /**
     * The finally block always closes the player dialog right after this; the AlertDialog, built
     * on the activity, stays on screen by itself.
     */
    private void showErrorDialog() {
        try {
            final PackageManager pm = getActivity().getPackageManager();
            final Intent intent = createOpenFileIntent(pm, filePath);

            if (errorDialog != null) {
                // The old dialog's listener is cleared first so that replacing it doesn't run its
                // dismiss handler.
                errorDialog.setOnDismissListener(null);
                errorDialog.dismiss();
            }

            errorDialog = new AlertDialog.Builder(getActivity(), R.style.MpTheme)
                    .setMessage(getString(StringResources.mp_error_playing_music_message))
                    .setTitle(null)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The chooser opens only when some app can handle the intent and a
                            // context was set by show.
                            if (intent != null && context != null && intent.resolveActivity(pm) != null) {
                                context.startActivity(Intent.createChooser(intent,
                                        context.getString(StringResources.mp_open_with)));
                            }
                        }
                    }).setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    })
                    .create();
            errorDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Closing the error dialog also closes the player dialog; this is a no-op if
                    // it is already gone.
                    dismissAllowingStateLoss();
                }
            });
            errorDialog.show();
        } catch (Throwable e) {
            // Any failure while building the dialog falls back to a short toast shown with the
            // application context.
            if (context != null) {
                Toast.makeText(context.getApplicationContext(),
                        context.getString(StringResources.mp_error_playing_music_message), Toast.LENGTH_SHORT).show();
            }
        } finally {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public void dismiss() {
        // Calls through only while the fragment is attached, so dismiss calls that come from
        // callbacks after removal do nothing.
        if(isAdded()) {
            super.dismiss();
        }
    }

    @Override
    public void dismissAllowingStateLoss() {
        // The same guard, plus any exception from the framework is swallowed, since error paths
        // call this several times.
        if (isAdded()) {
            try {
                super.dismissAllowingStateLoss();
            } catch (Throwable ignored){}
        }
    }

    private static float dpToPx(float dp, Context context) {
        // densityDpi over DENSITY_DEFAULT (160) is the pixels-per-dp factor.
        return dp * ((float) context.getResources().getDisplayMetrics().densityDpi / DisplayMetrics.DENSITY_DEFAULT);
    }

    private Intent createOpenFileIntent(@NonNull PackageManager pm, String filePath) {
        final Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        File file = new File(filePath);
        intent.setDataAndType(getFileUri(file, getActivity()), "audio/*");
        // A second attempt with any type widens the apps that can take the file.
        if (intent.resolveActivity(pm) == null) {
            intent.setDataAndType(getFileUri(file, getActivity()), "*/*");
        }
        // setFlags replaces earlier flags, so the read-grant flag must be added after it.
        intent.setFlags(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET : Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }

    private static Uri getFileUri(File file, Context context) {
        if (file != null) {
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.N){
                return Uri.fromFile(file);
            }else{
                String authority = context.getApplicationContext().getPackageName() + ".fileprovider";
                return FileProvider.getUriForFile(context, authority, file);
            }
        }
        return null;
    }

    private void preparePlayer(String filePath) {
        // MediaPlayer.create returns an already-prepared player, or null when the file cannot be
        // opened.
        mediaPlayer = MediaPlayer.create(getActivity(), filePath != null ? Uri.fromFile(new File(filePath)) : Uri.parse(""));
        if (mediaPlayer != null) {
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setLooping(false);
            // Millisecond duration as the seek-bar range, matching getCurrentPosition in
            // progressUpdater.
            seekBar.setMax(mediaPlayer.getDuration());
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    showPlaybackError();
                    // Returning true marks the error handled, so the player doesn't go on to call
                    // onCompletion.
                    return true;
                }
            });
        } else {
            showPlaybackError();
        }
    }

    /**
     * force starts the player even when focus is denied. Focus is requested only when not already
     * held; after a transient loss the state is still GAIN, so no new request is made.
     */
    private void startPlayback(boolean force) {
        if (mediaPlayer == null) return;

        keepScreenOn();
        if (audioFocusState != AudioManager.AUDIOFOCUS_GAIN) {
            audioFocusState = audioManager.requestAudioFocus(audioFocusListener,
                    AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN);
        }
        if (audioFocusState == AudioManager.AUDIOFOCUS_GAIN || force) {
            // Start playback
            mediaPlayer.start();
            playIcon.setImageResource(R.drawable.mp_ic_pause);
            handler.post(progressUpdater);
        }
    }

    private void stopPlayback(boolean force) {
        // Only a forced stop gives focus up and resets the state to -1; a transient loss keeps it
        // so AUDIOFOCUS_GAIN can resume.
        if (force) {
            audioManager.abandonAudioFocus(audioFocusListener);
            audioFocusState = -1;
        }

        // Focus is given up even when there is no player to pause.
        if (mediaPlayer == null) return;

        allowScreenOff();

        mediaPlayer.pause();
        playIcon.setImageResource(R.drawable.mp_ic_play);
        handler.removeCallbacks(progressUpdater);
    }

    private void keepScreenOn() {
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    private void allowScreenOff() {
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Uses the same tag that createAndShow adds under; the cast assumes anything under that tag is
     * a DialogFragment.
     */
    private static void dismissExisting(FragmentManager fragmentManager) {
        Fragment old = fragmentManager.findFragmentByTag("MusicPlayer");
        if (old != null) {
            ((DialogFragment) old).dismissAllowingStateLoss();
            fragmentManager.beginTransaction().remove(old).commitAllowingStateLoss();
        }
    }

    private static MusicPlayerDialog createAndShow(Activity activity, Uri fileUri) {
        if (activity == null) throw new IllegalArgumentException();

        MusicPlayerDialog dialog = new MusicPlayerDialog();
        // The context lives only on this instance and is not kept in the arguments, so a
        // system-recreated fragment has none.
        dialog.setContext(activity);
        Bundle args = new Bundle();
        args.putParcelable("ARG_FILE_URI", fileUri);
        dialog.setArguments(args);
        dialog.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.MpTheme);

        FragmentManager fragmentManager = activity.getFragmentManager();
        dismissExisting(fragmentManager);

        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.add(dialog, "MusicPlayer");
        // commitAllowingStateLoss lets this run after the activity has saved its state, at the
        // cost of the transaction being lost if that state is restored.
        ft.commitAllowingStateLoss();

        return dialog;
    }

    private void setContext(Context context){
        this.context = context;
    }

    /**
     * Entry point; a null path passes a null URI on to the arguments.
     */
    public static MusicPlayerDialog show(Activity activity, String filePath){
        Uri uri = filePath != null ? Uri.fromFile(new File(filePath)) : null;
        return createAndShow(activity, uri);
    }
}

/*
 * Plays one bundled sound on the music stream at a low fixed volume and can vibrate for half a
 * second alongside it. refresh decides whether sound is allowed (sound enabled and the ringer in
 * normal mode) and lazily builds a prepared MediaPlayer; play then only starts that player. The
 * player is reused by rewinding on completion, or released when releaseOnComplete is set, and an
 * error other than server death releases it and rebuilds it through refresh. The synchronized
 * methods share the player field with the error callback.
 */
package app.media;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Vibrator;
import android.util.Log;

import java.io.Closeable;
import java.io.IOException;

import app.resources.StateIds;

/**
 * <p>Plays a short sound and optionally vibrates.
 */
public final class BeepPlayer implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, Closeable {

    private static final String TAG = BeepPlayer.class.getSimpleName();

    private static final int soundResId = StateIds.finished;

    private final Context context;
    private MediaPlayer player;
    private AudioManager audioManager;
    private boolean soundEnabled;
    private boolean vibrateEnabled;
    private boolean soundAllowed;
    private boolean releaseOnComplete;

    public BeepPlayer(Context context) {
        this.context = context;
        this.soundEnabled = true;
        this.vibrateEnabled = false;
        this.releaseOnComplete = false;
        player = null;
        refresh();
    }

    /**
     * Returns a prepared player, or null when the resource cannot be opened or prepared; the
     * half-built player is released in that case so it does not leak.
     */
    private MediaPlayer createPlayer(Context context) {
        MediaPlayer mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        try {
            AssetFileDescriptor file = context.getResources().openRawResourceFd(soundResId);
            try {
                mediaPlayer.setDataSource(file.getFileDescriptor(),
                        file.getStartOffset(),
                        file.getLength());
            } finally {
                // The descriptor is closed right after setDataSource, even when that call throws.
                file.close();
            }
            mediaPlayer.setVolume(0.17f, 0.17f);
            mediaPlayer.prepare();
            return mediaPlayer;
        } catch (IOException ioe) {
            Log.w(TAG, ioe);
            mediaPlayer.release();
            return null;
        }
    }

    /**
     * When the beep has finished playing, rewind to queue up another one.
     */
    @Override
    public void onCompletion(MediaPlayer player) {
        // After close the player is null, so later play calls make no sound until refresh builds a
        // new one.
        if(this.releaseOnComplete) {
            this.close();
        } else {
            player.seekTo(0);
        }
    }

    @Override
    public synchronized boolean onError(MediaPlayer mp, int what, int extra) {
        // A server-died error is reported as handled without releasing or rebuilding the player.
        if (what == MediaPlayer.MEDIA_ERROR_SERVER_DIED) {
            return true;
        }

        // possibly media player error, so release and recreate
        mp.release();
        player = null;
        refresh();
        return true;
    }

    private static boolean shouldPlay(boolean soundEnabled, Context activity) {
        if (soundEnabled) {
            AudioManager audioService = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
            if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
                soundEnabled = false;
            }
        }
        return soundEnabled;
    }

    @Override
    public synchronized void close() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    /**
     * refreshes the current state to the latest values set
     */
    public synchronized void refresh() {
        if (audioManager == null) {
            audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        }
        // Sound and ringer state are read only here, so a change made by setSoundEnabled or to the
        // ringer mode takes effect at the next refresh.
        soundAllowed = shouldPlay(soundEnabled, context);
        if(soundAllowed && player == null) {
            if (context != null && context instanceof Activity) {
                ((Activity) context).setVolumeControlStream(AudioManager.STREAM_MUSIC);
            }
            player = createPlayer(context);
        }
    }

    public void setReleaseOnComplete(boolean releaseOnComplete) {
        this.releaseOnComplete = releaseOnComplete;
    }

    /**
     * Sound plays only if the last refresh allowed it and a player exists; vibration depends on
     * neither.
     */
    public synchronized void play() {
        if (soundAllowed) {
            if(player != null) {
                player.start();
            }
        }
        if (vibrateEnabled) {
            Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.vibrate(500L);
        }
    }

    public void setSoundEnabled(boolean soundEnabled) {
        this.soundEnabled = soundEnabled;
    }

    public void setVibrateEnabled(boolean vibrateEnabled) {
        this.vibrateEnabled = vibrateEnabled;
    }

}

/*
 * Installs its own prepared, completion and info listeners once at construction, then fans their
 * events out to the single VideoViewListener. Prepare stores the MediaPlayer that later start
 * calls report, and the outside prepared listener is kept aside and called after the callback.
 * start and pause are overridden to report the playing state, and setMediaController hands this
 * view to a MediaControlView as its player.
 */
package com.galvolix.videoplayer.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * A VideoView that reports its playback events to one VideoViewListener, and drives an embedded
 * MediaControlView. The prepared listener set from outside still runs, after the callback.
 */
public class EnhancedVideoView extends VideoView {

    public interface VideoViewListener {
        void onPlaybackStart(MediaPlayer mp);

        void onVideoPrepared(MediaPlayer mp);

        void onPlayingChanged(boolean isPlaying);

        void onCompletion(MediaPlayer mp);

        void onBufferingStart(MediaPlayer mp);

        void onBufferingEnd(MediaPlayer mp);
    }

    /**
     * Receives every event; all dispatch is skipped while it is null.
     */
    private VideoViewListener callback;
    /**
     * Kept aside by the override below so the internal listener stays installed and can call it
     * second.
     */
    private MediaPlayer.OnPreparedListener preparedListener;
    // The player of the current video, known from its prepare on.
    private MediaPlayer mediaPlayer;

    public EnhancedVideoView(Context context) {
        super(context);
        init();
    }

    public EnhancedVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EnhancedVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Goes to super because this class's own setter only stores the listener and never
        // installs it.
        super.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Remembered so start can pass it on; until the first prepare it stays null.
                mediaPlayer = mp;
                if (callback != null) callback.onVideoPrepared(mp);
                if (preparedListener != null) preparedListener.onPrepared(mp);
            }
        });
        super.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (callback != null) {
                    // The playing state turns false before the completion itself is reported.
                    callback.onPlayingChanged(false);
                    callback.onCompletion(mp);
                }
            }
        });
        setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                // Returns true only for the two buffering events it reports; anything else, or no
                // callback, is left unhandled.
                if (callback == null) return false;
                if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                    callback.onBufferingStart(mp);
                } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                    callback.onBufferingEnd(mp);
                } else {
                    return false;
                }
                return true;
            }
        });
    }

    public void setVideoViewCallback(VideoViewListener callback) {
        this.callback = callback;
    }

    @Override
    public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
        preparedListener = listener;
    }

    /**
     * The controls play, pause and seek this view and show its position.
     */
    public void setMediaController(MediaControlView controls) {
        // This view serves as the controls' MediaPlayerControl, so their play, pause and seek come
        // back through the overrides here.
        controls.setMediaPlayer(this);
    }

    @Override
    public void start() {
        super.start();
        if (callback != null) {
            // A start before prepare reports a null player.
            callback.onPlaybackStart(mediaPlayer);
            callback.onPlayingChanged(true);
        }
    }

    @Override
    public void pause() {
        super.pause();
        if (callback != null) callback.onPlayingChanged(false);
    }
}

/*
 * Inflates its controls in init and binds a MediaPlayerControl through setMediaPlayer; update then
 * copies the player's duration, position and playing state into them. While attached, a
 * self-reposting runnable calls update every 500 ms; it is paused while the seek bar is dragged
 * and stopped on detach. Seek bar events go to the player when they come from the user and are
 * always forwarded to the optional SeekBarListener. init must run before updates can show
 * anything.
 */
package com.galvolix.videoplayer.player;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lannoza.audioeditor.R;

import com.galvolix.audiocutter.util.TimeFormatter;

/**
 * Play/pause, elapsed time, seek bar and duration for a player, laid out in the player's own
 * screen rather than in a floating window. While attached it refreshes itself every 500 ms.
 */
public class MediaControlView extends FrameLayout {

    public interface SeekBarListener {
        void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser);

        void onStartTrackingTouch(SeekBar seekBar);

        void onStopTrackingTouch(SeekBar seekBar);
    }

    /**
     * Null until setMediaPlayer; the buttons and seek bar do nothing to playback while it is null.
     */
    private MediaController.MediaPlayerControl player;
    private SeekBarListener seekBarListener;
    private SeekBar progress;
    private ImageView playIcon;
    private TextView time;
    private TextView timeCurrent;

    /**
     * Refreshes and then reposts itself, so it runs until removeCallbacks stops it.
     */
    private final Runnable updater = new Runnable() {
        @Override
        public void run() {
            update();
            postDelayed(updater, 500);
        }
    };

    public MediaControlView(Context context) {
        super(context);
    }

    /**
     * Builds the controls inside this view, with the screen root's theme.
     */
    public void init(View root) {
        // Clearing first keeps a second init from stacking a second set of controls.
        removeAllViews();
        // Inflating with the root's context gives the controls the screen's theme; they are
        // attached to this view.
        View controls = LayoutInflater.from(root.getContext()).inflate(R.layout.vp_media_controller, this, true);
        progress = (SeekBar) controls.findViewById(R.id.mediacontroller_progress);
        playIcon = (ImageView) controls.findViewById(R.id.play_button_icon);
        time = (TextView) controls.findViewById(R.id.time);
        timeCurrent = (TextView) controls.findViewById(R.id.time_current);
        controls.findViewById(R.id.pause).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (player == null) return;
                if (player.isPlaying()) {
                    player.pause();
                } else {
                    player.start();
                }
                // Refreshes the icon at once instead of waiting up to 500 ms for the updater.
                update();
            }
        });
        progress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int position, boolean fromUser) {
                // Only a drag seeks; the updater's own setProgress calls come back here too.
                if (fromUser && player != null) {
                    player.seekTo(position);
                    timeCurrent.setText(formatTime(position));
                }
                if (seekBarListener != null) seekBarListener.onProgressChanged(seekBar, position, fromUser);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Stops the updater during a drag so it cannot move the thumb away from the
                // finger.
                removeCallbacks(updater);
                if (seekBarListener != null) seekBarListener.onStartTrackingTouch(seekBar);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Resumes the updater once the drag ends.
                post(updater);
                if (seekBarListener != null) seekBarListener.onStopTrackingTouch(seekBar);
            }
        });
    }

    public void setSeekBarListener(SeekBarListener listener) {
        seekBarListener = listener;
    }

    public void setMediaPlayer(MediaController.MediaPlayerControl player) {
        this.player = player;
        // Shows the new player's state at once.
        update();
    }

    private void update() {
        // Before init or without a player there is nothing to fill in.
        if (player == null || progress == null) return;
        int duration = player.getDuration();
        int position = player.getCurrentPosition();
        // An unknown duration of -1 becomes a max of 0 instead of a negative one.
        progress.setMax(Math.max(duration, 0));
        progress.setProgress(position);
        time.setText(formatTime(duration));
        timeCurrent.setText(formatTime(position));
        playIcon.setImageResource(player.isPlaying() ? R.drawable.vp_ic_video_pause : R.drawable.vp_ic_play);
    }

    /**
     * ms as "mm:ss", or "h:mm:ss" from an hour on. An unknown duration (-1) shows as 00:00.
     */
    private static String formatTime(int ms) {
        // Negative values clamp to 0, and the formatter gets whole seconds: 65400 ms gives 65.
        return TimeFormatter.formatDuration(Math.max(ms, 0) / 1000);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Starts the refresh loop each time the view is attached.
        post(updater);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the loop first so it cannot keep this view alive once detached.
        removeCallbacks(updater);
        super.onDetachedFromWindow();
    }
}

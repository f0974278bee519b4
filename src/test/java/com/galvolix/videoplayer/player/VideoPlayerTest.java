/*
 * Runs VideoPlayer the way its callers reach it: start is called on another activity, and
 * VideoPlayer is built from the intent that call sent. The tests stand in for the platform by
 * hand, setting the shadowed VideoView's duration and firing its prepared and error listeners, and
 * they advance the looper to run the timed hiding of the controls. Every error path ends in an
 * AlertDialog, whose buttons either offer the file to another app through a chooser or just close
 * the player.
 */
package com.galvolix.videoplayer.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.lannoza.audioeditor.R;
import com.lannoza.audioeditor.TestFiles;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayerTest {

    /** A 2 s test picture made by ffmpeg, in shared storage. */
    private static File video(String name) throws Exception {
        return TestFiles.video(new File(Environment.getExternalStorageDirectory(), "Movies/" + name), 2);
    }

    /** The player as its callers open it. */
    private static VideoPlayer open(File file, String title) {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        VideoPlayer.start(caller, file.getPath(), title);
        // getNextStartedActivity returns the intent start sent, so the intent built by start is
        // what the player receives.
        return Robolectric.buildActivity(VideoPlayer.class, shadowOf(caller).getNextStartedActivity()).setup().get();
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The player shows that message, and closes once the button is pressed. */
    private static void assertClosesAfter(VideoPlayer player, int message, int button) {
        AlertDialog error = (AlertDialog) ShadowDialog.getLatestDialog();
        // The alert's message is read from android.R.id.message and compared with the string
        // resource.
        assertEquals(player.getString(message), ((TextView) error.findViewById(android.R.id.message)).getText().toString());
        error.getButton(button).performClick();
        idle(0);
        // Whichever button is pressed, the player is expected to be finishing.
        assertTrue(player.isFinishing());
    }

    @Test
    public void playsTheVideoWithItsTitleAndControls() throws Exception {
        File file = video("Holiday.mp4");
        VideoPlayer player = open(file, "Holiday at sea");
        // The test reads the videoView field directly to reach its shadow.
        ShadowVideoView videoView = shadowOf(player.videoView);

        assertEquals(Uri.fromFile(file).toString(), videoView.getVideoURIString());
        assertEquals("Holiday at sea", player.getToolbar().getTitle().toString());
        // The platform prepares the file.
        videoView.setDuration(2000);
        // The prepared callback is what starts playback; the 2000 ms duration is set first so the
        // time label can read it.
        videoView.getOnPreparedListener().onPrepared(new MediaPlayer());
        assertTrue(player.videoView.isPlaying());
        idle(1000);
        // One second after preparing, the controls and toolbar are still in place.
        assertEquals(0f, player.findViewById(R.id.controller_view).getTranslationY(), 0f);
        assertEquals(0f, player.getToolbar().getTranslationY(), 0f);
        // The 2000 ms duration reads "00:02".
        assertEquals("00:02", ((TextView) player.findViewById(R.id.time)).getText().toString());
        // While playing the controls slide away after 3 s.
        idle(3000);
        // By 4 s in, past the 3 s delay, the controls have moved down out of place.
        assertTrue(player.findViewById(R.id.controller_view).getTranslationY() > 0f);

        player.findViewById(R.id.pause).performClick();
        assertFalse(player.videoView.isPlaying());

        // Another video sent to the open player plays in it.
        File next = video("Sunset.mp4");
        // onNewIntent reuses the same VideoView, so the URI and title change in place without a
        // new activity.
        player.onNewIntent(new Intent(player, VideoPlayer.class).setData(Uri.fromFile(next)).putExtra(Intent.EXTRA_TITLE, "Sunset"));
        assertEquals(Uri.fromFile(next).toString(), videoView.getVideoURIString());
        assertEquals("Sunset", player.getToolbar().getTitle().toString());
    }

    @Test
    public void aPlayErrorOffersAnotherApp() throws Exception {
        TestFiles.resetFileProvider();
        TestFiles.installApp(Intent.ACTION_VIEW, "video/*", "content");
        VideoPlayer player = open(video("Broken.mp4"), "Broken");

        // The error callback takes the place of a platform playback failure.
        shadowOf(player.videoView).getOnErrorListener().onError(new MediaPlayer(), MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        AlertDialog error = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(error.isShowing());
        error.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);

        Intent chooser = shadowOf(player).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent open = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("video/*", open.getType());
        // The file is shared as a content URI through the file provider rather than as a file URI.
        assertEquals("content://com.lannoza.audioeditor.fileprovider/external/Movies/Broken.mp4", open.getData().toString());
        // After offering the file, the player closes.
        assertTrue(player.isFinishing());
    }

    @Test
    public void whatIsNotAVideoIsRefusedAtOnce() throws Exception {
        // An audio file is passed to the video player.
        File song = TestFiles.tone(new File(Environment.getExternalStorageDirectory(), "Music/Song.mp3"), 1, 1);
        VideoPlayer player = open(song, "Song");

        // No URI is given to the view, so the file is refused before playback begins.
        assertNull(shadowOf(player.videoView).getVideoURIString());
        assertClosesAfter(player, R.string.vp_error_playing_video_message, DialogInterface.BUTTON_NEGATIVE);
    }

    @Test
    public void withoutAFileItSaysSoAndCloses() {
        // The intent carries no data at all.
        VideoPlayer player = Robolectric.buildActivity(VideoPlayer.class,
                new Intent(RuntimeEnvironment.getApplication(), VideoPlayer.class)).setup().get();

        assertClosesAfter(player, R.string.vp_unable_playing_video, DialogInterface.BUTTON_POSITIVE);

        // A media store item that is gone gives no path; OK offers nothing and closes.
        player = Robolectric.buildActivity(VideoPlayer.class, new Intent(RuntimeEnvironment.getApplication(),
                VideoPlayer.class).setData(Uri.parse("content://media/external/video/media/7"))).setup().get();
        // No media store provider is registered here, so the content URI cannot resolve to a path.
        assertClosesAfter(player, R.string.vp_error_playing_video_message, DialogInterface.BUTTON_POSITIVE);
    }
}

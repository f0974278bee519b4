/*
 * Drives MusicPlayerDialog under Robolectric on a plain activity. Each test puts an audio file in
 * shared storage's Music folder and tells ShadowMediaPlayer its length or its failure, so the
 * shadowed platform player can prepare it. The test then opens the dialog through its static show
 * and advances the main looper before reading the views, the captured MediaPlayer and the shadowed
 * AudioManager. Timing checks depend on idle moving the looper clock forward, which runs the
 * dialog's posted progress updates and its completion. The create listener set in setUp is the
 * only way tests reach the player, so player is read after show.
 */
package com.galvolix.musicplayerdialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.providers.media.MediaProvider;
import com.lannoza.audioeditor.R;
import com.lannoza.audioeditor.TestFiles;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MusicPlayerDialogTest {
    /**
     * The application's shadow grants and denies permissions, and the application is the context
     * used to build the data sources that ShadowMediaPlayer matches against.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private Activity activity;
    /**
     * Written by the create listener each time a MediaPlayer is made, so it always holds the
     * newest one; a test that needs an earlier player must copy it before another is created.
     */
    private MediaPlayer player;

    @Before
    public void setUp() {
        // Granted by default so the dialog can open the file; the late-grant test revokes it
        // before opening.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // The listener is static on ShadowMediaPlayer, so it is set again before every test to
        // write into this test's instance.
        ShadowMediaPlayer.setCreateListener((mp, shadow) -> player = mp);
        // setup() runs create, start and resume, so the activity's fragment manager is ready to
        // show the dialog.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Moves the main looper's clock on by ms and runs every task due by then; idle(0) runs only
     * what is already due.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static int iconOf(ImageView view) {
        // The shadow records the resource id a drawable was loaded from, so icons are compared as
        // R.drawable ids.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    /** Opens the player on a tone of that many seconds in shared storage's Music folder. */
    private MusicPlayerDialog play(String name, int seconds) throws Exception {
        // Writes a tone of the given seconds at that path; the name passed in becomes the file
        // name the title is checked against.
        File song = TestFiles.tone(new File(Environment.getExternalStorageDirectory(), "Music/" + name), seconds, 1);
        // The platform's player knows the file's length (the shadow is told it).
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.fromFile(song)),
                new ShadowMediaPlayer.MediaInfo(seconds * 1000, 0));
        MusicPlayerDialog dialog = MusicPlayerDialog.show(activity, song.getPath());
        // Lets the dialog's fragment transaction and the player's preparation run before any view
        // is read.
        idle(0);
        return dialog;
    }

    @Test
    public void playsPausesAndSeeksTheFile() throws Exception {
        MusicPlayerDialog dialog = play("Sea song.mp3", 2);

        assertTrue(dialog.getDialog().isShowing());
        // No media store provider is registered here, so the title is expected to be the file name
        // without its extension: "Sea song.mp3" gives "Sea song".
        assertEquals("Sea song", ((TextView) dialog.getView().findViewById(R.id.title)).getText().toString());
        ImageView icon = dialog.getView().findViewById(R.id.play_icon);
        SeekBar seekBar = dialog.getView().findViewById(R.id.seek_bar);
        TextView time = dialog.getView().findViewById(R.id.time_progress);
        assertTrue(player.isPlaying());
        assertEquals(R.drawable.mp_ic_pause, iconOf(icon));
        // The seek bar's range is the duration in ms given to MediaInfo: 2 s gives 2000.
        assertEquals(2000, seekBar.getMax());
        idle(1100);
        // The 100 ms tolerance allows for the interval between progress updates.
        assertEquals(1100, seekBar.getProgress(), 100);
        // Time is shown as mm:ss with the seconds cut down, so 1100 ms reads "00:01".
        assertEquals("00:01", time.getText().toString());

        dialog.getView().findViewById(R.id.play).performClick();
        assertFalse(player.isPlaying());
        assertEquals(R.drawable.mp_ic_play, iconOf(icon));

        // A drag to 1.5 s.
        seekBar.setProgress(1500);
        // setProgress on its own reports fromUser false, so the listener is called again with
        // true, as a drag would call it, which is the case that makes the dialog seek.
        shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, 1500, true);
        idle(0);
        // While paused, the position is exactly the dragged 1500 ms, and 1500 ms still reads
        // "00:01".
        assertEquals(1500, player.getCurrentPosition());
        assertEquals("00:01", time.getText().toString());
        // Play resumes from the dragged position.
        dialog.getView().findViewById(R.id.play).performClick();
        assertTrue(player.isPlaying());
    }

    @Test
    public void theTitleAndArtistComeFromTheMediaStore() throws Exception {
        // The file is named track01 but carries title and artist tags, so the labels below can
        // only come from the media store.
        File song = TestFiles.generate(new File(Environment.getExternalStorageDirectory(), "Music/track01.mp3"),
                "sine=duration=1", "-metadata", "title=Tide", "-metadata", "artist=Moon");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.fromFile(song)), new ShadowMediaPlayer.MediaInfo(1000, 0));
        // Registers the media provider under the "media" authority before show, so the dialog's
        // query finds the file.
        Robolectric.setupContentProvider(MediaProvider.class, "media");

        MusicPlayerDialog dialog = MusicPlayerDialog.show(activity, song.getPath());
        idle(0);

        assertEquals("Tide", ((TextView) dialog.getView().findViewById(R.id.title)).getText().toString());
        assertEquals("Moon", ((TextView) dialog.getView().findViewById(R.id.artist)).getText().toString());
    }

    @Test
    public void focusLossPausesAndTheEndStops() throws Exception {
        MusicPlayerDialog dialog = play("Short.mp3", 1);
        AudioManager audioManager = app.getSystemService(AudioManager.class);
        // The listener comes from the focus request the dialog made when it started playing.
        AudioManager.OnAudioFocusChangeListener focus = shadowOf(audioManager).getLastAudioFocusRequest().listener;

        // A transient loss pauses, and the following gain resumes playback.
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        assertFalse(player.isPlaying());
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertTrue(player.isPlaying());
        // After a loss for good, play asks for focus again.
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        assertFalse(player.isPlaying());
        // Kept before the tap so the test can tell whether play made a new focus request.
        Object lastRequest = shadowOf(audioManager).getLastAudioFocusRequest();
        dialog.getView().findViewById(R.id.play).performClick();
        assertNotSame(lastRequest, shadowOf(audioManager).getLastAudioFocusRequest());
        assertTrue(player.isPlaying());

        // The file is 1 s long, so 1100 ms passes its end: playback stops, the icon goes back to
        // play, and focus is given up with the same listener.
        idle(1100);
        assertFalse(player.isPlaying());
        assertEquals(R.drawable.mp_ic_play, iconOf(dialog.getView().findViewById(R.id.play_icon)));
        assertSame(focus, shadowOf(audioManager).getLastAbandonedAudioFocusListener());
    }

    @Test
    public void aLateStorageGrantKeepsTheOnePlayer() throws Exception {
        // Permission is denied before the dialog opens, so the grant arrives only after the first
        // player exists.
        shadowOf(app).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        MusicPlayerDialog dialog = play("Late.mp3", 2);
        // Copied now, because any later player creation would overwrite the player field.
        MediaPlayer first = player;
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // Request code 1 with a granted result reproduces the system's answer to the dialog's
        // permission request.
        dialog.onRequestPermissionsResult(1, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});

        dialog.getView().findViewById(R.id.play).performClick();
        // The assertion is made on first, the player captured before the grant, after a tap on
        // play.
        assertFalse(first.isPlaying());
    }

    @Test
    public void anotherFileShownAfterTheStateWasSavedReplacesTheFirst() throws Exception {
        // Built here rather than in setUp so the test can drive the host's lifecycle.
        ActivityController<Activity> host = Robolectric.buildActivity(Activity.class).setup();
        activity = host.get();
        play("One.mp3", 1);
        // After saveInstanceState the fragment manager refuses ordinary commits, so the second
        // show has to place its dialog in that state.
        host.pause().stop().saveInstanceState(new Bundle());

        // The fragment under the "MusicPlayer" tag must be the second dialog, so it has replaced
        // the first.
        assertSame(play("Two.mp3", 1), activity.getFragmentManager().findFragmentByTag("MusicPlayer"));
    }

    @Test
    public void aFileThatCannotBePlayedIsOfferedToAnotherApp() throws Exception {
        File broken = new File(Environment.getExternalStorageDirectory(), "Music/broken.mp3");
        broken.getParentFile().mkdirs();
        // The file holds plain text, so nothing about it is audio.
        Files.write(broken.toPath(), "not audio".getBytes());
        // Preparing this data source throws IOException, the failure path the dialog handles.
        ShadowMediaPlayer.addException(DataSource.toDataSource(app, Uri.fromFile(broken)), new IOException("unsupported"));
        TestFiles.resetFileProvider();
        TestFiles.installApp(Intent.ACTION_VIEW, "audio/*", "content");

        MusicPlayerDialog.show(activity, broken.getPath());
        idle(0);

        // No player fragment remains; only the error alert is left.
        assertNull(activity.getFragmentManager().findFragmentByTag("MusicPlayer"));
        AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(error.isShowing());
        assertEquals(activity.getString(R.string.mp_error_playing_music_message), shadowOf(error).getMessage().toString());
        error.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent open = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("audio/*", open.getType());
        // The file is offered as a content URI from the app's file provider, not as a file URI,
        // and the flag lets the receiving app read it.
        assertEquals("content://com.lannoza.audioeditor.fileprovider/external/Music/broken.mp3", open.getData().toString());
        assertTrue((open.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }
}

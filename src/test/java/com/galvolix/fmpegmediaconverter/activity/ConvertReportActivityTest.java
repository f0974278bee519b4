package com.galvolix.fmpegmediaconverter.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.DialogFragment;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.lannoza.audioeditor.TestFiles;
import com.lannoza.audioeditor.application.MyApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.convert.core.model.ConvertTask;
import app.resources.ViewIds;

@RunWith(RobolectricTestRunner.class)
public class ConvertReportActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void opensAnAudioResultInThePlayerAndSharesItThroughAChooser() throws Exception {
        TestFiles.enableClicks();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // The file sits in MyApp.publicDir; the asserted URI shows the provider exposes it under
        // external/AudioEditor.
        File song = TestFiles.tone(new File(MyApp.publicDir, "song.mp3"), 1, 2);
        // Registers 1000 ms for this exact URI so a player given the file can prepare it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.fromFile(song)),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
        List<MediaPlayer> players = new ArrayList<>();
        // Collects every MediaPlayer as it is created, so the test can check the one the open
        // button made.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        TestFiles.resetFileProvider();
        TestFiles.installApp(Intent.ACTION_SEND, "audio/*", null);
        ConvertTask result = ConvertTask.create(null, song.getPath(), 1000, "song.mp3");
        result.status = ConvertTask.TaskStatus.SUCCESS;

        ConvertReportActivity report = Robolectric.buildActivity(ConvertReportActivity.class,
                ConvertReportActivity.createIntent(app, new ConvertTask[]{result}, "banner")).setup().get();
        // Idles so the recycler lays out its row before getChildAt(0) reads it.
        shadowOf(Looper.getMainLooper()).idle();
        View item = ((RecyclerView) report.findViewById(ViewIds.recycler_view)).getChildAt(0);
        item.findViewById(ViewIds.btn_open).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        DialogFragment player = (DialogFragment) report.getFragmentManager().findFragmentByTag("MusicPlayer");
        assertTrue(player.getDialog().isShowing());
        assertTrue(players.get(0).isPlaying());
        item.findViewById(ViewIds.btn_share).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent chooser = shadowOf(report).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the real share intent in EXTRA_INTENT, whose type must be audio/mpeg
        // for this .mp3 result.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("audio/mpeg", share.getType());
        assertEquals("content://com.lannoza.audioeditor.fileprovider/external/AudioEditor/song.mp3",
                share.getParcelableExtra(Intent.EXTRA_STREAM).toString());
    }
}

/*
 * Runs FileInfoLoader.loadFiles on real tone files made by TestFiles and checks the MediaInfo
 * reported for each path. The load helper turns the listener callbacks into a returned array, with
 * onError mapped to an empty array, and idles until one of them arrives.
 */
package app.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.lannoza.audioeditor.TestFiles;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.concurrent.atomic.AtomicReference;

import app.resources.process.MediaInfo;

@RunWith(RobolectricTestRunner.class)
public class FileInfoLoaderTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private MediaInfo[] load(String... paths) {
        // loadFiles needs an activity, so a fully set-up one is built for each load.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AtomicReference<MediaInfo[]> result = new AtomicReference<>();
        FileInfoLoader.loadFiles(activity, new FileInfoLoader.FileListListener() {
            @Override
            public void onError() {
                // An empty array instead of null, so the wait below also ends on error and the
                // length assertions then fail plainly.
                result.set(new MediaInfo[0]);
            }

            @Override
            public void onFilesLoaded(MediaInfo... results) {
                result.set(results);
            }
        }, paths);
        TestFiles.idleUntil(() -> result.get() != null);
        return result.get();
    }

    @Test
    public void probesEachFile() throws Exception {
        // The numbers passed to tone line up with the 3000 ms stereo and 1000 ms mono expected
        // below.
        File stereo = TestFiles.tone(new File(tmp.getRoot(), "stereo.mp3"), 3, 2);
        File mono = TestFiles.tone(new File(tmp.getRoot(), "mono.wav"), 1, 1);

        MediaInfo[] infos = load(stereo.getPath(), mono.getPath());

        assertEquals(2, infos.length);
        assertEquals(stereo.getPath(), infos[0].path);
        // Durations may differ by up to 100 ms either way from the length requested.
        assertEquals(3000, infos[0].durationMs, 100);
        assertEquals("mp3", infos[0].audioCodec);
        assertEquals("44100 hz", infos[0].audioSampleRate);
        assertEquals("stereo", infos[0].audioChannels);
        assertTrue(infos[0].audioBitrate.endsWith("kb/s"));
        assertFalse(infos[0].hasVideo());
        assertEquals(1000, infos[1].durationMs, 100);
        assertEquals("pcm_s16le", infos[1].audioCodec);
        assertEquals("mono", infos[1].audioChannels);
        // 705 kb/s matches 16-bit samples at 44100 Hz in one channel: 44100 × 16 = 705600 bit/s.
        assertEquals("705 kb/s", infos[1].audioBitrate);
    }

    @Test
    public void missingFileGivesThePlaceholder() {
        MediaInfo[] infos = load(new File(tmp.getRoot(), "none.mp3").getPath());

        assertEquals(1, infos.length);
        // A missing file still gives one entry through onFilesLoaded, with an empty path; onError
        // would have given no entries.
        assertEquals("", infos[0].path);
    }
}

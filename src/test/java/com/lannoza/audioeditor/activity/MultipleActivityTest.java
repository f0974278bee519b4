/*
 * Drives the convert, merge and mix screens end to end. Files come in through the picker, effect
 * layers are edited in the single-file editor run in data mode, and the converter service is run
 * so the files it writes can be measured with ffmpeg. Every test reaches the screens through Host
 * and SingleActivityTest's editor helpers, so those helpers must keep their request codes and
 * extras in step with the app.
 */
package com.lannoza.audioeditor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Parcelable;
import android.view.View;
import android.widget.ListView;

import com.galvolix.audioeffects.audiopreview.AudioPreview;
import com.galvolix.savefiledialog.ExportFileDialog;
import com.lannoza.audioeditor.R;
import com.lannoza.audioeditor.TestFiles;
import com.lannoza.audioeditor.application.MyApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.convert.core.model.ConvertTask;

@RunWith(RobolectricTestRunner.class)
public class MultipleActivityTest {
    @Before
    public void setUp() throws Exception {
        TestFiles.enableClicks();
        // Every shadowed media player reports 2000 ms and prepares with no delay, so previews get
        // a duration without real decoding.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        // A static field of the export dialog, set for each test to that test's storage folder.
        ExportFileDialog.externalStorageDir = Environment.getExternalStorageDirectory();
    }

    /** The screen of the type as the main screen opens it, given the files through the picker, once they are listed. */
    static <T extends AbsMultipleActivity> T open(Class<T> screen, int type, File... files) {
        T activity = Host.open(screen, AbsMultipleActivity.createIntent(RuntimeEnvironment.getApplication(), type), files);
        // Waits for the list to fill. Type 1 is capped at 10 rows, so 11 files wait for 10; other
        // types wait for every file.
        TestFiles.idleUntil(() -> activity.adapter.getCount() == Math.min(files.length, type == 1 ? 10 : files.length));
        // One more idle lets the list lay out its rows before callers read its children.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return activity;
    }

    static ListView list(Activity screen) {
        return screen.findViewById(R.id.list);
    }

    /** Clicks the edit button, gives the editor (data mode) the layer, applies it there and hands its result back. */
    static void edit(Activity screen, View button, int effect, Intent screenAnswer) {
        button.performClick();
        // peek leaves the request queued, so Host.answer below can still take it and check its
        // code, 120.
        Intent editor = shadowOf(screen).peekNextStartedActivityForResult().intent;
        SingleActivity single = Host.start(SingleActivity.class, editor);
        // Layers are added only after the preview has probed a duration.
        TestFiles.idleUntil(() -> ((AudioPreview) single.findViewById(R.id.audio_preview)).getMainUriTotalDuration() > 0);
        SingleActivityTest.addLayer(single, effect, screenAnswer);
        single.findViewById(R.id.apply).performClick();
        Host.answer(screen, 120, shadowOf(single).getResultCode(), shadowOf(single).getResultIntent());
    }

    static List<String> inputs(ConvertTask task) {
        List<String> args = task.command.getArgs();
        List<String> inputs = new ArrayList<>();
        // Collects the file name that follows each "-i". For example, args -i /m/c.mp3 -i /m/a.mp3
        // give [c.mp3, a.mp3].
        for (int i = 0; i < args.size(); i++) {
            if (args.get(i).equals("-i")) {
                inputs.add(new File(args.get(i + 1)).getName());
            }
        }
        return inputs;
    }

    @Test
    public void convertsEachTrackWithTheLayersFromTheEditor() throws Exception {
        File a = Host.tone("a.mp3", 2), b = Host.tone("b.mp3", 3);
        ConvertMultipleActivity screen = open(ConvertMultipleActivity.class, 1, a, b);
        // In the convert type, rows hide their own edit button, and layers come from the footer
        // button for all tracks.
        assertEquals(View.GONE, list(screen).getChildAt(0).findViewById(R.id.edit_effects).getVisibility());

        edit(screen, screen.findViewById(R.id.add_audio_effect), 3, SingleActivityTest.amplify(6.5f));
        assertEquals(Arrays.asList("1 effect", "1 effect"), Host.rows(list(screen), R.id.num_effects));
        screen.findViewById(R.id.apply).performClick();
        ConvertTask[] tasks = Host.convert(screen);

        assertEquals(2, tasks.length);
        File outA = new File(MyApp.publicDir, "a.mp3"), outB = new File(MyApp.publicDir, "b.mp3");
        // Measured against each input's plain mp3 encoding, the outputs must be 6.5 dB louder
        // within 0.2 dB and keep their lengths.
        assertEquals(Host.loudnessAsMp3(a) + 6.5, Host.loudness(outA), 0.2);
        assertEquals(Host.loudnessAsMp3(b) + 6.5, Host.loudness(outB), 0.2);
        assertEquals(2, Host.seconds(outA), 0.1);
        assertEquals(3, Host.seconds(outB), 0.1);
    }

    @Test
    public void footerTrimAppliesToEveryTrackWithinItsLength() throws Exception {
        File a = Host.tone("a.mp3", 6), b = Host.tone("b.mp3", 2);
        ConvertMultipleActivity screen = open(ConvertMultipleActivity.class, 1, a, b);
        File cut = Host.tone("cut.mp3", 2);
        // A trim answer that starts at 3000 ms and lasts 2000 ms, with a cut file as its data.
        Intent trim = new Intent().putExtra("EXTRA_START_POS", 3000L).putExtra("EXTRA_DURATION", 2000L).setData(Uri.fromFile(cut));

        edit(screen, screen.findViewById(R.id.add_audio_effect), 1, trim);
        screen.findViewById(R.id.apply).performClick();
        Host.convert(screen);

        // The 6 s track comes out 2.5 s long, while the 2 s track, which is shorter than the
        // trim's start, is kept whole.
        assertEquals(2.5, Host.seconds(new File(MyApp.publicDir, "a.mp3")), 0.1);
        assertEquals(2, Host.seconds(new File(MyApp.publicDir, "b.mp3")), 0.1);
    }

    @Test
    public void mergesTracksEachWithItsOwnLayersIntoOneFile() throws Exception {
        MergeMultipleActivity one = open(MergeMultipleActivity.class, 2, Host.tone("a.mp3", 1));
        one.findViewById(R.id.apply).performClick();
        // Merging a single file is refused with a toast.
        assertEquals(one.getString(R.string.at_least_two_file_merge_hint), ShadowToast.getTextOfLatestToast());

        MergeMultipleActivity screen = open(MergeMultipleActivity.class, 2, Host.tone("a.mp3", 1), Host.tone("b.mp3", 2),
                Host.tone("c.mp3", 3));
        edit(screen, list(screen).getChildAt(1).findViewById(R.id.edit_effects), 3, SingleActivityTest.amplify(6.5f));
        // Only the second row's own editor received the layer, so the counts differ from row to
        // row.
        assertEquals(Arrays.asList("0 effects", "1 effect", "0 effects"), Host.rows(list(screen), R.id.num_effects));
        screen.findViewById(R.id.apply).performClick();
        Host.export(screen, "merged", "", "", "");
        Host.convert(screen);

        // Merging tracks of 1, 2 and 3 s gives 1 + 2 + 3 = 6 s.
        assertEquals(6, Host.seconds(new File(MyApp.publicDir, "merged.mp3")), 0.15);
    }

    @Test
    public void mixesTracksIntoOneFileAsLongAsTheLongest() throws Exception {
        MixMultipleActivity one = open(MixMultipleActivity.class, 3, Host.tone("a.mp3", 1));
        one.findViewById(R.id.apply).performClick();
        assertEquals(one.getString(R.string.at_least_two_file_mix_hint), ShadowToast.getTextOfLatestToast());

        MixMultipleActivity screen = open(MixMultipleActivity.class, 3, Host.tone("a.mp3", 2), Host.tone("b.mp3", 4));
        screen.findViewById(R.id.apply).performClick();
        Host.export(screen, "mixed", "", "", "");
        Host.convert(screen);

        // Mixing tracks of 2 s and 4 s gives the longer 4 s.
        assertEquals(4, Host.seconds(new File(MyApp.publicDir, "mixed.mp3")), 0.15);
    }

    @Test
    public void tracksAreAddedDeletedAndDraggedAndTheInputsFollow() throws Exception {
        MergeMultipleActivity screen = open(MergeMultipleActivity.class, 2, Host.tone("a.mp3", 1), Host.tone("b.mp3", 1));
        screen.findViewById(R.id.add_new_file).performClick();
        Intent picker = shadowOf(screen).peekNextStartedActivityForResult().intent;
        Activity picked = Host.pick(picker, Host.tone("c.mp3", 1).getPath());
        // The add button's picker answers with request code 110.
        Host.answer(screen, 110, shadowOf(picked).getResultCode(), shadowOf(picked).getResultIntent());
        TestFiles.idleUntil(() -> screen.adapter.getCount() == 3);
        shadowOf(android.os.Looper.getMainLooper()).idle();

        // Deleting row 1 (b) leaves a, c. Dragging c up one row then gives c, a, which must be the
        // order of the first task's inputs.
        Host.click(list(screen).getChildAt(1), R.id.delete_music);
        Host.drag(list(screen), 1, -1);
        screen.findViewById(R.id.apply).performClick();
        Host.export(screen, "order", "", "", "");
        // Read from the converter's start intent, without running the service.
        Parcelable[] tasks = shadowOf(screen).getNextStartedActivity().getParcelableArrayExtra("ARG_MULTI_PROCESS_LIST");
        assertEquals(Arrays.asList("c.mp3", "a.mp3"), inputs((ConvertTask) tasks[0]));

        File one = Host.tone("one.mp3", 1);
        File[] eleven = new File[11];
        Arrays.fill(eleven, one);
        ConvertMultipleActivity convert = open(ConvertMultipleActivity.class, 1, eleven);
        // The limit message, formatted with 10, appears when 11 files are picked.
        String max = convert.getString(R.string.exceed_max_files_msg, 10);
        assertEquals(max, ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        // Drains the queued requests so the null check below sees only what the add button starts.
        while (shadowOf(convert).getNextStartedActivityForResult() != null) {
            continue;
        }
        convert.findViewById(R.id.add_new_file).performClick();
        assertEquals(max, ShadowToast.getTextOfLatestToast());
        // At the limit the add button shows the message again and starts no picker.
        assertNull(shadowOf(convert).getNextStartedActivityForResult());
    }
}

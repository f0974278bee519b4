/*
 * Drives AudioTrimActivity through Robolectric with real tone files. Each test opens the screen
 * through createIntent, sets start and end seconds through the time dialog, and saves through the
 * file name dialog. Checks cover the result intent's start and duration extras and saved file,
 * cancelling the converter, and the limits on entered times. Each UI step is followed by idling
 * the main looper, and slow work is awaited with TestFiles.idleUntil on visible text or on the
 * activity finishing.
 */
package com.galvolix.audiocutter.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.lannoza.audioeditor.R;
import com.lannoza.audioeditor.TestFiles;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import app.common.io.files.FileUtils;
import app.resources.process.FfmpegManager;
import app.resources.process.MediaInfo;

@RunWith(RobolectricTestRunner.class)
public class AudioTrimActivityTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Opened as AudioTrimEffect opens it: no range yet (-1, -1) and the input brought in. */
    private AudioTrimActivity open(File input, File saveDir, boolean convert) {
        Intent intent = AudioTrimActivity.createIntent(RuntimeEnvironment.getApplication(), input.getPath(),
                saveDir.getPath(), -1, -1, convert);
        return Robolectric.buildActivity(AudioTrimActivity.class, intent).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Taps the start or end time and enters the seconds in the time dialog. */
    private static Dialog timeDialog(AudioTrimActivity activity, int timeView) {
        activity.findViewById(timeView).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The idle lets the fragment transaction commit, so the dialog can be found through its
        // fragment tag.
        return ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("AudTrimTimeSetDialog")).getDialog();
    }

    private static void setSeconds(AudioTrimActivity activity, int timeView, String seconds) {
        Dialog dialog = timeDialog(activity, timeView);
        ((EditText) dialog.findViewById(R.id.ss_value)).setText(seconds);
        // OK applies the seconds to the tapped time, and the idle lets the new text reach the
        // view.
        dialog.findViewById(R.id.btn_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Before
    public void enableClicks() throws Exception {
        // Runs before each test, because every test drives the screen through performClick.
        TestFiles.enableClicks();
    }

    @Test
    public void cutsTheChosenRangeIntoSaveDir() throws Exception {
        File input = TestFiles.tone(new File(tmp.getRoot(), "song.wav"), 10, 2);
        File saveDir = new File(tmp.getRoot(), "trim");
        AudioTrimActivity activity = open(input, saveDir, true);
        // The end shows 00:10 only once the 10 s file's length is known, so this waits for loading
        // to finish.
        TestFiles.idleUntil(() -> text(activity, R.id.audtrim_end).equals("00:10"));
        assertEquals("song", text(activity, R.id.audtrim_title));
        assertEquals("00:00", text(activity, R.id.audtrim_start));

        // Only seconds are entered, so 02 and 05 become 00:02 and 00:05.
        setSeconds(activity, R.id.audtrim_start, "02");
        setSeconds(activity, R.id.audtrim_end, "05");
        assertEquals("00:02", text(activity, R.id.audtrim_start));
        assertEquals("00:05", text(activity, R.id.audtrim_end));

        // Save opens the file name dialog; the activity finishes once the cut has been written.
        activity.findViewById(R.id.audtrim_save).performClick();
        Dialog save = ShadowDialog.getLatestDialog();
        ((EditText) save.findViewById(R.id.audcut_filename)).setText("my cut");
        save.findViewById(R.id.audcut_save).performClick();
        TestFiles.idleUntil(activity::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        // A start of 2 s gives 2000 ms, and the duration is end minus start: 5000 − 2000 = 3000
        // ms.
        assertEquals(2000, result.getLongExtra("EXTRA_START_POS", -1));
        assertEquals(3000, result.getLongExtra("EXTRA_DURATION", -1));
        // the converted mp3 was cut
        File cut = new File(saveDir, "my cut.mp3");
        // The typed name is used as is, space included, with the .mp3 extension inside saveDir.
        assertEquals(cut.getPath(), FileUtils.getPathFromUri(activity, result.getData()));
        MediaInfo info = FfmpegManager.getInstance(activity).probeMedia(new MediaInfo(cut.getPath()));
        // Probing the output confirms that the cut really lasts 3 s, within 100 ms.
        assertEquals(3000, info.durationMs, 100);
    }

    @Test
    public void converterShowsProgressAndCancelLeavesNoResult() throws Exception {
        // 600 s of audio keeps the conversion running long enough to cancel it partway.
        File input = TestFiles.tone(new File(tmp.getRoot(), "long.wav"), 600, 1);
        AudioTrimActivity activity = open(input, tmp.getRoot(), true);
        DialogFragment converter = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("AudioConverter");
        TextView percent = converter.getView().findViewById(R.id.audcut_progress);
        // Waits until the progress has moved off 0%, so the cancel hits a conversion that is
        // running.
        TestFiles.idleUntil(() -> !percent.getText().toString().equals("0%"));

        converter.getView().findViewById(R.id.audcut_btn_cancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Cancel finishes the activity with RESULT_CANCELED and no result intent, so the caller
        // has nothing to apply.
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertNull(shadowOf(activity).getResultIntent());
    }

    @Test
    public void timesPastTheEndOrBeforeTheStartAreHeldBack() throws Exception {
        File input = TestFiles.tone(new File(tmp.getRoot(), "song.wav"), 10, 1);
        AudioTrimActivity activity = open(input, tmp.getRoot(), false);
        TestFiles.idleUntil(() -> text(activity, R.id.audtrim_end).equals("00:10"));

        // the dialog's filters: at most two digits, seconds up to 59
        Dialog dialog = timeDialog(activity, R.id.audtrim_end);
        EditText seconds = dialog.findViewById(R.id.ss_value);
        // Appending 7 to the preset 10 would make three digits, so the length filter refuses it.
        seconds.append("7");
        assertEquals("10", seconds.getText().toString());
        seconds.setText("");
        seconds.append("7");
        // 75 is over 59, so the second digit is refused and 7 stays.
        seconds.append("5");
        assertEquals("7", seconds.getText().toString());
        seconds.setText("5");
        // Inserting 6 before 5 would make 65, over 59, so that is refused too.
        seconds.getText().insert(0, "6");
        assertEquals("5", seconds.getText().toString());
        dialog.dismiss();

        // 11 s lies past the 10 s length: the end stays 00:10 and a toast reports the invalid
        // time.
        setSeconds(activity, R.id.audtrim_end, "11");
        assertEquals("00:10", text(activity, R.id.audtrim_end));
        assertEquals(activity.getString(R.string.audcut_invalid_time), ShadowToast.getTextOfLatestToast());
        // Start 06 is accepted. End 04, before the start, and start 10, at the end, are both
        // refused, so 00:06 to 00:10 remains.
        setSeconds(activity, R.id.audtrim_start, "06");
        setSeconds(activity, R.id.audtrim_end, "04");
        setSeconds(activity, R.id.audtrim_start, "10");
        assertEquals("00:06", text(activity, R.id.audtrim_start));
        assertEquals("00:10", text(activity, R.id.audtrim_end));
        // Nothing was saved, so no OK result has been set.
        assertNotEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }
}

/*
 * Stands in for the rest of the device around the editor screens. It starts activities the way the
 * system would, plays the parts of the picker, the effect list and the converter service, feeds
 * results back, and simulates touches on lists. Every step that posts work ends by idling
 * Robolectric's main looper, so later assertions see its effects. Written audio is judged by
 * running ffmpeg and parsing what it prints: the mean volume comes from the volumedetect filter
 * and the length from the last decoding progress time.
 */
package com.lannoza.audioeditor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.Parcelable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galvolix.audioeffects.effects.activity.AudioEffects;
import com.galvolix.fmpegmediaconverter.activity.MultiConvertActivity;
import com.galvolix.fmpegmediaconverter.service.MultiConvertService;
import com.galvolix.mediapicker.view.activity.MediaPickActivity;
import com.galvolix.savefiledialog.ExportFileDialog;
import com.lannoza.audioeditor.R;
import com.lannoza.audioeditor.TestFiles;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;

import app.convert.core.model.ConvertTask;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The host's side for the editor tests: the other screens' answers, touches, and the written audio measured by ffmpeg. */
final class Host {
    private Host() {
    }

    /**
     * The shared-storage music folder where the tests put their input files.
     */
    static final File MUSIC = new File(Environment.getExternalStorageDirectory(), "Music");

    /** A stereo tone in shared storage. */
    static File tone(String name, double seconds) throws Exception {
        return TestFiles.tone(new File(MUSIC, name), seconds, 2);
    }

    static <T extends Activity> T start(Class<T> screen, Intent intent) {
        // setup() runs the whole create, start and resume sequence, and the idle then runs
        // whatever those steps posted.
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Starts the screen of this class that was started, as the system would (the other screens' starts are passed by). */
    static <T extends Activity> T next(Activity from, Class<T> screen) {
        Intent intent;
        do {
            // Each call takes one recorded start off the queue, so starts of other screens that
            // come before the wanted one are consumed and dropped.
            intent = shadowOf(from).getNextStartedActivity();
        } while (!screen.getName().equals(intent.getComponent().getClassName()));
        return start(screen, intent);
    }

    /** The picker, opened by the screen, picks the paths: the screen it relaunches, or its result. */
    static MediaPickActivity pick(Intent pickerIntent, String... paths) {
        // The picker is only created, not set up. onMediaClick then either relaunches the screen
        // or sets a result, and callers read either one from the picker's shadow.
        MediaPickActivity picker = Robolectric.buildActivity(MediaPickActivity.class, pickerIntent).create().get();
        picker.onMediaClick(paths);
        return picker;
    }

    /** Opens the screen without a file, as the main screen does, and picks the files through the picker. */
    static <T extends Activity> T open(Class<T> screen, Intent intent, File... files) {
        // A screen started without a file finishes at once and starts the picker. That picker is
        // the next started activity read below, and its relaunch of the screen is what next then
        // starts in full.
        Activity first = Robolectric.buildActivity(screen, intent).create().get();
        assertTrue(first.isFinishing());
        String[] paths = new String[files.length];
        for (int i = 0; i < files.length; i++) {
            paths[i] = files[i].getPath();
        }
        return next(pick(shadowOf(first).getNextStartedActivity(), paths), screen);
    }

    /** The effect list, opened as the editor opened it, answers with the given effect screen's answer. */
    static Intent effectAnswer(Intent listIntent, int effect, Intent screenAnswer) {
        // ARG_EFFECT is put on a copy of the editor's intent, so the list opens that effect's
        // screen straight away. The screen's answer is fed back to the list, which must pass it on
        // with RESULT_OK, and the list's own result intent is what the editor receives.
        AudioEffects list = start(AudioEffects.class, new Intent(listIntent).putExtra("ARG_EFFECT", effect));
        ShadowActivity.IntentForResult screen = shadowOf(list).getNextStartedActivityForResult();
        shadowOf(list).receiveResult(screen.intent, Activity.RESULT_OK, screenAnswer);
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        return shadowOf(list).getResultIntent();
    }

    /** Passes the result of the activity's last request on to it. */
    static void answer(Activity activity, int requestCode, int resultCode, Intent data) {
        // Takes the queued request and checks its request code, so the test fails if the activity
        // asked for something else.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(requestCode, request.requestCode);
        shadowOf(activity).receiveResult(request.intent, resultCode, data);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static List<String> rows(ListView list, int textId) {
        List<String> texts = new ArrayList<>();
        // Only rows the list has laid out as children are read, and rows without the text view are
        // skipped.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(textId);
            if (text != null) {
                texts.add(text.getText().toString());
            }
        }
        return texts;
    }

    static void click(View row, int id) {
        row.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Long-presses the row and drags it by the given number of rows. */
    static void drag(ListView list, int position, int by) {
        View row = list.getChildAt(position);
        long t = SystemClock.uptimeMillis();
        // Every touch in the gesture uses the row's vertical middle as its starting height.
        float y = row.getTop() + row.getHeight() / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        row.performLongClick();
        // Ten moves cover one and a half rows for each row of distance. For example, with by = -1
        // and a 100 px row, step is -15 px and the finger ends 150 px higher, past the middle of
        // the row above.
        float step = by * row.getHeight() * 1.5f / 10;
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 10, y + i * step, 0));
            shadowOf(Looper.getMainLooper()).idle();
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 10, y + 10 * step, 0));
        // One second of looper time lets delayed drop and settle work run after the release.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
    }

    /** Fills the export dialog that the activity shows and confirms it. */
    static void export(Activity activity, String name, String title, String artist, String album) {
        // Idles first so the dialog fragment the activity showed is attached and its view exists.
        shadowOf(Looper.getMainLooper()).idle();
        View dialog = ((DialogFragment) activity.getFragmentManager().findFragmentByTag("ExportFileDialog")).getView();
        ((EditText) dialog.findViewById(R.id.file_name)).setText(name);
        // The further-options click comes before the title, artist and album fields are set.
        click(dialog, R.id.more_options);
        ((EditText) dialog.findViewById(R.id.ed_title)).setText(title);
        ((EditText) dialog.findViewById(R.id.ed_artist)).setText(artist);
        ((EditText) dialog.findViewById(R.id.ed_album)).setText(album);
        click(dialog, R.id.done_action);
    }

    /** The converter that the activity started runs its tasks, the host handing the service its intents; gives the tasks. */
    static ConvertTask[] convert(Activity from) {
        // Granted before the converter screen starts, so it runs with storage write access held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MultiConvertActivity converter = next(from, MultiConvertActivity.class);
        AtomicReference<ServiceController<MultiConvertService>> service = new AtomicReference<>();
        // Each pass drains the started-service queue. The first intent builds and creates the
        // service, and every intent, the first included, is delivered through onStartCommand. The
        // wait ends only once a service exists and reports it is no longer running, so it cannot
        // end before the conversion has begun.
        TestFiles.idleUntil(() -> {
            for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
                if (service.get() == null) {
                    service.set(Robolectric.buildService(MultiConvertService.class, i).create());
                }
                service.get().get().onStartCommand(i, 0, 1);
            }
            return service.get() != null && !MultiConvertService.isServiceRunning();
        });
        // The tasks are read from the converter's own intent and copied into a ConvertTask array,
        // because the extra comes back as Parcelable[].
        Parcelable[] tasks = converter.getIntent().getParcelableArrayExtra("ARG_MULTI_PROCESS_LIST");
        return Arrays.copyOf(tasks, tasks.length, ConvertTask[].class);
    }

    static String ffmpeg(String... args) throws Exception {
        List<String> command = new ArrayList<>(List.of("ffmpeg", "-hide_banner", "-nostdin"));
        command.addAll(List.of(args));
        Process p = new ProcessBuilder(command).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes());
        // The exit code is not checked: a run with only "-i" exits non-zero, yet it prints the
        // stream information that callers match.
        p.waitFor();
        return out;
    }

    private static double find(String text, String regex) {
        Matcher m = Pattern.compile(regex).matcher(text);
        // When nothing matches, the assertion message is the whole ffmpeg output.
        assertTrue(text, m.find());
        return Double.parseDouble(m.group(1));
    }

    /** Mean loudness in dB. */
    static double loudness(File file) throws Exception {
        return find(ffmpeg("-i", file.getPath(), "-af", "volumedetect", "-f", "null", "-"), "mean_volume: (-?[0-9.]+) dB");
    }

    /** Mean loudness of the file as the converter's mp3 encoder writes it with no filter (its own encoding costs some). */
    static double loudnessAsMp3(File file) throws Exception {
        File mp3 = File.createTempFile("plain", ".mp3");
        // The baseline is the input encoded plainly with libmp3lame at 128k into a new temporary
        // file, so mp3 encoding loss appears on both sides of a comparison.
        ffmpeg("-y", "-i", file.getPath(), "-acodec", "libmp3lame", "-b:a", "128k", mp3.getPath());
        return loudness(mp3);
    }

    /** Length in seconds, as decoded. */
    static double seconds(File file) throws Exception {
        String out = ffmpeg("-i", file.getPath(), "-f", "null", "-");
        Matcher m = Pattern.compile("time=(\\d+):(\\d+):([0-9.]+)").matcher(out);
        double s = -1;
        // Progress lines repeat and the last match is kept, so the value is the final decoded
        // time. For example, time=00:01:02.50 gives 0*3600 + 1*60 + 2.5 = 62.5. With no match the
        // result stays -1.
        while (m.find()) {
            s = Integer.parseInt(m.group(1)) * 3600 + Integer.parseInt(m.group(2)) * 60 + Double.parseDouble(m.group(3));
        }
        return s;
    }
}

/*
 * Runs MultiConvertActivity against a real MultiConvertService, with the test standing in for the
 * system. Intents the app starts for the service are taken from Robolectric and passed to one
 * ServiceController, which is created on the first intent. Polling loops built on
 * TestFiles.idleUntil deliver those intents, run the looper and record each new title and percent,
 * so tests can check the order tasks ran in. Each test calls start first and then a run helper.
 * The tests cover order, cancelling one or all tasks, a failing input, an empty batch, a result no
 * app opens, and the background notifications, beep and vibration.
 */
package com.galvolix.fmpegmediaconverter.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.galvolix.fmpegmediaconverter.service.MultiConvertService;
import com.lannoza.audioeditor.R;
import com.lannoza.audioeditor.TestFiles;
import com.lannoza.audioeditor.application.MyApp;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.convert.core.model.ConvertTask;
import app.resources.ViewIds;
import app.resources.process.CommandArgs;

@RunWith(RobolectricTestRunner.class)
// A phone's height: on the default small screen the banner space leaves the list no room.
@Config(qualifiers = "w411dp-h891dp")
public class MultiConvertActivityTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Null until the first service intent arrives; runToTheEnd waits for it, so a batch cannot
     * count as ended before the service ever began.
     */
    private ServiceController<MultiConvertService> service;
    private ActivityController<MultiConvertActivity> screen;
    /** Running titles and percents in the order the screen showed them. */
    private final List<String> shown = new ArrayList<>();

    @Before
    public void grantStorage() throws Exception {
        TestFiles.enableClicks();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Converts to mp3 at the input's own pace (-re), so a task runs for the input's length. */
    private static CommandArgs toMp3(File in, File out) {
        // -vn drops any video, -b:a 128k sets the audio bitrate, and the output path goes last,
        // where ffmpeg takes its output file.
        return new CommandArgs.CommandBuilder().withDefaults().addFlag("-re").addOption("-i", in.getPath())
                .addFlag("-vn").addOption("-b:a", "128k").addRaw(out.getPath()).build();
    }

    /** Starts the screen as SingleActivity does; each task is {input, output, length in ms}. */
    private MultiConvertActivity start(Object[]... tasks) {
        MultiConvertActivity.ProcessBuilder builder = MultiConvertActivity.ProcessBuilder.create();
        // Each task array must be {File input, File output, Integer length}; other types fail
        // these casts with ClassCastException.
        for (Object[] t : tasks) {
            File out = (File) t[1];
            builder.addProcess(toMp3((File) t[0], out), out.getPath(), out.getName(), (Integer) t[2]);
        }
        // Activity.class is passed as the parent, which the empty‑batch test expects to be started
        // when the screen gives up.
        Intent intent = MultiConvertActivity.createIntentFromBuilder(app, Activity.class,
                R.mipmap.ic_launcher, "banner", "interstitial", builder);
        // setup runs the lifecycle to resumed, so any service start the screen makes is already
        // queued when start returns.
        screen = Robolectric.buildActivity(MultiConvertActivity.class, intent).setup();
        return screen.get();
    }

    /** The host's part: hands each intent the app started for the service to the service. */
    private void deliverServiceIntents() {
        // Drains every queued start, since several may pile up between polls;
        // getNextStartedService returns null once none are left.
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            if (service == null) {
                // Built once and reused, so later intents such as cancels reach the same instance
                // that runs the batch; startId is always 1 here.
                service = Robolectric.buildService(MultiConvertService.class, intent).create();
            }
            service.get().onStartCommand(intent, 0, 1);
        }
    }

    /** Runs the batch until the screen shows the given percent of the task with this title. */
    private void runUntilShown(String title, String percent) {
        TextView titleView = screen.get().findViewById(ViewIds.running_process_title);
        TextView percentView = screen.get().findViewById(ViewIds.percent);
        TestFiles.idleUntil(() -> {
            deliverServiceIntents();
            String now = titleView.getText() + " " + percentView.getText();
            // A pair is recorded only when a title is shown and it differs from the last record,
            // so shown holds changes, not every poll.
            if (titleView.getText().length() > 0 && (shown.isEmpty() || !shown.get(shown.size() - 1).equals(now))) {
                shown.add(now);
            }
            // percent is a regex: "[1-9][0-9]?%" matches 1% to 99% but not 0% or 100%, so the wait
            // ends while the task is mid‑run.
            return now.matches(title + " " + percent);
        });
    }

    private void runToTheEnd() {
        TestFiles.idleUntil(() -> {
            deliverServiceIntents();
            // Ends once the service has been created and reports it is no longer running.
            return service != null && !MultiConvertService.isServiceRunning();
        });
    }

    private View row(int position) {
        // getChildAt counts only laid‑out rows; the tall screen from @Config keeps every row on
        // screen.
        ListView list = screen.get().findViewById(ViewIds.list);
        return list.getChildAt(position);
    }

    private String status(int position) {
        return ((TextView) row(position).findViewById(ViewIds.txt_finish_process_status)).getText().toString();
    }

    @Test
    public void runsTheTasksOneAfterTheOtherAndReportsThem() throws Exception {
        File a = TestFiles.tone(new File(tmp.getRoot(), "a.wav"), 2, 2);
        File b = TestFiles.tone(new File(tmp.getRoot(), "b.wav"), 2, 1);
        File outA = new File(tmp.getRoot(), "out/a.mp3");
        File outB = new File(tmp.getRoot(), "out/b.mp3");
        // Two 2‑second inputs; because of -re each task runs for about its input's length, long
        // enough for its percent to be seen.
        start(new Object[]{a, outA, 2000}, new Object[]{b, outB, 2000});

        runUntilShown("a.mp3", "[1-9][0-9]?%");
        runUntilShown("b.mp3", "[1-9][0-9]?%");
        runToTheEnd();

        List<String> titles = new ArrayList<>();
        for (String line : shown) {
            // Keeps the first word of each record and collapses repeats, so ["a.mp3 5%", "a.mp3
            // 60%", "b.mp3 10%"] gives [a.mp3, b.mp3]; titles must contain no space for this
            // split.
            String title = line.split(" ")[0];
            if (titles.isEmpty() || !titles.get(titles.size() - 1).equals(title)) {
                titles.add(title);
            }
        }
        assertEquals(Arrays.asList("a.mp3", "b.mp3"), titles);
        assertTrue(outA.length() > 0 && outB.length() > 0);
        // When the batch ends the screen starts the report screen with the results.
        Intent next = shadowOf(screen.get()).getNextStartedActivity();
        assertEquals(ConvertReportActivity.class.getName(), next.getComponent().getClassName());
        ConvertReportActivity report = Robolectric.buildActivity(ConvertReportActivity.class, next).setup().get();
        RecyclerView results = report.findViewById(ViewIds.recycler_view);
        // Idles before counting so both result rows are laid out.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, results.getChildCount());
        for (int i = 0; i < 2; i++) {
            View item = results.getChildAt(i);
            assertEquals(i == 0 ? "a.mp3" : "b.mp3", ((TextView) item.findViewById(ViewIds.process_title)).getText());
            assertTrue(item.findViewById(ViewIds.btn_open).isShown());
            assertTrue(item.findViewById(ViewIds.btn_share).isShown());
        }
        // The screen was in front, so the end neither beeps nor vibrates.
        assertEquals(0, shadowOf(app.getSystemService(Vibrator.class)).getMilliseconds());
    }

    @Test
    public void cancelledTasksStopAndTheNextOneRuns() throws Exception {
        // The 30‑second tasks leave time to cancel each while it runs; the short third task shows
        // the batch goes on afterwards.
        File longTone = TestFiles.tone(new File(tmp.getRoot(), "long.wav"), 30, 2);
        File shortTone = TestFiles.tone(new File(tmp.getRoot(), "short.wav"), 1, 2);
        File outA = new File(tmp.getRoot(), "a.mp3");
        File outB = new File(tmp.getRoot(), "b.mp3");
        File outC = new File(tmp.getRoot(), "c.mp3");
        start(new Object[]{longTone, outA, 30000}, new Object[]{longTone, outB, 30000},
                new Object[]{shortTone, outC, 1000});

        runUntilShown("a.mp3", "[1-9][0-9]?%");
        // The output exists mid‑run, so its absence at the end shows cancelling removes the
        // partial file.
        assertTrue(outA.exists());
        // The top cancel stops the running task a; later the row's own cancel stops task b while
        // it runs.
        screen.get().findViewById(ViewIds.btn_top_cancel).performClick();
        runUntilShown("b.mp3", "[1-9][0-9]?%");
        row(1).findViewById(ViewIds.btn_cancel).performClick();
        runToTheEnd();

        assertFalse(outA.exists());
        assertFalse(outB.exists());
        assertTrue(outC.length() > 0);
        String cancelled = app.getString(R.string.fmc_multi_process_cancelled);
        assertEquals(cancelled, status(0));
        assertEquals(cancelled, status(1));
        assertTrue(row(2).findViewById(ViewIds.btn_open).isShown());
    }

    @Test
    public void cancellingAllBetweenTwoTasksEndsTheRun() throws Exception {
        File tone = TestFiles.tone(new File(tmp.getRoot(), "tone.wav"), 2, 2);
        start(new Object[]{tone, new File(tmp.getRoot(), "a.mp3"), 2000}, new Object[]{tone, new File(tmp.getRoot(), "b.mp3"), 2000});
        // "[0-9]+%" also allows 0%, so the wait ends as soon as any percent for a is shown.
        runUntilShown("a.mp3", "[0-9]+%");
        // The first task ends on the worker; its finish waits on the main looper.
        while (MultiConvertService.getAllTasks().get(0).status != ConvertTask.TaskStatus.SUCCESS) {
            // Sleeping instead of idling keeps the main looper from running a's finish, so
            // cancel‑all lands between the two tasks.
            SystemClock.sleep(20);
        }

        // Sent straight to the running instance with startId 2.
        service.get().onStartCommand(new Intent(app, MultiConvertService.class).setAction("MultiConvertService.ACTION_CANCEL_ALL"), 0, 2);
        runToTheEnd();

        // Task b is reported as cancelled in its row.
        assertEquals(app.getString(R.string.fmc_multi_process_cancelled), status(1));
    }

    @Test
    public void aResultThatNoAppViewsOpensNothing() throws Exception {
        TestFiles.resetFileProvider();
        // An .ffmeta output in the public folder, which no installed app handles.
        File out = new File(MyApp.publicDir, "tags.ffmeta");
        start(new Object[]{TestFiles.tone(new File(tmp.getRoot(), "tone.wav"), 1, 2), out, 1000});
        runToTheEnd();
        // With checkActivities(true) Robolectric throws ActivityNotFoundException when a started
        // intent resolves to nothing, so the report's open click must end with no crash and
        // nothing started.
        shadowOf(app).checkActivities(true);

        row(0).findViewById(ViewIds.btn_open).performClick();
        ConvertReportActivity report = Robolectric.buildActivity(ConvertReportActivity.class,
                shadowOf(screen.get()).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ((RecyclerView) report.findViewById(ViewIds.recycler_view)).getChildAt(0).findViewById(ViewIds.btn_open).performClick();

        assertTrue(out.exists());
        assertNull(shadowOf(report).getNextStartedActivity());
    }

    @Test
    public void aFailingTaskShowsAsFailedAndTheBatchGoesOn() throws Exception {
        File tone = TestFiles.tone(new File(tmp.getRoot(), "tone.wav"), 1, 2);
        File outA = new File(tmp.getRoot(), "a.mp3");
        File outB = new File(tmp.getRoot(), "b.mp3");
        // none.wav is never created, so the first task fails and the second still runs.
        start(new Object[]{new File(tmp.getRoot(), "none.wav"), outA, 1000}, new Object[]{tone, outB, 1000});

        runToTheEnd();

        assertEquals(app.getString(R.string.fmc_multi_process_failed), status(0));
        assertFalse(outA.exists());
        assertTrue(outB.length() > 0);
        assertTrue(row(1).findViewById(ViewIds.btn_open).isShown());
    }

    @Test
    public void aBatchWithNothingToRunGoesBackToTheParent() {
        // A single task of length 0 over a missing input.
        start(new Object[]{new File(tmp.getRoot(), "a.wav"), new File(tmp.getRoot(), "a.mp3"), 0});

        deliverServiceIntents();
        // Waits until the screen finishes; by then the service must be stopped and the parent
        // Activity started.
        TestFiles.idleUntil(() -> screen.get().isFinishing());

        assertFalse(MultiConvertService.isServiceRunning());
        assertEquals(Activity.class.getName(), shadowOf(screen.get()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void inTheBackgroundItNotifiesBeepsAndVibrates() throws Exception {
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Any source, including a sound the service plays, reports 60 s, so a started player is
        // still STARTED when checked.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        ComponentName home = new ComponentName("home.app", "home.app.Home");
        // A home activity is registered so the HOME intent from the run‑in‑background button
        // resolves.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(home);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_HOME);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(home, filter);
        File tone = TestFiles.tone(new File(tmp.getRoot(), "tone.wav"), 3, 2);
        File out = new File(tmp.getRoot(), "out.mp3");
        start(new Object[]{tone, out, 3000});

        runUntilShown("out.mp3", "[1-9][0-9]?%");
        Toolbar toolbar = screen.get().findViewById(ViewIds.toolbar);
        toolbar.getMenu().findItem(ViewIds.action_run_in_backgorund).getActionView().performClick();
        assertTrue(shadowOf(screen.get()).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        // Pausing and stopping the screen puts it in the background, as leaving for home would.
        screen.pause().stop();
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        List<String> percents = new ArrayList<>();
        // Polls notification 1 while it is on the progress channel, inflating its RemoteViews to
        // read the current text and recording each change.
        TestFiles.idleUntil(() -> {
            Notification n = shadowOf(notifications).getNotification(1);
            if (n != null && n.getChannelId().endsWith("PROGRESS_CHANNEL_ID")) {
                FrameLayout parent = new FrameLayout(app);
                TextView current = n.contentView.apply(app, parent).findViewById(ViewIds.tv_convert_current);
                String text = current.getText().toString();
                if (!text.isEmpty() && (percents.isEmpty() || !percents.get(percents.size() - 1).equals(text))) {
                    percents.add(text);
                }
            }
            return !MultiConvertService.isServiceRunning();
        });

        // At least two different progress texts must have appeared while the task ran.
        assertTrue(percents.toString(), percents.size() >= 2);
        // Id 1 is reused for the finish notification, whose content intent ends at the report
        // screen.
        Notification finished = shadowOf(notifications).getNotification(1);
        assertTrue(finished.getChannelId().endsWith("FINISH_CHANNEL_ID"));
        Intent[] opens = shadowOf(finished.contentIntent).getSavedIntents();
        assertEquals(ConvertReportActivity.class.getName(), opens[opens.length - 1].getComponent().getClassName());
        assertEquals(1, players.size());
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
        // 500 ms of vibration here, against 0 when the screen stayed in front.
        assertEquals(500, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        assertTrue(out.length() > 0);
    }
}

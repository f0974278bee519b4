/*
 * Runs a queue of conversion tasks, one ffmpeg command at a time, as an Android service that shows
 * a foreground progress notification. handleIntent numbers the tasks from a start intent, caps the
 * total at ten and keeps them in static lists that callers can read. A worker thread with its own
 * Looper takes the next pending task, launches its command and receives process start, output
 * lines and exit through a ProcessHandler callback. Parsed progress and task results go as
 * messages to taskHandler on the main looper, which updates the notification, informs registered
 * ConvertListeners and tells the worker to start the next task. Cancel requests remove pending
 * tasks or kill the running process. When nothing is pending, a TASK_COMPLETE message fails
 * leftovers, stops the worker, posts a finish notification and stops the service.
 */
package com.galvolix.fmpegmediaconverter.service;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Parcelable;
import android.os.PowerManager;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

import com.galvolix.fmpegmediaconverter.activity.ConvertReportActivity;
import com.galvolix.fmpegmediaconverter.activity.MultiConvertActivity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.common.io.files.FileUtils;
import com.lannoza.audioeditor.R;
import app.resources.StringIds;
import app.resources.ViewIds;
import app.equalizer.presets.DebugLog;
import app.resources.process.FfmpegManager;
import app.resources.process.ProcessHandler;
import app.convert.core.model.ConvertTask;
import app.media.BeepPlayer;
import app.media.MediaUtils;
import app.media.PermissionUtil;

/**
 * Static lists and flags outlive any one instance, so callers can read tasks and register
 * listeners before a run starts and after it ends. Instance fields hold the worker, process and
 * notification state of the current run.
 */
public class MultiConvertService extends Service {
    /**
     * Actions that handleIntent uses to tell the three request kinds apart; an intent with any
     * other action only stops an idle service.
     */
    private static final String ACTION_CONVERT = "MultiConvertService.ACTION_CONVERT";
    private static final String ACTION_CANCEL_PROCESS = "MultiConvertService.ACTION_CANCEL_PROCESS";
    private static final String ACTION_CANCEL_ALL = "MultiConvertService.ACTION_CANCEL_ALL";
    /**
     * Key under which a launcher icon id looked up during a request is saved in requestExtras;
     * showFinishedNotification reads it back when the field is still zero.
     */
    private static final String LAUNCHER_ICON_KEY = "ARG_LAUNCHER_ICON";

    /**
     * Progress and foreground notifications use the main channel, created with high importance;
     * the finish notification uses the other channel, with default importance.
     */
    private static final String MAIN_CHANNEL_ID = "com.galvolix.fmpegmediaconverter.PROGRESS_CHANNEL_ID";
    private static final String FINISH_CHANNEL_ID = "com.galvolix.fmpegmediaconverter.FINISH_CHANNEL_ID";

    /**
     * Message codes shared by both handlers. To the worker handler TASK_ADDED means "start the
     * next pending task", while to taskHandler it means "a process has started"; the other codes
     * are handled only by taskHandler.
     */
    private static final int TASK_ADDED = 1;
    private static final int TASK_UPDATE_PROGRESS = 2;
    private static final int TASK_UPDATED = 3;
    private static final int TASK_FINISHED = 4;
    /**
     * Ends the whole run; its obj, when present, is the Exception handed to onFinishedWithError.
     */
    private static final int TASK_COMPLETE = 5;

    /**
     * The process list key holds a Parcelable array of ConvertTask; the process id key holds a
     * task index as assigned by handleIntent, starting at 1.
     */
    private static final String ARG_MULTI_PROCESS_ID = "ARG_MULTI_PROCESS_ID";
    private static final String ARG_MULTI_PROCESS_LIST = "ARG_MULTI_PROCESS_LIST";
    private static final String ARG_MULTI_PARENT_CLASS = "ARG_MULTI_PARENT_CLASS";
    private static final String ARG_MULTI_NOTIF_ICON_ID = "ARG_MULTI_NOTIF_ICON_ID";

    /**
     * Lower-cased once so onOutputLine can look for it in each lower-cased output line.
     */
    private static final String noSpaceMessage = "No space left on device".toLowerCase();

    /**
     * True from startWorker until finishWithError; each request branch checks it to tell a fresh
     * run from an addition to, or cancel of, a running one.
     */
    private static boolean serviceRunning = false;
    /**
     * Listeners are compared by identity and cleared at the end of each run, so a client must add
     * itself again for the next run.
     */
    private static List<ConvertListener> listeners = new ArrayList<>();
    /**
     * allTasks keeps every accepted task in order for reports; pendingTasks is the queue the
     * worker polls from the front; finishedTasks collects ended tasks, and its last entry is
     * passed as the old task to onTaskChanged.
     */
    private static List<ConvertTask> allTasks = new ArrayList<>();
    private static List<ConvertTask> pendingTasks = new ArrayList<>();
    private static List<ConvertTask> finishedTasks = new ArrayList<>();
    /**
     * Holds the starting request's extras plus any putExtraString values. It is never set back to
     * null here, so a fresh run adds the new extras over the entries already in it.
     */
    private static Bundle requestExtras;
    /**
     * The task the worker last polled. After success it keeps that status until the next poll
     * replaces it, while cancellation and TASK_COMPLETE set it to null.
     */
    private static ConvertTask currentTask;
    private static boolean finishBeepEnabled = true;

    private int launcherIconId;
    private Class<?> parentClass;
    private FfmpegManager ffmpegRunner;
    private Thread workerThread;
    /**
     * Set by onOutputLine when ffmpeg reports no space left and reset before each task;
     * failCurrentTask reads it to choose NO_LEFT_SPACE_ERROR over FAIL.
     */
    private boolean noSpaceError;
    /**
     * Set by a cancel-all request and cleared by startWorker. While it is set, the worker starts
     * no task, and the process callbacks, completion and failure paths do nothing.
     */
    private boolean cancelled;
    /**
     * Stored by onProcessStarted and destroyed on cancel or finish; isProcessAlive treats null as
     * not running.
     */
    private Process ffmpegProcess;
    private int notificationIconId;

    /**
     * Monitor shared by the main and worker threads; startWorker also waits on it until the
     * worker's handler exists.
     */
    private final Object lock = new Object();
    /**
     * Last percentage drawn in the notification, -1 before a task's first update; while it is 100,
     * single-task cancel requests for the running task are ignored.
     */
    private int lastProgress = -1;
    private RemoteViews notificationViews;
    private NotificationCompat.Builder notificationBuilder;

    /**
     * True once startForeground has succeeded; while it is false, the notification code builds a
     * new builder and calls startForeground again.
     */
    private boolean foregroundStarted = false;

    /**
     * Posted with a 4-second delay by onCreate on Android O and later, so the service still enters
     * the foreground if no start command has done it by then; every stop path removes it.
     */
    private Runnable foregroundFallback = new Runnable() {
        @Override
        public void run() {
            if (!foregroundStarted) {
                startForegroundNotification();
            }
        }
    };
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Time of the last progress message or notification; the value -1 lets the next parsed
     * progress line pass the one-second throttle at once.
     */
    private long lastUpdateTime = -1L;

    /**
     * Partial wake lock, held from startWorker to finishWithError, so the CPU keeps running the
     * conversion while the screen is off.
     */
    private PowerManager.WakeLock wakeLock;

    /**
     * Reads from the static request bundle, so values are available anywhere in the process,
     * before and after a run; returns null when nothing has been stored.
     */
    public static Object getExtra(String key) {
        return requestExtras == null ? null : requestExtras.get(key);
    }

    public static boolean isServiceRunning() {
        return serviceRunning;
    }

    /**
     * Registration is ignored for an object already present; the whole list is cleared when a run
     * finishes.
     */
    public static void addListener(ConvertListener listener) {
        if (!containsListener(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * Lets a caller seed requestExtras before any start command; the bundle is created on demand.
     */
    public static void putExtraString(String key, String value) {
        if (requestExtras == null) {
            requestExtras = new Bundle();
        }
        requestExtras.putString(key, value);
    }

    public static void setFinishBeepEnabled(boolean finishBeepEnabled) {
        MultiConvertService.finishBeepEnabled = finishBeepEnabled;
    }

    public static boolean containsListener(ConvertListener convertListener) {
        for (ConvertListener listener : listeners) {
            if (listener == convertListener)
                return true;
        }
        return false;
    }

    /**
     * Uses the iterator to remove every entry identical to the argument, not just the first.
     */
    public static void removeListener(ConvertListener convertListener) {
        Iterator<ConvertListener> it = listeners.iterator();
        while (it.hasNext()) {
            if (it.next() == convertListener)
                it.remove();
        }
    }

    /**
     * Returns the live static list, which changes as requests arrive and is cleared in onDestroy
     * once no run is active.
     */
    public static List<ConvertTask> getAllTasks() {
        return allTasks;
    }

    /**
     * Looks up the launcher mipmap by name; a zero result is looked up again in handleIntent.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        launcherIconId = getResources().getIdentifier("ic_launcher", "mipmap", getPackageName());

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            mainHandler.postDelayed(foregroundFallback, 4000);
        }
    }

    /**
     * START_NOT_STICKY: after killing the service, the system does not recreate it unless start
     * requests are still pending, so an interrupted queue is not resumed.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        handleIntent(intent);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * When no run is active, all static task and listener state is dropped. Otherwise queued
     * main-thread messages are removed, each pending task is cancelled and reported, and
     * cancelCurrentTask kills the running process. That method schedules TASK_COMPLETE unless no
     * task is running and no cancel-all has been requested.
     */
    @Override
    public void onDestroy() {
        /* 没有正在运行的服务。 */
        if (!serviceRunning) {
            serviceRunning = false;
            foregroundStarted = false;

            workerHandler = null;
            workerThread = null;

            listeners.clear();
            pendingTasks.clear();
            allTasks.clear();
            finishedTasks.clear();
            currentTask = null;
            return;
        }

        taskHandler.removeMessages(TASK_UPDATE_PROGRESS);
        taskHandler.removeMessages(TASK_ADDED);
        taskHandler.removeMessages(TASK_FINISHED);
        taskHandler.removeMessages(TASK_UPDATED);

        if (workerHandler != null)
            workerHandler.removeMessages(TASK_ADDED);
        Iterator<ConvertTask> it = pendingTasks.iterator();
        while (it.hasNext()) {
            ConvertTask task = it.next();
            if (task == null) continue;
            task.status = ConvertTask.TaskStatus.CANCEL;
            it.remove();
            finishedTasks.add(task);
            notifyTaskUpdated(task);
        }

        cancelCurrentTask();
    }

    /**
     * Removes from the front and skips null entries; it returns null only when the queue is empty.
     */
    private ConvertTask pollPendingTask() {
        synchronized (lock) {
            ConvertTask task;
            do {
                if (pendingTasks.isEmpty()) {
                    return null;
                }
                task = pendingTasks.remove(0);
            } while (task == null);
            return task;
        }
    }

    /**
     * Does nothing while a lock is already held, so repeated starts do not stack acquisitions; no
     * lock is taken when PowerManager is unavailable.
     */
    private void acquireWakeLock() {
        if (wakeLock != null && wakeLock.isHeld())
            return;

        android.os.PowerManager pm = (android.os.PowerManager) getSystemService(Context.POWER_SERVICE);
        if (pm == null) return;

        wakeLock = pm.newWakeLock(android.os.PowerManager.PARTIAL_WAKE_LOCK, "WakeLock: MultiConvertService");
        wakeLock.acquire();
    }

    private void playFinishBeep() {
        // Plays the finishing signal with sound and vibration through BeepPlayer. Nothing plays
        // when finishBeepEnabled is false.
        if (!finishBeepEnabled) return;
        createBeepPlayer();
        beepPlayer.setSoundEnabled(true);
        beepPlayer.setVibrateEnabled(true);
        beepPlayer.setReleaseOnComplete(true);
        beepPlayer.refresh();
        beepPlayer.play();
    }

    private BeepPlayer beepPlayer;

    private void createBeepPlayer() {
        if (beepPlayer == null)
            beepPlayer = new BeepPlayer(this);
    }

    private void releaseWakeLock() {
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
            wakeLock = null;
        }
    }

    /**
     * 合并请求参数并开始启动转换工作进程。
     *
     * @param intent 用于执行的服务请求
     */
    private void handleIntent(Intent intent) {
        if (launcherIconId == 0)
            launcherIconId = getResources().getIdentifier("ic_launcher", "mipmap", getPackageName());

        // On Android O and later the service enters the foreground before any request is examined,
        // even a request that then stops it at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !foregroundStarted) {
            startForegroundNotification();
        }

        // Holding lock for the whole request keeps the worker from polling while tasks are being
        // added or cancelled.
        synchronized (lock) {
            /* 不接受空的请求。 */
            if (intent == null) {
                // A null intent stops only an idle service; a running one ignores it.
                if (!serviceRunning) {
                    releaseWakeLock();
                    mainHandler.removeCallbacks(foregroundFallback);
                    stopForeground(true);
                    foregroundStarted = false;
                    stopSelf();
                }
                return;
            }

            if (requestExtras == null) {
                requestExtras = new Bundle();
            }

            String action = intent.getAction();

            // 处理标准转换服务请求
            if (ACTION_CONVERT.equals(action)) {
                /* 任务列表为空时报告错误。 */
                Parcelable[] arr = intent.getParcelableArrayExtra(ARG_MULTI_PROCESS_LIST);
                // With an empty list, an idle service ends through TASK_COMPLETE, which reports
                // the error to listeners and stops; a running service only shows a toast and keeps
                // its queue.
                if (arr == null || arr.length == 0) {
                    if (!serviceRunning) {
                        Message msg = Message.obtain();
                        msg.what = TASK_COMPLETE;
                        msg.obj = new IllegalArgumentException("Invalid command list");
                        taskHandler.sendMessage(msg);
                    } else {
                        showToast(getString(StringIds.fmc_multi_error_adding_new_processes));
                    }
                    return;
                }

                if (requestExtras == null) {
                    requestExtras = new Bundle();
                }

                /*计算添加到列表中的任务的 ID。 */

                int offset = 0;
                // New indexes continue after the last task's index, so cancel requests can address
                // tasks from both requests. Example: a run holding indexes 1 to 3 that receives
                // two tasks gets offset 3 and assigns indexes 4 and 5.
                int index = 1;
                if (serviceRunning) {
                    offset = allTasks.size();
                    if (offset > 0) {
                        index = allTasks.get(offset - 1).index + 1;
                    }
                } else {
                    // A fresh run starts with empty lists and copies the request's extras, the
                    // task array included, into requestExtras.
                    requestExtras.putAll(intent.getExtras());
                    allTasks.clear();
                    pendingTasks.clear();
                    finishedTasks.clear();
                }

                /* 验证列表并将请求中的任务添加到集合中*/
                for (int i = 0; i < arr.length; i++) {
                    try {
                        // Elements that are not ConvertTask throw ClassCastException, which is
                        // caught, so they are skipped without being counted.
                        ConvertTask task = (ConvertTask) arr[i];
                        if (task == null) continue;

                        // Tasks without a positive duration are dropped here, which keeps
                        // parseProgress from dividing by zero.
                        if (task.duration <= 0) continue;
                        // The index is assigned before the cap check, so a task rejected by the
                        // cap still uses up a number; no accepted task follows it, because the
                        // loop then breaks.
                        task.index = index++;
                        task.status = ConvertTask.TaskStatus.PENDING;
                        task.progress = 0;

                        /**
                         * 检查任务的数量。如果您达到最大值，请在显示消息后退出。
                         */
                        if (allTasks.size() == 10) {
                            // The cap counts allTasks across requests. Example: with 8 tasks
                            // already present, an incoming list of 4 adds two tasks and shows the
                            // toast at the third.
                            showToast(getString(StringIds.fmc_multi_max_processing_msg, 10));
                            break;
                        }

                        allTasks.add(task);
                        pendingTasks.add(task);
                    } catch (ClassCastException ignored) {
                    }
                }

                // Reached by an idle service whose list had no usable task. A running service
                // still holds its earlier tasks here, so it goes on to report a sublist, which may
                // be empty.
                if (allTasks.isEmpty()) {
                    Message msg = Message.obtain();
                    msg.what = TASK_COMPLETE;
                    msg.obj = new IllegalArgumentException("Invalid command list");
                    taskHandler.sendMessage(msg);
                    return;
                }

                // Only an id looked up here is saved in requestExtras, for
                // showFinishedNotification to use when the field is zero.
                if (launcherIconId == 0) {
                    launcherIconId = getResources().getIdentifier("ic_launcher", "mipmap", getPackageName());
                    requestExtras.putInt(LAUNCHER_ICON_KEY, launcherIconId);
                }

                // The parent class and notification icon are taken from the first request that
                // supplies them for this service instance and copied into requestExtras.
                if (parentClass == null) {
                    parentClass = (Class<?>) intent.getSerializableExtra(ARG_MULTI_PARENT_CLASS);
                    requestExtras.putSerializable(ARG_MULTI_PARENT_CLASS, parentClass);
                }

                if (notificationIconId == 0) {
                    notificationIconId = intent.getIntExtra(ARG_MULTI_NOTIF_ICON_ID, 0);
                    requestExtras.putInt(ARG_MULTI_NOTIF_ICON_ID, notificationIconId);
                }

                // Only a fresh run resets currentTask and starts the worker; added tasks just join
                // pendingTasks, and the worker reaches them after the current task finishes.
                if (!serviceRunning) {
                    currentTask = null;
                    startWorker();
                } else {
                    /* 通知侦听器服务已接受新任务。 */
                    for (ConvertListener listener : listeners) {
                        if (listener == null) continue;
                        // Each listener receives only the tasks this request added, as a subList
                        // view of allTasks.
                        listener.onTasksAdded(allTasks.subList(offset, allTasks.size()));
                    }
                }
            }
            /* 取消单个进程。 */
            else if (ACTION_CANCEL_PROCESS.equals(action)) {
                /* 服务未运行时直接停止。 */
                if (!serviceRunning) {
                    // With nothing running there is nothing to cancel, so the request stops the
                    // service.
                    releaseWakeLock();
                    mainHandler.removeCallbacks(foregroundFallback);
                    stopForeground(true);
                    foregroundStarted = false;
                    stopSelf();
                    return;
                }
                // Once a cancel-all has started, single cancel requests are dropped.
                if (cancelled) return;

                /*尝试标识进程*/
                int processId = intent.getIntExtra(ARG_MULTI_PROCESS_ID, -1);
                // -1 marks a missing id; assigned indexes start at 1, so -1 never matches a task.
                if (processId == -1) return;

                /*检查它是当前任务还是其他任务。 */
                if (currentTask != null && currentTask.index == processId) {

                    /**
                     * 仅当进程处于正常状态时才允许取消。
                     */
                    if (lastProgress != 100 && !taskHandler.hasMessages(TASK_FINISHED)) {
                        // A task at 100% or with TASK_FINISHED already queued is left to finish,
                        // so the cancel does not delete its output.
                        taskHandler.removeMessages(TASK_UPDATE_PROGRESS);
                        cancelCurrentTask();
                    }
                    return;
                }

                /* 根据 ID 从等待列表中取消任务。 */
                Iterator<ConvertTask> it = pendingTasks.iterator();
                // A pending task is removed and reported through onTaskUpdated, so the worker
                // never polls it.
                while (it.hasNext()) {
                    ConvertTask task = it.next();
                    if (task == null) continue;
                    if (task.index != processId) continue;

                    task.status = ConvertTask.TaskStatus.CANCEL;
                    it.remove();
                    finishedTasks.add(task);

                    notifyTaskUpdated(task);
                    break;
                }
            }
            /*服务请求取消所有任务。*/
            else if (ACTION_CANCEL_ALL.equals(action)) {
                // Set before the idle check; it stops the worker from polling again and the
                // process callbacks from acting.
                cancelled = true;
                if (!serviceRunning) {
                    releaseWakeLock();
                    mainHandler.removeCallbacks(foregroundFallback);
                    stopForeground(true);
                    foregroundStarted = false;
                    stopSelf();
                    return;
                }

                // Queued messages are dropped first, so no further task starts and no stale
                // progress or finish message reaches listeners while the queue is emptied.
                if (workerHandler != null)
                    workerHandler.removeMessages(TASK_ADDED);
                taskHandler.removeMessages(TASK_UPDATE_PROGRESS);
                taskHandler.removeMessages(TASK_ADDED);
                taskHandler.removeMessages(TASK_UPDATED);
                taskHandler.removeMessages(TASK_FINISHED);

                Iterator<ConvertTask> it = pendingTasks.iterator();
                while (it.hasNext()) {
                    ConvertTask task = it.next();
                    if (task == null) continue;

                    task.status = ConvertTask.TaskStatus.CANCEL;
                    it.remove();
                    finishedTasks.add(task);
                    notifyTaskUpdated(task);
                }
                // This ends the run: with cancelled set and the queue empty, cancelCurrentTask
                // schedules TASK_COMPLETE whether or not a task is running.
                cancelCurrentTask();
            } else if (!serviceRunning) {
                // An unrecognised action stops an idle service and is ignored by a running one.
                releaseWakeLock();
                mainHandler.removeCallbacks(foregroundFallback);
                stopForeground(true);
                foregroundStarted = false;
                stopSelf();
            }
        }
    }


    /**
     * handleIntent reads the task array, parent class and notification icon id from these extras;
     * a null context yields null.
     */
    public static Intent createConvertIntent(Context context, Bundle extras) {
        if (context == null) return null;
        return new Intent(context, MultiConvertService.class)
                .setAction(ACTION_CONVERT)
                .putExtras(extras == null ? new Bundle() : extras);
    }

    /**
     * Addresses a task by the index handleIntent gave it.
     */
    public static Intent createCancelProcessIntent(Context context, int processId) {
        if (context == null) return null;
        return new Intent(context, MultiConvertService.class)
                .setAction(ACTION_CANCEL_PROCESS)
                .putExtra(ARG_MULTI_PROCESS_ID, processId);
    }

    /**
     * Body of the worker thread. It prepares a Looper, obtains the FfmpegManager once per service
     * instance, publishes workerHandler and then runs the loop until finishWithError quits it.
     * Both the success and the failure path clear starting and notify lock to wake startWorker; on
     * failure workerHandler stays null, which startWorker turns into a preparation error.
     */
    Runnable workerLoop = new Runnable() {
        @Override
        public void run() {
            Looper.prepare();
            if (ffmpegRunner == null) {
                try {
                    ffmpegRunner = FfmpegManager.getInstance(MultiConvertService.this);
                } catch (Throwable ignored) {
                    starting = false;
                    try {
                        synchronized (lock) {
                            lock.notifyAll();
                        }
                    } catch (IllegalMonitorStateException notOwner) {}
                    ffmpegRunner = null;
                    return;
                }
            }
            workerHandler = new ConvertWorkerHandler(Looper.myLooper());
            starting = false;
            try {
                synchronized (lock) {
                    lock.notifyAll();
                }
            } catch (IllegalMonitorStateException ignored) {}
            Looper.loop();
        }
    };

    /**
     * Ends the run through TASK_COMPLETE, so the queued tasks are reported as failed and listeners
     * receive the RuntimeException.
     */
    private void failPreparation() {
        synchronized (lock) {
            Message msg = Message.obtain();
            msg.obj = new RuntimeException("Preparing ffmpeg error");
            msg.what = TASK_COMPLETE;
            taskHandler.sendMessage(msg);
        }
    }

    /**
     * Called from handleIntent with lock already held; lock.wait releases it, so the worker thread
     * can enter its own synchronized block and notify. The loop re-checks starting, so it does not
     * wait at all if the worker cleared the flag before the wait, and a spurious wakeup does not
     * end the wait early.
     */
    private void startWorker() {
        acquireWakeLock();
        serviceRunning = true;
        cancelled = false;
        starting = true;
        workerThread = new Thread(workerLoop);
        workerThread.start();

        synchronized (lock) {
            while (starting) {
                try {
                    lock.wait();
                } catch (InterruptedException ignored) {}
            }
        }

        // Listeners learn of the full task list before the worker is asked for the first task.
        for (ConvertListener listener : listeners) {
            if (listener == null) continue;
            listener.onTasksPrepared(allTasks);
        }
        // A null handler means the FfmpegManager could not be obtained.
        Handler handler = workerHandler;
        if (handler != null) {
            handler.sendEmptyMessage(TASK_ADDED);
        } else {
            failPreparation();
        }
    }

    private boolean starting = false;

    /**
     * Off the main looper, the message goes to the front of the queue, so a cancellation overtakes
     * any progress message already waiting; the TASK_UPDATED case then calls this method again on
     * the main thread.
     */
    private void notifyTaskUpdated(ConvertTask task) {
        /* 在主线程上直接通知监听器，否则把消息发送到主线程。 */
        if (Looper.myLooper() == taskHandler.getLooper()) {
            for (ConvertListener listener : listeners) {
                if (listener == null) continue;
                listener.onTaskUpdated(task);
            }
        } else {
            Message msg = Message.obtain();
            msg.what = TASK_UPDATED;
            msg.obj = task;
            taskHandler.sendMessageAtFrontOfQueue(msg);
        }
    }

    /**
     * Resets the throttle so the next task's first progress line is reported at once; off the main
     * looper, finish messages queue in order behind earlier progress.
     */
    private void notifyTaskFinished(ConvertTask task) {
        lastUpdateTime = -1L;
        /* 在主线程上直接通知监听器，否则把消息发送到主线程。 */
        if (Looper.myLooper() == taskHandler.getLooper()) {
            for (ConvertListener listener : listeners) {
                if (listener == null) continue;
                listener.onTaskFinished(task);
            }
        } else {
            Message msg = Message.obtain();
            msg.what = TASK_FINISHED;
            msg.obj = task;
            taskHandler.sendMessage(msg);
        }
    }

    /**
     * Ends the running task as cancelled, kills its process and deletes its partial output, then
     * schedules either the next pending task or the end of the run, 200 ms later. The cancellation
     * is reported through onTaskUpdated, not onTaskFinished. Because currentTask is null
     * afterwards, the exit callback of the killed process does nothing.
     */
    private void cancelCurrentTask() {
        synchronized (lock) {
            if (currentTask == null || currentTask.status != ConvertTask.TaskStatus.RUNNING) {
                // A cancel-all between tasks has removed the messages that would end the run, so
                // it completes here.
                if (cancelled) {
                    playFinishBeep();
                    taskHandler.sendEmptyMessageDelayed(TASK_COMPLETE, 200L);
                }
                return;
            }
            // The status changes before the kill, so callbacks arriving in the meantime find a
            // task that is no longer running.
            currentTask.status = ConvertTask.TaskStatus.CANCEL;
            if (workerHandler != null)
                workerHandler.removeMessages(TASK_ADDED);
            taskHandler.removeMessages(TASK_UPDATE_PROGRESS);
            taskHandler.removeMessages(TASK_ADDED);
            taskHandler.removeMessages(TASK_FINISHED);
            ConvertTask task = ConvertTask.copyOf(currentTask);
            task.status = ConvertTask.TaskStatus.CANCEL;
            currentTask = null;
            finishedTasks.add(task);
            /* 结束 ffmpeg 进程并删除未完成的输出文件。 */
            while (isProcessAlive(ffmpegProcess)) {
                // destroy is repeated until exitValue stops throwing, so the output file is
                // deleted only after the process has ended.
                ffmpegProcess.destroy();
            }
            ffmpegProcess = null;
            FileUtils.deleteFile(task.outputPath);
            notifyTaskUpdated(task);
        }
        Handler handler = workerHandler;
        if (handler != null)
            handler.removeMessages(TASK_ADDED);
        currentTask = null;
        // Example: cancelling task 2 of 4 schedules task 3 after 200 ms, while cancelling the last
        // task plays the beep and ends the run.
        if (workerHandler != null && !pendingTasks.isEmpty()) {
            workerHandler.sendEmptyMessageDelayed(TASK_ADDED, 200L);
        } else {
            playFinishBeep();
            taskHandler.sendEmptyMessageDelayed(TASK_COMPLETE, 200L);
        }
    }

    /**
     * Marks the running task FAIL, or NO_LEFT_SPACE_ERROR if an output line reported no space,
     * deletes its partial output and sends TASK_FINISHED, so taskHandler reports the task and
     * moves on. currentTask keeps the failed status, which makes later process callbacks ignore
     * it.
     */
    private void failCurrentTask() {
        if (cancelled) return;
        synchronized (lock) {
            if (currentTask == null || currentTask.status != ConvertTask.TaskStatus.RUNNING)
                return;
            currentTask.status = noSpaceError ? ConvertTask.TaskStatus.NO_LEFT_SPACE_ERROR : ConvertTask.TaskStatus.FAIL;
            FileUtils.deleteFile(currentTask.outputPath);
            ConvertTask task = ConvertTask.copyOf(currentTask);
            task.status = noSpaceError ? ConvertTask.TaskStatus.NO_LEFT_SPACE_ERROR : ConvertTask.TaskStatus.FAIL;
            finishedTasks.add(task);
            taskHandler.removeMessages(TASK_UPDATE_PROGRESS);
            Message msg = taskHandler.obtainMessage();
            msg.what = TASK_FINISHED;
            msg.obj = task;
            taskHandler.sendMessage(msg);
        }
    }

    /**
     * Used for exit code 0. It marks the task SUCCESS, sets its progress to the full duration,
     * passes the output path to MediaUtils.scanMedia and sends TASK_FINISHED; currentTask stays
     * set, with SUCCESS, until the next poll.
     */
    private void completeCurrentTask() {
        synchronized (lock) {
            if (cancelled) return;
            if (currentTask != null && currentTask.status == ConvertTask.TaskStatus.RUNNING) {
                currentTask.status = ConvertTask.TaskStatus.SUCCESS;
                currentTask.progress = currentTask.duration;
                taskHandler.removeMessages(TASK_UPDATE_PROGRESS);
                MediaUtils.scanMedia(this, currentTask.outputPath);
                ConvertTask task = ConvertTask.copyOf(currentTask);
                task.status = ConvertTask.TaskStatus.SUCCESS;
                finishedTasks.add(task);
                Message msg = Message.obtain();
                msg.obj = task;
                msg.what = TASK_FINISHED;
                taskHandler.sendMessage(msg);
            }
        }
    }

    /**
     * Receives process events from FfmpegManager. Each callback ignores a task that is absent or
     * no longer RUNNING and does nothing after a cancel-all, so events from a cancelled or already
     * finished process are dropped.
     */
    private ProcessHandler shellCallback = new ProcessHandler() {

        @Override
        public void onExit(int exitCode) {
            /* 重置上次更新。 */
            MultiConvertService.this.lastUpdateTime = -1L;
            if (currentTask == null) return;
            if (currentTask.status != ConvertTask.TaskStatus.RUNNING)
                return;

            if (cancelled) return;

            // An exit code of 0 counts as success; any other value counts as failure.
            if (exitCode == 0) {
                MultiConvertService.this.completeCurrentTask();
            } else {
                MultiConvertService.this.failCurrentTask();
            }
        }

        @Override
        public void onProcessStarted(Process process) {
            /* reset last update */
            MultiConvertService.this.lastUpdateTime = -1L;
            if (currentTask == null || currentTask.status != ConvertTask.TaskStatus.RUNNING)
                return;
            if (cancelled) return;

            // Stored so that cancellation and finishWithError can destroy the process.
            MultiConvertService.this.ffmpegProcess = process;

            // taskHandler turns this TASK_ADDED into onTaskChanged, pairing the started task with
            // the last finished one.
            ConvertTask task = ConvertTask.copyOf(currentTask);
            Message msg = Message.obtain();
            msg.what = TASK_ADDED;
            msg.obj = task;
            taskHandler.sendMessage(msg);
        }

        @Override
        public void onOutputLine(String s) {
            DebugLog.log("FFmpegShell", s);
            if (currentTask == null || currentTask.status != ConvertTask.TaskStatus.RUNNING)
                return;
            if (cancelled) return;
            // Blank lines are skipped before the no-space check and progress parsing.
            if (TextUtils.isEmpty(s) || TextUtils.isEmpty(s.trim())) return;

            // The flag matters only if the process later exits with a non-zero code.
            if (s.toLowerCase().contains(noSpaceMessage)) {
                noSpaceError = true;
            }
            MultiConvertService.this.parseProgress(s);
        }
    };

    /**
     * Handler on the worker thread's Looper; it is null before the worker has started and after
     * finishWithError.
     */
    private Handler workerHandler;

    /**
     * Handles only TASK_ADDED, and each such message starts at most one task; the next message
     * comes from startWorker, TASK_FINISHED or cancelCurrentTask.
     */
    private class ConvertWorkerHandler extends Handler {

        private ConvertWorkerHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case TASK_ADDED: {
                    /* 等待主线程处理完已排队的任务消息。 */
                    // Waited for before taking the lock, which the main thread's handlers take too.
                    while (taskHandler.hasMessages(TASK_UPDATED) ||
                            taskHandler.hasMessages(TASK_UPDATE_PROGRESS) ||
                            taskHandler.hasMessages(TASK_ADDED) ||
                            taskHandler.hasMessages(TASK_FINISHED)) {
                    }
                    // Under lock, the pending queue and currentTask cannot be changed by a request
                    // being handled at the same time.
                    synchronized (lock) {
                        /* 中间已取消。 */
                        if (cancelled) return;

                        // An empty queue here means the run is over: it beeps and ends normally,
                        // with a null exception.
                        currentTask = pollPendingTask();
                        if (currentTask == null) {
                            playFinishBeep();
                            taskHandler.sendEmptyMessage(TASK_COMPLETE);
                            return;
                        }

                        // Permission is checked before each task, so losing it mid-run stops the
                        // remaining tasks at that point.
                        if (!PermissionUtil.hasStoragePermission(MultiConvertService.this)) {
                            removeMessages(TASK_ADDED);
                            // Back in the queue, the polled task is failed with the others at
                            // completion.
                            pendingTasks.add(0, currentTask);
                            Message msgp = Message.obtain();
                            msgp.obj = new IOException("Storage permission not granted");
                            msgp.what = TASK_COMPLETE;
                            taskHandler.sendMessageAtFrontOfQueue(msgp);
                            return;
                        }

                        /*重置进度和错误状态 */
                        lastProgress = -1;
                        // Both values are per task: lastProgress at -1 lets the new task's first
                        // percentage redraw the notification, and noSpaceError must not carry over
                        // from an earlier task.
                        noSpaceError = false;
                        try {
                            currentTask.status = ConvertTask.TaskStatus.RUNNING;
                            // If the output folder cannot be created, only this task fails;
                            // TASK_FINISHED then moves on to the next.
                            if (!ensureParentDirectory(currentTask.outputPath)) {
                                failCurrentTask();
                                return;
                            }
                        } catch (NullPointerException e) {
                            return;
                        }

                        /* 在工作线程上执行 ffmpeg 命令。 */
                        post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // Runs as a later message on the worker looper, after
                                    // handleMessage has left its synchronized block, so lock is
                                    // free while the command starts. The status is checked again
                                    // because a cancel may have come in between.
                                    if (currentTask == null || currentTask.status != ConvertTask.TaskStatus.RUNNING)
                                        return;
                                    ffmpegRunner.executeCommand(currentTask.command, shellCallback);
                                } catch (Throwable t) {
                                    // If the command threw after its process had started, the
                                    // process is killed as a cancel; otherwise the task is marked
                                    // failed.
                                    if (isProcessAlive(ffmpegProcess)) {
                                        cancelCurrentTask();
                                    } else {
                                        failCurrentTask();
                                    }
                                }
                            }
                        });
                    }
                    break;
                }

            }
        }
    }

    /**
     * Process.exitValue throws IllegalThreadStateException while the process is still running,
     * which counts as alive; null counts as not alive.
     */
    private boolean isProcessAlive(Process p) {
        if (p == null) return false;
        try {
            p.exitValue();
            return false;
        } catch (IllegalThreadStateException e) {
            return true;
        }
    }

    /**
     * Returns false for an empty path or one with no parent part, such as a bare file name.
     * Otherwise it returns true when the parent is an existing directory, when mkdirs creates it,
     * or when the parent exists even though mkdirs reported failure.
     */
    private boolean ensureParentDirectory(String outputPath) {
        if (TextUtils.isEmpty(outputPath)) return false;
        File parent = new File(outputPath).getParentFile();
        return parent != null && (parent.exists() && parent.isDirectory() || parent.mkdirs() || parent.exists());
    }

    /**
     * Shows a short toast centred on screen, using the application context.
     */
    private void showToast(final String msg) {
        Toast toast = Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * Turns one ffmpeg status line into a throttled progress message. Example: a line containing
     * "time=00:01:30.50" for a task of duration 180000 gives 90500, about 50.3% and arg1 50. A
     * message goes out at most once a second unless the percentage reaches 100.
     */
    private void parseProgress(String stats) {
        synchronized (lock) {

            double progress;
            String progressTxt;
            if (stats == null) return;
            stats = stats.toLowerCase().trim();
            /* 只解析进度行。 */
            if (!stats.startsWith("frame=") && !stats.startsWith("size=")) return;

            /*计算时间。 */
            Matcher progressMatcher = Pattern.compile("(?<=time=)[ ]*[\\d:.]*").matcher(stats);
            // The look-behind starts the match right after "time=" and skips spaces. A value such
            // as "N/A" gives an empty match, which parseTimestamp rejects with -1.
            if (!progressMatcher.find()) return;

            progressTxt = progressMatcher.group().trim();
            progress = parseTimestamp(progressTxt);
            /*如果无法解析进度，则取消更新进度。 */
            if (progress < 0d) return;

            if (currentTask == null) return;

            int duration = currentTask.duration;
            /*如果进度超过持续时间，则限制为 100% */
            double percent = (progress / duration) * 100;
            // A position past the end, such as 190000 against 180000, is clamped: the text becomes
            // the formatted duration and the percentage becomes 100.
            if (percent > 100) {
                progressTxt = MediaUtils.formatDate("HH:mm:ss.SS", duration);
                percent = 100d;
            }

            /* 未满 100% 且距上次更新不足 1 秒时不更新进度 */
            long current = currentTime();
            // The one-second throttle: if the last send was at 10000, a line at 10400 is dropped
            // and one at 11000 goes out; 100% always passes.
            if (percent < 0 || !(percent == 100d || current - lastUpdateTime >= 1000)) {
                return;
            }

            lastUpdateTime = current;
            /* 为指示器设置一个整数进度 */
            currentTask.progress = (int) parseTimestamp(progressTxt);

            // The progress set just above holds the position in the units parseTimestamp returns,
            // while arg1 carries the whole-number percentage.
            ConvertTask task = ConvertTask.copyOf(currentTask);
            Message msg = Message.obtain();
            msg.what = TASK_UPDATE_PROGRESS;
            msg.obj = task;
            msg.arg1 = (int) percent;
            taskHandler.sendMessage(msg);
        }
    }

    /* 把 HH:mm:ss.SS 格式的时间转换为毫秒，无法解析时返回 -1。 */
    private double parseTimestamp(String timestamp) {
        // Needs at least three colon-separated parts, and parts beyond the third are ignored.
        // Example: "00:01:30.50" gives (0 + 60 + 30.5) * 1000 = 90500, while "01:30.50" gives -1.
        String[] parts = (timestamp == null ? "" : timestamp).split(":");
        if (parts.length < 3) {
            return -1.0;
        }
        double hours;
        double minutes;
        double seconds;
        try {
            hours = Double.parseDouble(parts[0]) * 60.0 * 60.0;
            minutes = Double.parseDouble(parts[1]) * 60.0;
            seconds = Double.parseDouble(parts[2]);
        } catch (NumberFormatException e) {
            return -1.0;
        }
        return (hours + minutes + seconds) * 1000.0;
    }

    private long currentTime() {
        return System.currentTimeMillis();
    }

    /**
     * Draws the percentage into the shared RemoteViews, then either enters the foreground with
     * notification id 1 or reposts id 1 through NotificationManager. It does nothing if the
     * percentage is unchanged or no task is running, so repeated equal values cause no redraw.
     */
    private void updateProgressNotification(int progress) {
        if (!serviceRunning)
            return;

        synchronized (lock) {
            if (lastProgress == progress || currentTask == null || currentTask.status != ConvertTask.TaskStatus.RUNNING)
                return;
            String title = currentTask.title;
            this.lastProgress = progress;

            // 只创建一次RemoteViews，之后只更新它。
            if (notificationViews == null) {
                notificationViews = new RemoteViews(getPackageName(), R.layout.fmc_notification_progress);
            }

            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                createNotificationChannel(MAIN_CHANNEL_ID);
            }

            // A new builder is made only when no foreground notification exists yet; clearing
            // foregroundStarted then sends the build to startForeground below.
            if (!foregroundStarted || notificationBuilder == null) {
                NotificationCompat.Builder builder = new NotificationCompat.Builder(MultiConvertService.this, MAIN_CHANNEL_ID);
                builder.setCustomContentView(notificationViews);
                builder.setStyle(new NotificationCompat.DecoratedCustomViewStyle());
                builder.setOngoing(true);
                builder.setTicker(title);
                notificationBuilder = builder;
                foregroundStarted = false;
            }

            notificationBuilder.setSmallIcon(notificationIconId);
            // Tapping the notification opens the multi-convert screen with its parent back stack,
            // flagged as coming from the notification.
            Intent intent = new Intent(MultiConvertService.this, MultiConvertActivity.class);
            intent.putExtra("fromNotification", true);

            TaskStackBuilder stackBuilder = TaskStackBuilder.create(MultiConvertService.this);
            stackBuilder.addParentStack(MultiConvertActivity.class);
            stackBuilder.addNextIntent(intent);
            // Request code 1 keeps this PendingIntent apart from the finish notification's, which
            // uses 0.
            PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(1, PendingIntent.FLAG_UPDATE_CURRENT);
            // Shows the progress part of the layout and hides the finishing part, which
            // startForegroundNotification and showFinishedNotification show instead.
            notificationViews.setViewVisibility(ViewIds.progress_content, View.VISIBLE);
            notificationViews.setViewVisibility(ViewIds.finishing_content, View.INVISIBLE);
            notificationBuilder.setContentIntent(resultPendingIntent);
            notificationBuilder.setOnlyAlertOnce(true);

            // Update custom views

            notificationViews.setTextViewText(ViewIds.timestamp, DateUtils.formatDateTime(MultiConvertService.this, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME));
            notificationViews.setTextViewText(ViewIds.timestamp2, DateUtils.formatDateTime(MultiConvertService.this, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME));

            notificationViews.setTextViewText(ViewIds.title, title);
            notificationViews.setTextViewText(ViewIds.summary, getString(StringIds.fmc_notif_summary_progress));
            notificationViews.setImageViewResource(ViewIds.small_icon_container, launcherIconId);
            notificationViews.setTextViewText(ViewIds.tv_convert_current, progress + "%");
            notificationViews.setProgressBar(ViewIds.progress_bar, 100, progress, false);
            notificationViews.setTextViewText(ViewIds.tv_convert_total, "100%");
            notificationViews.setTextViewText(ViewIds.process_title, title);

            try {
                Notification notification = notificationBuilder.build();
                if (!foregroundStarted) {
                    startForeground(1, notification);
                    foregroundStarted = true;
                } else {
                    getNotificationManager().notify(1, notification);
                }
                // Also counts as the last update for the throttle in parseProgress.
                lastUpdateTime = currentTime();
            } catch (Throwable ignored) {
            }
        }
    }

    // 确保服务在Oreo上立即成为前台服务
    public void startForegroundNotification() {
        if (notificationViews == null) {
            notificationViews = new RemoteViews(getPackageName(), R.layout.fmc_notification_progress);
        }
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            createNotificationChannel(MAIN_CHANNEL_ID);
        }
        if (!foregroundStarted || notificationBuilder == null) {
            NotificationCompat.Builder builder = new NotificationCompat.Builder(MultiConvertService.this, MAIN_CHANNEL_ID);
            builder.setCustomContentView(notificationViews);
            builder.setStyle(new NotificationCompat.DecoratedCustomViewStyle());
            builder.setSmallIcon(launcherIconId);
            builder.setTicker(getString(StringIds.fmc_converting));
            builder.setOngoing(true);
            notificationBuilder = builder;
            foregroundStarted = false;
        }
        notificationViews.setViewVisibility(ViewIds.progress_content, View.INVISIBLE);
        notificationViews.setViewVisibility(ViewIds.finishing_content, View.VISIBLE);
        notificationViews.setImageViewResource(ViewIds.small_icon_container, launcherIconId);
        notificationViews.setTextViewText(ViewIds.title, getString(StringIds.fmc_converting));
        notificationViews.setTextViewText(ViewIds.summary, getString(StringIds.fmc_preparing));
        try {
            startForeground(1, notificationBuilder.build());
            foregroundStarted = true;
        } catch (Throwable ignored) {}
    }

    /**
     * Main-looper handler that turns worker events into listener calls and notification updates.
     * After each finished task it decides whether the worker starts another or the run ends.
     */
    private Handler taskHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                // Both the notification and the listeners receive the percentage from arg1; the
                // task is the ConvertTask.copyOf result that parseProgress sent.
                case TASK_UPDATE_PROGRESS: {
                    final ConvertTask task = (ConvertTask) msg.obj;
                    final int indicatorProgress = msg.arg1;
                    updateProgressNotification(indicatorProgress);
                    for (ConvertListener listener : listeners) {
                        if (listener == null) continue;
                        listener.onTaskProgress(task, indicatorProgress);
                    }
                    break;
                }
                case TASK_ADDED: {
                    ConvertTask next = (ConvertTask) msg.obj;
                    for (ConvertListener listener : listeners) {
                        if (listener == null) continue;
                        // old is the last entry of finishedTasks, or null before any task has
                        // ended. Example: when task 2 starts after task 1 succeeded, old is task
                        // 1's finished record.
                        listener.onTaskChanged(finishedTasks.size() > 0 ? finishedTasks.get(finishedTasks.size() - 1) : null, next);
                    }
                    break;
                }

                case TASK_UPDATED: {
                    ConvertTask task = (ConvertTask) msg.obj;
                    notifyTaskUpdated(task);
                    break;
                }
                case TASK_FINISHED: {
                    final ConvertTask task = (ConvertTask) msg.obj;
                    if (task == null) break;

                    notifyTaskFinished(task);
                    // Finishing drives the queue: a remaining task makes the worker poll again;
                    // otherwise the run ends normally, with a null exception.
                    if (!pendingTasks.isEmpty()) {
                        workerHandler.sendEmptyMessage(TASK_ADDED);
                    } else {
                        playFinishBeep();
                        workerHandler.removeMessages(TASK_ADDED);
                        taskHandler.sendEmptyMessage(TASK_COMPLETE);
                    }
                    break;
                }

                // Every end of a run passes through here. Queued main-thread messages are dropped,
                // each still-pending task and a still-running task are reported finished as FAIL,
                // and finishWithError receives msg.obj, which is null on a normal end.
                case TASK_COMPLETE: {
                    taskHandler.removeMessages(TASK_UPDATE_PROGRESS);
                    taskHandler.removeMessages(TASK_FINISHED);
                    taskHandler.removeMessages(TASK_UPDATED);
                    taskHandler.removeMessages(TASK_ADDED);

                    for (ConvertTask task : pendingTasks) {
                        // In the storage-permission case, this reports the task put back at the
                        // front of the queue together with those behind it.
                        if (task == null) continue;
                        task.status = ConvertTask.TaskStatus.FAIL;
                        MultiConvertService.this.notifyTaskFinished(task);
                    }

                    if (currentTask != null && currentTask.status == ConvertTask.TaskStatus.RUNNING) {
                        currentTask.status = ConvertTask.TaskStatus.FAIL;
                        ConvertTask task = ConvertTask.copyOf(currentTask);
                        task.status = ConvertTask.TaskStatus.FAIL;
                        finishedTasks.add(task);
                        MultiConvertService.this.notifyTaskFinished(task);
                    }

                    // The pending task objects themselves join finishedTasks, so the same objects
                    // in allTasks also carry the FAIL status.
                    finishedTasks.addAll(pendingTasks);
                    pendingTasks.clear();
                    currentTask = null;

                    /*收到完成消息：关闭服务。 */
                    finishWithError((Exception) msg.obj);
                    break;
                }
            }
        }
    };

    /**
     * Tears the run down in order: it stops the worker's looper and process, waits up to 300 ms
     * for the thread, drops the wake lock and the foreground state, and posts the finish
     * notification. It then gives each listener the exception and a new list of allTasks.
     * Afterwards the listeners and the pending and finished lists are cleared, while allTasks is
     * kept until onDestroy.
     */
    private void finishWithError(Exception e) {
        synchronized (lock) {
            /**
             * 工作程序将不再接收消息，
             * 所以可以删除所有挂起的消息。
             */
            if (workerHandler != null) {
                if (pendingTasks != null)
                    pendingTasks.clear();
                if (isProcessAlive(ffmpegProcess))
                    ffmpegProcess.destroy();
                ffmpegProcess = null;
                // Quitting the looper returns from Looper.loop in workerLoop, so the worker thread
                // can end before the join below.
                Looper looper = workerHandler.getLooper();
                if (looper != null) looper.quit();
            }
            if (workerThread != null) {
                try {
                    workerThread.join(300);
                } catch (InterruptedException ex) {
                    ex.printStackTrace();
                }
            }

            serviceRunning = false;
            releaseWakeLock();
            mainHandler.removeCallbacks(foregroundFallback);
            stopForeground(true);
            foregroundStarted = false;
            showFinishedNotification();
            for (ConvertListener listener : listeners) {
                // Each listener gets its own ArrayList, so clearing or changing the static lists
                // afterwards does not change what it received.
                List<ConvertTask> copyTasks = new ArrayList<>(allTasks);
                if (listener == null) continue;
                listener.onFinishedWithError(e, copyTasks);
            }
            serviceRunning = false;
            foregroundStarted = false;
            workerHandler = null;
            workerThread = null;
            listeners.clear();
            pendingTasks.clear();
            finishedTasks.clear();
            stopSelf();
        }
    }

    /**
     * Replaces notification id 1 with an auto-cancelling finish notification on the second
     * channel. Tapping it opens ConvertReportActivity with clones of all tasks and the banner id
     * taken from requestExtras. Any exception is swallowed, so a failure here only means no finish
     * notification appears.
     */
    public void showFinishedNotification() {
        synchronized (lock) {
            try {
                if (notificationViews == null) {
                    notificationViews = new RemoteViews(getPackageName(), R.layout.fmc_notification_progress);
                }
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                    createNotificationChannel(FINISH_CHANNEL_ID);
                }
                NotificationCompat.Builder builder = new NotificationCompat.Builder(MultiConvertService.this, FINISH_CHANNEL_ID);
                builder.setCustomContentView(notificationViews);
                builder.setStyle(new NotificationCompat.DecoratedCustomViewStyle());
                builder.setSmallIcon(notificationIconId);
                notificationBuilder = builder;

                List<ConvertTask> taskList = new ArrayList<>();
                for (ConvertTask task : allTasks) {
                    taskList.add(task.clone());
                }
                ConvertTask[] taskArray = taskList.toArray(new ConvertTask[0]);
                Intent intent = ConvertReportActivity.createIntent(this, taskArray, (String) getExtra("ARG_BANNER_ID"));
                TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
                stackBuilder.addNextIntent(intent);
                PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);

                notificationViews.setViewVisibility(ViewIds.progress_content, View.INVISIBLE);
                notificationViews.setViewVisibility(ViewIds.finishing_content, View.VISIBLE);

                if (launcherIconId == 0)
                    launcherIconId = requestExtras.getInt(LAUNCHER_ICON_KEY);
                notificationViews.setImageViewResource(ViewIds.small_icon_container, launcherIconId);

                notificationViews.setTextViewText(ViewIds.title, getString(StringIds.fmc_multi_notif_title_finished));

                notificationViews.setTextViewText(ViewIds.summary, getString(StringIds.fmc_multi_notif_summary_msg));
                notificationViews.setTextViewText(ViewIds.timestamp, DateUtils.formatDateTime(this, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME));
                notificationViews.setTextViewText(ViewIds.timestamp2, DateUtils.formatDateTime(this, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME));

                notificationBuilder.setTicker(getString(StringIds.fmc_multi_notif_ticker_finished));
                notificationBuilder.setContentIntent(resultPendingIntent);
                notificationBuilder.setAutoCancel(true);
                getNotificationManager().notify(1, notificationBuilder.build());
            } catch (Throwable ignored) {
            }
        }
    }


    private NotificationManager notificationManager;
    /**
     * Looked up once and cached; createNotificationChannel calls this before it uses the field
     * directly.
     */
    private NotificationManager getNotificationManager() {
        if (notificationManager == null) {
            notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        }
        return notificationManager;
    }

    /**
     * Creates the channel only when it does not exist yet, with lights off and vibration on; later
     * calls find the channel and do nothing.
     */
    @TargetApi(Build.VERSION_CODES.O)
    private void createNotificationChannel(String channelId) {
        if (getNotificationManager().getNotificationChannel(channelId) == null) {
            final boolean isMainChannel = MAIN_CHANNEL_ID.equals(channelId);
            final String channelName = getString(isMainChannel ? StringIds.fmc_main_channel_name : StringIds.fmc_secondary_channel_name);
            NotificationChannel channel = new NotificationChannel(channelId, channelName,
                    isMainChannel ? NotificationManager.IMPORTANCE_HIGH : NotificationManager.IMPORTANCE_DEFAULT);
            channel.enableLights(false);
            channel.enableVibration(true);
            notificationManager.createNotificationChannel(channel);
        }
    }


    /**
     * Every callback arrives on the main thread: request handling runs in onStartCommand and
     * onDestroy, and everything else comes from taskHandler or from notifyTaskUpdated, which
     * forwards calls made on other threads to the main looper.
     */
    public interface ConvertListener {

        /**
         * Called when a pending or running task is cancelled.
         */
        void onTaskUpdated(ConvertTask task);

        /**
         * Called when the progress of the running task changes, in percent.
         */
        void onTaskProgress(ConvertTask task, int progress);

        /**
         * Called when a task starts; old is the last finished task or null.
         */
        void onTaskChanged(ConvertTask old, ConvertTask current);

        /**
         * Called when a task has ended.
         */
        void onTaskFinished(ConvertTask task);

        /**
         * Called when all processing has ended; e may be null.
         */
        void onFinishedWithError(Exception e, List<ConvertTask> convertTaskList);

        /**
         * Called after the worker has started with all tasks.
         */
        void onTasksPrepared(List<ConvertTask> convertTaskList);

        /**
         * Called when tasks are added while the service is running.
         */
        void onTasksAdded(List<ConvertTask> convertTaskList);
    }
}

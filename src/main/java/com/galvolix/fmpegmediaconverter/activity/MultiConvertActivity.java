/*
 * Shows a batch of conversion tasks run by MultiConvertService and lets the user open, share or
 * cancel them. Launch intents come from createIntent or ProcessBuilder. handleIntent either
 * attaches to a running service or hands it the intent's extras, and registers serviceListener so
 * service events refresh the ProcessListAdapter rows, the progress area and the menu. When a batch
 * ends without error and some task succeeded, ConvertReportActivity opens, after a loaded
 * interstitial unless the activity is stopped. Ad IDs and the parent class come from the service's
 * stored extras before the intent, and start and stop toggle keep-screen-on and the service's
 * finish beep.
 */
package com.galvolix.fmpegmediaconverter.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.galvolix.fmpegmediaconverter.service.MultiConvertService;
import com.galvolix.musicplayerdialog.MusicPlayerDialog;
import com.galvolix.videoplayer.player.VideoPlayer;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import com.lannoza.audioeditor.R;
import app.resources.StringIds;
import app.resources.ViewIds;
import app.convert.ui.ProcessListAdapter;
import app.resources.process.CommandArgs;
import app.equalizer.presets.DebugLog;
import app.convert.core.model.ConvertTask;
import app.media.AdHelper;
import app.media.DebouncedClickListener;
import app.media.DimenUtils;
import app.media.MediaUtils;
import app.common.io.files.FileUtils;

public class MultiConvertActivity extends BaseToolbarActivity {

    /**
     * Created during construction on the main thread, so posted work runs on the main looper;
     * handleIntent uses it to defer ad loading.
     */
    final Handler handler = new Handler();
    private ProcessListAdapter processAdapter;
    private ProgressBar processProgressBar;
    private LinearLayout progressContent;
    private FrameLayout bannerContainer;
    private AppCompatTextView percentText;
    private AppCompatTextView processTitle;
    private ProgressBar startingProgressBar;
    private Button cancelButton;
    /**
     * Starts null, so the first updateLayoutMode call always applies padding and height.
     */
    private LayoutMode layoutMode;
    private boolean keepScreenOn;
    private String bannerAdId;
    private AdView bannerAdView;
    private InterstitialAd interstitialAd;
    private boolean paused = false;
    /**
     * Row actions from the list adapter; each one ignores a null task.
     */
    private ProcessListAdapter.ItemActionListener itemActionListener = new ProcessListAdapter.ItemActionListener() {
        @Override
        public void onOpen(final ConvertTask task) {
            if (task != null) {
                openFile(task.outputPath);
            }
        }


        @Override
        public void onShare(final ConvertTask task) {
            if (task != null) {
                shareFile(task.outputPath);
            }
        }

        @Override
        public void onCancel(final ConvertTask task) {
            if (task != null) {
                // Cancelling goes through a foreground-service intent keyed by index, not
                // through a direct call. The service does the work, and this screen only learns
                // the result through serviceListener.
                ContextCompat.startForegroundService(MultiConvertActivity.this,
                        MultiConvertService.createCancelProcessIntent(MultiConvertActivity.this, task.index));
            }
        }
    };
    /**
     * Added in handleIntent and removed in onDestroy; the service reports each stage of the batch
     * through these methods.
     */
    private MultiConvertService.ConvertListener serviceListener = new MultiConvertService.ConvertListener() {

        @Override
        public void onTasksPrepared(final List<ConvertTask> tasks) {
            // Re-runs onPrepareOptionsMenu so the action text follows whether the service is still
            // running.
            supportInvalidateOptionsMenu();
            if (processAdapter != null) {
                processAdapter.setItems(tasks);
                // The row count may have crossed one, which switches the progress area between ONE
                // and OTHER and, without network, changes the banner area too.
                updateLayoutMode();
                updateBannerBackground();
            }
        }

        @Override
        public void onTasksAdded(final List<ConvertTask> addedProcesses) {
            supportInvalidateOptionsMenu();
            if (processAdapter != null) {
                processAdapter.addItems(addedProcesses);
                updateLayoutMode();
                updateBannerBackground();
            }
        }

        @Override
        public void onTaskUpdated(final ConvertTask task) {
            if (processAdapter != null) {
                processAdapter.updateItem(task);
            }
        }


        @Override
        public void onTaskProgress(final ConvertTask task, int percentage) {
            // Any progress report replaces the starting spinner with the progress area; the
            // percentage argument is not used, because updateProgress recomputes it from the task.
            startingProgressBar.setVisibility(View.INVISIBLE);
            updateProgress(task);
            updateLayoutMode();
            progressContent.setVisibility(View.VISIBLE);
        }

        @Override
        public void onTaskChanged(final ConvertTask old, final ConvertTask current) {
            startingProgressBar.setVisibility(View.INVISIBLE);
            // The progress area shows the task that has just started (current). Both rows are
            // refreshed so each one shows its new status.
            updateProgress(current);
            updateLayoutMode();
            progressContent.setVisibility(View.VISIBLE);
            if (processAdapter != null && !processAdapter.isEmpty()) {
                processAdapter.updateItem(old);
                processAdapter.updateItem(current);
            }
        }

        @Override
        public void onTaskFinished(final ConvertTask task) {
            // Shows the finished task's own figures in the progress area, then refreshes its row.
            updateProgress(task);
            updateLayoutMode();
            progressContent.setVisibility(View.VISIBLE);
            if (processAdapter != null) {
                processAdapter.updateItem(task);
            }
        }


        @Override
        public void onFinishedWithError(final Exception error, final List<ConvertTask> tasks) {
            // Replaces the rows with the service's final list first, so the count checks and the
            // SUCCESS scan below read that list.
            processAdapter.setItems(tasks);
            supportInvalidateOptionsMenu();
            startingProgressBar.setVisibility(View.INVISIBLE);
            progressContent.setVisibility(View.INVISIBLE);
            updateLayoutMode();
            if (processAdapter.getCount() > 0) {
                // Zeroes the bar and percent but keeps the last title, since the task is null.
                updateProgress(null);
            }
            // Must follow updateProgress, which enables cancel whenever progress is below 100, as
            // it is for null (0).
            cancelButton.setEnabled(false);
            // This error is recognised only by its exact message text. The screen exits only if
            // the service is no longer running, and the toast shows only when this activity is not
            // the task root.
            if (error != null && "Invalid command list".equals(error.getMessage())) {
                if (!MultiConvertService.isServiceRunning()) {
                    if (!isTaskRoot()) {
                        Toast.makeText(getApplicationContext(), getString(StringIds.fmc_invalid_command), Toast.LENGTH_LONG).show();
                    }
                    exitToParent();
                }
            } else if (error == null && processAdapter != null) {
                int size = processAdapter.getCount();
                for (int i = 0; i < size; i++) {
                    ConvertTask task = processAdapter.getItem(i);
                    if (task != null && task.status == ConvertTask.TaskStatus.SUCCESS) {
                        // paused is true between onStop and onStart. In that case, or with no
                        // loaded ad, the report opens at once; otherwise it opens only when the ad
                        // is closed, and this screen finishes then.
                        if (interstitialAd != null && interstitialAd.isLoaded() && !paused) {
                            interstitialAd.setAdListener(new AdListener() {
                                @Override
                                public void onAdClosed() {
                                    // The report receives every task in the final list, failed
                                    // ones too, and the banner ID kept by loadBannerAd, which is
                                    // null if no banner was set up.
                                    Intent intent = ConvertReportActivity.createIntent(MultiConvertActivity.this,
                                            tasks.toArray(new ConvertTask[0]),
                                            bannerAdId);
                                    startActivity(intent);
                                    MultiConvertActivity.this.finish();
                                }
                            });
                            interstitialAd.show();
                        } else {
                            Intent intent = ConvertReportActivity.createIntent(MultiConvertActivity.this,
                                    tasks.toArray(new ConvertTask[0]),
                                    bannerAdId);
                            startActivity(intent);
                            MultiConvertActivity.this.finish();
                        }
                        break;
                    }
                }
            }
        }
    };

    /**
     * Turns the builder's tasks into the array and delegates to createIntent; a null builder
     * throws IllegalArgumentException.
     */
    public static Intent createIntentFromBuilder(
            Context context,
            Class<?> parentActivity,
            int notificationIconRes,
            String bannerAdId,
            String interstitialAdId,
            ProcessBuilder processBuilder) {
        if (processBuilder == null) {
            throw new IllegalArgumentException("MultiConvertActivity:processBuilder=null");
        }
        return createIntent(context, parentActivity, notificationIconRes, bannerAdId, interstitialAdId, processBuilder.build());
    }

    /**
     * Packs the tasks and settings as extras under the keys read back in handleIntent,
     * exitToParent and the ad loaders. A null context or task array throws
     * IllegalArgumentException; an empty array, a null parent class and null ad IDs are accepted.
     */
    public static Intent createIntent(Context context, Class<?> parentActivity, int notificationIconRes,
                                      String bannerAdId, String interstitialAdId, ConvertTask... tasks) {
        if (context == null) {
            throw new IllegalArgumentException("MultiConvertActivity:context=null");
        }
        if (tasks == null) {
            throw new IllegalArgumentException("MultiConvertActivity:processes=null");
        }
        return new Intent(context, MultiConvertActivity.class)
                .putExtra("ARG_MULTI_PROCESS_LIST", tasks)
                .putExtra("ARG_MULTI_PARENT_CLASS", parentActivity)
                .putExtra("ARG_BANNER_ID", bannerAdId)
                .putExtra("ARG_INTERSTITIAL_ID", interstitialAdId)
                .putExtra("ARG_MULTI_NOTIF_ICON_ID", notificationIconRes);
    }

    @Override
    public boolean createOptionsMenu(Menu menu) {
        // The menu's action view gets its text and click handler in onPrepareOptionsMenu.
        getMenuInflater().inflate(R.menu.fmc_multi_convert_menu, menu);
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back always goes through exitToParent, which first opens the parent or the launcher when
        // this is the task root.
        exitToParent();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // BaseToolbarActivity's override binds the toolbar here, and findViews below needs this
        // layout's views in place.
        setContentView(R.layout.fmc_activity_multi_convert);
        setTitle(StringIds.fmc_multi_title);
        findViews();
        setupCancelButton();
        // Runs before the adapter exists, so the null check picks OTHER: 150 dp high with 16 dp
        // top padding.
        updateLayoutMode();

        ListView listView = findViewById(ViewIds.list);
        // Starts with no items (null); rows arrive from the service through serviceListener, or
        // from getAllTasks in handleIntent.
        processAdapter = new ProcessListAdapter(MultiConvertActivity.this, null);
        processAdapter.setItemActionListener(itemActionListener);
        listView.setAdapter(processAdapter);

        // Comes last because handleIntent uses the adapter and the views found above.
        handleIntent(getIntent());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (bannerAdView != null) {
            bannerAdView.destroy();
        }
        // Keeps the service from calling into this destroyed screen; a new instance registers its
        // own listener.
        MultiConvertService.removeListener(serviceListener);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent comes first so later getIntent reads, such as the ad IDs, the parent class and
        // the history flag, see the new intent.
        setIntent(intent);
        handleIntent(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        DebugLog.log("LifeCycle:", "onPause");
        if (bannerAdView != null) {
            // The banner follows the activity's pause and resume; it is null if no banner was set
            // up or loading failed.
            bannerAdView.pause();
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Runs after each supportInvalidateOptionsMenu. The label is fmc_run_in_bg while the
        // service runs and fmc_multi_done otherwise, and the click handler is rebuilt each time.
        TextView textView = (TextView) menu.findItem(ViewIds.action_run_in_backgorund).getActionView();
        textView.setText(MultiConvertService.isServiceRunning() ? StringIds.fmc_run_in_bg : StringIds.fmc_multi_done);

        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While the batch runs, the click sends the user to the home screen and leaves the
                // work to the service. If no home activity resolves, or the service has stopped,
                // it exits to the parent.
                if (MultiConvertService.isServiceRunning()) {
                    Intent launchHomeIntent = new Intent(Intent.ACTION_MAIN);
                    launchHomeIntent.addCategory(Intent.CATEGORY_HOME);
                    launchHomeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    if (launchHomeIntent.resolveActivity(getPackageManager()) != null) {
                        startActivity(launchHomeIntent);
                        return;
                    }
                }
                exitToParent();
            }
        });
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        DebugLog.log("LifeCycle:", "onResume");
        if (bannerAdView != null) {
            bannerAdView.resume();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        DebugLog.log("LifeCycle:", "onStart");
        // paused blocks the interstitial while the activity is stopped. The finish beep is off
        // while the screen is visible and on once it is stopped.
        paused = false;
        MultiConvertService.setFinishBeepEnabled(false);
        acquireKeepScreenOn();
    }

    @Override
    protected void onStop() {
        super.onStop();
        DebugLog.log("LifeCycle:", "onStop");
        paused = true;
        MultiConvertService.setFinishBeepEnabled(true);
        releaseKeepScreenOn();
    }

    /**
     * The parent class is taken from the service's stored extras first, then from this intent; a
     * value of the wrong type counts as no parent.
     */
    public void exitToParent() {
        Class<?> parentActivity = (Class<?>) MultiConvertService.getExtra("ARG_MULTI_PARENT_CLASS");
        if (parentActivity == null) {
            try {
                parentActivity = (Class<?>) getIntent().getSerializableExtra("ARG_MULTI_PARENT_CLASS");
            } catch (ClassCastException e) {
                parentActivity = null;
            }
        }
        // Only a task-root instance opens somewhere else first: the parent with CLEAR_TOP, or the
        // launcher if that fails or no parent is known, so finishing does not leave the task
        // empty. Otherwise finishing returns to the activity below.
        if (isTaskRoot()) {
            boolean started = false;
            if (parentActivity != null) {
                try {
                    Intent intent = new Intent(this, parentActivity);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    started = true;
                } catch (ActivityNotFoundException ex) {
                    // falls back to the launcher activity below
                }
            }
            if (!started) {
                returnToLauncher();
            }
        }
        finish();
    }

    private boolean isLaunchedFromHistory() {
        // Set when the system relaunches the task from recents; handleIntent then neither accepts
        // the intent's task list nor sends it to the service again.
        return (getIntent().getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) != 0;
    }

    private void handleIntent(Intent intent) {
        // Each intent resets the bar to 0% and clears the title; the spinner shows until the
        // service reports progress or is found running.
        updateProgress(null);
        // Ad loading runs on a later main-loop pass, after the rest of this method.
        handler.post(new Runnable() {
            @Override
            public void run() {
                loadBannerAd();
                loadInterstitialAd();
            }
        });

        processTitle.setText("");
        startingProgressBar.setVisibility(View.VISIBLE);
        progressContent.setVisibility(View.INVISIBLE);

        if (intent == null) {
            intent = new Intent();
        }
        // With no service running, the intent must carry a task list and must not be a history
        // relaunch. For example, reopening from recents after a batch ended exits even though the
        // extras are still present.
        if (!MultiConvertService.isServiceRunning() && (!intent.hasExtra("ARG_MULTI_PROCESS_LIST") || isLaunchedFromHistory())) {
            if (!isTaskRoot()) {
                Toast.makeText(getApplicationContext(), getString(StringIds.fmc_invalid_command), Toast.LENGTH_LONG).show();
            }
            exitToParent();
            return;
        }

        // Registered before the service is started below, so its first reports reach this screen.
        MultiConvertService.addListener(serviceListener);
        // Attaching to a running batch: rows come from the service's task list, and its running
        // item fills the progress area.
        if (MultiConvertService.isServiceRunning()) {
            startingProgressBar.setVisibility(View.INVISIBLE);
            processAdapter.setItems(MultiConvertService.getAllTasks());
            if (!processAdapter.isEmpty()) {
                updateProgress(processAdapter.getRunningItem());
                updateLayoutMode();
                updateBannerBackground();
            }
        }
        // Passes the whole extras bundle, so the service also receives the parent class, ad IDs
        // and icon. This also runs when a service was already running.
        if (intent.hasExtra("ARG_MULTI_PROCESS_LIST") && !isLaunchedFromHistory()) {
            ContextCompat.startForegroundService(this,
                    MultiConvertService.createConvertIntent(this, intent.getExtras()));
        }
    }

    private void loadInterstitialAd() {
        // One interstitial at a time: a pending or loaded ad is kept.
        if (interstitialAd != null && (interstitialAd.isLoading() || interstitialAd.isLoaded())) {
            return;
        }
        String interstitialId = null;
        // The ID the service stored wins. Otherwise this intent's ID is used and stored, so a
        // later instance attaching to the same batch finds it even if its own intent lacks it.
        if (MultiConvertService.isServiceRunning()) {
            interstitialId = (String) MultiConvertService.getExtra("ARG_INTERSTITIAL_ID");
        }
        if (TextUtils.isEmpty(interstitialId)) {
            interstitialId = getIntent().getStringExtra("ARG_INTERSTITIAL_ID");
            MultiConvertService.putExtraString("ARG_INTERSTITIAL_ID", interstitialId);
        }
        if (!TextUtils.isEmpty(interstitialId) && MediaUtils.isNetworkConnected(this)) {
            interstitialAd = AdHelper.createInterstitial(this, interstitialId, new AdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    // Clearing the reference lets the next call retry and makes
                    // onFinishedWithError skip the ad.
                    interstitialAd = null;
                }
            });
        }
    }

    /**
     * Same ID lookup as the interstitial. Every call builds a new AdView, destroying the previous
     * one, and replaces the container's contents. bannerAdId is kept so the report screen can
     * reuse it.
     */
    private void loadBannerAd() {
        String bannerId = null;
        if (MultiConvertService.isServiceRunning()) {
            bannerId = (String) MultiConvertService.getExtra("ARG_BANNER_ID");
        }
        if (TextUtils.isEmpty(bannerId)) {
            bannerId = getIntent().getStringExtra("ARG_BANNER_ID");
            MultiConvertService.putExtraString("ARG_BANNER_ID", bannerId);
        }
        if (!TextUtils.isEmpty(bannerId) && MediaUtils.isNetworkConnected(this)) {
            // Kept only when a banner is actually set up, so the report screen gets null when
            // there is no ID or no network.
            bannerAdId = bannerId;
            if (bannerAdView != null) {
                bannerAdView.destroy();
            }
            bannerAdView = new AdView(this);
            bannerAdView.setAdSize(AdSize.MEDIUM_RECTANGLE);
            bannerAdView.setAdUnitId(bannerId);

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
            // Clears any earlier view so repeated handleIntent calls leave one banner in the
            // container.
            bannerContainer.removeAllViews();
            bannerContainer.addView(bannerAdView, params);
            AdHelper.loadBanner(bannerAdView, new AdListener() {

                @Override
                public void onAdLoaded() {
                    if (bannerAdView != null) {
                        bannerAdView.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    // The view is destroyed and its reference dropped; it stays in the container.
                    if (bannerAdView != null) {
                        bannerAdView.destroy();
                    }
                    bannerAdView = null;
                }
            });
        }
    }

    private void acquireKeepScreenOn() {
        // The keepScreenOn field makes the flag be added and cleared once each per start and stop.
        if (!keepScreenOn) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            keepScreenOn = true;
        }
    }

    private void releaseKeepScreenOn() {
        if (keepScreenOn) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            keepScreenOn = false;
        }
    }

    /**
     * Audio and video play in-app. Other types go to an external viewer, and nothing happens if no
     * app handles them.
     */
    private void openFile(String fname) {
        DebugLog.log("MimeType", FileUtils.getMimeType(fname));
        // media type: 2 = audio, 3 = video, anything else is opened by another app
        switch (FileUtils.getFileType(fname)) {
            case 2:
                MusicPlayerDialog.show(this, fname);
                break;
            case 3:
                VideoPlayer.start(this, fname, fname);
                break;
            default:
                Intent intent = MediaUtils.createViewIntent(this, fname);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException ignored) {
                    // no app on the device views this type
                }
                break;
        }
    }

    private void shareFile(String fname) {
        Intent intent = MediaUtils.createShareIntent(this, fname);
        // Opens a chooser only when a share intent exists and some app resolves it; otherwise a
        // centred toast is shown.
        if (intent != null && intent.resolveActivity(getPackageManager()) != null) {
            startActivity(Intent.createChooser(intent, getString(StringIds.fmc_share_using)));
        } else {
            final Toast toast = Toast.makeText(getApplicationContext(),
                    getString(StringIds.fmc_unable_share), Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }

    /**
     * Percentage is progress / duration × 100, truncated. For example, 45 of 60 gives 75. A
     * null task or a duration of 0 or less gives 0. A null task leaves the title unchanged.
     */
    private void updateProgress(ConvertTask task) {
        int progress = task != null && task.duration > 0 ?
                (int) (task.progress / (float) task.duration * 100) : 0;
        if (task != null) {
            processTitle.setText(task.title);
        }
        processProgressBar.setProgress(progress);
        // Reads the value back from the bar, so the text matches what the bar holds after it
        // clamps to its range.
        percentText.setText(String.format(Locale.getDefault(), "%d%%", processProgressBar.getProgress()));
        // Cancel is disabled once a task reaches 100%.
        cancelButton.setEnabled(progress < 100);
    }

    private void setupCancelButton() {
        cancelButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Cancels the adapter's running item by index. The button disables itself until a
                // later updateProgress re-enables it; with nothing running, it stays enabled.
                ConvertTask task = processAdapter.getRunningItem();
                if (task != null) {
                    v.setEnabled(false);
                    ContextCompat.startForegroundService(MultiConvertActivity.this,
                            MultiConvertService.createCancelProcessIntent(MultiConvertActivity.this, task.index));
                } else {
                    v.setEnabled(true);
                }
            }
        });
    }

    private void updateBannerBackground() {

        // With more than one task and no network, the container shrinks to the padding dimension
        // with no background. Otherwise it reserves the rectangle banner height with the banner
        // colour, even before an ad loads.
        if (processAdapter.getCount() > 1 && !MediaUtils.isNetworkConnected(this)) {
            bannerContainer.setMinimumHeight(getResources().getDimensionPixelSize(R.dimen.multi_content_padding_left_right));
            bannerContainer.setBackgroundColor(Color.TRANSPARENT);
        } else {
            bannerContainer.setMinimumHeight(getResources().getDimensionPixelSize(R.dimen.rectangle_banner_height));
            bannerContainer.setBackgroundColor(ContextCompat.getColor(this, R.color.fmc_convert_banner_bg));
        }
    }

    private void findViews() {
        startingProgressBar = (ProgressBar) findViewById(ViewIds.starting_progress_bar);
        processTitle = (AppCompatTextView) findViewById(ViewIds.running_process_title);
        percentText = (AppCompatTextView) findViewById(ViewIds.percent);
        processProgressBar = (ProgressBar) findViewById(ViewIds.ongoing_process_progress);
        progressContent = (LinearLayout) findViewById(ViewIds.progress_content);
        cancelButton = findViewById(ViewIds.btn_top_cancel);
        bannerContainer = findViewById(ViewIds.banner_parent);
    }

    private void updateLayoutMode() {
        // ONE covers 0 or 1 task and OTHER anything more; for example, 3 tasks give 150 dp height
        // and 16 dp top padding. The views change only when the mode does.
        LayoutMode mode = processAdapter != null && processAdapter.getCount() <= 1 ? LayoutMode.ONE :
                LayoutMode.OTHER;
        if (mode != layoutMode) {
            layoutMode = mode;
            progressContent.setPadding(progressContent.getPaddingLeft(),
                    DimenUtils.dpToPx(this, layoutMode.padding),
                    progressContent.getPaddingRight(),
                    progressContent.getPaddingBottom());

            ViewGroup.LayoutParams lps = progressContent.getLayoutParams();
            lps.height = DimenUtils.dpToPx(this, layoutMode.height);
        }
    }

    private void returnToLauncher() {
        // Uses this app's own launch intent; if none resolves, nothing starts, and exitToParent
        // still finishes.
        Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
        if (intent != null && intent.resolveActivity(getPackageManager()) != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }

    /**
     * Heights and top paddings of the progress area, in dp, converted by DimenUtils.dpToPx.
     */
    enum LayoutMode {
        ONE(200, 32),
        OTHER(150, 16);

        int height;
        int padding;

        LayoutMode(int height, int padding) {
            this.height = height;
            this.padding = padding;
        }
    }

    /**
     * Collects tasks in call order for createIntentFromBuilder. build copies them into a new array
     * each time, so the builder can keep growing afterwards.
     */
    public static class ProcessBuilder {

        private List<ConvertTask> processes = new ArrayList<>();

        public static ProcessBuilder create() {
            return new ProcessBuilder();
        }

        public ProcessBuilder addProcess(CommandArgs args, String outputPath,
                                         String title, int duration) {
            // ConvertTask.create takes the duration before the title, the reverse of this method's
            // parameters.
            processes.add(ConvertTask.create(args, outputPath, duration, title));
            return this;
        }

        public ConvertTask[] build() {
            return processes.toArray(new ConvertTask[processes.size()]);
        }
    }

}

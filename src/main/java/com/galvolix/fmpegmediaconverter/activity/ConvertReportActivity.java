/*
 * Shows the results of a batch conversion. ConvertTask objects arrive as a parcelable array in the
 * launching Intent built by createIntent and are listed in a RecyclerView with dividers, and each
 * row can open or share its output file. The header height follows the item count, and a
 * medium-rectangle ad is requested only when there is a single result. The done menu item and back
 * both go through finishAndReturn, which starts a parent activity or the launcher when this
 * activity is the task root. Once created, the AdView is resumed, paused and destroyed along with
 * the activity.
 */
package com.galvolix.fmpegmediaconverter.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.common.io.files.FileUtils;
import com.lannoza.audioeditor.R;
import app.resources.DrawableIds;
import app.resources.MenuIds;
import app.resources.StringIds;
import app.resources.ViewIds;
import app.convert.ui.ReportAdapter;
import app.equalizer.presets.DebugLog;
import app.convert.core.model.ConvertTask;
import app.media.AdHelper;
import app.media.DimenUtils;
import app.media.MediaUtils;

import com.galvolix.fmpegmediaconverter.service.MultiConvertService;
import com.galvolix.musicplayerdialog.MusicPlayerDialog;
import com.galvolix.videoplayer.player.VideoPlayer;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;

public class ConvertReportActivity extends BaseToolbarActivity {

  private RecyclerView recyclerView;
  private LinearLayout headerLayout;
  private ReportAdapter resultsAdapter;
  private AdView adView;
  private FrameLayout bannerContainer;

  /**
   * Header size last applied. It starts as null, so the first updateHeaderPadding call always
   * resizes the header.
   */
  private HeaderSize headerSize;

  /**
   * Stores the tasks under KEY_CONVERT_RESULTS and the ad unit id under "banner_ad_id", the keys
   * that loadResults and loadBannerAd read.
   */
  public static Intent createIntent(Context context, ConvertTask[] processes, String bannerAdId) {
    return new Intent(context, ConvertReportActivity.class).putExtra(KEY_CONVERT_RESULTS, processes)
      .putExtra("banner_ad_id", bannerAdId);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_convert_results);

    setToolbarTitle(getString(StringIds.fmc_multi_done));

    headerLayout = (LinearLayout) findViewById(ViewIds.top_header);
    recyclerView = (RecyclerView) findViewById(ViewIds.recycler_view);

    recyclerView.setHasFixedSize(true);
    LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);

    // Adding Item Decorator
    DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(recyclerView.getContext(),
      layoutManager.getOrientation());
    Drawable drawable = ContextCompat.getDrawable(this,
            DrawableIds.fmc_list_divider);
    // The divider is tinted and set only when the drawable resolves. Otherwise the decoration
    // keeps its default divider.
    if (drawable != null) {
      DrawableCompat.setTint(drawable, ContextCompat.getColor(this,
              R.color.fmc_report_list_divider_color));

      dividerItemDecoration.setDrawable(drawable);
    }
    recyclerView.addItemDecoration(dividerItemDecoration);

    recyclerView.setLayoutManager(layoutManager);
    // Runs after the layout manager is set because it attaches the adapter and sizes the header.
    loadResults();
  }

  private void updateHeaderPadding() {

    HeaderSize headerSize;

    // A missing adapter or at most one item selects ONE (230dp tall). Anything more selects OTHER
    // (200dp).
    if (resultsAdapter != null && resultsAdapter.getItemCount() <= 1) {
      headerSize = HeaderSize.ONE;
    } else {
      headerSize = HeaderSize.OTHER;
    }

    // Skips the layout change when the size is already applied.
    if (headerSize != this.headerSize) {
      this.headerSize = headerSize;

      headerLayout.setPadding(
        headerLayout.getPaddingLeft(),
        DimenUtils.dpToPx(this, headerSize.paddingTop),
        headerLayout.getPaddingRight(),
        headerLayout.getPaddingBottom());

      // Changes the height on the existing layout params, converting dp to pixels.
      headerLayout.getLayoutParams().height = DimenUtils.dpToPx(this, headerSize.height);

    }
  }

  private void loadResults() {
    final Parcelable[] processes = getIntent().getParcelableArrayExtra(KEY_CONVERT_RESULTS);
    // With no results there is nothing to show, so the activity closes at once.
    if (processes == null || processes.length == 0) {
      finish();
      return;
    }

    List<ConvertTask> list = new ArrayList<>();
    ConvertTask process;
    for (Parcelable p : processes) {
      // Entries that are not ConvertTask instances are dropped through the caught
      // ClassCastException. If every entry is dropped, the empty check below finishes the
      // activity.
      try {
        process = (ConvertTask) p;
        list.add(process);
        if (process.status != ConvertTask.TaskStatus.SUCCESS || process.status != ConvertTask.TaskStatus.CANCEL) {
        }
      } catch (ClassCastException ignored) {
      }
    }
    if (list.isEmpty()) {
      finish();
      return;
    }

    resultsAdapter = new ReportAdapter(list);
    resultsAdapter.setActionListener(new ReportAdapter.ReportActionListener() {
      @Override
      public void onShare(ConvertTask process) {
        shareFile(process.outputPath);
      }

      @Override
      public void onOpen(ConvertTask process) {
        openFile(process.outputPath);
      }
    });
    recyclerView.setAdapter(resultsAdapter);

    // Called after the adapter is set so the item count is known.
    updateHeaderPadding();

    bannerContainer = (FrameLayout) findViewById(ViewIds.banner_parent);
    // More than one result hides the ad area. A single result posts loadBannerAd to the main
    // thread's queue, so it runs after onCreate returns.
    if (resultsAdapter.getItemCount() > 1) {
      bannerContainer.setVisibility(View.GONE);
    } else {
      new Handler().post(new Runnable() {
        @Override
        public void run() {
          loadBannerAd();
        }
      });
    }
  }

  private void openFile(String path) {
    DebugLog.log("MimeType", FileUtils.getMimeType(path));

    // Type 2 opens in the in-app music player dialog and type 3 in VideoPlayer. Any other type
    // goes to an external viewer intent.
    switch (FileUtils.getFileType(path)) {
      case 2:

        MusicPlayerDialog.show(this,
          path);
        break;
      case 3:

        VideoPlayer.start(this, path, path);
        break;
      default:

        try {
          startActivity(MediaUtils.createViewIntent(this, path));
        } catch (ActivityNotFoundException ignored) {
          // no app on the device views this type
        }
        break;
    }
  }

  private void shareFile(String path) {
    Intent shareIntent = MediaUtils.createShareIntent(this, path);

    // A null intent, or one that no installed app handles, shows a centred toast instead of the
    // chooser.
    if (shareIntent == null || shareIntent.resolveActivity(getPackageManager()) == null) {
      final Toast toast = Toast.makeText(getApplicationContext(), getString(StringIds.fmc_unable_share), Toast.LENGTH_SHORT);
      toast.setGravity(Gravity.CENTER, 0, 0);
      toast.show();
    } else {
      startActivity(Intent.createChooser(shareIntent, getString(StringIds.fmc_share_using)));
    }
  }

  // Brings the app's launcher activity back to the front
  private void returnToLauncher() {
    // Does nothing when the package has no launch intent or nothing resolves it. CLEAR_TOP removes
    // activities above an existing launcher instance.
    PackageManager pm = getPackageManager();
    final Intent launcherIntent = pm.getLaunchIntentForPackage(getPackageName());
    if (launcherIntent != null && launcherIntent.resolveActivity(pm) != null) {
      launcherIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      startActivity(launcherIntent);
    }
  }

  @Override
  public boolean createOptionsMenu(Menu menu) {
    getMenuInflater().inflate(MenuIds.fmc_multi_results_menu, menu);
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == ViewIds.done) {
      finishAndReturn();
      return true;
    } else {
      return super.onOptionsItemSelected(item);
    }
  }

  @Override
  public void onBackPressed() {
    // Back goes through finishAndReturn instead of a plain finish, so the task-root handling also
    // applies here.
    finishAndReturn();
  }

  @Override
  protected void onResume() {
    super.onResume();
    if (adView != null) {
      adView.resume();
    }
  }

  @Override
  protected void onPause() {
    super.onPause();
    if (adView != null) {
      adView.pause();
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    if (adView != null) {
      adView.destroy();
    }
  }


  private void loadBannerAd() {
    String adId = getIntent().getStringExtra("banner_ad_id");

    // While the conversion service runs, its ARG_BANNER_ID value replaces the intent's id. An
    // empty value falls back to the intent extra below.
    if (MultiConvertService.isServiceRunning()) {
      adId = (String) MultiConvertService.getExtra("ARG_BANNER_ID");
    }
    if (TextUtils.isEmpty(adId)) {
      adId = getIntent().getStringExtra("banner_ad_id");
    }
    if (!TextUtils.isEmpty(adId)) {
      // Offline, no AdView is created, so the lifecycle methods skip it.
      if (MediaUtils.isNetworkConnected(this)) {
        adView = new AdView(this);

        adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
        adView.setAdUnitId(adId);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;

        // Clears the container so it holds only this ad view.
        bannerContainer.removeAllViews();
        bannerContainer.addView(adView, layoutParams);

        AdHelper.loadBanner(adView, new AdListener() {
          @Override
          public void onAdFailedToLoad(int errorCode) {
            // The failed view is destroyed here, since clearing the field makes onAdLoaded and the
            // later lifecycle calls, onDestroy among them, skip this view.
            adView.destroy();
            adView = null;
          }

          @Override
          public void onAdLoaded() {
            // The failure callback may have cleared the field already.
            if (adView != null) {
              adView.setVisibility(View.VISIBLE);
            }
          }
        });
      }
    }
  }

  /**
   * Key used both by createIntent and by loadResults.
   */
  static final String KEY_CONVERT_RESULTS = "ff_processes";

  public void finishAndReturn() {

    // The running service's extras take priority. Otherwise the intent's serializable extra is
    // used, and a value of the wrong type leaves it null.
    Class<?> parentClass = (Class<?>) MultiConvertService.getExtra("ARG_MULTI_PARENT_CLASS");
    if (parentClass == null) {
      try {
        parentClass = (Class<?>) getIntent().getSerializableExtra("ARG_MULTI_PARENT_CLASS");
      } catch (ClassCastException ignored) {
      }
    }

    do {
      // 如果不是根Activity, 直接销毁当前Activity
      if (!isTaskRoot()) {
        break;
      }
      // 如果是根Activity:
      if (parentClass != null) {
        // 提供了父界面, 则启动父界面
        try {
          Intent intent = new Intent(this, parentClass);
          intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
          startActivity(intent);
          break;
        } catch (ActivityNotFoundException e) {
          // ignore
        }
      }
      // 没有提供父界面或者父界面未注册, 则返回到主界面
      returnToLauncher();
    } while (false); // just for break
    // Reached on every path, after any parent or launcher start, so this activity always closes.
    finish();
  }

  /**
   * Header height and top padding in dp, converted to pixels in updateHeaderPadding: ONE uses 230
   * and 16, OTHER uses 200 and 16.
   */
  enum HeaderSize {
    ONE(230, 16),
    OTHER(200, 16)
    ;

    HeaderSize(int height, int paddingTop) {
      this.height = height;
      this.paddingTop = paddingTop;
    }

    int height;
    int paddingTop;
  }
}

/*
 * Lists videos in a RecyclerView fed by a cursor loader with id 2, filtered by the trimmed search
 * text and sorted by getSortIndex. loadMedia is the single entry for queries: activity creation,
 * pull-to-refresh, search edits, sort changes and a granted permission all go through it, and it
 * first checks storage permission. Taps deliver a path, or toggle selection while an action mode
 * is open; long presses start multi-select or open the item. After each load, pruneSelection drops
 * selected items the new data no longer backs. The selectionDelivered flag makes onDestroyView and
 * onStop clear the search and end the action mode after a delivery.
 */
package media.picker.ui;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.lannoza.audioeditor.R;

import com.galvolix.mediapicker.view.activity.MediaPickActivity;
import com.galvolix.mediapicker.view.activity.PermissionsRequestActivity;
import com.galvolix.mediapicker.view.widget.recyclerfastscroll.RecyclerFastScroller;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import media.picker.query.MediaCursorLoader;
import mediapicker.adapter.SelectionAdapter;
import mediapicker.adapter.VideoAdapter;
import androidx.appcompat.view.ActionMode;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class VideoListFragment extends BaseMediaFragment {

  RecyclerView recyclerView;
  VideoAdapter adapter;
  ActionMode actionMode;
  SwipeRefreshLayout refreshLayout;
  RelativeLayout loadingView;
  EditText searchEdit;
  RecyclerFastScroller fastScroller;

  /**
   * Set when a selection is handed on. onDestroyView keeps it set, and only onStop clears it, so the
   * cleanup runs in both callbacks.
   */
  private boolean selectionDelivered;

  /**
   * Done delivers the selected names, and sort opens the sort dialog; destroying the mode clears
   * the selection and nulls actionMode so the next long press starts a fresh one.
   */
  private ActionMode.Callback actionModeCallback = new ActionMode.Callback() {
    @Override public boolean onCreateActionMode(ActionMode mode, Menu menu) {
      getActivity().getMenuInflater().inflate(R.menu.action_mode_menu, menu);
      return true;
    }

    @Override public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
      return false;
    }

    @Override public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
      if (item.getItemId() == R.id.mpick_action_done) {
        deliverSelection(adapter.getSelectedNames());
        return true;
      }
      if (item.getItemId() == R.id.mpick_action_sort) {
        showSortDialog();
        return true;
      }
      return false;
    }

    @Override public void onDestroyActionMode(ActionMode mode) {
      // getActivity() is null once detached, so the colour reversal is skipped then, while the
      // selection is still cleared.
      if (isAdded()) {
        ((MediaPickActivity) getActivity()).animateColorReverse();
      }
      if (adapter != null) adapter.clearSelection();
      actionMode = null;
    }
  };

  /**
   * Cursor columns are read by index: 0 as the name, 4 as the path, 9 as the id used for
   * selection.
   */
  private SelectionAdapter.SelectionListener selectionListener = new SelectionAdapter.SelectionListener() {
    @Override public boolean onItemLongClick(View view, int position) {
      if (position < 0) return false;
      Cursor item = adapter.getItem(position);
      if (item == null) return false;
      long id = item.getLong(9);
      String path = item.getString(4);
      String name = item.getString(0);
      // Toggles the item and updates its check mark in place; a count of 0 ends the action mode,
      // and otherwise the mode is started if needed and titled with the count, e.g. "2" after a
      // second item is chosen.
      if (isMultiSelect()) {
        adapter.toggleSelection(id, path);
        int count = adapter.getSelectedCount();
        if (view != null) {
          boolean isSelected = adapter.isSelected(id);
          int visibility = isSelected ? View.VISIBLE : View.INVISIBLE;
          view.findViewById(R.id.mpick_active).setVisibility(visibility);
        }
        if (count == 0) {
          if (actionMode != null) actionMode.finish();
        } else {
          if (actionMode == null) {
            actionMode = ((AppCompatActivity) getActivity()).startSupportActionMode(actionModeCallback);
          }
          actionMode.setTitle(String.valueOf(count));
        }
        return true;
      } else {
        // Without multi-select, a long press ends any action mode and returns openMedia's result.
        if (actionMode != null) actionMode.finish();
        return openMedia(0, path, name);
      }
    }

    @Override public void onItemClick(View view, int position) {
      if (position < 0) return;
      Cursor item = adapter.getItem(position);
      if (item == null) return;
      String path = item.getString(4);
      long id = item.getLong(9);
      // While an action mode is open, taps only toggle; otherwise the tapped path is delivered at
      // once.
      if (actionMode != null) {
        adapter.toggleSelection(id, path);
        if (view != null) {
          boolean isSelected = adapter.isSelected(id);
          int visibility = isSelected ? View.VISIBLE : View.INVISIBLE;
          view.findViewById(R.id.mpick_active).setVisibility(visibility);
        }
        int count = adapter.getSelectedCount();
        if (count == 0) {
          actionMode.finish();
        } else {
          actionMode.setTitle(String.valueOf(count));
        }
      } else {
        deliverSelection(path);
      }
    }

    // Same toggle as onItemClick inside an action mode; otherwise it opens the item through
    // openMedia instead of delivering it.
    @Override public void onButtonClick(View view, int position) {
      Cursor item = adapter.getItem(position);
      if (item == null) return;
      String path = item.getString(4);
      long id = item.getLong(9);
      if (actionMode != null) {
        adapter.toggleSelection(id, path);
        if (view != null) {
          boolean isSelected = adapter.isSelected(id);
          int visibility = isSelected ? View.VISIBLE : View.INVISIBLE;
          view.findViewById(R.id.mpick_active).setVisibility(visibility);
        }
        int count = adapter.getSelectedCount();
        if (count == 0) {
          actionMode.finish();
        } else {
          actionMode.setTitle(String.valueOf(count));
        }
      } else {
        String name = item.getString(0);
        openMedia(0, path, name);
      }
    }
  };

  /**
   * Trimmed search text; empty means unfiltered, and it also decides whether pull-to-refresh is
   * enabled.
   */
  private String searchFilter = "";

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.mpick_fragment_videos, container, false);
    recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
    fastScroller = (RecyclerFastScroller) view.findViewById(R.id.fastscroller);
    refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh_layout);
    loadingView = (RelativeLayout) view.findViewById(R.id.loading);
    searchEdit = (EditText) view.findViewById(R.id.ed_search);
    // Starts with no cursor; onLoadFinished supplies the data.
    adapter = new VideoAdapter(getActivity(), null);
    adapter.setEmptyView(view.findViewById(R.id.no_data));
    adapter.setListener(selectionListener);
    refreshLayout.setColorSchemeColors(
        ContextCompat.getColor(getActivity(), R.color.mpick_colorAccent));
    refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
      @Override public void onRefresh() {
        loadMedia();
      }
    });
    recyclerView.setHasFixedSize(true);
    // Applies layout mode 0 through the adapter.
    canChangeLayout(0);
    fastScroller.setOnHandleTouchListener(new View.OnTouchListener() {
      @Override public boolean onTouch(View v, MotionEvent event) {
        // Pull-to-refresh must not react while the fast-scroll handle is dragged
        if(event.getActionMasked()==MotionEvent.ACTION_DOWN){
          refreshLayout.setRefreshing(false);
          refreshLayout.setEnabled(false);
        }
        else if(event.getActionMasked()==MotionEvent.ACTION_UP){
          // On release, refresh comes back only when no search filter is active.
          refreshLayout.setEnabled(TextUtils.isEmpty(searchFilter));
        }
        return false;
      }
    });
    fastScroller.attachRecyclerView(recyclerView);
    searchEdit.addTextChangedListener(new TextWatcher() {
      @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

      @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Edits that leave the trimmed text unchanged, such as typing a trailing space after
        // "cat", do not reload.
        if (searchFilter.equals(s.toString().trim())) return;
        searchFilter = s.toString().trim();
        refreshLayout.setEnabled(TextUtils.isEmpty(searchFilter));
        loadMedia();
      }

      @Override public void afterTextChanged(Editable s) {}
    });
    return view;
  }

  @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // 11: result of the storage permission request
    if (requestCode == 11) {
      // Granted: load. Denied: show a toast and finish the host activity, since the list cannot be
      // filled.
      if (resultCode == Activity.RESULT_OK) {
        loadMedia();
      } else {
        if (getActivity() == null) return;
        Toast toast = Toast.makeText(getActivity().getApplicationContext(),
            getString(R.string.mpick_storage_permission_not_granted),
            Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
        getActivity().finish();
      }
    }
  }

  /**
   * 0 is the value BrowseFileFragment treats as video.
   */
  @Override public int getMediaType() {
    return 0;
  }

  /**
   * Returns false after launching the permission request with code 11. Loading then resumes from
   * onActivityResult on RESULT_OK.
   */
  private boolean checkStoragePermission() {
    // Both messages are formatted with the video wording and passed to the permission screen as
    // its rationale and denial texts.
    String rationaleMsg =
        getString(R.string.mpick_permission_storage_relational,
            getString(R.string.mpick_your_video));
    String permDenyMsg =
        getString(R.string.mpick_permission_storage_perm_deny,
            getString(R.string.mpick_your_video));
    if (!PermissionsRequestActivity.hasStoragePermissions(getActivity())) {
      startActivityForResult(PermissionsRequestActivity.createIntent(getActivity(),
          PermissionsRequestActivity.REQUIRED_PERMISSIONS,
          new String[]{rationaleMsg, permDenyMsg}), 11);
      return false;
    }
    return true;
  }

  /**
   * Returns early while permission is being requested (loading resumes from onActivityResult) or
   * when detached. Uses the activity's LoaderManager: the first call creates loader 2, and later
   * calls restart it so a new filter or sort takes effect.
   */
  private void loadMedia() {
    if (!checkStoragePermission()) return;
    if (getActivity() == null) return;
    Bundle data = new Bundle();
    data.putString("ARG_FILTER", searchFilter);
    LoaderManager lm = getActivity().getSupportLoaderManager();
    if (lm.getLoader(2) == null) {
      lm.initLoader(2, data, this.loaderCallbacks);
    } else {
      lm.restartLoader(2, data, this.loaderCallbacks);
    }
  }

  private LoaderManager.LoaderCallbacks<Cursor> loaderCallbacks = new LoaderManager.LoaderCallbacks<Cursor>() {
    @Override public Loader<Cursor> onCreateLoader(int id, Bundle args) {
      // The spinner replaces the list only when nothing is shown yet, so a reload keeps the
      // current rows visible.
      if (adapter == null || adapter.getItemCount() == 0) {
        loadingView.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.INVISIBLE);
      }
      // While loading, canChangeLayout refuses layout switches.
      adapter.setLoading(true);
      String filter = null;
      if (args != null) filter = args.getString("ARG_FILTER");
      // filter is null when no args were passed.
      return MediaCursorLoader.newVideoLoader(getActivity(), filter, getSortIndex());
    }

    // Drops the adapter's cursor when the loader resets, but only while attached.
    @Override public void onLoaderReset(Loader<Cursor> loader) {
      if (!isAdded()) return;
      adapter.changeCursor(null);
    }

    @Override public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
      // The loader belongs to the activity, so results can arrive after this fragment is detached;
      // those are ignored.
      if (!isAdded()) return;
      loadingView.setVisibility(View.INVISIBLE);
      recyclerView.setVisibility(View.VISIBLE);
      adapter.changeCursor(data);
      // Runs after the cursor swap so the selection is checked against the new rows.
      pruneSelection(data);
      adapter.setLoading(false);
      Log.i("onLoadFinishedCalled", "true");
      refreshLayout.setRefreshing(false);
    }

  };

  /**
   * getSortIndex is read in onCreateLoader, so a reload is needed to apply the new sort.
   */
  @Override public void onSortChanged() {
    loadMedia();
  }

  @Override public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    loadMedia();
    setLayoutToggleVisible(true);
  }

  @Override public void onDestroyView() {
    super.onDestroyView();
    // Cleanup happens only after a selection was handed on.
    if (selectionDelivered) {
      if (actionMode != null) actionMode.finish();
      if (searchEdit != null && !TextUtils.isEmpty(searchEdit.getText()))
        searchEdit.setText(null);
    }
  }

  /**
   * Drops selected items that are no longer available after a reload: missing files while
   * filtering, otherwise ids absent from the new cursor.
   */
  private void pruneSelection(Cursor data) {
    // An empty selection needs no check.
    if (adapter == null || adapter.getSelectedCount() == 0) return;
    boolean somePruned = false;
    // While filtering, the cursor holds only matching rows, so selected items outside the filter
    // are kept unless their file is gone. For example, after selecting "a.mp4" and then searching
    // "b", "a.mp4" stays selected while the file exists.
    if (!TextUtils.isEmpty(searchFilter)) {
      Iterator<Long> iterator = adapter.getSelectedIds().iterator();
      while (iterator.hasNext()) {
        Long id = iterator.next();
        String path = adapter.getSelectedName(id);
        if (TextUtils.isEmpty(path) || !new File(path).exists()) {
          iterator.remove();
          somePruned = true;
        }
      }
    } else {
      // No rows means nothing can stay selected; finishing the action mode clears the selection
      // through onDestroyActionMode.
      if (data == null || !data.moveToFirst()) {
        if (actionMode != null) actionMode.finish();
        else adapter.clearSelection();
        return;
      } else {
        // Gathers every id (column 9) in the new cursor; selected ids not among them are removed.
        List<Long> availableIds = new ArrayList<>();
        do {
          availableIds.add(data.getLong(9));
        } while (data.moveToNext());
        Iterator<Long> iterator = adapter.getSelectedIds().iterator();
        while (iterator.hasNext()) {
          Long id = iterator.next();
          if (!availableIds.contains(id)) {
            iterator.remove();
            somePruned = true;
          }
        }
      }
    }

    // After pruning, an empty selection ends the mode; otherwise the title gets the new count, and
    // rows are redrawn so their check marks match.
    if (somePruned) {
      int count = adapter.getSelectedCount();
      if (count == 0) {
        if (actionMode != null) actionMode.finish();
        else adapter.clearSelection();
      } else {
        if (actionMode != null) actionMode.setTitle(String.valueOf(count));
        adapter.notifyDataSetChanged();
      }
    }
  }

  @Override public void deliverSelection(String... names) {
    // Set before the base call, so teardown callbacks triggered by the delivery already see it.
    selectionDelivered = true;
    super.deliverSelection(names);
  }

  /**
   * Enables the multi-select paths in the selection listener.
   */
  @Override public boolean isSelectionEnabled() {
    return true;
  }

  /**
   * Clears the search text and ends the action mode; the null check covers calls made before the
   * view exists.
   */
  @Override public void onFirstLoad() {
    if (searchEdit == null) return;
    if (!TextUtils.isEmpty(searchEdit.getText())) searchEdit.setText(null);
    if (actionMode != null) actionMode.finish();
  }

  @Override public void onStop() {
    super.onStop();
    // Same cleanup as onDestroyView, and this is the only place the flag is reset.
    if (selectionDelivered) {
      if (actionMode != null) actionMode.finish();
      if (searchEdit != null && !TextUtils.isEmpty(searchEdit.getText()))
        searchEdit.setText(null);
      selectionDelivered = false;
    }
  }

  /**
   * Refuses while the adapter is missing or loading, returning false so the caller knows the
   * layout did not change.
   */
  @Override public boolean canChangeLayout(int layoutMode) {
    if (adapter == null || adapter.isLoading()) return false;
    adapter.setLayoutMode(recyclerView, layoutMode);
    return true;
  }

  /**
   * Scrolls back to the top after a load, only when the list is visible and has rows.
   */
  @Override public void onLoadFinished() {
    if (recyclerView != null && adapter != null
        && recyclerView.getVisibility() == View.VISIBLE
        && adapter.getItemCount() > 0) {
      recyclerView.smoothScrollToPosition(0);
    }
  }
}

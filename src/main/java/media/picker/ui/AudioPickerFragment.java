/*
 * Shows the device's audio files in a list and hands the chosen file paths back through
 * deliverSelection. Data comes from a loader keyed by the trimmed search text and the current sort
 * index. Each finished cursor goes to the adapter, and any selected ids that no longer match are
 * pruned. A plain tap delivers one path. A long press in multi-select mode starts an action mode
 * whose done button delivers every selected name. The shared filterText, actionMode and
 * selectionDelivered fields tie these paths together, and after a delivery onStop resets the
 * action mode and search.
 */
package media.picker.ui;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galvolix.mediapicker.util.LinearLayoutManagerWithSmoothScroller;
import com.galvolix.mediapicker.view.activity.MediaPickActivity;
import com.galvolix.mediapicker.view.activity.PermissionsRequestActivity;
import com.galvolix.mediapicker.view.widget.recyclerfastscroll.RecyclerFastScroller;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import com.lannoza.audioeditor.R;
import app.res.ids.DrawableIds;
import media.picker.query.MediaCursorLoader;
import mediapicker.adapter.AudioAdapter;
import mediapicker.adapter.SelectionAdapter;
import androidx.appcompat.view.ActionMode;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class AudioPickerFragment extends BaseMediaFragment
{
	/**
	 * View references are assigned in onCreateView and stay null until then.
	 */
	RecyclerView recyclerView;

	RecyclerFastScroller fastScroller;
	SwipeRefreshLayout  refreshLayout;
	RelativeLayout loadingView;
	EditText       searchField;
	/**
	 * Non-null only while the selection action mode is open; the row listeners use it to tell
	 * selecting apart from opening or delivering.
	 */
	ActionMode             actionMode;
	AudioAdapter                 adapter;
	/**
	 * Set by deliverSelection and cleared in onStop after the action mode and search box have been
	 * reset.
	 */
	private boolean selectionDelivered;

	/**
	 * Callback for the multi-select bar: done delivers all selected names, sort opens the sort
	 * dialog, and closing the bar clears the selection.
	 */
	private ActionMode.Callback actionModeCallback = new ActionMode.Callback()
	{
		@Override
		public boolean onCreateActionMode(ActionMode mode, Menu menu)
		{
			MenuInflater inflater = getActivity().getMenuInflater();
			inflater.inflate(R.menu.action_mode_menu, menu);
			return true;
		}

		@Override
		public boolean onPrepareActionMode(ActionMode mode, Menu menu)
		{
			// Returning false reports that the menu needed no update on this pass.
			return false;
		}

		@Override
		public boolean onActionItemClicked(ActionMode mode, MenuItem item)
		{
			if (item.getItemId() == R.id.mpick_action_done)
			{
				deliverSelection(adapter.getSelectedNames());
				return true;
			}
			else if (item.getItemId() == R.id.mpick_action_sort)
			{
				showSortDialog();
				return true;
			}

			return false;
		}

		@Override
		public void onDestroyActionMode(ActionMode mode)
		{
			// The activity may already be detached when the mode closes, so the colour reversal
			// runs only while attached; it requires the host to be a MediaPickActivity.
			if (isAdded())
				((MediaPickActivity) getActivity()).animateColorReverse();
			if (adapter != null)
			{
				adapter.clearSelection();
			}
			// Nulling the field lets the next long press start a new action mode instead of
			// reusing a finished one.
			actionMode = null;
		}
	};

	// Drops selected items that are no longer part of the loaded data
	private void pruneSelection(Cursor data)
	{
		// Called after each load, once the adapter holds the new cursor.
		if (adapter == null || adapter.getSelectedCount() == 0)
			return;

		boolean mutated = false;

		// A filtered cursor holds only matching rows, so row ids cannot show whether a selection
		// still exists; instead a selection is kept only while its stored name is a file present
		// on disk.
		if (!TextUtils.isEmpty(filterText))
		{
			for (Iterator<Long> iterator = adapter.getSelectedIds().iterator(); iterator.hasNext(); )
			{
				Long id = iterator.next();
				String name = adapter.getSelectedName(id);
				if (TextUtils.isEmpty(name) || !new File(name).exists())
				{
					mutated = true;
					iterator.remove();
				}
			}
		}
		else
		{
			// With no rows, nothing can stay selected. Finishing the action mode clears the
			// selection through onDestroyActionMode; without a mode the adapter is cleared
			// directly.
			if (data == null || !data.moveToFirst())
			{
				if (actionMode != null)
					actionMode.finish();
				else
					adapter.clearSelection();

				return;
			}

			List<Long> actualIds = new ArrayList<Long>();
			do
			{
				// Column 9 is the same id the row listeners pass to toggleSelection. For example,
				// rows with ids 3, 5 and 8 against a selection of 5 and 7 remove 7, leaving a
				// count of 1.
				actualIds.add(data.getLong(9));
			}
			while (data.moveToNext());

			for (Iterator<Long> iterator = adapter.getSelectedIds().iterator(); iterator.hasNext(); )
			{
				Long id = iterator.next();
				if (!actualIds.contains(id))
				{
					iterator.remove();
					mutated = true;
				}
			}
		}

		if (mutated)
		{
			// In the example above the count is 1, so the title becomes "1" and the rows are
			// redrawn to drop the removed check mark.
			int count = adapter.getSelectedCount();

			if (count == 0)
			{
				if (actionMode != null)
					actionMode.finish();
				else
					adapter.clearSelection();
			}
			else
			{
				if (actionMode != null)
					actionMode.setTitle(String.valueOf(count));
				adapter.notifyDataSetChanged();
			}
		}

	}

	/**
	 * Returns true only when storage access is already granted. Otherwise it launches the
	 * permission screen with request code 10, which onActivityResult handles, and returns false so
	 * no load starts yet.
	 */
	private boolean checkStoragePermission()
	{
		final String mediaType = getString(R.string.mpick_your_audio);
		String rationaleMsg = getString(
				R.string.mpick_permission_storage_relational,
				mediaType);

		String permDenyMsg = getString(
				R.string.mpick_permission_storage_perm_deny,
				mediaType);

		if (!PermissionsRequestActivity.hasStoragePermissions(getActivity()))
		{
			Intent intent = PermissionsRequestActivity.createIntent(getActivity(),
					PermissionsRequestActivity.REQUIRED_PERMISSIONS,
					new String[]{rationaleMsg, permDenyMsg});

			startActivityForResult(intent, 10);
			return false;
		}

		return true;
	}

	/**
	 * The trimmed search text; empty means unfiltered. It is passed to the loader, chooses the
	 * pruning rule, and decides whether pull-to-refresh is allowed.
	 */
	private String filterText = "";
	private void loadMedia()
	{
		//make sure we have read storage permissions
		if (checkStoragePermission() && getActivity() != null)
		{
			Bundle args = new Bundle();
			args.putString("ARG_FILTER", filterText);
			LoaderManager lm = getActivity().getSupportLoaderManager();
			// initLoader would hand back an existing loader with its old arguments, so once loader
			// 1 exists it is restarted to pick up the new filter and sort.
			Loader loader = lm.getLoader(1);
			if (loader == null)
				lm.initLoader(1, args, loaderCallbacks);
			else
				lm.restartLoader(1, args, loaderCallbacks);
		}
	}


	private LoaderManager.LoaderCallbacks<Cursor> loaderCallbacks = new LoaderManager.LoaderCallbacks<Cursor>()
	{
		@Override
		public Loader<Cursor> onCreateLoader(int id, Bundle args)
		{
			// The loading view appears only when no rows are showing yet, so a refresh over an
			// existing list skips it and keeps the rows shown.
			if (adapter == null || adapter.getItemCount() == 0)
			{
				loadingView.setVisibility(View.VISIBLE);
				recyclerView.setVisibility(View.INVISIBLE);
			}
			adapter.setLoading(true);
			// A missing bundle gives a null filter to the loader.
			String filter = args == null ? null : args.getString("ARG_FILTER");
			return MediaCursorLoader.newAudioLoader(getActivity(),
					filter,
					getSortIndex());
		}

		@Override
		public void onLoadFinished(Loader<Cursor> loader, Cursor data)
		{
			// The fragment may have been detached while the query ran, in which case its views are
			// no longer usable.
			if (!isAdded()) return;

			loadingView.setVisibility(View.INVISIBLE);
			recyclerView.setVisibility(View.VISIBLE);
			// The new cursor must be in place before pruning so the redraw that pruning triggers
			// shows the new rows.
			adapter.changeCursor(data);
			pruneSelection(data);
			adapter.setLoading(false);
			// Stops the pull-to-refresh spinner once a swipe-started load completes.
			refreshLayout.setRefreshing(false);
		}

		@Override
		public void onLoaderReset(Loader<Cursor> loader)
		{
			if (!isAdded()) return;

			// Drops the adapter's reference to the cursor the loader is about to release.
			adapter.changeCursor(null);
		}
	};

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		// loadMedia needs getActivity for the loader manager and the permission check.
		loadMedia();
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		// Only after a delivery are the action mode and search text reset. Clearing the text fires
		// the watcher, which empties filterText and reloads.
		if (selectionDelivered)
		{
			if (actionMode != null)
				actionMode.finish();
			if (searchField != null && !TextUtils.isEmpty(searchField.getText()))
				searchField.setText(null);
		}
	}

	@Override
	public void onSortChanged()
	{
		// The loader reads getSortIndex when created, so a restart applies the new order.
		loadMedia();
	}

	@Override
	public int getMediaType()
	{
		return 1;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View rootView = inflater.inflate(R.layout.mpick_fragment_audio, container, false);
		recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
		fastScroller = (RecyclerFastScroller) rootView.findViewById(R.id.fastscroller);
		refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.refresh_layout);
		loadingView = (RelativeLayout) rootView.findViewById(R.id.loading);
		searchField = (EditText) rootView.findViewById(R.id.ed_search);

		if (getActivity() != null)
			refreshLayout.setColorSchemeColors(ContextCompat.getColor(getActivity(), R.color.mpick_colorAccent));

		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
		{
			@Override
			public void onRefresh()
			{
				loadMedia();
			}
		});

		LinearLayoutManager layoutManager = new LinearLayoutManagerWithSmoothScroller(getActivity().getApplicationContext());
		recyclerView.setHasFixedSize(true);
		recyclerView.setLayoutManager(layoutManager);
		final DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(recyclerView.getContext(), layoutManager.getOrientation());
		dividerItemDecoration.setDrawable(ContextCompat.getDrawable(
				getContext(),
				DrawableIds.mpick_inset_video_divider));
		recyclerView.addItemDecoration(dividerItemDecoration);

		int placeHolder = 0;
		Bundle args = getArguments();
		if(args != null)
			placeHolder = args.getInt("ARG_PLACE_HOLDER",0);
		// Starts with no cursor; the loader supplies one in onLoadFinished.
		adapter = new AudioAdapter(getActivity(), null, placeHolder);
		adapter.setEmptyView(rootView.findViewById(R.id.no_data));
		adapter.setListener(itemListener);
		recyclerView.setAdapter(adapter);

		fastScroller.setOnHandleTouchListener(new View.OnTouchListener()
		{

			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				// Dragging the fast-scroll handle would otherwise also be read as a
				// pull-to-refresh; refresh is off from press to release, and then back only on the
				// unfiltered list.
				if (event.getActionMasked() == MotionEvent.ACTION_DOWN)
				{
					refreshLayout.setRefreshing(false);
					refreshLayout.setEnabled(false);
				}
				else if (event.getActionMasked() == MotionEvent.ACTION_UP)
				{
					refreshLayout.setEnabled(TextUtils.isEmpty(filterText));
				}
				// Returning false leaves the touch to the fast scroller itself.
				return false;
			}
		});
		fastScroller.attachRecyclerView(recyclerView);

		searchField.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				// Trimming means whitespace-only edits cause no reload: typing "rock " after
				// "rock" trims to the same text and returns here.
				if (filterText.equals(s.toString().trim()))
					return;

				filterText = s.toString().trim();
				// Pull-to-refresh is available only on the unfiltered list, matching the
				// fast-scroll release rule.
				refreshLayout.setEnabled(TextUtils.isEmpty(filterText));
				loadMedia();
			}

			@Override
			public void afterTextChanged(Editable s)
			{

			}
		});

		return rootView;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Matches the request code used in checkStoragePermission.
		if (requestCode == 10)
		{
			if (resultCode == Activity.RESULT_OK)
				loadMedia();
			else
			{
				if (getActivity() == null)
					return;

				Toast toast = Toast.makeText(getActivity().getApplicationContext(),
						getString(R.string.mpick_storage_permission_not_granted ),
						Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				// Without storage access the picker cannot list anything, so the host activity is
				// closed after the message.
				getActivity().finish();
			}
		}

	}

	/**
	 * Row callbacks read column 1 as the path, column 9 as the id and column 0 as the display
	 * name.
	 */
	private SelectionAdapter.SelectionListener itemListener = new SelectionAdapter.SelectionListener()
	{
		@Override
		public void onItemClick(View v, int position)
		{
			if (position < 0)
				return;

			Cursor item = adapter.getItem(position);
			if (item == null)
				return;

			String path = item.getString(1);
			long id = item.getLong(9);
			if (actionMode != null)
			{
				adapter.toggleSelection(id, path);
				// Only the touched row's check indicator is updated, avoiding a full list redraw.
				if (v != null)
				{
					boolean checked = adapter.isSelected(id);
					v.findViewById(R.id.mpick_active).setVisibility(checked ? View.VISIBLE : View.INVISIBLE);
				}
				int count = adapter.getSelectedCount();

				if (count == 0)
				{
					// Finishing the mode clears the selection and nulls actionMode through the
					// callback.
					actionMode.finish();
				}
				else
				{
					actionMode.setTitle(String.valueOf(count));
				}
			}
			else
			{
				// With no action mode open, a tap delivers that single path right away.
				deliverSelection(path);
			}
		}

		@Override
		public void onButtonClick(View v, int position)
		{
			if (position < 0)
				return;

			Cursor item = adapter.getItem(position);
			if (item == null)
				return;

			String path = item.getString(1);
			long id = item.getLong(9);
			if (actionMode != null)
			{
				adapter.toggleSelection(id, path);
				if (v != null)
				{
					boolean checked = adapter.isSelected(id);
					v.findViewById(R.id.mpick_active).setVisibility(checked ? View.VISIBLE : View.INVISIBLE);
				}
				int count = adapter.getSelectedCount();

				if (count == 0)
				{
					actionMode.finish();
				}
				else
				{
					actionMode.setTitle(String.valueOf(count));
				}
			}
			else
			{
				String name = item.getString(0);
				// Outside selection, the row button opens the file instead of delivering it.
				openMedia(1, path, name);

			}
		}

		@Override
		public boolean onItemLongClick(View v, int position)
		{
			if (position < 0)
				return false;

			Cursor item = adapter.getItem(position);
			if (item == null)
				return false;

			long id = item.getLong(9);
			String path = item.getString(1);

			String name = item.getString(0);

			if (isMultiSelect())
			{
				adapter.toggleSelection(id, path);
				if (v != null)
				{
					boolean checked = adapter.isSelected(id);
					v.findViewById(R.id.mpick_active).setVisibility(checked ? View.VISIBLE : View.INVISIBLE);
				}
				int count = adapter.getSelectedCount();

				if (count == 0)
				{
					if (actionMode != null)
						actionMode.finish();
				}
				else
				{
					// The first selected item opens the action mode; later ones only update its
					// count title.
					if (actionMode == null)
						actionMode = ((AppCompatActivity) getActivity()).startSupportActionMode(actionModeCallback);

					actionMode.setTitle(String.valueOf(count));
				}
			}
			else
			{
				if (actionMode != null)
					actionMode.finish();

				// In single-select mode a long press closes any open mode and returns whether
				// openMedia handled the item.
				return openMedia(1, path, name);
			}

			return true;
		}
	};

	@Override
	public void deliverSelection(String... path)
	{
		// The flag is set before delegating so onStop can reset the picker after the selection is
		// handed back.
		selectionDelivered = true;
		super.deliverSelection(path);
	}

	@Override
	public boolean isSelectionEnabled()
	{
		return true;
	}

	@Override
	public void onFirstLoad()
	{
		// May run before onCreateView, when no views exist yet.
		if (searchField == null)
			return;

		if (!TextUtils.isEmpty(searchField.getText()))
			searchField.setText(null);

		if (actionMode != null)
			actionMode.finish();
	}

	@Override
	public void onLoadFinished()
	{
		// Scrolls back to the top only when the list is showing and has rows.
		if (recyclerView != null && adapter != null && recyclerView.getVisibility() == View.VISIBLE)
		{
			if (adapter.getItemCount() > 0)
				recyclerView.smoothScrollToPosition(0);
		}
	}

	@Override
	public void onStop()
	{
		super.onStop();
		if (selectionDelivered)
		{
			if (actionMode != null)
			{
				actionMode.finish();
			}
			if (searchField != null && !TextUtils.isEmpty(searchField.getText()))
			{
				searchField.setText(null);
			}
			// Cleared here so a later stop without a new delivery leaves the search and selection
			// alone.
			selectionDelivered = false;
		}
	}
}

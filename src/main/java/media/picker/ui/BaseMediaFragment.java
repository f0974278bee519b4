/*
 * Base class for picker fragments that supplies a shared options menu for sorting, a multi-select
 * hint and a list/grid toggle, plus the channel that hands chosen paths back to the host activity.
 * The host must implement OnMediaClickListener or attaching fails, and deliverSelection forwards
 * paths to it. The menu is enabled only when the subclass reports isSelectionEnabled, which is
 * read in onActivityCreated. Subclasses react through the onSortChanged and canChangeLayout hooks
 * and read the chosen order with getSortIndex.
 */
package media.picker.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.appcompat.app.AlertDialog;

import app.res.ids.DrawableIds;
import com.lannoza.audioeditor.R;

import com.galvolix.musicplayerdialog.MusicPlayerDialog;
import com.galvolix.videoplayer.player.VideoPlayer;

import androidx.fragment.app.Fragment;

public abstract class BaseMediaFragment extends Fragment {
	
	public static interface OnMediaClickListener{
		public void onMediaClick(String... path);
	}

	private OnMediaClickListener listener;
	private int sortIndex;
	// toggles between 0 and 1
	private int layoutMode = 0;
	/**
	 * Drives the toggle item's visibility in onPrepareOptionsMenu; false by default, so the toggle
	 * stays hidden until a subclass turns it on.
	 */
	private boolean layoutToggleVisible = false;

	public boolean canChangeLayout(int newMode) {
		return true;
	}
	
	public void setLayoutToggleVisible(boolean visible) {
		// The menu is invalidated only on an actual change, which makes the framework run
		// onPrepareOptionsMenu again to apply the new visibility.
		if (layoutToggleVisible != visible) {
			layoutToggleVisible = visible;
			if (getActivity() != null) {
				getActivity().invalidateOptionsMenu();
			}
		}
	}
	
	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		menu.findItem(R.id.mpick_action_change_layout).setVisible(layoutToggleVisible);
		if (menu.findItem(R.id.mpick_action_change_layout) != null) {
			menu.findItem(R.id.mpick_action_change_layout).setTitle(getString(layoutMode == 0 ? R.string.mpick_change_layout_grid : R.string.mpick_change_layout_list));
			menu.findItem(R.id.mpick_action_change_layout).setIcon(layoutMode == 0 ?  DrawableIds.ic_action_grid : DrawableIds.ic_action_list);
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.mpick_action_sort) {
			showSortDialog();
			return true;
		} else if (item.getItemId() == R.id.mpick_action_multiselect) {
			return showMultiSelectHint();
		} else if (item.getItemId() == R.id.mpick_action_change_layout) {
			// Flips 0 to 1 or 1 to 0, but commits the mode and refreshes the title and icon only
			// if canChangeLayout accepts it; returning false reports the item as not handled.
			final int newMode = (layoutMode == 0) ? 1 : 0;
			final boolean ok = canChangeLayout(newMode);
			if (ok) {
				layoutMode = newMode;
				item.setTitle(getString(layoutMode == 0 ? R.string.mpick_change_layout_grid : R.string.mpick_change_layout_list));
				item.setIcon(layoutMode == 0 ? DrawableIds.ic_action_grid : DrawableIds.ic_action_list);
			}
			return ok;
		} else {
			return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Returns false when detached so the click counts as unhandled. Otherwise it shows a dialog
	 * whose message names the audio action when getMediaType is 1 and the video action otherwise.
	 * Showing is skipped if the activity is finishing, yet the method still returns true.
	 */
	private boolean showMultiSelectHint(){
		if (getActivity() == null){
			return false;
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(R.string.mpick_multiselect_hint_alert_title);
		builder.setMessage(getString(R.string.mpick_multiselect_hint_alert_message, getString(getMediaType() == 1 ?  R.string.mpick_multi_select_action_audio_txt : R.string.mpick_multi_select_action_video_txt)));
		builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
				
			}
		});
		Dialog dialog = builder.create();
		if (!getActivity().isFinishing()) {
			dialog.show();
		}
		return true;
	}

	public void onSortChanged() {}
	
	public int getSortIndex(){
		return sortIndex;
	}
	public abstract boolean isSelectionEnabled();
	
	/**
	 * Reads the ARG_MULTI_SELECT argument; missing arguments or a missing key mean single
	 * selection, which also hides the multi-select menu item.
	 */
	public boolean isMultiSelect(){
		Bundle arg = getArguments();
		return (arg != null &&  arg.getBoolean("ARG_MULTI_SELECT", false));
	}
	
	/**
	 * The default of -1 is neither 1 nor 0, so the hint falls back to the video wording.
	 */
	public int getMediaType(){
		return -1;
	}
	
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		
		// Fails at attach time with a descriptive ClassCastException when the host does not
		// implement the listener.
		try {
			listener = (OnMediaClickListener)context;
		} catch (ClassCastException e) {
			throw new ClassCastException(context.toString() + " must implement OnMediaClickListener");
		}
	}

	public void onFirstLoad() {
		
	}
	
	public void onLoadFinished() {
		
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.media_sort_menu, menu);
		menu.findItem(R.id.mpick_action_multiselect).setVisible(isMultiSelect());
		if (menu.findItem(R.id.mpick_action_change_layout) != null) {
			menu.findItem(R.id.mpick_action_change_layout).setTitle(getString(layoutMode == 0 ? R.string.mpick_change_layout_grid : R.string.mpick_change_layout_list));
			menu.findItem(R.id.mpick_action_change_layout).setIcon(layoutMode == 0 ?  DrawableIds.ic_action_grid : DrawableIds.ic_action_list);
		}
	}

	/**
	 * Paths are dropped silently while no listener is attached.
	 */
	public void deliverSelection(String... medias){
		if (listener != null) {
			listener.onMediaClick(medias);
		}
	}
	
	/**
	 * Uses 0 for video and 1 for audio, matching the loader's type codes; any other type opens
	 * nothing and returns false.
	 */
	boolean openMedia(int type, String path, String name){
		switch (type) {
		case 0:
			VideoPlayer.start(getActivity(), path, name);
			break;
		case 1:
			MusicPlayerDialog.show(getActivity(), path);
			break;
			
		default:
			return false;
		}
		return true;
	}
	
	public void showSortDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		// The current sortIndex is preselected. Picking an entry dismisses the dialog, stores its
		// position and calls onSortChanged, so the index follows the order of mpick_sort_options.
		builder.setSingleChoiceItems(getResources().getStringArray(R.array.mpick_sort_options), sortIndex, new DialogInterface.OnClickListener(){

			@Override
			public void onClick(DialogInterface dialog, final int which) {
				dialog.dismiss();
				sortIndex = which;
				onSortChanged();
			}
			});
		builder.setTitle(R.string.mpick_sort);
		builder.setCancelable(true);
		Dialog dialog = builder.create();
		dialog.show();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Subclasses returning false from isSelectionEnabled get no options menu, so none of the
		// menu callbacks above run for them.
		setHasOptionsMenu(isSelectionEnabled());
	}
}

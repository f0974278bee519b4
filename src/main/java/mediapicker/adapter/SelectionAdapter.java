package mediapicker.adapter;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * SelectionAdapter.java
 * Implements a CursorAdapter that also
 * provides the selectedIds, handles
 * selection of files, and sets a listener
 * to use for click events
 *
 */
public abstract class SelectionAdapter<VH extends RecyclerView.ViewHolder>
        extends CursorAdapter<VH> {

    /**
     * A list, so selection order is kept and returned by getSelectedNames. Lookups are linear in
     * its size.
     */
    private List<Long> selectedIds = new ArrayList<>();

    /**
     * Kept in step with selectedIds: every selected id has its name here.
     */
    private Map<Long, String> selectedNames = new HashMap<>();

    private SelectionListener listener;

    public SelectionAdapter(Context context, Cursor cursor) {
        super(context, cursor);
    }

    /**
     * Returns the names of all selected files, in selection order
     */
    public String[] getSelectedNames() {
        // Same length and order as selectedIds.
        final String[] fileNames = new String[selectedIds.size()];
        int i = 0;
        for (Long id : selectedIds) {
            fileNames[i] = selectedNames.get(id);
            i++;
        }
        return fileNames;
    }

    /**
     * Supplied id of an item in the recycler view
     * @param id FileId of the element we want to check
     */
    public boolean isSelected(long id) {
        return this.selectedIds.contains(id);
    }

    /**
     * Returns all the selectedIds
     */
    public List<Long> getSelectedIds() {
        // Returns the live list, so changes the caller makes to it alter the selection.
        return this.selectedIds;
    }

    /**
     * Returns the count of all the selectedIds
     */
    public int getSelectedCount() {
        return this.selectedIds.size();
    }

    /**
     * Returns the name of the selected file
     */
    public String getSelectedName(long id) {
        return this.selectedNames.get(id);
    }

    /**
     * Toggle item selection
     *
     * @param id - the id of the element to be toggled
     * @param name - the name of the element
     */
    public void toggleSelection(long id, String name) {
        // Negative ids and empty names are ignored. Toggling does not notify, so the caller must
        // refresh the rows.
        if (id >= 0 && !TextUtils.isEmpty(name)) {
            if (this.selectedIds.contains(id)) {
                // The long is boxed, so this removes the matching value, not the entry at that
                // index.
                this.selectedIds.remove(id);
                this.selectedNames.remove(id);
            } else {
                this.selectedIds.add(id);
                this.selectedNames.put(id, name);
            }
        }
    }

    /**
     * Sets a SelectionListener on the adapter
     * @param listener - Listener for the click events
     */
    public void setListener(SelectionListener listener) {
        this.listener = listener;
    }

    /**
     * Clears all items from our collection properly
     * but also avoid unecessary or extra notifies
     * when there is nothing to actually clear.
     */
    public void clearSelection() {
        // Names are cleared in both branches. A notify is sent only when something was actually
        // selected.
        if (!this.selectedIds.isEmpty()) {
            this.selectedIds.clear();
            this.selectedNames.clear();
            notifyDataSetChanged();
        } else {
            this.selectedNames.clear();
        }
    }

    /**
     * Returns the SelectionListener if it exists
     * Is null-safe -- if there is no listener set, it returns null
     * @return SelectionListener or null
     */
    public SelectionListener getListener() {
        return this.listener;
    }

    /**
     * Interface used to support a click callback
     * when the underlying click supports getting
     * the position.
     */
    public interface SelectionListener {
        /**
         * Fired when regular clicks are registered on element
         */
        void onItemClick(View view, int position);

        /**
         * Fired when longclicks are registered on element
         */
        boolean onItemLongClick(View view, int position);

        /**
         * Fired when the play button of an element is clicked
         */
        void onButtonClick(View view, int position);
    }
}

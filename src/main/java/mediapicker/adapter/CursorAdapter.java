/*
 * Connects a Cursor to RecyclerView by holding the cursor and moving it to each requested position
 * before calling the subclass's cursor-based onBindViewHolder. A registered DataSetObserver sets
 * dataValid on cursor change or invalidation and refreshes the whole list. swapCursor replaces the
 * cursor without closing the old one, while changeCursor also closes it. An optional empty view is
 * shown or hidden by setEmptyView, swapCursor and setLoading.
 */
package mediapicker.adapter;

import android.content.Context;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.provider.BaseColumns;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * CursorAdapter.java
 * Implements a RecyclerView.Adapter
 *
 */
public abstract class CursorAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    private Context context;
    private Cursor cursor;
    private View emptyView;
    /**
     * When false, getItemCount reports 0 and binding throws.
     */
    private boolean dataValid;
    private boolean loading;
    private int idColumn;
    private DataSetObserver observer;

    public CursorAdapter(Context context, Cursor cursor) {
        this.context = context;
        this.cursor = cursor;
        this.dataValid = (cursor != null) ? true : false;
        // getColumnIndex gives -1 when there is no _ID column, whereas swapCursor throws in that
        // case.
        this.idColumn = (this.dataValid) ? this.cursor.getColumnIndex(BaseColumns._ID) : -1;
        this.observer = new CursorObserver();
        if (this.cursor != null) {
            this.cursor.registerDataSetObserver(observer);
        }
    }

    public Cursor swapCursor(Cursor newCursor) {
        // Passing the current cursor returns null, so changeCursor never closes the cursor still
        // in use.
        if (newCursor == cursor) {
            return null;
        }
        Cursor oldCursor = cursor;

        // Unregisters first so that the old cursor's changes no longer refresh this list.
        if (oldCursor != null && observer != null) {
            oldCursor.unregisterDataSetObserver(observer);
        }

        cursor = newCursor;
        if (newCursor != null) {
            if (observer != null) {
                newCursor.registerDataSetObserver(observer);
            }
            idColumn = newCursor.getColumnIndexOrThrow(BaseColumns._ID);
            dataValid = true;
        } else {
            idColumn = -1;
            dataValid = false;
        }

        notifyDataSetChanged();

        if (emptyView != null) {
            // The empty view is visible for a null or empty cursor and INVISIBLE otherwise.
            emptyView.setVisibility((newCursor == null || newCursor.getCount() == 0) ? View.VISIBLE : View.INVISIBLE);
        }
        return oldCursor;
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        if (!dataValid) {
            throw new IllegalStateException("this should only be called when the cursor is valid");
        }
        // moveToPosition returns false for a position outside 0..count-1.
        if (!cursor.moveToPosition(position)) {
            throw new IllegalStateException("couldn't move cursor to position " + position);
        }
        onBindViewHolder(holder, cursor);
    }

    public abstract void onBindViewHolder(VH holder, Cursor cursor);

    private class CursorObserver extends DataSetObserver {
        @Override
        public void onChanged() {
            super.onChanged();
            dataValid = true;
            notifyDataSetChanged();
        }

        @Override
        public void onInvalidated() {
            super.onInvalidated();
            dataValid = false;
            notifyDataSetChanged();
        }
    }

    public boolean isLoading() {
        return loading;
    }

    @Override
    public int getItemCount() {
        if (dataValid && cursor != null) {
            return cursor.getCount();
        } else {
            return 0;
        }
    }

    @Override
    public long getItemId(int position) {
        // Returns 0 when the data is invalid or the position is out of range. It also moves the
        // shared cursor.
        if (dataValid && cursor != null && cursor.moveToPosition(position)) {
            return cursor.getLong(idColumn);
        }
        return 0;
    }

    public void changeCursor(Cursor newCursor) {
        Cursor oldCursor = swapCursor(newCursor);
        if (oldCursor != null) {
            oldCursor.close();
        }
    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
        if (this.emptyView != null) {
            // Hidden until swapCursor or setLoading decides.
            this.emptyView.setVisibility(View.GONE);
        }
    }

    public void setLoading(boolean loading) {
        this.loading = loading;

        if (emptyView != null) {
            // Shown only once loading has finished and there are no rows.
            emptyView.setVisibility((!loading && getItemCount() == 0) ? View.VISIBLE : View.GONE);
        }
    }

    public Cursor getItem(int position) {
        if (cursor != null) {
            // The shared cursor itself is returned, so any later move changes what the caller
            // sees.
            cursor.moveToPosition(position);
            return cursor;
        } else {
            return null;
        }
    }

    public Context getContext() {
        return this.context;
    }
}

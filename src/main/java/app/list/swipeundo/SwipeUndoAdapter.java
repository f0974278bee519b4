/*
 * Wraps a BaseAdapter so its list rows can be swiped away with undo. setListViewWrapper builds a
 * SwipeUndoTouchListener from the wrapper and the callback stored by the constructor. getView
 * refuses to build rows until a wrapper has been set.
 */
package app.list.swipeundo;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.nhaarman.listviewanimations.itemmanipulation.DynamicListView;

import com.nhaarman.listviewanimations.BaseAdapterDecorator;
import com.nhaarman.listviewanimations.util.ListViewWrapper;

public abstract class SwipeUndoAdapter extends BaseAdapterDecorator {

    /**
     * Set once in the constructor and handed to each touch listener that setListViewWrapper
     * creates, so the constructor must run first.
     */
    private UndoCallback undoCallback;
    private SwipeUndoTouchListener swipeUndoTouchListener;

    /**
     * Rows can only be built once setListViewWrapper has created the swipe handler.
     */
    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        if (getListViewWrapper() == null) {
            throw new IllegalArgumentException("Call setAbsListView() on this SwipeUndoAdapter before setAdapter()!");
        }

        return super.getView(position, convertView, parent);
    }

    @Override
    public void setListViewWrapper(final ListViewWrapper listView) {
        super.setListViewWrapper(listView);

        swipeUndoTouchListener = new SwipeUndoTouchListener(listView, undoCallback);

        // For a DynamicListView the listener is still created, but it is not set as the view's
        // touch listener here.
        if(!(listView.getListView() instanceof DynamicListView)){
            listView.getListView().setOnTouchListener(swipeUndoTouchListener);
        }


    }

    protected SwipeUndoAdapter(final BaseAdapter baseAdapter, final UndoCallback callback) {
        super(baseAdapter);
        undoCallback = callback;
    }

}

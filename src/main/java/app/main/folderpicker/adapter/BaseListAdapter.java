/*
 * Feeds a list widget from a list of items and leaves making and filling rows to subclasses.
 * getView calls createView only when no recycled row is offered, then passes the row and its item
 * to bindView in every case. setItems swaps the list and tells the widget to redraw.
 */
package app.main.folderpicker.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class BaseListAdapter<T> extends BaseAdapter {
    private Context context;
    private List<T> items;

    BaseListAdapter(Context context, List<T> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public T getItem(int position) {
        // A position at or past the end, or a null list, gives null, so bindView has to accept a
        // null item.
        return items != null && position < items.size() ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = createView(context, position, parent);
        }
        bindView(view, context, getItem(position));
        return view;
    }

    public abstract View createView(Context context, int position, ViewGroup parent);

    public abstract void bindView(View view, Context context, T item);

    public void setItems(List<T> newItems) {
        items = newItems;
        notifyDataSetChanged();
    }
}

package app.main.folderpicker.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.util.List;

import com.lannoza.audioeditor.R;

public class FileListAdapter extends BaseListAdapter<File> {

    public FileListAdapter(Context context, List<File> items) {
        super(context, items);
    }

    @Override
    public View createView(Context context, int position, ViewGroup parent) {
        // Passing parent with attachToRoot false applies the row's layout params, and the
        // AdapterView adds the row itself.
        View view = LayoutInflater.from(context).inflate(R.layout.dsd_folder_item, parent, false);
        // bindView casts this tag, so only rows made by createView can be bound.
        view.setTag(new ViewHolder(view));
        return view;
    }

    @Override
    public void bindView(View view, Context context, File item) {
        ((ViewHolder) view.getTag()).bind(item);
    }

    private class ViewHolder {
        TextView nameView;

        ViewHolder(View view) {
            nameView = (TextView) view.findViewById(R.id.folder_name);
        }

        void bind(File item) {
            // The name is written only for a non-null, non-hidden directory; any other item clears
            // it, so a recycled row keeps no earlier name. Both checks ask the file system on every
            // bind.
            if (item != null && !item.isHidden() && item.isDirectory()) {
                nameView.setText(item.getName());
            } else {
                nameView.setText(null);
            }
        }
    }
}

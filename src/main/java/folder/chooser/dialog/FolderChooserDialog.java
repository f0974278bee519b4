/*
 * Shown through the static show method, which stores the start path in its arguments and the
 * listener in a field. onCreate turns the path into currentDir, and onCreateView wires the buttons
 * and lists it. Every move, whether into a listed folder, up, or into a newly made folder, goes
 * through openFolder, which updates currentDir, the path label and the list together. Select hands
 * currentDir to the listener and dismisses.
 */
package folder.chooser.dialog;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.main.folderpicker.adapter.FileListAdapter;
import com.lannoza.audioeditor.R;

/**
 * Dialog that browses folders: it lists the visible sub-folders of the current one, goes into a
 * folder or up, makes a new folder, and passes the current folder to the listener on select.
 */
public class FolderChooserDialog extends DialogFragment {

    /**
     * Set only by show and kept in a field, not in the arguments; select skips it when null.
     */
    private OnFolderSelectedListener listener;

    /**
     * The folder every button acts on; only onCreate and openFolder change it.
     */
    private File currentDir;

    private TextView directoryView;
    private FileListAdapter adapter;

    /**
     * Show the folder chooser.
     *
     * @param manager   FragmentManager.
     * @param startPath Folder to open first; null opens the external storage root.
     * @param themeRes  Theme, 0 for the default one.
     * @param listener  Result callback.
     * @return DialogFragment.
     */
    public static FolderChooserDialog show(FragmentManager manager,
                                           String startPath,
                                           int themeRes,
                                           OnFolderSelectedListener listener) {
        FolderChooserDialog dialog = new FolderChooserDialog();
        Bundle args = new Bundle();
        args.putString("ARG_START_PATH", startPath);
        dialog.setArguments(args);
        dialog.listener = listener;
        // No title bar; a theme of 0 falls back to FsdTheme.
        dialog.setStyle(DialogFragment.STYLE_NO_TITLE,
                themeRes == 0 ? R.style.FsdTheme : themeRes);
        dialog.show(manager, "FolderChooserDialog");
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String startPath = getArguments().getString("ARG_START_PATH");
        // A null or empty path opens the external storage root.
        this.currentDir = TextUtils.isEmpty(startPath)
                ? Environment.getExternalStorageDirectory() : new File(startPath);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dsd_folder_chooser, container, false);
        this.directoryView = (TextView) rootView.findViewById(R.id.directory);
        ListView listView = (ListView) rootView.findViewById(R.id.list);
        listView.setEmptyView(rootView.findViewById(R.id.empty_directory));
        // Starts empty; the first openFolder fills it.
        this.adapter = new FileListAdapter(getActivity(), new ArrayList<File>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only folders are listed, so a tap always opens a folder.
                openFolder(adapter.getItem(position));
            }
        });
        rootView.findViewById(R.id.up).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The root of the file system has no parent.
                if (currentDir.getParentFile() != null)
                    openFolder(currentDir.getParentFile());
            }
        });
        rootView.findViewById(R.id.add_folder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                askFolderName();
            }
        });
        rootView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        rootView.findViewById(R.id.select).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands over the folder being shown, not a tapped row.
                if (listener != null)
                    listener.onFolderSelected(currentDir);
                dismiss();
            }
        });
        // Runs last because openFolder needs the path label and the adapter made above.
        openFolder(currentDir);
        return rootView;
    }

    // Shows the folder and lists its visible sub-folders by name; an unreadable folder lists none.
    private void openFolder(File directory) {
        this.currentDir = directory;
        // Keeps only folders that are not hidden, so files never appear.
        File[] folders = directory.listFiles(new FileFilter() {
            @Override
            public boolean accept(File file) {
                return file.isDirectory() && !file.isHidden();
            }
        });
        // listFiles gives null for a folder it cannot read, which becomes an empty list and shows
        // the empty view.
        List<File> items = folders == null ? new ArrayList<File>() : Arrays.asList(folders);
        // Files compare by path, so siblings sort by name.
        Collections.sort(items);
        directoryView.setText(directory.getAbsolutePath());
        adapter.setItems(items);
    }

    // Asks for a name, makes that folder in the current one and goes into it.
    private void askFolderName() {
        final EditText nameEdit = new EditText(getActivity());
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.dsd_new_folder)
                .setView(nameEdit)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The name is trimmed; an empty name points at the current folder itself,
                        // which exists, so mkdir fails and the toast shows.
                        File folder = new File(currentDir, nameEdit.getText().toString().trim());
                        // mkdir makes one level only and fails if the folder already exists.
                        if (folder.mkdir()) {
                            openFolder(folder);
                        } else {
                            Toast.makeText(getActivity(), R.string.dsd_folder_not_created,
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                })
                .show();
    }

    /**
     * Receives the folder shown when select is pressed.
     */
    public interface OnFolderSelectedListener {
        void onFolderSelected(File directory);
    }
}

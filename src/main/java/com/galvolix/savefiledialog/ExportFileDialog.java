/*
 * A dialog fragment where the user chooses a file name, a folder and optional title, artist and
 * album, then gets an ExportResult back. showDialog packs the options into arguments, dismisses
 * any dialog with the same tag and shows the new one; the listener is kept only in a field.
 * onCreate reads the arguments and saved preferences, chooses the save directory and normalizes
 * the name and extension. onCreateView binds the views and makes the name unique, and
 * onViewCreated then fills the fields and wires the buttons. Done runs exportFile, which builds
 * the final path, remembers the directory under the tag, calls the listener and dismisses.
 */
package com.galvolix.savefiledialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.util.Date;
import java.util.Locale;

import com.lannoza.audioeditor.R;
import folder.chooser.dialog.FolderChooserDialog;

public class ExportFileDialog extends DialogFragment {

    /**
     * onCreate gives externalRootPath a trailing "/" taken from this directory. The display code
     * relies on that slash.
     */
    public static File externalStorageDir = Environment.getExternalStorageDirectory();

    /**
     * Set here without a trailing slash; onCreate recomputes it with one before any display code
     * runs.
     */
    private static String externalRootPath = externalStorageDir.getAbsolutePath();

    private ExportListener listener;

    private SharedPreferences prefs;

    /**
     * Directory for the export, kept ending in "/" so file names can be appended directly.
     */
    private String saveDirPath;
    /**
     * Prefix for the preference key that stores the last used directory.
     */
    private String saveDirTag;

    private EditText fileNameEdit;
    private EditText titleEdit;
    private EditText artistEdit;
    private EditText albumEdit;
    private TextView formatView;
    private TextView directoryView;
    private Button changeFolderButton;
    private TextView cancelButton;
    private TextView doneButton;

    private String fileName;
    /**
     * Extension including its leading dot, such as ".mp3", after onCreate runs.
     */
    private String extension;

    private boolean metaInfoEnabled;

    private TextView moreOptionsView;
    private LinearLayout metaInfoLayout;

    public static ExportFileDialog show(FragmentManager manager,
                                        String currentPath,
                                        String pathTag,
                                        String defaultNamePrefix,
                                        String extension,
                                        int themeRes,
                                        ExportListener listener) {
        return showDialog(manager, currentPath,
                pathTag, defaultNamePrefix, extension, themeRes,true, listener);
    }

    /**
     * Show export file dialog.
     *
     * @param manager           FragmentManager.
     * @param currentPath       Starting path.
     * @param pathTag           Tag under which the last used path is stored.
     * @param defaultNamePrefix Suggested default file name.
     * @param extension         Suggested default extension
     * @param themeRes          Theme.
     * @param needMetaInfo      Show metainfo fields.
     * @param listener          Result callback.
     * @return DialogFragment.
     */
    public static ExportFileDialog showDialog(FragmentManager manager,
                                              String currentPath,
                                              String pathTag,
                                              String defaultNamePrefix,
                                              String extension,
                                              int themeRes,
                                              boolean needMetaInfo,
                                              final ExportListener listener) {
        ExportFileDialog dialog = newInstance(currentPath,
                pathTag, defaultNamePrefix, extension, themeRes, needMetaInfo, listener);
        // Both calls use the same tag, so at most one such dialog is found and closed first.
        dismissExisting(manager, "ExportFileDialog");
        dialog.show(manager, "ExportFileDialog");
        return dialog;
    }

    /**
     * Create instance of Export File Dialog.
     *
     * @param currentPath       Path to start location of the dialog.
     * @param pathTag           Tag under which the last used path is stored.
     * @param defaultNamePrefix Default name of the file.
     * @param extension         Suggested default extension
     * @param themeRes          Android UI theme to apply.
     * @param needMetaInfo      Show metainfo fields.
     * @param listener          Listener to be called as callback event.
     * @return DialogFragment instance.
     */
    private static ExportFileDialog newInstance(String currentPath,
                                                String pathTag,
                                                String defaultNamePrefix,
                                                String extension,
                                                int themeRes,
                                                boolean needMetaInfo,
                                                final ExportListener listener) {
        ExportFileDialog dialog = new ExportFileDialog();
        Bundle args = new Bundle();
        args.putString("ARG_SAVE_DIR_PATH", currentPath);
        args.putString("ARG_SAVE_DIR_TAG", pathTag);
        args.putString("ARG_DEFAULT_PREFIX", defaultNamePrefix);
        args.putString("ARG_FORMAT", extension);
        args.putBoolean("ARG_META_INFO", needMetaInfo);
        dialog.setArguments(args);
        dialog.setListener(listener);
        // A theme of 0 falls back to the library's own FsdTheme.
        dialog.setStyle(DialogFragment.STYLE_NO_TITLE,
                themeRes == 0 ? R.style.FsdTheme : themeRes);
        return dialog;
    }

    private void updateViews() {
        String path = this.saveDirPath;
        // Shows paths under external storage relative to its root. For example, with root
        // "/storage/emulated/0/", the path "/storage/emulated/0/Music/" displays as "/Music/".
        // Other paths are shown in full.
        if (path.startsWith(externalRootPath)) {
            path = path.substring(externalRootPath.length());
            if (!path.startsWith("/"))
                path = "/" + path;
        }
        this.directoryView.setText(path);
        this.formatView.setText(this.extension);
        this.fileNameEdit.setText(this.fileName);
        // Buttons are wired here, after the views are bound in onCreateView.
        setClickListeners();
    }

    private void exportFile() {
        // The edited name replaces the suggested one; a blank field falls back to the current time
        // in milliseconds.
        this.fileName = fileNameEdit.getText().toString().trim();
        if (TextUtils.isEmpty(this.fileName)) {
            this.fileName = "" + new Date().getTime();
        }
        // Replaces backslash, slash, colon, asterisk, question mark, hash, double quote, angle
        // brackets and pipe with "_"; for example, "a/b?c" becomes "a_b_c".
        this.fileName = this.fileName.replaceAll("[\\\\/:*?#\"<>|]", "_");
        // The extension is read back from the displayed format text, lowercased, so it keeps the
        // dot onCreate added.
        this.extension = formatView.getText().toString().toLowerCase().trim();
        if (!this.saveDirPath.endsWith("/")) {
            this.saveDirPath = this.saveDirPath + "/";
        }

        String path = this.saveDirPath + this.fileName + this.extension;
        // Saved under the same key onCreate reads, so the next dialog with this tag starts in this
        // directory; commit writes synchronously.
        prefs.edit().putString(saveDirTag + "PREF_DIR_PATH", this.saveDirPath).commit();
        ExportResult result = new ExportResult(path,
                titleEdit.getText().toString(),
                artistEdit.getText().toString(),
                albumEdit.getText().toString(),
                this.fileName + this.extension);
        // With no listener set, the dialog simply closes.
        if (listener != null) {
            listener.onExport(result);
        }
        dismiss();
    }

    private static void dismissExisting(FragmentManager fragmentManager, String tag) {
        // The fragment found under the tag is cast to DialogFragment, so the tag must belong only
        // to dialogs.
        Fragment fragment = fragmentManager.findFragmentByTag(tag);
        if (fragment != null) {
            ((DialogFragment) fragment).dismiss();
            // Also removes the fragment in a separate transaction after dismissing it.
            fragmentManager.beginTransaction().remove(fragment).commit();
        }
    }

    private void onDirectoryPicked(File directory) {
        // Receives the folder chosen in FolderChooserDialog; it normalizes the path and shows it
        // the same way updateViews does.
        this.saveDirPath = directory.getAbsolutePath();
        if (!this.saveDirPath.endsWith("/")) {
            this.saveDirPath = this.saveDirPath + "/";
        }
        String path = this.saveDirPath;
        if (path.startsWith(externalRootPath)) {
            path = path.substring(externalRootPath.length());
            if (!path.startsWith("/"))
                path = "/" + path;
        }
        this.directoryView.setText(path);
    }

    // Creates the directory if needed; true if it is a usable, visible directory.
    private boolean ensureDirectory(String path) {
        // Null or empty gives false. mkdirs is true only when it created the directory; an
        // existing path counts only if it is a directory and not hidden.
        return !TextUtils.isEmpty(path)
                && (new File(path).mkdirs()
                || (new File(path).exists()
                && new File(path).isDirectory()
                && !new File(path).isHidden()));
    }


    // Appends a number to the file name until no such file exists in the target directory.
    private void makeFileNameUnique() {
        // For "song" with ".mp3": if song.mp3 exists, it tries song1.mp3, then song2.mp3, and so
        // on until a name is free.
        String extraIndex = "";
        int counter = 0;
        String baseName = this.fileName;
        while (new File(this.saveDirPath,  baseName + extraIndex + this.extension).exists())
            extraIndex = String.format(Locale.ENGLISH,"%d", ++counter);
        this.fileName = baseName + extraIndex;
    }

    private void setClickListeners() {
        // Keeps the dialog reachable inside the anonymous listeners, where a bare "this" would
        // mean the listener.
        final ExportFileDialog self = this;
        changeFolderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FolderChooserDialog
                        .show(getFragmentManager(),
                                null,
                                0,
                                new FolderChooserDialog.OnFolderSelectedListener() {
                            @Override
                            public void onFolderSelected(File directory) {
                                self.onDirectoryPicked(directory);
                            }
                        });
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                self.dismiss();
            }
        });
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                self.exportFile();
            }
        });
    }

    @Override
    public void dismiss() {
        // Calls the superclass only while the fragment is attached to an activity.
        if (isAdded())
            super.dismiss();
    }

    public void setListener(ExportListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Recomputed on every creation so the trailing "/" is present before updateViews strips
        // the root.
        externalRootPath = externalStorageDir.getAbsolutePath();
        if (!externalRootPath.endsWith("/")) {
            externalRootPath = externalRootPath + "/";
        }
        prefs = getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE);
        Bundle arguments = getArguments();
        saveDirTag = arguments.getString("ARG_SAVE_DIR_TAG");
        // The tag gets "_" only when saveDirPath already holds a value, which changes the
        // preference key read next.
        if (!TextUtils.isEmpty(saveDirPath)) {
            saveDirTag = saveDirTag + "_";
        }
        String pathFromPref = prefs.getString(saveDirTag + "PREF_DIR_PATH", "");
        String pathFromArg = arguments.getString("ARG_SAVE_DIR_PATH");

        // Order of preference: the stored directory, then the argument path, then the external
        // storage root. ensureDirectory may create the directory as it checks.
        saveDirPath = ensureDirectory(pathFromPref) ? new File(pathFromPref).getAbsolutePath()
                : pathFromArg != null && ensureDirectory(pathFromArg) ? new File(pathFromArg).getAbsolutePath()
                : externalRootPath;
        extension = arguments.getString("ARG_FORMAT");

        if (extension == null || TextUtils.isEmpty(extension.trim())) {
            throw new IllegalArgumentException("Format should not be null");
        }
        // Rejects single-character formats such as "." or "m"; a value like "MP3" passes and
        // becomes ".mp3" below.
        if (extension.length() <= 1) {
            throw new IllegalArgumentException("Invalid format");
        }
        this.extension = extension.toLowerCase();

        this.fileName = arguments.getString("ARG_DEFAULT_PREFIX");

        if (TextUtils.isEmpty(fileName)) {
            fileName = "" + new Date().getTime();
        }
        // Uses the same character replacement as exportFile.
        this.fileName = fileName.replaceAll("[\\\\/:*?#\"<>|]", "_");
        if (!this.saveDirPath.endsWith("/")) {
            this.saveDirPath = this.saveDirPath + "/";
        }
        if (!this.extension.startsWith(".")) {
            this.extension = "." + this.extension;
        }
        this.metaInfoEnabled = arguments.getBoolean("ARG_META_INFO");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dlg = super.onCreateDialog(savedInstanceState);
        Window wnd = dlg.getWindow();
        if (wnd != null)
            wnd.requestFeature(Window.FEATURE_NO_TITLE);
        return dlg;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fsd_export_file, container, false);
        this.fileNameEdit = (EditText) rootView.findViewById(ViewIds.file_name);
        this.formatView = (TextView) rootView.findViewById(ViewIds.format);
        this.directoryView = (TextView) rootView.findViewById(ViewIds.directory);
        this.changeFolderButton = (Button) rootView.findViewById(ViewIds.change_folder);
        this.cancelButton = (TextView) rootView.findViewById(ViewIds.cancel_action);
        this.doneButton = (TextView) rootView.findViewById(ViewIds.done_action);
        this.metaInfoLayout = (LinearLayout) rootView.findViewById(ViewIds.meta_info);
        this.moreOptionsView = (TextView) rootView.findViewById(ViewIds.more_options);
        this.albumEdit = (EditText) rootView.findViewById(ViewIds.ed_album);
        this.artistEdit = (EditText) rootView.findViewById(ViewIds.ed_artist);
        this.titleEdit = (EditText) rootView.findViewById(ViewIds.ed_title);
        // Tapping "more options" reveals the metadata fields and hides itself, so it works only
        // once.
        this.moreOptionsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                metaInfoLayout.setVisibility(View.VISIBLE);
                moreOptionsView.setVisibility(View.GONE);
            }
        });
        // The metadata fields always start hidden; the toggle appears only when metadata was
        // requested.
        metaInfoLayout.setVisibility(View.GONE);
        moreOptionsView.setVisibility(metaInfoEnabled ? View.VISIBLE : View.GONE);
        // Runs before onViewCreated, so updateViews puts the unique name into the field.
        makeFileNameUnique();
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();

        Window window = getDialog().getWindow();
        if (window != null) {
            // Keeps the keyboard hidden when the dialog opens and resizes the window when it does
            // appear.
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                    | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        updateViews();
    }

    public interface ExportListener {
        void onExport(ExportResult result);
    }
}

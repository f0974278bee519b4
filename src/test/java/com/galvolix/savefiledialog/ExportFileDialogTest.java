/*
 * Exercises ExportFileDialog and its folder chooser on a plain activity. show opens the dialog
 * with MyApp.publicDir as the starting folder, a default name and the mp3 format, and hands an
 * ExportResult to result::set when done is tapped. The helpers idle the main looper after every
 * show and click, so fragment transactions and listeners have run before views are read. The
 * chooser is a second fragment tagged "FolderChooserDialog", and its select returns the chosen
 * folder to the export dialog. State shared across calls includes the static
 * ExportFileDialog.externalStorageDir and the last chosen folder, which the next show in the same
 * test starts from.
 */
package com.galvolix.savefiledialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lannoza.audioeditor.R;
import com.lannoza.audioeditor.application.MyApp;

import app.main.folderpicker.adapter.FileListAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class ExportFileDialogTest {
    private Activity host;
    /**
     * A holder that the method reference result::set can write into; each done tap overwrites it
     * with the newest result.
     */
    private final AtomicReference<ExportResult> result = new AtomicReference<>();

    @Before
    public void setUp() {
        // The class keeps the storage root of the first test that loaded it.
        ExportFileDialog.externalStorageDir = Environment.getExternalStorageDirectory();
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Shows the dialog as SingleActivity does, returning its view. */
    private View show(String defName) {
        // The arguments mirror the real call: start folder, a fixed "audio_editor" string, the
        // default name, the format, 0, and the result callback.
        ExportFileDialog.show(host.getFragmentManager(), MyApp.publicDir.getPath(), "audio_editor",
                defName, "mp3", 0, result::set);
        return fragment("ExportFileDialog").getView();
    }

    private DialogFragment fragment(String tag) {
        // Idles first so a pending show or dismiss has committed; it returns null once the dialog
        // is gone.
        shadowOf(Looper.getMainLooper()).idle();
        return (DialogFragment) host.getFragmentManager().findFragmentByTag(tag);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void click(View root, int id) {
        root.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the chooser's row that shows this name. */
    private static void openRow(View chooser, String name) {
        ListView list = chooser.findViewById(R.id.list);
        for (int i = 0; i < list.getCount(); i++) {
            // Each row is read by asking the adapter for a fresh view, so the lookup does not
            // depend on which rows the list has laid out.
            if (text(list.getAdapter().getView(i, null, list), R.id.folder_name).equals(name)) {
                // A null view is allowed here; the position doubles as the row id.
                list.performItemClick(null, i, i);
                return;
            }
        }
        fail("no row " + name);
    }

    private View openChooser(View dialog) {
        click(dialog, ViewIds.change_folder);
        return fragment("FolderChooserDialog").getView();
    }

    @Test
    public void offersDefaultsAndHandsResultWithTags() {
        View dialog = show("Song-123");

        assertEquals("Song-123", text(dialog, ViewIds.file_name));
        assertEquals(".mp3", text(dialog, ViewIds.format));
        // The folder is shown relative to the storage root, with a slash at each end.
        assertEquals("/AudioEditor/", text(dialog, ViewIds.directory));
        // Tag fields stay hidden until more options is tapped.
        assertEquals(View.GONE, dialog.findViewById(ViewIds.meta_info).getVisibility());
        click(dialog, ViewIds.more_options);
        assertEquals(View.VISIBLE, dialog.findViewById(ViewIds.meta_info).getVisibility());
        // FsdTheme gives the window the width for the whole name, the folder and both buttons.
        assertTrue(dialog.getRootView().getWidth() > host.getWindow().getDecorView().getWidth() * 0.9);
        ((EditText) dialog.findViewById(ViewIds.ed_title)).setText("T");
        ((EditText) dialog.findViewById(ViewIds.ed_artist)).setText("Ar");
        ((EditText) dialog.findViewById(ViewIds.ed_album)).setText("Al");
        click(dialog, ViewIds.done_action);

        ExportResult r = result.get();
        // The path is the start folder plus the name and "." plus the format.
        assertEquals(new File(MyApp.publicDir, "Song-123.mp3").getPath(), r.path);
        assertEquals("Song-123.mp3", r.fileName);
        assertEquals("T", r.title);
        assertEquals("Ar", r.artist);
        assertEquals("Al", r.album);
        // Done also dismisses the dialog, so its tag no longer finds a fragment.
        assertNull(fragment("ExportFileDialog"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aLongFolderIsCutToTheLayoutsTwoLines() {
        TextView folder = show("a").findViewById(ViewIds.directory);
        // Thirty repeats are far longer than two lines at the dialog's width.
        folder.setText("/AudioEditor/" + "Recordings of the week/".repeat(30));
        // Drawing lays the text out at its real width; the check expects the text to be cut and
        // end in three dots, and the full text is the failure message.
        folder.draw(new Canvas(Bitmap.createBitmap(folder.getWidth(), 400, Bitmap.Config.ARGB_8888)));
        assertTrue(folder.getText().toString(), folder.getText().toString().endsWith("..."));
    }

    @Test
    public void chooserBrowsesMakesAndSelectsFolderThatIsRemembered() {
        new File(MyApp.publicDir, "sub").mkdirs();
        View chooser = openChooser(show("a"));
        // The chooser opens at the parent of publicDir, which is where the row named "AudioEditor"
        // is found.
        assertEquals(MyApp.publicDir.getParent(), text(chooser, R.id.directory));

        openRow(chooser, "AudioEditor");
        openRow(chooser, "sub");
        // The new "sub" folder is empty, so the empty-folder view shows.
        assertEquals(View.VISIBLE, chooser.findViewById(R.id.empty_directory).getVisibility());
        // A row recycled for an item that is no folder keeps no earlier name.
        FileListAdapter rows = new FileListAdapter(host, Arrays.asList(MyApp.publicDir, new File(MyApp.publicDir, "a.mp3")));
        // The view made for row 0, a folder, is passed back as the recycled view for row 1, a
        // file; its name must come back blank.
        assertEquals("", text(rows.getView(1, rows.getView(0, null, null), null), R.id.folder_name));
        click(chooser, R.id.up);
        // Up from "sub" goes back to publicDir.
        assertEquals(MyApp.publicDir.getPath(), text(chooser, R.id.directory));
        click(chooser, R.id.add_folder);
        // Add folder opens an alert whose view is the name field.
        AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(ask).getView()).setText("New");
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The folder is made on disk as soon as OK is tapped, before select.
        assertTrue(new File(MyApp.publicDir, "New").isDirectory());
        click(chooser, R.id.select);

        View dialog = fragment("ExportFileDialog").getView();
        // The chosen folder is shown relative to the storage root.
        assertEquals("/AudioEditor/New/", text(dialog, ViewIds.directory));
        click(dialog, ViewIds.done_action);
        assertEquals(new File(MyApp.publicDir, "New/a.mp3").getPath(), result.get().path);
        // A new show in the same test starts in the folder chosen last.
        assertEquals("/AudioEditor/New/", text(show("b"), ViewIds.directory));
    }

    @Test
    public void folderOutsideStorageRootKeepsItsFullPath() {
        View chooser = openChooser(show("a"));
        // The chooser opens at the storage root, so up leaves it for the root's parent.
        click(chooser, R.id.up);
        click(chooser, R.id.select);
        File outside = Environment.getExternalStorageDirectory().getParentFile();

        View dialog = fragment("ExportFileDialog").getView();
        // A folder outside the storage root is shown as its full path with a trailing slash, not
        // relative to the root.
        assertEquals(outside.getPath() + "/", text(dialog, ViewIds.directory));
        click(dialog, ViewIds.done_action);
        assertEquals(new File(outside, "a.mp3").getPath(), result.get().path);
    }

    @Test
    public void nameRules() throws Exception {
        // With "song.mp3" and "song1.mp3" already there, the default "song" becomes "song2", the
        // first free number.
        new File(MyApp.publicDir, "song.mp3").createNewFile();
        new File(MyApp.publicDir, "song1.mp3").createNewFile();
        View dialog = show("song");
        assertEquals("song2", text(dialog, ViewIds.file_name));
        ((EditText) dialog.findViewById(ViewIds.file_name)).setText(" a/b:c*?#\"<>|\\d ");
        click(dialog, ViewIds.done_action);
        assertEquals("a_b_c________d.mp3", result.get().fileName);

        dialog = show("x");
        ((EditText) dialog.findViewById(ViewIds.file_name)).setText("  ");
        click(dialog, ViewIds.done_action);
        // An empty name is replaced by a 13-digit name with the format appended.
        assertTrue(result.get().fileName, result.get().fileName.matches("\\d{13}\\.mp3"));
    }
}

/*
 * Robolectric tests of the media picker, driven through its pages: audio search and sort, single
 * and multi pick, the permission screen, recording, browsing for a file, the video list and audio
 * playback. setUp registers a media provider and writes three audio files with distinct
 * modification times, so each sort choice yields a known sequence. Tests grant storage permission
 * before starting the activity unless they exercise the permission screen, then find a page
 * fragment by class and wait for its cursor adapter to finish loading before reading or clicking
 * rows. Outcomes are read from the shadow activity: the started intent, or the "data" path list of
 * the result intent.
 */
package media.picker.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentUris;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.providers.media.MediaProvider;
import com.galvolix.musicplayerdialog.MusicPlayerDialog;
import com.galvolix.mediapicker.view.activity.MediaPickActivity;
import com.galvolix.mediapicker.view.activity.PermissionsRequestActivity;
import com.lannoza.audioeditor.R;
import com.lannoza.audioeditor.TestFiles;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import mediapicker.adapter.CursorAdapter;

@RunWith(RobolectricTestRunner.class)
public class MediaPickActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Audio files are written here, and the picker reports picks as paths under this folder, which
     * is what the result assertions compare against.
     */
    private final File music = new File(Environment.getExternalStorageDirectory(), "Music");
    private File alpha, bravo, charlie;

    /** Three audio files told apart by every sort key: alpha is the oldest and largest, bravo the newest and longest. */
    @Before
    public void setUp() throws Exception {
        // "media" is the authority of MediaStore URIs, so the picker's media queries and the
        // test's own lookup reach this provider.
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        alpha = TestFiles.tone(new File(music, "alpha.wav"), 1, 1);
        bravo = TestFiles.tone(new File(music, "bravo.mp3"), 3, 1);
        charlie = TestFiles.tone(new File(music, "charlie.mp3"), 2, 1);
        // The three times are all distinct and ascend alpha, charlie, bravo, so a sort by date has
        // no ties.
        alpha.setLastModified(1_000_000_000_000L);
        charlie.setLastModified(1_100_000_000_000L);
        bravo.setLastModified(1_200_000_000_000L);
    }

    /**
     * Grants every permission the permission screen would request, so the picker opens straight on
     * its pages instead of first launching PermissionsRequestActivity, as askPermission shows it
     * does without this.
     */
    private void grant() {
        shadowOf(app).grantPermissions(PermissionsRequestActivity.REQUIRED_PERMISSIONS);
    }

    /**
     * setup() drives the activity through create, start and resume before handing back the live
     * instance.
     */
    private MediaPickActivity start(Intent intent) {
        return Robolectric.buildActivity(MediaPickActivity.class, intent).setup().get();
    }

    /**
     * Returns the first attached fragment of the given class and fails the test, with that class
     * as message, when the activity holds none.
     */
    private static <T extends Fragment> T page(MediaPickActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError(type);
    }

    /** Waits for the load that the last action started, and gives the listed titles. */
    private static List<String> loaded(CursorAdapter<?> adapter) {
        // Waiting for a non-empty list as well as for loading to stop keeps a search or sort that
        // has not begun, or has just cleared the rows, from being read as finished; for that
        // reason this helper can't check for an empty result.
        TestFiles.idleUntil(() -> !adapter.isLoading() && adapter.getItemCount() > 0);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Column 0 of each row is read as the title; the tests compare these with file names
            // without their extensions.
            titles.add(adapter.getItem(i).getString(0));
        }
        return titles;
    }

    private static RecyclerView.ViewHolder row(RecyclerView list, int position) {
        // A holder exists only once the list has laid out that position, so this idles until it
        // does rather than handing back null.
        TestFiles.idleUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position);
    }

    /**
     * Grants permission before starting so the audio page loads directly, then waits for its first
     * load so callers can click rows at once.
     */
    private AudioPickerFragment audioPage(Intent intent) {
        grant();
        AudioPickerFragment page = page(start(intent), AudioPickerFragment.class);
        loaded(page.adapter);
        return page;
    }

    /**
     * The first number picks the media kind: 1 opens the audio pages every caller of this helper
     * expects, while 0, as the video test passes, opens VideoListFragment. A null target makes the
     * pick come back as the picker's own result instead of starting another activity.
     */
    private Intent pickFor(Class<?> target) {
        return MediaPickActivity.createIntent(app, 1, 0, target, null, "banner");
    }

    @Test
    public void audioListSearchesAndSorts() {
        AudioPickerFragment page = audioPage(pickFor(null));
        assertEquals(Arrays.asList("bravo", "charlie", "alpha"), loaded(page.adapter));

        // Search matches anywhere in the title: "rav" lies inside "bravo", not at its start.
        page.searchField.setText("rav");
        assertEquals(Arrays.asList("bravo"), loaded(page.adapter));
        // Clearing the search brings back all three rows, which every expected order below relies
        // on.
        page.searchField.setText("");

        // Entry i is the list expected after choosing item i of the sort dialog. Items come in
        // pairs of opposite orders; entry 0 repeats the default, and entries 4 and 5 give the same
        // sequences as 0 and 1, as two keys happen to rank these files alike.
        String[][] orders = {{"bravo", "charlie", "alpha"}, {"alpha", "charlie", "bravo"},
                {"charlie", "bravo", "alpha"}, {"alpha", "bravo", "charlie"}, {"bravo", "charlie", "alpha"},
                {"alpha", "charlie", "bravo"}, {"alpha", "bravo", "charlie"}, {"charlie", "bravo", "alpha"}};
        for (int i = 0; i < orders.length; i++) {
            // The dialog is opened afresh on each pass, so the latest dialog read next is the one
            // just shown.
            shadowOf(page.getActivity()).clickMenuItem(R.id.mpick_action_sort);
            ListView choices = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
            choices.performItemClick(null, i, i);
            assertEquals("order " + i, Arrays.asList(orders[i]), loaded(page.adapter));
        }
    }

    @Test
    public void singlePickStartsTheTarget() {
        Bundle extras = new Bundle();
        extras.putInt("ARG_MULTIPLE_TYPE", 2);
        AudioPickerFragment page = audioPage(MediaPickActivity.createIntent(app, 1, 0, Activity.class, extras, "b"));

        // In the default order bravo, charlie, alpha, row 2 is alpha, whose path the started
        // intent must carry as its data.
        row(page.recyclerView, 2).itemView.performClick();

        Intent started = shadowOf(page.getActivity()).getNextStartedActivity();
        assertEquals(Activity.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getBooleanExtra("ARG_RETURN_DATA", false));
        assertEquals(alpha.getPath(), started.getDataString());
        assertEquals(2, started.getIntExtra("ARG_MULTIPLE_TYPE", 0));
        assertTrue(page.getActivity().isFinishing());
    }

    @Test
    public void multiPickDeliversTheSelectionInOrder() {
        AudioPickerFragment page = audioPage(
                MediaPickActivity.createIntentWithMultiSelect(app, 1, 0, null, null, true, "b"));

        // performLongClick returns true only when a listener consumed it; here it enters selection
        // mode with alpha already selected, since one more click brings the count to 2.
        assertTrue(row(page.recyclerView, 2).itemView.performLongClick());
        assertNotNull(page.actionMode);
        // In action mode a tap adds the row to the selection instead of picking it, and the mode's
        // title shows the number selected.
        row(page.recyclerView, 0).itemView.performClick();
        assertEquals("2", page.actionMode.getTitle());
        page.actionMode.getMenu().performIdentifierAction(R.id.mpick_action_done, 0);

        ShadowActivity picker = shadowOf(page.getActivity());
        assertEquals(Activity.RESULT_OK, picker.getResultCode());
        // alpha comes before bravo, the order they were selected in, although bravo is row 0 of
        // the list.
        assertEquals(Arrays.asList(alpha.getPath(), bravo.getPath()),
                picker.getResultIntent().getStringArrayListExtra("data"));
        assertTrue(page.getActivity().isFinishing());
    }

    /** Starts the picker without permission and answers its permission screen. */
    private MediaPickActivity askPermission(boolean granted) {
        // Without a prior grant the picker launches the permission screen for a result; that
        // request is replayed into a real PermissionsRequestActivity built below.
        MediaPickActivity picker = start(pickFor(null));
        Intent ask = shadowOf(picker).getNextStartedActivityForResult().intent;
        PermissionsRequestActivity screen = Robolectric.buildActivity(PermissionsRequestActivity.class, ask).setup().get();
        assertEquals(Arrays.asList(PermissionsRequestActivity.REQUIRED_PERMISSIONS),
                Arrays.asList(shadowOf(screen).getLastRequestedPermission().requestedPermissions));
        if (granted) {
            grant();
        }
        int answer = granted ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        // The answer array has one entry per required permission, so this assumes
        // REQUIRED_PERMISSIONS holds exactly two.
        screen.onRequestPermissionsResult(shadowOf(screen).getLastRequestedPermission().requestCode,
                PermissionsRequestActivity.REQUIRED_PERMISSIONS, new int[]{answer, answer});
        // On refusal the screen explains itself in a dialog whose message names audio; pressing
        // its negative button and idling the main looper lets the screen finish.
        if (!granted) {
            AlertDialog refused = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals(picker.getString(R.string.mpick_permission_storage_perm_deny,
                    picker.getString(R.string.mpick_your_audio)),
                    ((TextView) refused.findViewById(android.R.id.message)).getText().toString());
            refused.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }
        assertTrue(screen.isFinishing());
        // Feeding the screen's result code back to the picker completes the round trip a device
        // would make through onActivityResult.
        shadowOf(picker).receiveResult(ask, shadowOf(screen).getResultCode(), null);
        return picker;
    }

    @Test
    public void refusedPermissionClosesThePicker() {
        MediaPickActivity picker = askPermission(false);
        // The refused result reaches the picker, which shows a toast and closes instead of listing
        // anything.
        assertEquals(picker.getString(R.string.mpick_storage_permission_not_granted), ShadowToast.getTextOfLatestToast());
        assertTrue(picker.isFinishing());
    }

    @Test
    public void grantedPermissionLoadsTheList() {
        MediaPickActivity picker = askPermission(true);
        assertEquals(3, loaded(page(picker, AudioPickerFragment.class).adapter).size());
        assertFalse(picker.isFinishing());
    }

    @Test
    public void recordedFileIsThePick() {
        grant();
        // Gives RECORD_SOUND_ACTION one resolving activity in the shadow package manager, so the
        // record intent has a handler.
        Intent record = new Intent(MediaStore.Audio.Media.RECORD_SOUND_ACTION);
        ResolveInfo recorder = new ResolveInfo();
        recorder.activityInfo = new android.content.pm.ActivityInfo();
        recorder.activityInfo.packageName = "org.recorder";
        recorder.activityInfo.name = "org.recorder.Record";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(record, recorder);
        MediaPickActivity picker = start(pickFor(null));
        MediaRecordFragment page = page(picker, MediaRecordFragment.class);
        assertEquals(picker.getString(R.string.mpick_audio_record_hint),
                ((TextView) page.getView().findViewById(R.id.record_hint)).getText().toString());

        page.getView().findViewById(R.id.record).performClick();
        // The record button starts a chooser wrapping the record intent, not the record intent
        // directly.
        Intent chooser = shadowOf(picker).getNextStartedActivityForResult().intent;
        assertEquals(record.getAction(), chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getAction());
        Uri recorded;
        // Looks up charlie's media-store id by its path to build the content URI a recorder would
        // hand back.
        try (Cursor c = app.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Media._ID}, MediaStore.Audio.Media.DATA + "=?",
                new String[]{charlie.getPath()}, null)) {
            assertTrue(c.moveToFirst());
            recorded = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, c.getLong(0));
        }
        // Answering the chooser with that content URI makes charlie the pick; the picker turns it
        // back into the file path in its result.
        shadowOf(picker).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(recorded));

        assertEquals(Arrays.asList(charlie.getPath()), shadowOf(picker).getResultIntent().getStringArrayListExtra("data"));
    }

    @Test
    public void browsedFileIsThePickUnlessNotAudio() throws Exception {
        grant();
        MediaPickActivity picker = start(pickFor(null));
        BrowseFileFragment page = page(picker, BrowseFileFragment.class);
        // A file that exists but is not audio, placed beside the audio files.
        File notes = new File(music, "notes.txt");
        assertTrue(notes.createNewFile());

        page.getView().findViewById(R.id.select_file).performClick();
        Intent chooser = shadowOf(picker).getNextStartedActivityForResult().intent;
        // Select file also opens a chooser, here wrapping ACTION_GET_CONTENT.
        Intent pick = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(picker).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(notes)));
        AlertDialog note = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(picker.getString(R.string.mpick_invalid_audio_type_message),
                ((TextView) note.findViewById(android.R.id.message)).getText().toString());
        // A non-audio file gets a dialog and the picker stays open for another try.
        assertFalse(picker.isFinishing());

        page.getView().findViewById(R.id.select_file).performClick();
        chooser = shadowOf(picker).getNextStartedActivityForResult().intent;
        // A file URI to a file that was never created gets a not-found toast, again without
        // closing.
        shadowOf(picker).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(music, "gone.mp3"))));
        assertEquals(picker.getString(R.string.mpick_file_not_found), ShadowToast.getTextOfLatestToast());
        assertFalse(picker.isFinishing());

        page.getView().findViewById(R.id.select_file).performClick();
        chooser = shadowOf(picker).getNextStartedActivityForResult().intent;
        shadowOf(picker).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(bravo)));
        assertEquals(Arrays.asList(bravo.getPath()), shadowOf(picker).getResultIntent().getStringArrayListExtra("data"));
        // Only an existing audio file becomes the result and closes the picker.
        assertTrue(picker.isFinishing());
    }

    @Test
    public void videoPageListsSwitchesLayoutAndPlays() throws Exception {
        File movies = new File(Environment.getExternalStorageDirectory(), "Movies");
        TestFiles.video(new File(movies, "one.mp4"), 1);
        TestFiles.video(new File(movies, "two.mp4"), 2);
        grant();
        MediaPickActivity picker = start(MediaPickActivity.createIntent(app, 0, 0, null, null, "b"));
        VideoListFragment page = page(picker, VideoListFragment.class);
        List<String> titles = loaded(page.adapter);
        // Sorted before comparing, since this test doesn't pin down the order of the video list.
        titles.sort(null);
        assertEquals(Arrays.asList("one", "two"), titles);

        // Each click of the layout item toggles between a grid and a non-grid layout manager.
        shadowOf(picker).clickMenuItem(R.id.mpick_action_change_layout);
        assertTrue(page.recyclerView.getLayoutManager() instanceof GridLayoutManager);
        shadowOf(picker).clickMenuItem(R.id.mpick_action_change_layout);
        assertFalse(page.recyclerView.getLayoutManager() instanceof GridLayoutManager);
        // Asking for the list again, as a new view of the page does, keeps the list.
        page.canChangeLayout(0);
        assertFalse(page.recyclerView.getLayoutManager() instanceof GridLayoutManager);
        // After two switches and a fresh request exactly one item decoration remains, so the test
        // expects these steps not to stack decorations.
        assertEquals(1, page.recyclerView.getItemDecorationCount());

        row(page.recyclerView, 0).itemView.findViewById(R.id.play).performClick();
        assertEquals("com.galvolix.videoplayer.player.VideoPlayer",
                shadowOf(picker).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void audioPlayButtonOpensTheMusicPlayer() {
        // Registers a 3000 ms duration with no preparation delay for bravo's file URI, so the
        // shadow media player has media info for the file the player opens.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.fromFile(bravo)),
                new ShadowMediaPlayer.MediaInfo(3000, 0));
        AudioPickerFragment page = audioPage(pickFor(null));
        // Row 0 is bravo, first in the default order, which is why the dialog title is checked
        // against "bravo".
        row(page.recyclerView, 0).itemView.findViewById(R.id.play).performClick();
        // Idles the main looper so the posted dialog show completes before the dialog is looked
        // up.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The dialog lives in the platform fragment manager, not the support one, under the tag
        // MusicPlayer.
        MusicPlayerDialog player = (MusicPlayerDialog) page.getActivity().getFragmentManager().findFragmentByTag("MusicPlayer");
        assertTrue(player.getDialog().isShowing());
        assertEquals("bravo", ((TextView) player.getView().findViewById(R.id.title)).getText().toString());
    }
}

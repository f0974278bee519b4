/*
 * Builds CursorLoaders over MediaStore video or audio rows. newVideoLoader and newAudioLoader both
 * go through createLoader, which turns a title filter and a sort index into a selection, its
 * arguments and an ORDER BY clause, then picks the matching URI and projection. Rows whose
 * duration is not above zero are excluded in every case. The loader only queries while storage
 * permission is held, checked both when loading starts and again on the background thread, and it
 * returns a null cursor instead of querying when the filter contains a percent sign.
 */
package media.picker.query;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.provider.MediaStore.Audio.AudioColumns;
import android.text.TextUtils;

import com.galvolix.mediapicker.view.activity.PermissionsRequestActivity;

import java.util.ArrayList;

import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

public class MediaCursorLoader extends CursorLoader {

	
	/**
	 * Kept only so loadInBackground can reject filters containing '%'; the query itself already
	 * carries the filter as a LIKE argument.
	 */
	private String titleFilter;

	public static Loader<Cursor> newVideoLoader(Context context, String titleFilter, int sortIndex){
		return createLoader(context, 0, titleFilter, sortIndex);
	}
	
	/**
	 * Maps the sort dialog index to an ORDER BY clause: even indices sort descending and odd ones
	 * ascending over date modified, title, duration and size, so 5 gives duration ASC. Any index
	 * outside 0 to 7 falls back to newest modified first.
	 */
	private static String sortOrder(int sortIndex){
		String order = MediaStore.MediaColumns.DATE_MODIFIED + " DESC";
		switch (sortIndex) {
		case 0:
			order = MediaStore.MediaColumns.DATE_MODIFIED + " DESC";
			break;
		case 1:
			order = MediaStore.MediaColumns.DATE_MODIFIED + " ASC";
			break;
		case 2:
			order = MediaStore.MediaColumns.TITLE + " DESC";
			break;
		case 3:
			order = MediaStore.MediaColumns.TITLE + " ASC";
			break;
		case 4:
			order = MediaStore.MediaColumns.DURATION + " DESC";
			break;
		case 5:
			order = MediaStore.MediaColumns.DURATION + " ASC";
			break;
		case 6:
			order = MediaStore.MediaColumns.SIZE + " DESC";
			break;
		case 7:
			order = MediaStore.MediaColumns.SIZE + " ASC";
			break;
		}
		return order;
	} 
	
	/**
	 * Type 0 selects the video URI and projection, 1 the audio ones, and any other value throws
	 * IllegalArgumentException.
	 */
	private static Loader<Cursor> createLoader(Context context,int type, String titleFilter, int sortIndex){
		String selection;
		ArrayList<String> args = null;
		
		// A non-empty filter becomes a substring match: the filter cat is bound as %cat% to the
		// placeholder, so the text is never spliced into the SQL. A null or empty filter skips the
		// clause and leaves the selection arguments null.
		if (!TextUtils.isEmpty(titleFilter)) {
			args = new ArrayList<String>();
			selection = "(" + MediaStore.Video.Media.DURATION + " > 0)" + " AND (TITLE LIKE ?)";
			args.add("%"+titleFilter+"%");
		}else {
			selection = "(" + MediaStore.Video.Media.DURATION + " > 0)";
		}
		
		String[] selectArgs = args != null ? args.toArray(new String[args.size()]):null;
		
		String sortOrder = sortOrder(sortIndex);
		
		Uri URI;
		String[] PROJECTION;
		switch (type) {
		case 0:
			URI = VideoProjection.videoUri;
			PROJECTION = VideoProjection.videoProjection;
			break;

		case 1:
			URI = AudioProjection.audioUri;
			PROJECTION = AudioProjection.audioProjection;
			break;
		default:
			throw new IllegalArgumentException(type+" is unknown data type");
		}
		return new MediaCursorLoader(context,URI, PROJECTION, selection, selectArgs, sortOrder,titleFilter);
	}
	public static final class VideoProjection{
		static final Uri videoUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
		static final String[] videoProjection = {
			MediaStore.Video.VideoColumns.TITLE, 
			MediaStore.Video.VideoColumns.DISPLAY_NAME,
			MediaStore.Video.VideoColumns.BUCKET_DISPLAY_NAME,
			MediaStore.Video.VideoColumns.BUCKET_ID,
			MediaStore.Video.VideoColumns.DATA, 
			MediaStore.Video.VideoColumns.DATE_MODIFIED,
			MediaStore.Video.VideoColumns.SIZE, 
			MediaStore.Video.VideoColumns.DURATION, 
			MediaStore.Video.VideoColumns.MIME_TYPE, BaseColumns._ID, 
		};
		
	}
	
	public static final class AudioProjection{
		static final Uri audioUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
		static final String[] audioProjection = {AudioColumns.TITLE, AudioColumns.DATA, AudioColumns.ARTIST,AudioColumns.ALBUM,AudioColumns.ALBUM_ID,AudioColumns.SIZE,AudioColumns.DATE_MODIFIED,
		AudioColumns.MIME_TYPE, AudioColumns.DURATION, BaseColumns._ID};
	}
	
	private MediaCursorLoader(Context context, Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder,String titleFilter) {
		super(context, uri, projection, selection, selectionArgs, sortOrder);
		this.titleFilter = titleFilter;
	}

	public static Loader<Cursor> newAudioLoader(Context context, String titleFilter, int sortIndex){
		return createLoader(context,1, titleFilter,sortIndex);
	}

	/**
	 * Returns null when permission is missing or the filter contains '%', so whatever consumes the
	 * loader must handle a null cursor.
	 */
	@Override
	public Cursor loadInBackground() {
		Cursor c = null;
		if (PermissionsRequestActivity.hasStoragePermissions(this.getContext())) {
			// a filter that itself contains '%' is not queried
			if (titleFilter == null || !titleFilter.contains("%"))
				c = super.loadInBackground();
		}
		return c;
	}

	/**
	 * Without storage permission the load is never started, so no result is delivered until the
	 * loader is started again with permission granted.
	 */
	@Override
	public void onStartLoading() {
		if (PermissionsRequestActivity.hasStoragePermissions(this.getContext()))
			super.onStartLoading();
	}

}

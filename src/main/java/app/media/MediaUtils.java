/*
 * Helpers for handing media files to other apps and to the system. Both intent builders turn a
 * path into a Uri through getFileUri, which gives a file Uri before API 24 and a FileProvider
 * content Uri from then on, and grant read permission on it. The rest format timestamps, check
 * connectivity, delete files and ask the media scanner to index a file.
 */
package app.media;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

import app.common.io.files.FileUtils;
import app.equalizer.presets.DebugLog;

public class MediaUtils {

    /**
     * Returns null for a null or empty path; otherwise the intent carries the file as EXTRA_STREAM
     * with a MIME type guessed from the Uri's extension.
     */
    public static Intent createShareIntent(Context context, String path) {
        if(TextUtils.isEmpty(path)) {
            return null;
        }
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        Uri uri = getFileUri(new File(path), context);
        DebugLog.log("ShareUri:",uri.toString());
        String mimetype = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                MimeTypeMap.getFileExtensionFromUrl(uri.toString()));
        if(TextUtils.isEmpty(mimetype)) {
            switch (FileUtils.getFileType(path)) {
                case 3:
                    mimetype = "video/*";
                    break;
                case 2:
                    mimetype = "audio/*";
                    break;
                default:
                    mimetype = "*/*";
                    break;
            }
        }
        shareIntent.setType(mimetype);
        shareIntent.putExtra(Intent.EXTRA_STREAM,
                MediaUtils.getFileUri(new File(path), context));
        shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // From Lollipop on the intent asks to be cleared when the task is reset; older versions
        // start it as a new task instead.
        shareIntent.addFlags(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ?
                Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET : Intent.FLAG_ACTIVITY_NEW_TASK);
        return shareIntent;
    }

    public static Intent createViewIntent(Context context,String path){
        Intent videoIntent = new Intent();
        videoIntent.setAction(android.content.Intent.ACTION_VIEW);
        Uri videoURI = MediaUtils.getFileUri(new File(path), context);
        String filetype = "*/*";
        switch (FileUtils.getFileType(path)) {
            case 3:
                filetype = "video/*";
                break;
            case 2:
                filetype = "audio/*";
                break;
            case 1:
                filetype = "image/*";
                break;
        }
        videoIntent.setDataAndType(videoURI, filetype);
        // If viewer app is not installed, use generic type
        if(null == videoIntent.resolveActivity(context.getPackageManager())) {
            videoIntent.setDataAndType(videoURI, "*/*");
        }
        videoIntent.addFlags(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ?
                Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET : Intent.FLAG_ACTIVITY_NEW_TASK);
        videoIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return videoIntent;
    }

    public static Uri getFileUri(File file, Context context) {
        if (null != file) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                return Uri.fromFile(file);
            }
            else {
                // The authority is the application's package name plus ".fileprovider", so it must
                // match a provider declared with that authority in the manifest.
                String authority = context.getApplicationContext()
                        .getPackageName() + ".fileprovider";
                return FileProvider.getUriForFile(context, authority, file);
            }
        }
        return null;
    }

    public static String formatDate(String formatString,long date) {
        // Shift the time by the raw offset of the default timezone
        TimeZone tz = TimeZone.getDefault();
        // SimpleDateFormat formats in the default zone, so subtracting the raw offset first prints
        // UTC clock time when no daylight saving applies; for example in a zone at UTC+2, date 0
        // becomes -7,200,000 ms and formats as midnight on 1 January 1970.
        date = date - tz.getRawOffset();
        SimpleDateFormat sdf = new SimpleDateFormat(formatString, Locale.ENGLISH);
        return sdf.format(date);
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm =
          (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager counts as connected; otherwise a non-null active network
        // must report isConnected.
        if(cm == null) {
            return true;
        }
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }

    public static boolean deleteFile(String path) {
        return FileUtils.deleteFile(path);
    }

    public static void scanMedia(final Context context, String path) {
        if(TextUtils.isEmpty(path)) {
            return;
        }
        if(null == context) {
            return;
        }
        // On KitKat and later the scanner is run directly; when it returns a Uri the row's added
        // and modified dates are set to now in seconds, the unit MediaStore uses, and a scan
        // broadcast follows; with no Uri or no resolver only the broadcast is sent.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            MediaScannerConnection.scanFile(context.getApplicationContext(),
                    new String[]{path}, null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String path, Uri uri) {
                            if(uri == null) {
                                context.sendBroadcast(new Intent(
                                        Intent.ACTION_MEDIA_SCANNER_SCAN_FILE).setData(
                                                Uri.fromFile(new File(path))));
                            }
                            else {
                                ContentResolver resolver = context.getContentResolver();
                                if(resolver == null) {
                                    context.sendBroadcast(new Intent(
                                            Intent.ACTION_MEDIA_SCANNER_SCAN_FILE).setData(
                                                    Uri.fromFile(new File(path))));
                                    return;
                                }
                                long time = System.currentTimeMillis() / 1000;
                                ContentValues values = new ContentValues();
                                values.put(MediaStore.MediaColumns.DATE_ADDED, time);
                                values.put(MediaStore.MediaColumns.DATE_MODIFIED, time);
                                resolver.update(uri, values, null, null);
                                context.sendBroadcast(new Intent(
                                        Intent.ACTION_MEDIA_SCANNER_SCAN_FILE).setData(
                                                Uri.fromFile(new File(path))));
                            }
                        }
                    });
        }
        // This broadcast is sent on every API level, without waiting for the scan callback.
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE).setData(
                Uri.fromFile(new File(path))));
    }
}

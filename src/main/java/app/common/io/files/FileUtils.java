/*
 * Static helpers that work on path strings. Name and extension come from java.io.File, and
 * getFileType sorts a path into image, audio or video by its lowercased extension; isMediaPath and
 * getMediaUri build on that number. getPathFromUri turns file and content Uris back into paths.
 * deleteFile and clearOldFiles call each other to remove a tree depth first. scanFile needs init
 * to have run first, so that appContext is set.
 */
package app.common.io.files;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import app.media.MediaUtils;

/**
 * Path, name, type and delete helpers shared by the whole app.
 */
public final class FileUtils {
    /**
     * Entries are lowercase and have no dot, which matches what getFileType strips the extension
     * down to.
     */
    private static final List<String> IMAGE = Arrays.asList("jpg", "jpeg", "png", "gif", "bmp", "webp");
    private static final List<String> AUDIO = Arrays.asList("mp3", "wav", "m4a", "aac", "ogg", "oga",
            "opus", "flac", "amr", "awb", "wma", "mka", "aif", "aiff", "ac3", "mid", "midi", "3ga");
    private static final List<String> VIDEO = Arrays.asList("mp4", "m4v", "3gp", "3g2", "mkv", "webm",
            "avi", "mov", "flv", "wmv", "mpg", "mpeg", "ts", "vob");

    private static Context appContext;

    private FileUtils() {
    }

    /** Keeps the application context for the calls that take none (scanFile). */
    public static void init(Context context) {
        // The application context is stored instead of the caller's, so this static field does not
        // hold on to an activity.
        appContext = context.getApplicationContext();
    }

    /** The extension with its dot (".mp3"), or "" when the name has none. */
    public static String getExtension(String path) {
        String name = getFileName(path);
        // lastIndexOf takes the last dot, so "a.tar.gz" gives ".gz". A name whose only dot comes
        // first, such as ".nomedia", gives the whole name.
        int dot = name == null ? -1 : name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot);
    }

    public static String getFileName(String path) {
        return path == null ? null : new File(path).getName();
    }

    public static String getFileNameWithoutExtension(String path) {
        String name = getFileName(path);
        // Cuts the extension's length off the end: "song.mp3" is 8 long and ".mp3" is 4, which
        // leaves "song".
        return name == null ? null : name.substring(0, name.length() - getExtension(path).length());
    }

    public static String getParentPath(String path) {
        return path == null ? null : new File(path).getParent();
    }

    /** 1 image, 2 audio, 3 video, 0 anything else, by the extension. */
    public static int getFileType(String path) {
        // For "Track.MP3" this yields "mp3", so the call returns 2.
        String ext = getExtension(path).replace(".", "").toLowerCase(Locale.ENGLISH);
        return IMAGE.contains(ext) ? 1 : AUDIO.contains(ext) ? 2 : VIDEO.contains(ext) ? 3 : 0;
    }

    public static boolean isMediaPath(String path) {
        return getFileType(path) != 0;
    }

    public static String getMimeType(String path) {
        String ext = getExtension(path).replace(".", "").toLowerCase(Locale.ENGLISH);
        // Answers null for an extension the platform map does not know.
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
    }

    /** The media store table that holds a file of this type, or null. */
    public static Uri getMediaUri(String path) {
        switch (getFileType(path)) {
            case 1:
                return MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            case 2:
                return MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            case 3:
                return MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            default:
                return null;
        }
    }

    /** The file path of a file, plain or content Uri (its "_data" column), or null. */
    public static String getPathFromUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        // A content Uri is resolved by reading the DATA column of its first row.
        if ("content".equals(uri.getScheme())) {
            try (Cursor c = context.getContentResolver().query(uri,
                    new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
                return c != null && c.moveToFirst() ? c.getString(0) : null;
            } catch (RuntimeException e) {
                // Any runtime exception from the provider also ends as null.
                return null;
            }
        }
        // A Uri with no scheme is taken as a bare path; any other scheme gives null.
        return uri.getScheme() == null || "file".equals(uri.getScheme()) ? uri.getPath() : null;
    }

    /** Deletes a file, or a folder with all it holds. */
    public static boolean deleteFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        // Children go first because File.delete fails on a folder that is not empty. For a plain
        // file listFiles yields null, so nothing happens here.
        clearOldFiles(file);
        // Only the top entry's result is returned.
        return file.delete();
    }

    public static void ensureDirectory(File dir) {
        // mkdirs also creates missing parents, and returns false when the folder already exists;
        // the result is not used.
        dir.mkdirs();
    }

    /** Empties the folder. */
    public static void clearOldFiles(File dir) {
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child.getPath());
            }
        }
    }

    /** The file's name without extension, with every character other than letters, digits, '.', '-' and '_' as '_'. */
    public static String sanitizeName(String path) {
        // "/x/My Song (1).mp3" becomes "My_Song__1_".
        return getFileNameWithoutExtension(path).replaceAll("[^\\w.-]", "_");
    }

    public static void scanFile(String path) {
        MediaUtils.scanMedia(appContext, path);
    }

    /** Opens the system file picker; the caller sets the type. */
    public static Intent createPickIntent() {
        // CATEGORY_OPENABLE asks only for items that can be opened as a stream.
        return new Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE);
    }
}

/*
 * Each query walks shared storage again and rewrites the whole table in a fresh in-memory
 * database, reusing a file's parsed row until its size or date changes; the platform's store
 * instead keeps a lasting database that its own scanner fills. Ids here count up from 1 in the
 * order paths, albums and genres are first met, and they are lost with the provider, whereas the
 * platform's ids persist.
 */
package com.android.providers.media;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.common.io.files.FileUtils;
import app.resources.process.CommandArgs;
import app.resources.process.FfmpegManager;
import app.resources.process.ProcessHandler;

/**
 * Stand-in for the device's media store (authority "media"), which the host registers as a device
 * has it: it lists the audio and video files in shared storage, their tags and length read from
 * the files themselves by the app's ffmpeg. Tables: audio and video media (and one row by id),
 * audio genres and their members. Read only; album art is not served.
 */
public class MediaProvider extends ContentProvider {
    private static final int AUDIO = 1, AUDIO_ID = 2, VIDEO = 3, VIDEO_ID = 4, GENRES = 5, GENRE_MEMBERS = 6;
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
    // Either volume: getContentUriForPath names the internal one for paths outside the platform's
    // own storage folder, which shared storage under this host is.
    static {
        MATCHER.addURI("media", "*/audio/media", AUDIO);
        MATCHER.addURI("media", "*/audio/media/#", AUDIO_ID);
        MATCHER.addURI("media", "*/video/media", VIDEO);
        MATCHER.addURI("media", "*/video/media/#", VIDEO_ID);
        MATCHER.addURI("media", "*/audio/genres", GENRES);
        MATCHER.addURI("media", "*/audio/genres/#/members", GENRE_MEMBERS);
    }
    private static final Pattern DURATION = Pattern.compile("Duration: (\\d+):(\\d+):(\\d+(\\.\\d+)?)");
    private static final Pattern TAG = Pattern.compile("^\\s+(title|artist|album|genre|date)\\s*: (.*)$");

    private SQLiteDatabase db;
    /** Rows already read, by path; read again when the file's date or size changes. */
    private final Map<String, ContentValues> rows = new HashMap<>();
    /** Ids stay with their path, album and genre for the provider's life, as the store keeps them. */
    private final Map<String, Long> ids = new HashMap<>();

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY, media_type INTEGER, _data TEXT,"
                + " _display_name TEXT, title TEXT, artist TEXT, album TEXT, album_id INTEGER, genre TEXT,"
                + " genre_id INTEGER, year INTEGER, bucket_display_name TEXT, bucket_id INTEGER, _size INTEGER,"
                + " date_added INTEGER, date_modified INTEGER, duration INTEGER, mime_type TEXT)");
        return true;
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                                     String sortOrder) {
        int match = MATCHER.match(uri);
        if (match == UriMatcher.NO_MATCH) {
            // Images, downloads and the general files table match none of these patterns and give
            // null here, while the platform's store serves them.
            return null;
        }
        scan();
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        List<String> args = new ArrayList<>();
        if (match == GENRES) {
            builder.setTables("(SELECT DISTINCT genre_id AS _id, genre AS name FROM files WHERE genre IS NOT NULL)");
        } else {
            builder.setTables("files");
            builder.appendWhere(match <= AUDIO_ID || match == GENRE_MEMBERS ? "media_type = 2" : "media_type = 3");
            if (match == AUDIO_ID || match == VIDEO_ID) {
                builder.appendWhere(" AND _id = ?");
                args.add(uri.getLastPathSegment());
            } else if (match == GENRE_MEMBERS) {
                builder.appendWhere(" AND genre_id = ?");
                args.add(uri.getPathSegments().get(3));
            }
        }
        if (selectionArgs != null) {
            args.addAll(Arrays.asList(selectionArgs));
        }
        Cursor cursor = builder.query(db, projection, selection, args.toArray(new String[0]), null, null, sortOrder);
        // Filled now, before another query changes the table.
        cursor.getCount();
        return cursor;
    }

    /** Brings the table in step with the audio and video files in shared storage. */
    private void scan() {
        List<File> files = new ArrayList<>();
        collect(Environment.getExternalStorageDirectory(), files);
        db.beginTransaction();
        try {
            db.delete("files", null, null);
            for (File file : files) {
                ContentValues row = rows.get(file.getPath());
                if (row == null || row.getAsLong(MediaStore.MediaColumns.SIZE) != file.length()
                        || row.getAsLong(MediaStore.MediaColumns.DATE_MODIFIED) != file.lastModified() / 1000) {
                    row = read(file);
                    rows.put(file.getPath(), row);
                }
                db.insert("files", null, row);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** The audio and video files under dir, leaving out hidden ones and folders holding .nomedia. */
    private static void collect(File dir, List<File> files) {
        File[] children = dir.listFiles();
        if (children == null || new File(dir, ".nomedia").exists()) {
            return;
        }
        for (File child : children) {
            if (child.getName().startsWith(".")) {
                continue;
            }
            if (child.isDirectory()) {
                collect(child, files);
            } else if (FileUtils.getFileType(child.getPath()) == 2 || FileUtils.getFileType(child.getPath()) == 3) {
                files.add(child);
            }
        }
    }

    private ContentValues read(File file) {
        final Map<String, String> tags = new HashMap<>();
        final long[] duration = {0};
        FfmpegManager.getInstance(getContext()).executeCommand(
                new CommandArgs.CommandBuilder().addOption("-i", file.getPath()).build(), new ProcessHandler() {
                    @Override
                    public void onOutputLine(String line) {
                        Matcher m = DURATION.matcher(line);
                        if (m.find()) {
                            duration[0] = Math.round((Long.parseLong(m.group(1)) * 3600
                                    + Long.parseLong(m.group(2)) * 60 + Double.parseDouble(m.group(3))) * 1000);
                        }
                        m = TAG.matcher(line);
                        // The file's own tags come before its length, the streams' after it.
                        if (duration[0] == 0 && m.find() && !tags.containsKey(m.group(1))) {
                            tags.put(m.group(1), m.group(2).trim());
                        }
                    }
                });
        String path = file.getPath();
        String title = tags.get("title");
        String album = tags.containsKey("album") ? tags.get("album") : file.getParentFile().getName();
        String date = tags.get("date");
        ContentValues row = new ContentValues();
        row.put(MediaStore.MediaColumns._ID, id("file:" + path));
        row.put("media_type", FileUtils.getFileType(path));
        row.put(MediaStore.MediaColumns.DATA, path);
        row.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
        row.put(MediaStore.MediaColumns.TITLE, title != null && !title.isEmpty() ? title : FileUtils.getFileNameWithoutExtension(path));
        row.put(MediaStore.Audio.AudioColumns.ARTIST, tags.containsKey("artist") ? tags.get("artist") : MediaStore.UNKNOWN_STRING);
        row.put(MediaStore.Audio.AudioColumns.ALBUM, album);
        row.put(MediaStore.Audio.AudioColumns.ALBUM_ID, id("album:" + album));
        if (tags.containsKey("genre")) {
            row.put("genre", tags.get("genre"));
            row.put("genre_id", id("genre:" + tags.get("genre")));
        }
        if (date != null && date.matches("\\d{4}.*")) {
            row.put(MediaStore.Audio.AudioColumns.YEAR, Integer.parseInt(date.substring(0, 4)));
        }
        row.put(MediaStore.Video.VideoColumns.BUCKET_DISPLAY_NAME, file.getParentFile().getName());
        row.put(MediaStore.Video.VideoColumns.BUCKET_ID, file.getParent().toLowerCase().hashCode());
        row.put(MediaStore.MediaColumns.SIZE, file.length());
        // Modification time in seconds, while the platform's store puts the time it first added
        // the file here.
        row.put(MediaStore.MediaColumns.DATE_ADDED, file.lastModified() / 1000);
        row.put(MediaStore.MediaColumns.DATE_MODIFIED, file.lastModified() / 1000);
        row.put(MediaStore.MediaColumns.DURATION, duration[0]);
        row.put(MediaStore.MediaColumns.MIME_TYPE, FileUtils.getMimeType(path));
        return row;
    }

    private long id(String key) {
        Long id = ids.get(key);
        if (id == null) {
            id = ids.size() + 1L;
            ids.put(key, id);
        }
        return id;
    }

    @Override
    public String getType(Uri uri) {
        // Null for every URI, where the platform's store names the list or item type of its media
        // tables.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Nothing is written here; the platform's store adds the row and returns its URI, and
        // likewise deletes and updates rows below.
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}

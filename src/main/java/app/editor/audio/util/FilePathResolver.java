/*
 * Turns a file path into a display name. An empty or null path gives an empty string, and a null
 * context returns the path unchanged. Otherwise it looks the path up in the media content provider
 * by its _data column and reads the title. It falls back to FileUtils.getFileName when there is no
 * media URI, no matching row, an empty title or a query exception.
 */
package app.editor.audio.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import app.common.io.files.FileUtils;

public class FilePathResolver {

    /**
     * 解析文件路径
     *
     * @param context {@link Context}
     * @param path 文件路径
     * @return 文件名
     */
    public static String resolvePath(Context context, String path) {
        String fileName;
        // The path is checked before the context, so a null context with an empty path still
        // returns an empty string.
        if (TextUtils.isEmpty(path)) {
            fileName = "";
        }
        else if (context == null) {
            fileName = path;
        }
        else {
            String columnName = "title";
            int mediaType = 0;
            if (FileUtils.isMediaPath(path)) {
                mediaType = FileUtils.getFileType(path);
                switch (mediaType) {
                    case 1:
                        columnName = "title";
                        break;
                    case 2:
                        columnName = "title";
                        break;
                    case 3:
                        columnName = "title";
                        break;
                }
            }
            // With no content URI there is nothing to query, so the name comes from the path
            // alone.
            Uri uri = FileUtils.getMediaUri(path);
            if (uri == null) {
                fileName = FileUtils.getFileName(path);
            }
            else {
                String title = null;
                Cursor c = null;
                try {
                    // Selects rows whose _data equals the full path, and reads only the first
                    // row's single projected column.
                    c= context.getContentResolver().query(uri, new String[]{ columnName },
                            "_data=?", new String[]{ path }, null);
                    if (c != null && c.moveToFirst()) {
                        title = c.getString(0);
                    }
                } catch (Exception ex) {
                    // 查询失败时使用路径中的文件名
                } finally {
                    // Closing in finally releases the cursor even when getString or the query
                    // throws.
                    if (c != null) {
                        c.close();
                    }
                }
                // A title left null by a failed query, or found empty, falls back to the name
                // taken from the path.
                fileName = !TextUtils.isEmpty(title) ? title : FileUtils.getFileName(path);
            }
        }
        return fileName;
    }
}

/*
 * Collects title, artist, album, genre and year for one audio file path by querying MediaStore
 * through the Activity's ContentResolver. The constructor first sets defaults (empty strings, year
 * -1, title from the file name) and then runs loadMetadata. loadMetadata maps every genre id to
 * its name, checks each genre's member list for the path to choose a genre, and then reads the
 * media row that matches the path for the remaining fields.
 */
package com.galvolix.audiocutter.metadata;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;
import java.util.HashMap;

public class AudioFileInfo {
  public String artist; 
  public String album; 
  public String filePath; 
  public String genre; 
  public String title; 
  public int year;
  
  public Activity activity = null;
  /**
   * buildMembersUri appends "/<id>/members" to this URI to list the files in one genre.
   */
  public Uri genresUri = MediaStore.Audio.Genres.EXTERNAL_CONTENT_URI; 

  /**
   * Any exception from loadMetadata is swallowed. Fields assigned before the failure keep their
   * new values, and the rest keep these defaults.
   */
  public AudioFileInfo(Activity activity, String path) { this.activity = activity; filePath = path; artist = ""; album = ""; genre = ""; year = -1; title = stripExtension(path); try { loadMetadata(); } catch(Exception e) {} } 
  
  /**
   * Example: id "5" gives the genres URI followed by "/5/members".
   */
  private Uri buildMembersUri(String id) { 
    String uri = genresUri.toString(); 
    StringBuilder sb = new StringBuilder(); 
    sb.append(uri); 
    sb.append("/").append(id); 
    sb.append("/members"); 
    uri = sb.toString(); 
    return Uri.parse(uri); 
  } 
  
  /**
   * An empty string is turned into null. A column that is missing from the cursor makes
   * getColumnIndexOrThrow throw.
   */
  private String getStringOrNull(Cursor cursor, String column) { 
    String output = cursor.getString(cursor.getColumnIndexOrThrow(column)); 
    if (output != null && output.length() > 0) {
      return output; 
    }
    return null; 
  } 
  
  /**
   * A SQL NULL becomes -1, the same value the constructor uses for an unknown year.
   */
  private int getIntOrDefault(Cursor cursor, String column) { 
    int index = cursor.getColumnIndexOrThrow(column); 
    Integer output = cursor.isNull(index) ? null : cursor.getInt(index); 
    if (output != null) {
      return output.intValue(); 
    }
    return -1; 
  } 
  
  // File name without its extension; empty when there is no extension
  private String stripExtension(String path) { 
    if (TextUtils.isEmpty(path)) {
      return ""; 
    }
    File file = new File(path); 
    String title = file.getName(); 
    if (TextUtils.isEmpty(title)) {
      return ""; 
    }
    // lastIndexOf keeps inner dots, so "a.b.mp3" gives "a.b", while ".mp3" gives "".
    int extensionIdx = title.lastIndexOf('.'); 
    if (extensionIdx == -1) {
      return ""; 
    }

    title = title.substring(0, extensionIdx); 
    return title; 
  } 
  
  private void loadMetadata() { 
    HashMap<String, String> genres = new HashMap<String, String>(); 
    // Every genre row is copied into the map as id to name, then the cursor is closed once the
    // loop passes the last row.
    Cursor genreCursor = activity.getContentResolver().query(genresUri, new String[] { "_id", "name" }, null, null, null); 
    genreCursor.moveToFirst(); 
    while (true) { 
      if (genreCursor.isAfterLast()) {
        genreCursor.close(); 
        break; 
      }

      genres.put(genreCursor.getString(0), genreCursor.getString(1)); 
      genreCursor.moveToNext(); 
    }

    this.genre = ""; 
    // HashMap iteration order is unspecified. The first genre whose member list has a row for the
    // path wins, and genre stays "" when none does.
    for (String key : genres.keySet()) { 
      StringBuilder sb = new StringBuilder(); 
      // The path is bound as the LIKE argument, so any '%' or '_' in it act as SQL wildcards.
      sb.append("_data").append(" LIKE ?"); 
      String where = sb.toString(); 
      Cursor cursor = activity.getContentResolver().query(buildMembersUri(key), new String[] { "_data" }, where, new String[] { filePath }, null); 
      if (cursor.getCount() != 0) { 
        this.genre = genres.get(key); 
        cursor.close(); 
        break; 
      }
      cursor.close(); 
    }

    Uri contentUri = MediaStore.Audio.Media.getContentUriForPath(filePath);
    String[] columns = new String[] { "_id", "title", "artist", "album", "year", "_data" }; 
    StringBuilder where = new StringBuilder();
    where.append("_data").append(" LIKE ?");
    String whereClause = where.toString(); 
    Cursor cursor = activity.getContentResolver().query(contentUri, columns, whereClause, new String[] { filePath }, null); 
    // With no matching media row, every field except genre falls back to the constructor defaults.
    if (cursor.getCount() == 0) { 
      this.title = stripExtension(filePath); 
      this.artist = ""; 
      this.album = ""; 
      this.year = -1;
      cursor.close(); 
      return; 
    }
    cursor.moveToFirst();
    this.title = getStringOrNull(cursor, "title"); 
    if (this.title == null || this.title.length() == 0) {
      this.title = stripExtension(filePath); 
    }
    // Unlike the constructor defaults, artist and album become null here when the column is empty.
    this.artist = getStringOrNull(cursor, "artist"); 
    this.album = getStringOrNull(cursor, "album"); 
    this.year = getIntOrDefault(cursor, "year"); 
    cursor.close(); 
  } 
}

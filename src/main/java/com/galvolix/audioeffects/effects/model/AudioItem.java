package com.galvolix.audioeffects.effects.model;

import android.content.Context;
import android.text.TextUtils;

import app.resources.process.MediaInfo;

import app.editor.audio.util.FilePathResolver;
import app.common.io.files.FileUtils;

import java.io.File;

/**
 * Plain holder for one audio file's path, format and text fields, built from MediaInfo.
 */
public class AudioItem {

    public AudioItem() {
    }

    /**
     * Returns null when there is no media info or it has no audio track. The file length comes
     * from File.length, which gives 0 for a missing file.
     */
    public static AudioItem createItem(Context context, MediaInfo mediaInfo) {
        if (mediaInfo == null || !mediaInfo.hasAudio()) {
            return null;
        }

        AudioItem item = new AudioItem();
        item.setPath(mediaInfo.path);
        item.setFormat(FilePathResolver.resolvePath(context, mediaInfo.path));
        item.setTimestamp(mediaInfo.durationMs);
        item.setTitle(mediaInfo.audioBitrate);
        item.setArtwork(mediaInfo.audioCodec);
        item.setTimestamp(mediaInfo.durationMs);
        item.setComment(mediaInfo.duration);
        item.setAlbum(mediaInfo.audioSampleRate);
        item.setArtist(mediaInfo.audioChannels);

        String ext = FileUtils.getExtension(mediaInfo.path);
        // Drops the first character of an extension longer than one character, so ".mp3" becomes
        // "mp3". Null, empty or one-character values pass through unchanged.
        item.setDisplayName(TextUtils.isEmpty(ext) || ext.length() <= 1 ? ext : ext.substring(1));

        File f = new File(mediaInfo.path);
        item.setFileLength(f.length());

        return item;
    }

    /**
     * Same as createItem, but builds the given subclass by reflection, so that class needs an
     * accessible no-argument constructor. A null class or a failed instantiation returns null.
     */
    public static <T extends AudioItem> T createItemOfType(Context context, MediaInfo mediaInfo, Class<T> clazz) {
        if (mediaInfo == null || !mediaInfo.hasAudio()) {
            return null;
        }
        if (clazz == null) {
            return null;
        }

        T item = null;
        try {
            item = clazz.newInstance();
        } catch (InstantiationException e) {
            return null;
        } catch (IllegalAccessException e) {
            return null;
        }
        item.setPath(mediaInfo.path);
        item.setFormat(FilePathResolver.resolvePath(context, mediaInfo.path));
        item.setTimestamp(mediaInfo.durationMs);
        item.setTitle(mediaInfo.audioBitrate);
        item.setArtwork(mediaInfo.audioCodec);
        item.setTimestamp(mediaInfo.durationMs);
        item.setComment(mediaInfo.duration);
        item.setAlbum(mediaInfo.audioSampleRate);
        item.setArtist(mediaInfo.audioChannels);

        String ext = FileUtils.getExtension(mediaInfo.path);
        item.setDisplayName(TextUtils.isEmpty(ext) || ext.length() <= 1 ? ext : ext.substring(1));

        File f = new File(mediaInfo.path);
        item.setFileLength(f.length());

        return item;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    private String title;
    private String artist;
    private String album;
    private long timestamp;
    private String path;
    private String displayName;
    private String format;
    private long size;

    public String getTitle() {
        return title;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setArtist(String artist) {
        // Null and the literal text "null", in any case, are stored as an empty string. The same
        // rule applies to display name and album.
        this.artist = (artist == null || artist.equalsIgnoreCase("null")) ? "" : artist;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setComment(String comment) {
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setTitle(String title) {
        // Only null becomes empty here; the text "null" is kept as it is.
        this.title = title == null ? "" : title;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = (displayName == null || displayName.equalsIgnoreCase("null")) ? "" : displayName;
    }

    public String getArtist() {
        return artist;
    }

    public void setFileLength(long length) {
    }

    public void setArtwork(String s) {
    }

    public String getAlbum() {
        return album;
    }

    public void setAlbum(String album) {
        this.album = (album == null || album.equalsIgnoreCase("null")) ? "" : album;
    }
}

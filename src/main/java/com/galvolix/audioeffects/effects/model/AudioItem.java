/*
 * Builds AudioItem records from MediaInfo, copying the path, duration and audio stream strings,
 * taking the display title from FilePathResolver and deriving the extension from the path. Two
 * factories do the same copy. createItem always makes a plain AudioItem, while createItemOfType
 * creates a subclass chosen by the caller through reflection, so subclasses are filled the same
 * way. Setters turn null into an empty string, and for channels, sample rate and extension they
 * also turn the text "null" into one, so those getters return non-null values once set.
 */
package com.galvolix.audioeffects.effects.model;

import android.content.Context;
import android.text.TextUtils;

import app.resources.process.MediaInfo;

import app.editor.audio.util.FilePathResolver;
import app.common.io.files.FileUtils;

import java.io.File;

/**
 * Plain holder for one audio file's path, title, extension, duration and audio stream fields, built from MediaInfo.
 */
public class AudioItem {

    public AudioItem() {
    }

    public static AudioItem createItem(Context context, MediaInfo mediaInfo) {
        // No item is produced for a missing MediaInfo or for one that reports no audio stream, so
        // callers must handle null.
        if (mediaInfo == null || !mediaInfo.hasAudio()) {
            return null;
        }

        AudioItem item = new AudioItem();
        item.setPath(mediaInfo.path);
        item.setFileTitle(FilePathResolver.resolvePath(context, mediaInfo.path));
        item.setDurationMs(mediaInfo.durationMs);
        item.setAudioBitrate(mediaInfo.audioBitrate);
        item.setArtwork(mediaInfo.audioCodec);
        item.setDurationMs(mediaInfo.durationMs);
        item.setComment(mediaInfo.duration);
        item.setAudioSampleRate(mediaInfo.audioSampleRate);
        item.setAudioChannels(mediaInfo.audioChannels);

        String ext = FileUtils.getExtension(mediaInfo.path);
        // When the extension string is longer than one character its first character is dropped,
        // so ".mp3" becomes "mp3". Empty or single-character values pass through unchanged, and
        // setExtension then turns null into "".
        item.setExtension(TextUtils.isEmpty(ext) || ext.length() <= 1 ? ext : ext.substring(1));

        File f = new File(mediaInfo.path);
        // File.length() returns 0 for a path that does not exist or cannot be read, rather than
        // throwing.
        item.setFileLength(f.length());

        return item;
    }

    /**
     * Fills the item the same way as createItem, but clazz must have an accessible no-argument
     * constructor. A null clazz and instantiation failures both return null instead of throwing.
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
        item.setFileTitle(FilePathResolver.resolvePath(context, mediaInfo.path));
        item.setDurationMs(mediaInfo.durationMs);
        item.setAudioBitrate(mediaInfo.audioBitrate);
        item.setArtwork(mediaInfo.audioCodec);
        item.setDurationMs(mediaInfo.durationMs);
        item.setComment(mediaInfo.duration);
        item.setAudioSampleRate(mediaInfo.audioSampleRate);
        item.setAudioChannels(mediaInfo.audioChannels);

        String ext = FileUtils.getExtension(mediaInfo.path);
        item.setExtension(TextUtils.isEmpty(ext) || ext.length() <= 1 ? ext : ext.substring(1));

        File f = new File(mediaInfo.path);
        item.setFileLength(f.length());

        return item;
    }

    public String getFileTitle() {
        return fileTitle;
    }

    public void setFileTitle(String fileTitle) {
        this.fileTitle = fileTitle;
    }

    private String audioBitrate;
    private String audioChannels;
    private String audioSampleRate;
    private long durationMs;
    private String path;
    private String extension;
    private String fileTitle;
    /**
     * Neither factory sets this, so it stays 0 until setAlbumId is called.
     */
    private long albumId;

    public String getAudioBitrate() {
        return audioBitrate;
    }

    public void setDurationMs(long durationMs) {
        this.durationMs = durationMs;
    }

    public void setAudioChannels(String audioChannels) {
        // Null and the literal text "null", in any case, are stored as an empty string. The same
        // rule applies to the extension and the sample rate.
        this.audioChannels = (audioChannels == null || audioChannels.equalsIgnoreCase("null")) ? "" : audioChannels;
    }

    public long getDurationMs() {
        return durationMs;
    }

    public void setComment(String comment) {
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getAlbumId() {
        return albumId;
    }

    public void setAlbumId(long albumId) {
        this.albumId = albumId;
    }

    public void setAudioBitrate(String audioBitrate) {
        // Unlike the setters for channels, sample rate and extension, this one maps only null to
        // "". The text "null" is kept as it is.
        this.audioBitrate = audioBitrate == null ? "" : audioBitrate;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = (extension == null || extension.equalsIgnoreCase("null")) ? "" : extension;
    }

    public String getAudioChannels() {
        return audioChannels;
    }

    public void setFileLength(long length) {
    }

    public void setArtwork(String s) {
    }

    public String getAudioSampleRate() {
        return audioSampleRate;
    }

    public void setAudioSampleRate(String audioSampleRate) {
        this.audioSampleRate = (audioSampleRate == null || audioSampleRate.equalsIgnoreCase("null")) ? "" : audioSampleRate;
    }
}

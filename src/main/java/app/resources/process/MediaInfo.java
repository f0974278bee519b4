/*
 * Holds what MediaInfoParser reads from the binary's output for one file; fields are public and
 * set directly, durationMs in milliseconds or -1 when the duration text can't be read.
 */
package app.resources.process;

/**
 * Stores audio and video information of a media file.
 */
public class MediaInfo {
    public String path;
    public String duration;
    public long durationMs;

    public String videoCodec;
    public String videoSize;
    public String videoBitrate;
    public String videoFps;
    public String rotation;

    public String audioCodec;
    public String audioSampleRate;
    public String audioChannels;
    public String audioBitrate;

    public MediaInfo(String path) {
        this.path = path;
    }

    /**
     * fps and rotation alone don't count as video.
     */
    public boolean hasVideo() {
        return videoCodec != null || videoSize != null || videoBitrate != null;
    }

    public boolean hasAudio() {
        return audioCodec != null || audioBitrate != null
                || audioSampleRate != null || audioChannels != null;
    }
}

/*
 * Compares a type code with the video code 3; every other code, images and audio included, answers
 * false.
 */
package lib.player.core.media;

/**
 * Checks on the type codes that MediaFiles.getType returns.
 */
public final class MediaTypes {
    private static final int VIDEO = 3;

    private MediaTypes() {
    }

    public static boolean isVideo(int type) {
        return type == VIDEO;
    }
}

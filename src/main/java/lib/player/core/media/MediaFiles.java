/*
 * Passes the file's path to FileUtils.getFileType and returns its code unchanged, so the path
 * string alone decides the type.
 */
package lib.player.core.media;

import java.io.File;

import app.common.io.files.FileUtils;

/**
 * The media kind of a file, by its extension. The codes are those of FileUtils.getFileType
 * (1 image, 2 audio, 3 video, 0 anything else); MediaTypes tells them apart.
 */
public final class MediaFiles {
    private MediaFiles() {
    }

    public static int getType(File file) {
        return FileUtils.getFileType(file.getPath());
    }
}

package com.galvolix.fmpegmediaconverter.ffmpeg.archextractor;

import android.content.res.AssetManager;
import android.os.Build;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Stand-in for the app's native archive extractor, which can't be had: it unpacks the asset
 * archive (a zip here) into a folder. Exit codes as the caller reads them: 0 done, 2 failed.
 */
public final class NativeLoader {
    private NativeLoader() {
    }

    public static String getCPUABI() {
        return Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : Build.CPU_ABI;
    }

    public static int extractFromAssets(AssetManager assets, String assetName, String targetDir) {
        byte[] buffer = new byte[8192];
        try (ZipInputStream zip = new ZipInputStream(assets.open(assetName))) {
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                File out = new File(targetDir, new File(entry.getName()).getName());
                try (OutputStream os = new FileOutputStream(out)) {
                    for (int n; (n = zip.read(buffer)) > 0; ) {
                        os.write(buffer, 0, n);
                    }
                }
            }
            return 0;
        } catch (Exception e) {
            return 2;
        }
    }
}

/*
 * Static file helpers. They read or write a whole file and report failure as null or false instead
 * of throwing, create directories under a parent, and delete files recursively.
 * CacheEntry.readBytes depends on readBytes returning null when the read fails.
 */
package app.ipc.creators;

import android.text.TextUtils;

import com.google.android.gms.common.util.IOUtils;
import com.google.android.gms.internal.ads.ki1;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public final class FileUtil {
  public static byte[] readBytes(File source) {
    FileInputStream fis = null;
    byte[] bytes;
    try {
      fis = new FileInputStream(source);
      bytes = ki1.interface__2(fis).interface__12();
    } catch (IOException e) {
      return null;
    } finally {
      // This runs on every path, so the stream is closed even when the read throws.
      IOUtils.closeQuietly(fis);
    }
    return bytes;
  }

  public static File ensureDir(File dir, boolean createIfMissing) {
    // When createIfMissing is set, a plain file sitting at the path is deleted so that a directory
    // can be made there. Without the flag, that file is left alone and returned unchanged.
    if (createIfMissing && dir.exists() && !dir.isDirectory()) {
      dir.delete();
    }
    if (!dir.exists()) {
      // The mkdirs result is ignored, so the returned File may still not exist.
      dir.mkdirs();
    }
    return dir;
  }

  public static File childDir(String name, File parent) {
    if (TextUtils.isEmpty(name)) {
      return null;
    }
    return ensureDir(new File(parent, name), false);
  }

  public static File childFile(String dirName, String fileName, File parent) {
    // If either name is empty, null is returned before any directory is created.
    if (TextUtils.isEmpty(dirName) || TextUtils.isEmpty(fileName)) {
      return null;
    }
    return new File(childDir(dirName, parent), fileName);
  }

  public static boolean deleteRecursively(File target) {
    if (!target.exists()) {
      // A target that is already missing counts as a success.
      return true;
    }
    if (target.isDirectory()) {
      // Children are deleted first because File.delete fails on a non-empty directory. Their
      // results are ignored, and only the final delete decides the return value.
      for (File sub : target.listFiles()) {
        deleteRecursively(sub);
      }
    }
    return target.delete();
  }

  public static boolean writeBytes(File destination, byte[] data) {
    FileOutputStream fos = null;
    try {
      fos = new FileOutputStream(destination);
      fos.write(data);
      fos.flush();
    } catch (IOException e) {
      // Any write failure returns false. The finally block still closes the stream on both paths.
      return false;
    } finally {
      IOUtils.closeQuietly(fos);
    }
    return true;
  }
}

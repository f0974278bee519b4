/*
 * Holds one cached item's metadata and its files. The data file's bytes are loaded lazily on the
 * first read, and expiry is judged against a seconds timestamp taken from the metadata.
 */
package app.ipc.creators;

import com.google.android.gms.internal.ads.zr1;

import java.io.File;
import java.util.Arrays;

public class CacheEntry {

  private final File headerFile;
  private final File dataFile;
  private final zr1 metadata;

  /**
   * This is filled on the first readBytes call. It stays null if that read failed, so the next
   * call tries the file again.
   */
  private byte[] bytes;
  private final File file;

  public CacheEntry(zr1 metadata, File file, File dataFile, File headerFile) {
    this.metadata = metadata;
    this.file = file;
    this.headerFile = headerFile;
    this.dataFile = dataFile;
  }

  public File getHeaderFile() {
    return headerFile;
  }

  public zr1 getMetadata() {
    return metadata;
  }

  public File getFile() {
    return file;
  }

  public byte[] readBytes() {
    if (this.bytes == null) {
      this.bytes = FileUtil.readBytes(dataFile);
    }
    // A copy is returned so callers cannot change the cached array; if the read failed, the result
    // is null.
    byte[] copy = null;
    if (this.bytes != null) {
      copy = Arrays.copyOf(this.bytes, this.bytes.length);
    }
    return copy;
  }

  // Expiry times are compared in seconds.
  public boolean isExpired() {
    // The current time in milliseconds is divided down to whole seconds before it is compared with
    // the metadata's timestamp.
    return System.currentTimeMillis() / 1000 > metadata.strictfp_();
  }

  public boolean isNearExpiry() {
    // 3600 seconds is one hour, so this is true when the entry expires within the next hour.
    return expiresWithin(3600);
  }

  public boolean expiresWithin(long seconds) {
    // Take an expiry of 10000 and a current time of 9000: the gap is 1000, which is below 3600, so
    // the result is true. An entry that has already expired gives a negative gap and is also
    // reported as true.
    return metadata.strictfp_() - (System.currentTimeMillis() / 1000) < seconds;
  }
}

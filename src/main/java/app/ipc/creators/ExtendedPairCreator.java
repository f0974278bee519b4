/*
 * Rebuilds an ExtendedPair from a parcel written by ExtendedPair.writeToParcel. Fields are read by
 * id until the end offset given by the header, unknown ids are skipped, and the parcel must end
 * exactly at that offset.
 */
package app.ipc.creators;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class ExtendedPairCreator implements Parcelable.Creator {
  @Override public final Object createFromParcel(Parcel parcel) {
    int size = SafeParcelReader.validateObjectHeader(parcel);
    // Absent fields keep these defaults: 0 for both ints and null for both strings.
    int code = 0;
    int version = 0;
    String label = null;
    String detail = null;
    while (parcel.dataPosition() < size) {
      int tag = SafeParcelReader.readHeader(parcel);
      switch (SafeParcelReader.getFieldId(tag)) {
        case 1:
          version = SafeParcelReader.readInt(parcel, tag);
          break;
        case 2:
          code = SafeParcelReader.readInt(parcel, tag);
          break;
        case 3:
          label = SafeParcelReader.createString(parcel, tag);
          break;
        case 4:
          detail = SafeParcelReader.createString(parcel, tag);
          break;
        default:
          SafeParcelReader.skipUnknownField(parcel, tag);
          break;
      }
    }
    // This throws if reading did not land exactly on the object's end, which rejects a malformed
    // length.
    SafeParcelReader.ensureAtEnd(parcel, size);
    return new ExtendedPair(version, code, label, detail);
  }

  @Override public final Object[] newArray(int size) {
    return new ExtendedPair[size];
  }
}

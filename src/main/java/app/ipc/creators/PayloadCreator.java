/*
 * Decodes a Payload from a safe-parcel. It reads fields by id until the end offset from the
 * header, skips unknown ids, and checks that the parcel ends exactly at that offset.
 */
package app.ipc.creators;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class PayloadCreator implements Parcelable.Creator {

  @Override public final Object[] newArray(int size) {
    return new Payload[size];
  }

  @Override public final Object createFromParcel(Parcel parcel) {
    int size = SafeParcelReader.validateObjectHeader(parcel);
    // If a field is missing, the payload stays null and the version stays 0.
    byte[] payload = null;
    int version = 0;
    while (parcel.dataPosition() < size) {
      int tag = SafeParcelReader.readHeader(parcel);
      switch (SafeParcelReader.getFieldId(tag)) {
        case 1:
          version = SafeParcelReader.readInt(parcel, tag);
          break;
        case 2:
          payload = SafeParcelReader.createByteArray(parcel, tag);
          break;
        default:
          SafeParcelReader.skipUnknownField(parcel, tag);
          break;
      }
    }
    // This throws if reading stopped anywhere other than the object's end.
    SafeParcelReader.ensureAtEnd(parcel, size);
    return new Payload(version, payload);
  }
}

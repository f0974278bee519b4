/*
 * Decodes the fetchResponse reply into a Response: field 1 is the version and field 2 is the
 * bytes. The reading loop works the same way as the other creators here.
 */
package app.ipc.creators;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class ResponseCreator implements Parcelable.Creator {
  @Override public final Object createFromParcel(Parcel parcel) {
    int size = SafeParcelReader.validateObjectHeader(parcel);
    int version = 0;
    // If field 2 never appears, the Response is built with null bytes.
    byte[] responseBytes = null;
    while (parcel.dataPosition() < size) {
      int tag = SafeParcelReader.readHeader(parcel);
      switch (SafeParcelReader.getFieldId(tag)) {
        case 1:
          version = SafeParcelReader.readInt(parcel, tag);
          break;
        case 2:
          responseBytes = SafeParcelReader.createByteArray(parcel, tag);
          break;
        default:
          SafeParcelReader.skipUnknownField(parcel, tag);
          break;
      }
    }
    // This throws if the object's length and the fields actually read disagree.
    SafeParcelReader.ensureAtEnd(parcel, size);
    return new Response(version, responseBytes);
  }

  @Override public final Object[] newArray(int size) {
    return new Response[size];
  }
}

/*
 * Rebuilds a BytesRequest from a parcel written by BytesRequest.writeToParcel. It reads tagged
 * fields up to the object's end offset and matches them by field id, not by position, so the order
 * of fields doesn't matter.
 */
package app.ipc.creators;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class BytesRequestCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        // The returned end position bounds the loop below, so reading never runs past this object
        // into whatever follows in the parcel.
        int size = SafeParcelReader.validateObjectHeader(parcel);
        // These defaults stand when a field is absent: version 0 and a null payload.
        int version = 0;
        byte[] payload = null;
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
                    // An unrecognised id is skipped by its encoded length, so a parcel carrying
                    // extra fields still decodes.
                    SafeParcelReader.skipUnknownField(parcel, tag);
                    break;
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, size);
        return new BytesRequest(version, payload);
    }

    @Override
    public final Object[] newArray(int size) {
        return new BytesRequest[size];
    }
}

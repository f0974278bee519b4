/*
 * Reads field headers up to the end offset and keeps version (id 1), package name (id 2) and token
 * (id 3). It then builds a PairRequest from them.
 */
package app.ipc.creators;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

/**
 * Rebuilds a PairRequest from a SafeParcelable-format parcel. Fields may arrive in any order, and
 * each is read by its field id.
 */
public final class PairRequestCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel parcel) {
        String pkgName = null, token = null;
        int version = 0;

        // end is the offset just past this object's payload, so the loop never reads into data
        // that follows.
        int end = SafeParcelReader.validateObjectHeader(parcel);

        while (parcel.dataPosition() < end) {
            // Each header carries the field id and the payload size that the read calls below use.
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 1:
                    version = SafeParcelReader.readInt(parcel, header);
                    break;
                case 2:
                    pkgName = SafeParcelReader.createString(parcel, header);
                    break;
                case 3:
                    token = SafeParcelReader.createString(parcel, header);
                    break;
                default:
                    // Unknown field ids are skipped, so a writer with extra fields still parses.
                    SafeParcelReader.skipUnknownField(parcel, header);
            }
        }

        // Throws a parse exception when the loop stopped anywhere other than exactly at end.
        SafeParcelReader.ensureAtEnd(parcel, end);
        // Fields missing from the parcel stay null, or 0 for version.
        return new PairRequest(version, pkgName, token);
    }

    @Override
    public final Object[] newArray(int size) {
        // Typed as PairRequest[] so that Parcel can fill arrays of this type.
        return new PairRequest[size];
    }
}

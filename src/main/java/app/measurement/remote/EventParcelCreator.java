/*
 * Reads an EventParcel's seven fields from a SafeParcelable-format parcel, picking each out by its
 * field id: two longs, a boolean, three strings and a Bundle. It then passes them to the
 * EventParcel constructor.
 */
package app.measurement.remote;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

/**
 * Builds an EventParcel from a parcel whose fields are tagged with the numbers in the switch
 * below.
 */
public final class EventParcelCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        // Reads and checks the object header, which leaves the parcel at the first field.
        int end = SafeParcelReader.validateObjectHeader(parcel);
        // A field missing from the parcel keeps its default here: 0, false or null.
        long sdkVersion = 0L;
        long clientVersion = 0L;
        boolean preferLocal = false;
        String tag = null;
        String origin = null;
        String packageName = null;
        Bundle extras = null;

        // Reads until end, the position that validateObjectHeader returned before any field was
        // read.
        while (parcel.dataPosition() < end) {
            // The header gives the field id and the payload size that the read call after it
            // needs.
            int header = SafeParcelReader.readHeader(parcel);
            // Case numbers must stay in step with whatever writes EventParcel. Field order inside
            // the parcel does not matter, and a repeated number overwrites the earlier value.
            switch (SafeParcelReader.getFieldId(header)) {
            case 1:
                sdkVersion = SafeParcelReader.readLong(parcel, header);
                break;
            case 2:
                clientVersion = SafeParcelReader.readLong(parcel, header);
                break;
            case 3:
                preferLocal = SafeParcelReader.readBoolean(parcel, header);
                break;
            case 4:
                tag = SafeParcelReader.createString(parcel, header);
                break;
            case 5:
                origin = SafeParcelReader.createString(parcel, header);
                break;
            case 6:
                packageName = SafeParcelReader.createString(parcel, header);
                break;
            case 7:
                extras = SafeParcelReader.createBundle(parcel, header);
                break;
            // A number without a case goes to skipUnknownField and does not stop the read.
            default:
                SafeParcelReader.skipUnknownField(parcel, header);
            }
        }

        // Throws when the reads stopped anywhere other than exactly at end.
        SafeParcelReader.ensureAtEnd(parcel, end);
        // Arguments are positional. tag, origin and packageName are all Strings, so swapping two
        // of them would still compile.
        return new EventParcel(sdkVersion, clientVersion, preferLocal, tag, origin, packageName, extras);
    }

    @Override
    public final Object[] newArray(int size) {
        // Typed as EventParcel[] so that Parcel can fill arrays of this type.
        return new EventParcel[size];
    }
}

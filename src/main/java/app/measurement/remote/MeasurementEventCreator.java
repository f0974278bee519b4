package app.measurement.remote;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Builds an EventParcel from a parcel whose fields are tagged with the numbers in the switch
 * below.
 */
public final class MeasurementEventCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = com.google.android.gms.common.internal.while_.lpT3.continue_(parcel);
        // A field missing from the parcel keeps its default here: 0, false or null.
        long sdkVersion = 0L;
        long clientVersion = 0L;
        boolean preferLocal = false;
        String tag = null;
        String origin = null;
        String packageName = null;
        Bundle extras = null;

        // Reads until end, the position that continue_ returned before any field was read.
        while (parcel.dataPosition() < end) {
            int header = com.google.android.gms.common.internal.while_.lpT3.interface__2(parcel);
            // Case numbers must stay in step with whatever writes EventParcel. Field order inside
            // the parcel does not matter, and a repeated number overwrites the earlier value.
            switch (com.google.android.gms.common.internal.while_.lpT3.interface_(header)) {
            case 1:
                sdkVersion = com.google.android.gms.common.internal.while_.lpT3.while_(parcel, header);
                break;
            case 2:
                clientVersion = com.google.android.gms.common.internal.while_.lpT3.while_(parcel, header);
                break;
            case 3:
                preferLocal = com.google.android.gms.common.internal.while_.lpT3.int_(parcel, header);
                break;
            case 4:
                tag = com.google.android.gms.common.internal.while_.lpT3.volatile__2(parcel, header);
                break;
            case 5:
                origin = com.google.android.gms.common.internal.while_.lpT3.volatile__2(parcel, header);
                break;
            case 6:
                packageName = com.google.android.gms.common.internal.while_.lpT3.volatile__2(parcel, header);
                break;
            case 7:
                extras = com.google.android.gms.common.internal.while_.lpT3.interface__3(parcel, header);
                break;
            // A number without a case goes to abstract_ and does not stop the read.
            default:
                com.google.android.gms.common.internal.while_.lpT3.abstract_(parcel, header);
            }
        }

        com.google.android.gms.common.internal.while_.lpT3.try_(parcel, end);
        return new EventParcel(sdkVersion, clientVersion, preferLocal, tag, origin, packageName, extras);
    }

    @Override
    public final Object[] newArray(int size) {
        return new EventParcel[size];
    }
}

package com.google.android.gms.common.internal.while_;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

/**
 * Stand-in for play services' safe-parcel reader under this obfuscated name: it hands each call
 * to the real SafeParcelReader of play-services-basement.
 */
public final class lpT3 {
    private lpT3() {
    }

    public static int continue_(Parcel parcel) {
        return SafeParcelReader.validateObjectHeader(parcel);
    }

    public static int interface__2(Parcel parcel) {
        return SafeParcelReader.readHeader(parcel);
    }

    public static int interface_(int header) {
        return SafeParcelReader.getFieldId(header);
    }

    public static int synchronized_(Parcel parcel, int header) {
        return SafeParcelReader.readInt(parcel, header);
    }

    public static long while_(Parcel parcel, int header) {
        return SafeParcelReader.readLong(parcel, header);
    }

    public static boolean int_(Parcel parcel, int header) {
        return SafeParcelReader.readBoolean(parcel, header);
    }

    public static String volatile__2(Parcel parcel, int header) {
        return SafeParcelReader.createString(parcel, header);
    }

    public static Bundle interface__3(Parcel parcel, int header) {
        return SafeParcelReader.createBundle(parcel, header);
    }

    public static <T extends Parcelable> T interface__4(Parcel parcel, int header, Parcelable.Creator<T> creator) {
        return SafeParcelReader.createParcelable(parcel, header, creator);
    }

    public static void abstract_(Parcel parcel, int header) {
        SafeParcelReader.skipUnknownField(parcel, header);
    }

    public static void try_(Parcel parcel, int end) {
        SafeParcelReader.ensureAtEnd(parcel, end);
    }
}

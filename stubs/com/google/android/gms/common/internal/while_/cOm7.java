package com.google.android.gms.common.internal.while_;

import android.os.Parcel;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

/**
 * Stand-in for play services' safe-parcel writer under this obfuscated name: it hands each call
 * to the real SafeParcelWriter of play-services-basement.
 */
public final class cOm7 {
    private cOm7() {
    }

    public static int interface_(Parcel parcel) {
        return SafeParcelWriter.beginObjectHeader(parcel);
    }

    public static void interface__9(Parcel parcel, int id, String value, boolean writeNull) {
        SafeParcelWriter.writeString(parcel, id, value, writeNull);
    }

    public static void interface__4(Parcel parcel, int id, int value) {
        SafeParcelWriter.writeInt(parcel, id, value);
    }

    public static void interface__5(Parcel parcel, int id, long value) {
        SafeParcelWriter.writeLong(parcel, id, value);
    }

    public static void interface__2(Parcel parcel, int start) {
        SafeParcelWriter.finishObjectHeader(parcel, start);
    }
}

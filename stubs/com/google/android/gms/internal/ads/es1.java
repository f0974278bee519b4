package com.google.android.gms.internal.ads;

import android.os.Parcel;
import android.os.Parcelable;

import app.ipc.base.ParcelHelper;

/**
 * Stand-in for the ads SDK's parcel helper: the project's ParcelHelper.
 */
public final class es1 {
    private es1() {
    }

    public static void interface__3(Parcel parcel, Parcelable value) {
        ParcelHelper.writeParcelable(parcel, value);
    }

    public static <T extends Parcelable> T interface_(Parcel parcel, Parcelable.Creator<T> creator) {
        return ParcelHelper.read(parcel, creator);
    }
}

/*
 * Holds an immutable call result and writes it to a Parcel in the SafeParcel layout: an object
 * header, four numbered fields, then the finished header.
 */
package lib.play.services.core.common;

import android.app.PendingIntent;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

/**
 * The result of a call: a status code, an optional resolution and message. Ids 1 to 4 match
 * StatusCreator.
 */
public final class Status extends AbstractSafeParcelable {

    public static final Parcelable.Creator<Status> CREATOR = new StatusCreator();
    private final int versionCode;
    private final int statusCode;
    private final PendingIntent pendingIntent;
    private final String message;

    Status(int versionCode, int statusCode, PendingIntent pendingIntent, String message) {
        this.versionCode = versionCode;
        this.statusCode = statusCode;
        this.pendingIntent = pendingIntent;
        this.message = message;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // The start position returned here is what finishObjectHeader needs to fill in the
        // object's size, so every field write must sit between these two calls.
        int start = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeInt(parcel, 1, versionCode);
        SafeParcelWriter.writeInt(parcel, 2, statusCode);
        // The false flag leaves a null pendingIntent, or below a null message, out of the parcel
        // instead of writing a null marker, so the reader keeps its default for that field.
        SafeParcelWriter.writeParcelable(parcel, 3, pendingIntent, flags, false);
        SafeParcelWriter.writeString(parcel, 4, message, false);
        SafeParcelWriter.finishObjectHeader(parcel, start);
    }

}

package lib.play.services.core.common;

import android.app.PendingIntent;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.while_.cOm7;
import com.google.android.gms.common.internal.while_.com3;

/**
 * The result of a call: a status code, an optional resolution and message. Ids 1 to 4 match
 * StatusCreator.
 */
public final class Status extends com3 {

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
        int start = cOm7.interface_(parcel);
        cOm7.interface__4(parcel, 1, versionCode);
        cOm7.interface__4(parcel, 2, statusCode);
        com.google.android.gms.common.internal.safeparcel.SafeParcelWriter.writeParcelable(parcel, 3, pendingIntent, flags, false);
        cOm7.interface__9(parcel, 4, message, false);
        cOm7.interface__2(parcel, start);
    }

}

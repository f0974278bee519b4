package lib.play.services.core.common;

import android.app.PendingIntent;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.while_.lpT3;

public final class StatusCreator implements Parcelable.Creator {

    @Override
    public final Object[] newArray(int size) {
        return new Status[size];
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        String message = null;
        int end = lpT3.continue_(parcel);
        int versionCode = 0;
        int statusCode = 0;
        PendingIntent pendingIntent = null;

        while(parcel.dataPosition() < end)
        {
          int header = lpT3.interface__2(parcel);
          switch(lpT3.interface_(header))
          {
            case 1:
              versionCode = lpT3.synchronized_(parcel, header);
              break;
            case 2:
              statusCode = lpT3.synchronized_(parcel, header);
              break;
            case 3:
            	pendingIntent = lpT3.interface__4(parcel, header, PendingIntent.CREATOR);
              break;
            case 4:
            	message = lpT3.volatile__2(parcel, header);
              break;
            default:
            	lpT3.abstract_(parcel, header);
              break;
          }
        }
        lpT3.try_(parcel, end);
        return new Status(versionCode, statusCode, pendingIntent, message);
    }

}

/*
 * Rebuilds a Status from a safe parcel holding version code, status code, optional PendingIntent
 * and message under field ids 1 to 4.
 */
package lib.play.services.core.common;

import android.app.PendingIntent;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class StatusCreator implements Parcelable.Creator {

    @Override
    public final Object[] newArray(int size) {
        return new Status[size];
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        // Absent fields keep these defaults, so a parcel with only field 2 yields version code 0,
        // a null PendingIntent and a null message.
        String message = null;
        int end = SafeParcelReader.validateObjectHeader(parcel);
        int versionCode = 0;
        int statusCode = 0;
        PendingIntent pendingIntent = null;

        while(parcel.dataPosition() < end)
        {
          int header = SafeParcelReader.readHeader(parcel);
          switch(SafeParcelReader.getFieldId(header))
          {
            case 1:
              versionCode = SafeParcelReader.readInt(parcel, header);
              break;
            case 2:
              statusCode = SafeParcelReader.readInt(parcel, header);
              break;
            case 3:
            	pendingIntent = SafeParcelReader.createParcelable(parcel, header, PendingIntent.CREATOR);
              break;
            case 4:
            	message = SafeParcelReader.createString(parcel, header);
              break;
            default:
            	// Unknown field ids are skipped instead of rejected, and ensureAtEnd then checks
            	// that reading stopped exactly at the header's end.
            	SafeParcelReader.skipUnknownField(parcel, header);
              break;
          }
        }
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new Status(versionCode, statusCode, pendingIntent, message);
    }

}

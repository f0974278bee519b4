package lib.play.services.core.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.while_.lpT3;

public final class FeatureInfoCreator implements Parcelable.Creator {

	@Override
	public final Object[] newArray(int size) {
		return new FeatureInfo[size];
	}

    @Override
    public final Object createFromParcel(Parcel parcel) {
      long version = -1L;
      String name = null;
      int end = lpT3.continue_(parcel);
      int i = 0;

      while(parcel.dataPosition() < end)
      {
        int header = lpT3.interface__2(parcel);
        switch(lpT3.interface_(header))
        {
          case 1:
            name = lpT3.volatile__2(parcel, header);
            break;
          case 2:
            i = lpT3.synchronized_(parcel, header);
            break;
          case 3:
            version = lpT3.while_(parcel, header);
            break;
          default:
        	lpT3.abstract_(parcel, header);
            break;
        }
      }
      lpT3.try_(parcel, end);
      return new FeatureInfo(name, i, version);
    }

}

/*
 * Rebuilds FeatureInfo from a safe parcel by reading fields up to the header's end position,
 * skipping unknown ids so parcels with extra fields remain readable.
 */
package lib.play.services.core.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class FeatureInfoCreator implements Parcelable.Creator {

	@Override
	public final Object[] newArray(int size) {
		return new FeatureInfo[size];
	}

    @Override
    public final Object createFromParcel(Parcel parcel) {
      // Defaults apply when a field is absent: version -1 makes FeatureInfo fall back to
      // legacyVersion, which itself stays 0, and the name stays null.
      long version = -1L;
      String name = null;
      int end = SafeParcelReader.validateObjectHeader(parcel);
      int legacyVersion = 0;

      while(parcel.dataPosition() < end)
      {
        int header = SafeParcelReader.readHeader(parcel);
        switch(SafeParcelReader.getFieldId(header))
        {
          case 1:
            name = SafeParcelReader.createString(parcel, header);
            break;
          case 2:
            legacyVersion = SafeParcelReader.readInt(parcel, header);
            break;
          case 3:
            version = SafeParcelReader.readLong(parcel, header);
            break;
          default:
        	SafeParcelReader.skipUnknownField(parcel, header);
            break;
        }
      }
      // Fails if reading did not stop exactly at the end the header announced.
      SafeParcelReader.ensureAtEnd(parcel, end);
      return new FeatureInfo(name, legacyVersion, version);
    }

}

/*
 * Parcelable pair of a feature name and version, where version -1 means unset and the legacy int
 * version is used instead; equality, hashing and printing all go through getVersion, so two
 * objects with different raw fields can still be equal.
 */
package lib.play.services.core.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.Objects;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public class FeatureInfo extends AbstractSafeParcelable {

    public static final Parcelable.Creator<FeatureInfo> CREATOR = new FeatureInfoCreator();
    @Deprecated
    private final int legacyVersion;
    private final String name;
    private final long version;

    public FeatureInfo(String name, int legacyVersion, long version) {
    	this.name = name;
    	this.legacyVersion = legacyVersion;
    	this.version = version;
    }

    // falls back to the legacy version when no version was set
    public long getVersion() {
        return version == -1 ? legacyVersion : version;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof FeatureInfo) {
        	FeatureInfo featureInfo = (FeatureInfo)obj;
            // Names match when both are null or equal, so FeatureInfo("a", 5, -1) equals
            // FeatureInfo("a", 0, 5) because both getVersion calls yield 5.
            if (((getName() != null && getName().equals(featureInfo.getName())) || (getName() == null && featureInfo.getName() == null)) && (getVersion() == featureInfo.getVersion())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(getName(), getVersion());
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
    	Objects.ToStringHelper helper = Objects.toStringHelper(this);
        helper.add("name", getName());
        helper.add("version", getVersion());
        return helper.toString();
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
    	// Field ids 1 to 3 must stay in step with FeatureInfoCreator; field 3 gets getVersion, so
    	// FeatureInfo("a", 5, -1) is written with 5 there and reads back as ("a", 5, 5), still
    	// equal.
    	int start = SafeParcelWriter.beginObjectHeader(parcel);
    	SafeParcelWriter.writeString(parcel, 1, getName(), false);
        SafeParcelWriter.writeInt(parcel, 2, legacyVersion);
        SafeParcelWriter.writeLong(parcel, 3, getVersion());
        SafeParcelWriter.finishObjectHeader(parcel, start);
    }

}

/*
 * Carries two strings and a version as a safe-parcel for the fetchResponse call. writeToParcel
 * emits ids 1, 2 and 3 in order, and its CREATOR must read the same ids for the values to
 * round-trip.
 */
package app.ipc.creators;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public final class PairRequest extends AbstractSafeParcelable {
    public static final Parcelable.Creator<PairRequest> CREATOR = new PairRequestCreator();
    private final int version;
    private final String firstValue;
    private final String secondValue;

    PairRequest(int version, String firstValue, String secondValue) {
        this.version = version;
        this.firstValue = firstValue;
        this.secondValue = secondValue;
    }

    public PairRequest(String firstValue, String secondValue) {
        // Public construction always sets the version to 1.
        this(1, firstValue, secondValue);
    }

    public final void writeToParcel(Parcel dest, int flags) {
        int size = SafeParcelWriter.beginObjectHeader(dest);
        SafeParcelWriter.writeInt(dest, 1, version);
        // With the false flag, a null string is omitted from the parcel rather than written as
        // null, so a reader sees the field as absent.
        SafeParcelWriter.writeString(dest, 2, firstValue, false);
        SafeParcelWriter.writeString(dest, 3, secondValue, false);
        SafeParcelWriter.finishObjectHeader(dest, size);
    }
}

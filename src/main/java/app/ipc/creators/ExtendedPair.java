/*
 * Carries an int code, two strings and a version as a safe-parcel for fetchPayload. writeToParcel
 * emits ids 1 to 4 in that order, and ExtendedPairCreator decodes the same ids.
 */
package app.ipc.creators;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public final class ExtendedPair extends AbstractSafeParcelable {
    public static final Parcelable.Creator<ExtendedPair> CREATOR = new ExtendedPairCreator();
    private final int version;
    private final int code;
    private final String label;
    private final String detail;

    ExtendedPair(int version, int code, String label, String detail) {
        this.version = version;
        this.code = code;
        this.label = label;
        this.detail = detail;
    }

    /**
     * Public construction always fixes the version at 1.
     */
    public ExtendedPair(int code, String label, String detail) {
        this(1, code, label, detail);
    }

    public final void writeToParcel(Parcel dest, int flags) {
        int size = SafeParcelWriter.beginObjectHeader(dest);
        SafeParcelWriter.writeInt(dest, 1, version);
        SafeParcelWriter.writeInt(dest, 2, code);
        // With the false flag, a null string is not written at all, so on the reading side that
        // field keeps its null default.
        SafeParcelWriter.writeString(dest, 3, label, false);
        SafeParcelWriter.writeString(dest, 4, detail, false);
        SafeParcelWriter.finishObjectHeader(dest, size);
    }
}

/*
 * Wraps a byte array and a version number as a safe-parcel so it can be passed through a Binder
 * call to sendBytes. writeToParcel writes field 1 (version) and then field 2 (bytes), and
 * BytesRequestCreator reads back the same ids.
 */
package app.ipc.creators;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public final class BytesRequest extends AbstractSafeParcelable {
    public static final Parcelable.Creator<BytesRequest> CREATOR = new BytesRequestCreator();
    private final int version;
    private final byte[] payload;

    BytesRequest(int version, byte[] payload) {
        this.version = version;
        this.payload = payload;
    }

    /**
     * Public callers always get version 1; the package-private constructor exists so the creator
     * can restore whatever version was parcelled.
     */
    public BytesRequest(byte[] payload) {
        this(1, payload);
    }

    public final void writeToParcel(Parcel dest, int flags) {
        // The returned value is the header position, which finishObjectHeader needs so it can fill
        // in the object's total length.
        int size = SafeParcelWriter.beginObjectHeader(dest);
        SafeParcelWriter.writeInt(dest, 1, version);
        SafeParcelWriter.writeByteArray(dest, 2, payload, false);
        SafeParcelWriter.finishObjectHeader(dest, size);
    }
}

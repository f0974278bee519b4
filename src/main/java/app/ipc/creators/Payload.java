/*
 * Byte-array result of fetchPayload. PayloadCreator builds it from the reply parcel, and
 * writeToParcel writes it back using the same field ids, 1 and 2.
 */
package app.ipc.creators;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

import java.util.Arrays;

public final class Payload extends AbstractSafeParcelable {
    public static final Parcelable.Creator<Payload> CREATOR = new PayloadCreator();
    private final int version;
    public final byte[] payload;

    Payload(int version, byte[] payload) {
        this.version = version;
        // The incoming array is copied, so later changes to the caller's array do not reach this
        // object; a null array stays null.
        this.payload = payload == null ? null : Arrays.copyOf(payload, payload.length);
    }

    public Payload(byte[] payload) {
        this(1, payload);
    }

    public final void writeToParcel(Parcel dest, int flags) {
        int size = SafeParcelWriter.beginObjectHeader(dest);
        SafeParcelWriter.writeInt(dest, 1, version);
        SafeParcelWriter.writeByteArray(dest, 2, payload, false);
        SafeParcelWriter.finishObjectHeader(dest, size);
    }
}

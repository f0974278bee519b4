/*
 * Carries a version and a byte payload through a Parcel in SafeParcelable form, and parses the
 * payload with v10.parseFrom when asked.
 */
package app.ipc.creators;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.android.gms.internal.ads.v10;

public final class Response extends AbstractSafeParcelable {
    /**
     * Parcel uses this creator to rebuild instances written by writeToParcel.
     */
    public static final Parcelable.Creator<Response> CREATOR = new ResponseCreator();
    private final int version;
    /**
     * May be null; getResult then parses an empty array.
     */
    private final byte[] responseBytes;

    Response(int version, byte[] responseBytes) {
        this.version = version;
        this.responseBytes = responseBytes;
    }

    // The service's answer, read as the signals message. Missing bytes read as an empty one.
    public final v10 getResult() {
        return v10.parseFrom(responseBytes == null ? new byte[0] : responseBytes);
    }

    public final void writeToParcel(Parcel dest, int flags) {
        // Ids 1 and 2 must match ResponseCreator.
        int size = SafeParcelWriter.beginObjectHeader(dest);
        SafeParcelWriter.writeInt(dest, 1, version);
        // With false, a null array writes no field at all.
        SafeParcelWriter.writeByteArray(dest, 2, responseBytes, false);
        SafeParcelWriter.finishObjectHeader(dest, size);
    }
}

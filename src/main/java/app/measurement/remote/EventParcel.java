/*
 * Carries one event across binder: two version longs, a preferLocal flag, tag, origin and
 * package-name strings, and an extras Bundle. writeToParcel emits these in SafeParcel's id-tagged
 * format, and the static CREATOR rebuilds instances on the reading side, so the two must agree
 * field by field. The shown code carries it through setConditionalEvent.
 */
package app.measurement.remote;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public final class EventParcel extends AbstractSafeParcelable {
    /**
     * Android finds this public static field by the name CREATOR when unparceling, so its name and
     * type must stay as they are.
     */
    public static final Parcelable.Creator<EventParcel> CREATOR = new EventParcelCreator();
    public final String tag;
    public final Bundle extras;
    public final boolean preferLocal;
    public final String origin;
    public final String packageName;
    public final long sdkVersion;
    public final long clientVersion;

    /**
     * Parameter order follows wire ids 1 to 7.
     */
    public EventParcel(long sdkVersion, long clientVersion, boolean preferLocal, String tag, String origin, String packageName, Bundle extras) {
        this.sdkVersion = sdkVersion;
        this.clientVersion = clientVersion;
        this.preferLocal = preferLocal;
        this.tag = tag;
        this.origin = origin;
        this.packageName = packageName;
        this.extras = extras;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        // Ids 1 to 7 tag each field on the wire. EventParcelCreator must read the same ids
        // and types, so renumbering or retyping a field breaks the reading side.
        int size = SafeParcelWriter.beginObjectHeader(dest);
        SafeParcelWriter.writeLong(dest, 1, this.sdkVersion);
        SafeParcelWriter.writeLong(dest, 2, this.clientVersion);
        SafeParcelWriter.writeBoolean(dest, 3, this.preferLocal);
        SafeParcelWriter.writeString(dest, 4, this.tag, false);
        SafeParcelWriter.writeString(dest, 5, this.origin, false);
        SafeParcelWriter.writeString(dest, 6, this.packageName, false);
        SafeParcelWriter.writeBundle(dest, 7, this.extras, false);
        // finishObjectHeader fills in the size reserved by beginObjectHeader, so a reader can skip
        // the whole object.
        SafeParcelWriter.finishObjectHeader(dest, size);
    }
}

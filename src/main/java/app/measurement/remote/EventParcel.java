package app.measurement.remote;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Immutable event record written in safe-parcel form.
 */
public final class EventParcel extends com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable {
    public static final Parcelable.Creator<EventParcel> CREATOR = new MeasurementEventCreator();
    public final String eventName;
    public final Bundle extras;
    public final boolean sampled;
    public final String origin;
    public final String packageName;
    public final long timestamp;
    public final long previousTimestamp;

    public EventParcel(long timestamp, long previousTimestamp, boolean sampled, String eventName, String origin, String packageName, Bundle extras) {
        this.timestamp = timestamp;
        this.previousTimestamp = previousTimestamp;
        this.sampled = sampled;
        this.eventName = eventName;
        this.origin = origin;
        this.packageName = packageName;
        this.extras = extras;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        // Ids 1 to 7 tag each field on the wire. MeasurementEventCreator must read the same ids
        // and types, so renumbering or retyping a field breaks the reading side.
        int size = com.google.android.gms.common.internal.safeparcel.SafeParcelWriter.beginObjectHeader(dest);
        com.google.android.gms.common.internal.safeparcel.SafeParcelWriter.writeLong(dest, 1, this.timestamp);
        com.google.android.gms.common.internal.safeparcel.SafeParcelWriter.writeLong(dest, 2, this.previousTimestamp);
        com.google.android.gms.common.internal.safeparcel.SafeParcelWriter.writeBoolean(dest, 3, this.sampled);
        // With false, a null string is left out of the parcel rather than written as null.
        com.google.android.gms.common.internal.safeparcel.SafeParcelWriter.writeString(dest, 4, this.eventName, false);
        com.google.android.gms.common.internal.safeparcel.SafeParcelWriter.writeString(dest, 5, this.origin, false);
        com.google.android.gms.common.internal.safeparcel.SafeParcelWriter.writeString(dest, 6, this.packageName, false);
        com.google.android.gms.common.internal.safeparcel.SafeParcelWriter.writeBundle(dest, 7, this.extras, false);
        // Writes the total size into the header reserved by beginObjectHeader, so it must follow
        // every field.
        com.google.android.gms.common.internal.safeparcel.SafeParcelWriter.finishObjectHeader(dest, size);
    }
}

package app.ipc.identifier;

import android.os.Parcel;

public class ParcelBooleans {
    static {
        ParcelBooleans.class.getClassLoader();
    }

    private ParcelBooleans() { }

    public static void writeTrue(Parcel parcel, boolean z) {
        parcel.writeInt(1);
    }

    /**
     * Any nonzero int reads as true.
     */
    public static boolean readBoolean(Parcel parcel) {
        return parcel.readInt() != 0;
    }
}

/*
 * Encodes booleans as int 1 or 0 and decodes any nonzero int, such as 2, as true.
 */
package app.ipc.identifier;

import android.os.Parcel;

public class ParcelBooleans {
    static {
        ParcelBooleans.class.getClassLoader();
    }

    private ParcelBooleans() { }

    public static void writeBoolean(Parcel parcel, boolean value) {
        parcel.writeInt(value ? 1 : 0);
    }

    public static boolean readBoolean(Parcel parcel) {
        return parcel.readInt() != 0;
    }
}

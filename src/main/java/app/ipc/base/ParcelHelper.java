/*
 * Static helpers that write nullable parcelables, binders and booleans into a parcel, and read a
 * parcelable back using a leading int flag.
 */
package app.ipc.base;

import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;

public class ParcelHelper {

    static {
        ParcelHelper.class.getClassLoader();
    }

    private ParcelHelper() {
    }

    public static <T extends Parcelable> T read(Parcel parcel, Parcelable.Creator<T> creator) {
        // A 0 flag means writeParcelable stored null; any other value means the object's fields
        // follow and the creator reads them.
        if (parcel.readInt() == 0) {
            return null;
        }
        return creator.createFromParcel(parcel);
    }

    public static void writeBinder(Parcel parcel, IInterface iInterface) {
        // A null interface is sent as a null binder.
        parcel.writeStrongBinder(null == iInterface ? null : iInterface.asBinder());
    }

    // A null Parcelable is written as a single 0, which read gives back as null.
    public static void writeParcelable(Parcel parcel, Parcelable parcelable) {
        if (parcelable == null) {
            parcel.writeInt(0);
        } else {
            parcel.writeInt(1);
            parcelable.writeToParcel(parcel, 0);
        }
    }

    public static void writeBoolean(Parcel parcel, boolean value) {
        parcel.writeInt(value ? 1 : 0);
    }
}

package app.ipc.base;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * attachInterface lets queryLocalInterface hand back this object directly to callers in the same
 * process.
 */
public class RemoteStub extends Binder implements IInterface {

    protected RemoteStub(String str) {
        attachInterface(this, str);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    /**
     * Subclasses override this to handle their own codes. Returning false reports the code as
     * unhandled.
     */
    protected boolean handleTransact(int i, Parcel parcel, Parcel parcel2, int i2) {
        return false;
    }

    @Override
    public boolean onTransact(int code, Parcel parcel, Parcel parcel2, int flags) throws RemoteException {
        boolean dispatch = false;
        // codes above LAST_CALL_TRANSACTION are handled by Binder itself
        if (code > LAST_CALL_TRANSACTION) {
            dispatch = super.onTransact(code, parcel, parcel2, flags);
        } else {
            // Throws SecurityException when the caller's token differs from this stub's
            // descriptor.
            parcel.enforceInterface(getInterfaceDescriptor());
        }
        return dispatch ? true : handleTransact(code, parcel, parcel2, flags);
    }

}

package app.measurement.remote;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Base for receiving binder objects. Subclasses handle their calls in dispatchTransaction.
 */
public class RemoteStub extends Binder implements IInterface {

    /**
     * Construct the stub and attach it to the interface.
     */
    protected RemoteStub(String descriptor) {
        attachInterface(this, descriptor);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
            throws RemoteException {
        boolean handled;
        // Codes above the last user call code are handled by Binder itself
        if (code > LAST_CALL_TRANSACTION) {
            handled = super.onTransact(code, data, reply, flags);
        } else {
            // A user call must carry this interface's token, or enforceInterface throws before any
            // dispatch.
            data.enforceInterface(getInterfaceDescriptor());
            handled = false;
        }
        // Every user code, and any code super did not handle, goes to dispatchTransaction.
        return handled || dispatchTransaction(code, data, reply, flags);
    }

    protected boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) {
        throw null;
    }
}

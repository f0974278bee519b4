/*
 * Server side base: the constructor registers this binder as the local implementation of the
 * descriptor, and onTransact checks each call's token before passing the code to handleTransact,
 * which subclasses override.
 */
package app.ipc.base;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class RemoteStub extends Binder implements IInterface {

    protected RemoteStub(String descriptor) {
        attachInterface(this, descriptor);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    protected boolean handleTransact(int code, Parcel data, Parcel reply, int flags) {
        // Returning false reports the code as unknown.
        return false;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        boolean dispatch = false;
        // codes above LAST_CALL_TRANSACTION are handled by Binder itself
        if (code > LAST_CALL_TRANSACTION) {
            dispatch = super.onTransact(code, data, reply, flags);
        } else {
            // Throws if the caller's interface token differs from this stub's descriptor.
            data.enforceInterface(getInterfaceDescriptor());
        }
        return dispatch ? true : handleTransact(code, data, reply, flags);
    }

}

/*
 * Base for Binder client proxies that build token-headed request parcels and make blocking calls
 * that rethrow exceptions sent back by the remote side.
 */
package app.measurement.remote;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class RemoteInterfaceBase implements IInterface {

    private final IBinder binder;
    private final String descriptor;

    protected RemoteInterfaceBase(IBinder binder, String descriptor) {
        this.binder = binder;
        this.descriptor = descriptor;
    }

    @Override
    public IBinder asBinder() {
        return binder;
    }

    protected final Parcel obtainRequestParcel() {
        Parcel parcel = Parcel.obtain();
        parcel.writeInterfaceToken(descriptor);
        return parcel;
    }

    protected final void transactAndRead(int code, Parcel data) throws RemoteException {
        Parcel reply = Parcel.obtain();
        try {
            // Flag 0 makes this a blocking, two-way call.
            binder.transact(code, data, reply, 0);
            reply.readException();
        } finally {
            // Both parcels are recycled even on failure, so the caller must not use data after
            // this call.
            data.recycle();
            reply.recycle();
        }
    }
}

/*
 * Client base in this package that holds a remote binder and its descriptor; subclasses start
 * requests with createRequestParcel and finish them with transactAndRead.
 */
package app.ipc.identifier;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class BinderProxy implements IInterface {

    private final IBinder binder;
    private final String descriptor;

    protected BinderProxy(IBinder binder, String descriptor) {
        this.binder = binder;
        this.descriptor = descriptor;
    }

    @Override
    public IBinder asBinder() {
        return this.binder;
    }

    protected final Parcel createRequestParcel() {
        Parcel data = Parcel.obtain();
        // The token lets the receiving side check which interface the call targets.
        data.writeInterfaceToken(this.descriptor);
        return data;
    }

    /**
     * Always recycles the request. The caller must recycle the returned reply. It is recycled here
     * only when the call fails.
     */
    protected final Parcel transactAndRead(int code, Parcel data) throws RemoteException {
        Parcel reply = Parcel.obtain();
        try {
            this.binder.transact(code, data, reply, 0);
            // Rethrows any exception the remote side wrote into the reply, so a failed call
            // returns no reply to read.
            reply.readException();
            return reply;
        } catch (RuntimeException | RemoteException e) {
            reply.recycle();
            throw e;
        } finally {
            data.recycle();
        }
    }

}

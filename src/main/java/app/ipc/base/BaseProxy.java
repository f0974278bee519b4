package app.ipc.base;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class BaseProxy implements IInterface {

    private final IBinder binder;
    private final String descriptor;

    protected BaseProxy(IBinder iBinder, String str) {
        this.binder = iBinder;
        this.descriptor = str;
    }

    @Override
    public IBinder asBinder() {
        return this.binder;
    }

    /**
     * Each request starts with the interface token. The remote enforceInterface rejects the call
     * if it doesn't match descriptor.
     */
    protected final Parcel createRequestParcel() {
        Parcel obtain = Parcel.obtain();
        obtain.writeInterfaceToken(this.descriptor);
        return obtain;
    }

    /**
     * The request parcel is always recycled. On success the caller owns the reply and must recycle
     * it. readException rethrows an exception that the remote side wrote into the reply.
     */
    protected final Parcel transactAndRead(int i, Parcel parcel) throws RemoteException {
        Parcel obtain = Parcel.obtain();
        try {
            this.binder.transact(i, parcel, obtain, 0);
            obtain.readException();
            return obtain;
        } catch (RuntimeException | RemoteException e) {
            obtain.recycle();
            throw e;
        } finally {
            parcel.recycle();
        }
    }

}

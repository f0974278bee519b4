/*
 * Client for the advertising ID interface: each method builds a request carrying the descriptor
 * token, sends it with its own fixed transaction code, reads one value from the reply and then
 * recycles the reply.
 */
package app.ipc.identifier;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class AdvertisingIdServiceProxy extends BinderProxy implements AdvertisingIdService {

    AdvertisingIdServiceProxy(IBinder binder) {
        super(binder, "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
    }

    @Override
    public final boolean isLimitAdTrackingEnabled() throws RemoteException {
        Parcel parcel = createRequestParcel();
        Parcel reply = transactAndRead(6, parcel);
        // Any nonzero int in the reply reads as true.
        boolean result = ParcelBooleans.readBoolean(reply);
        reply.recycle();
        return result;
    }

    @Override
    public final String getId() throws RemoteException {
        Parcel parcel = createRequestParcel();
        Parcel reply = transactAndRead(1, parcel);
        String result = reply.readString();
        reply.recycle();
        return result;
    }

    @Override
    public final boolean setOptOut(boolean optOut) throws RemoteException {
        Parcel parcel = createRequestParcel();
        // The flag goes in as an int, so true is sent as 1 and false as 0.
        ParcelBooleans.writeBoolean(parcel, optOut);
        Parcel reply = transactAndRead(2, parcel);
        boolean result = ParcelBooleans.readBoolean(reply);
        reply.recycle();
        return result;
    }

}

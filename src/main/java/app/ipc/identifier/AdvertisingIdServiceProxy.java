package app.ipc.identifier;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Transaction codes must match the service's numbering: 1 getId, 2 setOptOut, 6
 * isLimitAdTrackingEnabled.
 */
public final class AdvertisingIdServiceProxy extends BinderProxy implements AdvertisingIdService {

    AdvertisingIdServiceProxy(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
    }

    @Override
    public final boolean isLimitAdTrackingEnabled() throws RemoteException {
        Parcel parcel = createRequestParcel();
        Parcel transactAndRead =  transactAndRead(6, parcel);
        boolean readBoolean = ParcelBooleans.readBoolean(transactAndRead);
        // transactAndRead hands the reply to the caller, so it is recycled here after reading.
        transactAndRead.recycle();
        return readBoolean;
    }

    @Override
    public final String getId() throws RemoteException {
        Parcel parcel = createRequestParcel();
        Parcel transactAndRead = transactAndRead(1, parcel);
        // Returns null if the service wrote a null string.
        String readString = transactAndRead.readString();
        transactAndRead.recycle();
        return readString;
    }

    @Override
    public final boolean setOptOut(boolean z) throws RemoteException {
        Parcel parcel = createRequestParcel();
        ParcelBooleans.writeBoolean(parcel, z);
        Parcel transactAndRead = transactAndRead(2, parcel);
        boolean readBoolean = ParcelBooleans.readBoolean(transactAndRead);
        transactAndRead.recycle();
        return readBoolean;
    }

}

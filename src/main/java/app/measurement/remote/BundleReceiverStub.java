package app.measurement.remote;

import android.os.Bundle;
import android.os.Parcel;

import app.ipc.base.ParcelHelper;

public abstract class BundleReceiverStub extends RemoteStub implements BundleCallback {

    public BundleReceiverStub() {
        super("com.google.android.gms.measurement.api.internal.IBundleReceiver");
    }

    /**
     * Only code 1 is handled: the bundle is read, given to onBundle, and success is written back.
     * Other codes return false.
     */
    @Override
    protected final boolean dispatchTransaction(int i, Parcel parcel, Parcel parcel2, int i2) {
        if (i == 1) {
            onBundle(ParcelHelper.read(parcel, Bundle.CREATOR));
            parcel2.writeNoException();
        } else {
            return false;
        }
        return true;
    }
}

/*
 * Receives Bundle callbacks over Binder and hands each one to the subclass's onBundle.
 */
package app.measurement.remote;

import android.os.Bundle;
import android.os.Parcel;

import app.ipc.base.ParcelHelper;

public abstract class BundleReceiverStub extends RemoteStub implements BundleCallback {

    public BundleReceiverStub() {
        super("com.google.android.gms.measurement.api.internal.IBundleReceiver");
    }

    @Override
    protected final boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) {
        // Only code 1 is handled; it carries one Bundle, and any other code returns false.
        if (code == 1) {
            onBundle(ParcelHelper.read(data, Bundle.CREATOR));
            // An exception thrown by onBundle skips this reply header.
            reply.writeNoException();
        } else {
            return false;
        }
        return true;
    }
}

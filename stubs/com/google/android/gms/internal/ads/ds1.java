package com.google.android.gms.internal.ads;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import app.ipc.base.BaseProxy;

/**
 * Stand-in for the ads SDK's binder proxy base: the project's BaseProxy, with a remote failure
 * thrown unchecked (the calls it serves declare none) and a one-way call.
 */
public class ds1 extends BaseProxy {
    protected ds1(IBinder binder, String descriptor) {
        super(binder, descriptor);
    }

    protected final Parcel extends__2() {
        return createRequestParcel();
    }

    protected final Parcel interface__12(int code, Parcel request) {
        try {
            return transactAndRead(code, request);
        } catch (RemoteException e) {
            throw new IllegalStateException(e);
        }
    }

    protected final void continue__4(int code, Parcel request) {
        try {
            asBinder().transact(code, request, null, IBinder.FLAG_ONEWAY);
        } catch (RemoteException e) {
            throw new IllegalStateException(e);
        } finally {
            request.recycle();
        }
    }
}

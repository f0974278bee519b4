package com.google.android.gms.common.internal;

import android.os.IInterface;
import android.os.RemoteException;

import lib.play.services.core.wrapper.ObjectWrapper;

/**
 * Stand-in for play services' certificate-data interface under this obfuscated name: a
 * certificate's hash code and its bytes, wrapped.
 */
public interface LpT3 extends IInterface {
    int else_() throws RemoteException;

    ObjectWrapper instanceof_() throws RemoteException;
}

package com.google.android.gms.common.internal;

import app.ipc.base.RemoteStub;

/**
 * Stand-in for the binder stub of play services' certificate data under this obfuscated name: a
 * local certificate, attached under the interface's descriptor.
 */
public abstract class cOm5 extends RemoteStub implements LpT3 {
    public cOm5() {
        super("com.google.android.gms.common.internal.ICertData");
    }
}

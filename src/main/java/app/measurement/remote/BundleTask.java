/*
 * A service task that passes its Bundle and the inherited timestamp to the bridge service's
 * sendBundle. No callback is registered, so no result comes back.
 */
package app.measurement.remote;

import android.os.Bundle;
import android.os.RemoteException;

final class BundleTask extends AnalyticsBridge.ServiceTask {
    private final Bundle bundle;
    private final AnalyticsBridge service;

    BundleTask(AnalyticsBridge bridge, android.os.Bundle bundle) {
        bridge.super();
        this.service = bridge;
        this.bundle = bundle;
    }

    @Override
    final void execute() throws RemoteException {
        this.service.service.sendBundle(this.bundle, this.timestamp);
    }
}

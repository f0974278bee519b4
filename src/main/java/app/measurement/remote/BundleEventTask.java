/*
 * A service task that sends its Bundle through sendBundleWithCallback, registering its
 * BundleResultHolder as the callback so another thread can wait for the reply.
 */
package app.measurement.remote;

import android.os.Bundle;
import android.os.RemoteException;

final class BundleEventTask extends AnalyticsBridge.ServiceTask {
    private final Bundle bundle;
    private final BundleResultHolder resultHolder;
    private final AnalyticsBridge service;

    BundleEventTask(AnalyticsBridge service, Bundle bundle, BundleResultHolder resultHolder) {
        service.super();
        this.service = service;
        this.bundle = bundle;
        this.resultHolder = resultHolder;
    }

    @Override
    protected final void deliverNull() {
        this.resultHolder.onBundle(null);
    }

    @Override
    final void execute() throws RemoteException {
        this.service.service.sendBundleWithCallback(this.bundle, this.resultHolder, this.timestamp);
    }
}

/*
 * A service task that calls the bridge service's getAppInstanceId with the stored appId, giving
 * its BundleResultHolder as the callback for the answer.
 */
package app.measurement.remote;

import android.os.RemoteException;

final class ListenerRegistrationTask extends AnalyticsBridge.ServiceTask {
    private final String appId;
    private final BundleResultHolder resultHolder;
    private final AnalyticsBridge service;

    ListenerRegistrationTask(AnalyticsBridge service, String appId, BundleResultHolder resultHolder) {
        service.super();
        this.service = service;
        this.appId = appId;
        this.resultHolder = resultHolder;
    }

    @Override
    protected final void deliverNull() {
        this.resultHolder.onBundle(null);
    }

    @Override
    final void execute() throws RemoteException {
        this.service.service.getAppInstanceId(this.appId, this.resultHolder);
    }
}

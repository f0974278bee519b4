/*
 * Passes its callback to the bridge service's getSessionId and gives that callback a null bundle
 * through deliverNull.
 */
package app.measurement.remote;

import android.os.RemoteException;

final class SetConsentTask extends AnalyticsBridge.ServiceTask {

    private final AnalyticsBridge owner;
    private final BundleResultHolder callback;

    SetConsentTask(AnalyticsBridge owner, BundleResultHolder callback) {
        owner.super();
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    protected final void deliverNull() {
        callback.onBundle(null);
    }

    @Override
    final void execute() throws RemoteException {
        owner.service.getSessionId(callback);
    }
}

/*
 * Passes its callback to the bridge service's getCachedValue, and answers that callback with null
 * through deliverNull.
 */
package app.measurement.remote;

import android.os.RemoteException;

final class ResetDataTask extends AnalyticsBridge.ServiceTask {

    private final AnalyticsBridge owner;
    private final BundleResultHolder callback;

    ResetDataTask(AnalyticsBridge owner, BundleResultHolder callback) {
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
        // The result reaches the caller through callback, not through a return value.
        owner.service.getCachedValue(callback);
    }
}

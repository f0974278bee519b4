/*
 * Passes a name, a value and a callback to the bridge service's fetchEvents; results return
 * through the callback, and deliverNull answers it with null.
 */
package app.measurement.remote;

import android.os.RemoteException;

final class SetUserIdTask extends AnalyticsBridge.ServiceTask {

    private final AnalyticsBridge owner;
    private final String name;
    private final String value;
    private final BundleResultHolder callback;

    SetUserIdTask(AnalyticsBridge owner, String name, String value, BundleResultHolder callback) {
        owner.super();
        this.owner = owner;
        this.name = name;
        this.value = value;
        this.callback = callback;
    }

    @Override
    protected final void deliverNull() {
        callback.onBundle(null);
    }

    @Override
    final void execute() throws RemoteException {
        // The two strings go to the service in the order they were given to the constructor.
        owner.service.fetchEvents(name, value, callback);
    }
}

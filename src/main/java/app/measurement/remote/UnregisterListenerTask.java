/*
 * Counterpart of RegisterListenerTask: execute clears the stored callback from the bridge's
 * service, and deliverNull passes null to it.
 */
package app.measurement.remote;

import android.os.RemoteException;

final class UnregisterListenerTask extends AnalyticsBridge.ServiceTask {
    private final AnalyticsBridge bridge;
    private final BundleCallback listener;

    UnregisterListenerTask(AnalyticsBridge bridge, BundleCallback listener) {
        bridge.super();
        this.bridge = bridge;
        this.listener = listener;
    }

    @Override
    final void execute() throws RemoteException {
        // Uses whichever service the bridge holds at the moment the task runs.
        this.bridge.service.clearEventCallback(listener);
    }

    @Override
    protected final void deliverNull() {
        this.listener.onBundle(null);
    }
}

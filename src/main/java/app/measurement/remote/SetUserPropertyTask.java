/*
 * Passes an action string, a name, a boolean and a callback to the bridge service's
 * getFilteredEvents, answering the callback with null through deliverNull.
 */
package app.measurement.remote;

import android.os.RemoteException;

final class SetUserPropertyTask extends AnalyticsBridge.ServiceTask {

    private final AnalyticsBridge owner;
    private final String action;
    private final String name;
    private final boolean enabled;
    private final BundleResultHolder callback;

    SetUserPropertyTask(AnalyticsBridge owner, String action, String name, boolean enabled, BundleResultHolder callback) {
        owner.super();
        this.owner = owner;
        this.action = action;
        this.name = name;
        this.enabled = enabled;
        this.callback = callback;
    }

    @Override
    protected final void deliverNull() {
        callback.onBundle(null);
    }

    @Override
    final void execute() throws RemoteException {
        // Arguments are sent exactly as stored; the task adds no timestamp, unlike the
        // activity-based tasks.
        owner.service.getFilteredEvents(action, name, enabled, callback);
    }
}

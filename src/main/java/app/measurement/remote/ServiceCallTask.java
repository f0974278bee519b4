/*
 * Asks the bridge's service to begin a timed event with the stored name and the base task's
 * eventTime.
 */
package app.measurement.remote;

import android.os.RemoteException;

final class ServiceCallTask extends AnalyticsBridge.ServiceTask {
    private final AnalyticsBridge bridge;
    private final String name;

    ServiceCallTask(AnalyticsBridge bridge, String name) {
        bridge.super();
        this.bridge = bridge;
        this.name = name;
    }

    @Override
    final void execute() throws RemoteException {
        this.bridge.service.beginTimedEvent(this.name, this.eventTime);
    }
}

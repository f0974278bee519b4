/*
 * Forwards an event name, origin, value and overwrite flag to the bridge's service through
 * logEventWithListener when the task runs.
 */
package app.measurement.remote;

import android.os.RemoteException;

import lib.play.services.core.wrapper.ObjectWrapperHelper;

final class SendEventTask extends AnalyticsBridge.ServiceTask {
    private final AnalyticsBridge bridge;
    private final String name;
    private final String origin;
    private final Object value;
    private final boolean overwrite;

    SendEventTask(AnalyticsBridge bridge, String name, String origin, Object value, boolean overwrite) {
        // Binds the inner ServiceTask base to the given bridge. That same bridge's service is
        // called in execute, so it must be connected by then, or the call fails on a null service.
        bridge.super();
        this.bridge = bridge;
        this.name = name;
        this.origin = origin;
        this.value = value;
        this.overwrite = overwrite;
    }

    @Override
    final void execute() throws RemoteException {
        // Every argument passes through unchanged except value, which is wrapped with
        // ObjectWrapperHelper. timestamp comes from the base ServiceTask.
        this.bridge.service.logEventWithListener(name, origin,
                ObjectWrapperHelper.wrap(value), overwrite, this.timestamp);
    }
}

/*
 * A service task whose execute sends a wrapped Activity plus a name and value string to the bridge
 * service's setUserProperty, stamped with the inherited timestamp.
 */
package app.measurement.remote;

import android.app.Activity;
import android.os.RemoteException;

import lib.play.services.core.wrapper.ObjectWrapperHelper;

final class ActivityStringEventTask extends AnalyticsBridge.ServiceTask {
    private final Activity activity;
    private final String name;
    private final AnalyticsBridge service;
    private final String value;

    ActivityStringEventTask(AnalyticsBridge service, Activity activity, String name, String value) {
        // The same AnalyticsBridge is the enclosing instance for ServiceTask and the holder of the
        // service used in execute.
        service.super();
        this.service = service;
        this.activity = activity;
        this.name = name;
        this.value = value;
    }

    @Override
    final void execute() throws RemoteException {
        this.service.service.setUserProperty(ObjectWrapperHelper.wrap(this.activity), this.name, this.value, this.timestamp);
    }
}

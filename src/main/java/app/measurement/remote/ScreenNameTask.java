/*
 * Task built from an AnalyticsBridge.ServiceHelper that sends a wrapped activity and the inherited
 * timestamp to unregisterCallback on the helper's bridge service.
 */
package app.measurement.remote;

import android.app.Activity;
import android.os.RemoteException;

import lib.play.services.core.wrapper.ObjectWrapperHelper;

final class ScreenNameTask extends AnalyticsBridge.ServiceTask {

    private final AnalyticsBridge.ServiceHelper owner;
    private final Activity activity;

    ScreenNameTask(AnalyticsBridge.ServiceHelper owner, Activity activity) {
        // The qualified super call ties the task to the helper's bridge, not to the helper.
        owner.bridge.super();
        this.owner = owner;
        this.activity = activity;
    }

    @Override
    final void execute() throws RemoteException {
        owner.bridge.service.unregisterCallback(ObjectWrapperHelper.wrap(activity), timestamp);
    }
}

/*
 * A service task whose execute wraps the held Activity with ObjectWrapperHelper and passes it,
 * with the inherited eventTime, to the bridge service's registerCallback.
 */
package app.measurement.remote;

import android.app.Activity;
import android.os.RemoteException;

import lib.play.services.core.wrapper.ObjectWrapperHelper;

final class ActivityListenerTask extends AnalyticsBridge.ServiceTask {
    private final Activity activity;
    private final AnalyticsBridge.ServiceHelper helper;

    ActivityListenerTask(AnalyticsBridge.ServiceHelper helper, Activity activity) {
        // ServiceTask is an inner class of AnalyticsBridge, so the helper's bridge is supplied as
        // its enclosing instance.
        helper.bridge.super();
        this.helper = helper;
        this.activity = activity;
    }

    @Override
    final void execute() throws RemoteException {
        this.helper.bridge.service.registerCallback(ObjectWrapperHelper.wrap(this.activity), this.eventTime);
    }
}

/*
 * A service task whose execute wraps the held Activity with ObjectWrapperHelper and passes it,
 * with the inherited eventTime, to the bridge service's getCachedAppInstanceId.
 */
package app.measurement.remote;

import android.app.Activity;
import android.os.RemoteException;

import lib.play.services.core.wrapper.ObjectWrapperHelper;

final class ActivitySessionTask extends AnalyticsBridge.ServiceTask {
    private final Activity activity;
    private final AnalyticsBridge.ServiceHelper helper;

    ActivitySessionTask(AnalyticsBridge.ServiceHelper helper, Activity activity) {
        // The helper's bridge is passed as the enclosing instance that the inner ServiceTask
        // constructor needs.
        helper.bridge.super();
        this.helper = helper;
        this.activity = activity;
    }

    @Override
    final void execute() throws RemoteException {
        this.helper.bridge.service.getCachedAppInstanceId(ObjectWrapperHelper.wrap(this.activity), this.eventTime);
    }
}

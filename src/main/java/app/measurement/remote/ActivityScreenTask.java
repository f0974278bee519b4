/*
 * A service task whose execute wraps the held Activity with ObjectWrapperHelper and sends it, with
 * the inherited eventTime, to the bridge service's getTestFlag.
 */
package app.measurement.remote;

import android.app.Activity;
import android.os.RemoteException;

import lib.play.services.core.wrapper.ObjectWrapperHelper;

final class ActivityScreenTask extends AnalyticsBridge.ServiceTask {
    private final Activity activity;
    private final AnalyticsBridge.ServiceHelper helper;

    ActivityScreenTask(AnalyticsBridge.ServiceHelper helper, Activity activity) {
        // The helper's bridge becomes the enclosing AnalyticsBridge instance that the inner
        // ServiceTask superclass requires.
        helper.bridge.super();
        this.helper = helper;
        this.activity = activity;
    }

    @Override
    final void execute() throws RemoteException {
        this.helper.bridge.service.getTestFlag(ObjectWrapperHelper.wrap(this.activity), this.eventTime);
    }
}

/*
 * Reports the given activity, wrapped with ObjectWrapperHelper, to the service as the current
 * screen along with the base task's eventTime. It reaches the bridge through the helper rather
 * than holding it.
 */
package app.measurement.remote;

import android.app.Activity;
import android.os.RemoteException;

import lib.play.services.core.wrapper.ObjectWrapperHelper;

final class ScreenViewTask extends AnalyticsBridge.ServiceTask {
    private final AnalyticsBridge.ServiceHelper helper;
    private final Activity activity;

    ScreenViewTask(AnalyticsBridge.ServiceHelper helper, Activity activity) {
        // The helper's bridge becomes the outer instance of the inner ServiceTask base.
        helper.bridge.super();
        this.helper = helper;
        this.activity = activity;
    }

    @Override
    final void execute() throws RemoteException {
        this.helper.bridge.service.setCurrentScreen(ObjectWrapperHelper.wrap(this.activity), this.eventTime);
    }
}

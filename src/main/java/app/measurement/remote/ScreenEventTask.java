/*
 * Task built from an AnalyticsBridge.ServiceHelper that sends a wrapped activity, a callback and
 * the inherited timestamp to getCurrentScreenName on the helper's bridge service.
 */
package app.measurement.remote;

import android.app.Activity;
import android.os.RemoteException;

import lib.play.services.core.wrapper.ObjectWrapperHelper;

final class ScreenEventTask extends AnalyticsBridge.ServiceTask {

    private final AnalyticsBridge.ServiceHelper owner;
    private final Activity activity;
    private final BundleResultHolder callback;

    ScreenEventTask(AnalyticsBridge.ServiceHelper owner, Activity activity, BundleResultHolder callback) {
        // The task is bound to the bridge that encloses the helper.
        owner.bridge.super();
        this.owner = owner;
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    final void execute() throws RemoteException {
        // The service is reached through the helper's bridge, the same bridge the task was bound
        // to.
        owner.bridge.service.getCurrentScreenName(ObjectWrapperHelper.wrap(activity), callback, timestamp);
    }
}

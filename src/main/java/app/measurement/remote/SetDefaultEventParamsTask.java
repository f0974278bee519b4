/*
 * Task built from an AnalyticsBridge.ServiceHelper that sends a wrapped activity, a bundle and the
 * inherited timestamp to setConsent on the helper's bridge service.
 */
package app.measurement.remote;

import android.app.Activity;
import android.os.Bundle;
import android.os.RemoteException;

import lib.play.services.core.wrapper.ObjectWrapperHelper;

final class SetDefaultEventParamsTask extends AnalyticsBridge.ServiceTask {

    private final AnalyticsBridge.ServiceHelper owner;
    private final Activity activity;
    private final Bundle bundle;

    SetDefaultEventParamsTask(AnalyticsBridge.ServiceHelper owner, Activity activity, Bundle bundle) {
        // Binding to owner.bridge makes this an inner instance of that bridge; a helper whose
        // bridge is null would throw a NullPointerException here.
        owner.bridge.super();
        this.owner = owner;
        this.activity = activity;
        this.bundle = bundle;
    }

    @Override
    final void execute() throws RemoteException {
        owner.bridge.service.setConsent(ObjectWrapperHelper.wrap(activity), bundle, timestamp);
    }
}

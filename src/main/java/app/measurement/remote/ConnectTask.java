/*
 * Connects the bridge to the measurement service and sends it an initial event parcel. On execute
 * it resets the bridge's pending events. It passes on this task's origin and package name and the
 * bridge's tag only when isSameTarget accepts them. It then connects in a version mode chosen by
 * debug mode or a known origin. A null service only logs a warning. Otherwise it picks a version
 * and a local preference, then hands the wrapped context, parcel and base timestamp to
 * setConditionalEvent. A RemoteException goes to the bridge's handler.
 */
package app.measurement.remote;

import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

import java.util.ArrayList;

import lib.play.services.core.wrapper.ObjectWrapperHelper;

final class ConnectTask extends AnalyticsBridge.ServiceTask {
    private final AnalyticsBridge bridge;
    private final String origin;
    private final String packageName;
    private final Context context;
    private final Bundle extras;

    ConnectTask(AnalyticsBridge bridge, String origin, String packageName, Context context, Bundle extras) {
        // Qualified super call binds the inner ServiceTask base to this bridge instance.
        bridge.super();
        this.bridge = bridge;
        this.origin = origin;
        this.packageName = packageName;
        this.context = context;
        this.extras = extras;
    }

    @Override
    public final void execute() {
        try {
            // Replaces any earlier pending-event list before the connection attempt.
            this.bridge.pendingEvents = new ArrayList<>();
            String packageName = null;
            String origin = null;
            String tag = null;
            if (AnalyticsBridge.isSameTarget(this.bridge, this.origin, this.packageName)) {
                packageName = this.packageName;
                origin = this.origin;
                tag = this.bridge.tag;
            }

            AnalyticsBridge.validateContext(this.context);
            // origin stays null unless the target check passed, so outside debug mode max-version
            // mode depends on that check.
            boolean useMaxVersion = AnalyticsBridge.debugMode || origin != null;
            this.bridge.service = this.bridge.connectService(this.context, useMaxVersion);
            if (this.bridge.service == null) {
                Log.w(this.bridge.tag, "Failed to connect to measurement client.");
            } else {
                boolean preferLocal;
                int localVersion = AnalyticsBridge.getLocalVersion(this.context);
                int remoteVersion = AnalyticsBridge.getRemoteVersion(this.context);
                // Example: local 5 and remote 3 in max mode give preferLocal true and version 5.
                // Without max mode, local 0 keeps the remote version and preferLocal false.
                if (useMaxVersion) {
                    preferLocal = remoteVersion < localVersion;
                    remoteVersion = Math.max(localVersion, remoteVersion);
                } else {
                    preferLocal = localVersion > 0;
                    if (localVersion > 0) {
                        remoteVersion = localVersion;
                    }
                }

                EventParcel eventParcel = new EventParcel(18102L, remoteVersion, preferLocal, tag, origin, packageName, this.extras);
                this.bridge.service.setConditionalEvent(ObjectWrapperHelper.wrap(this.context), eventParcel, this.timestamp);
            }
        } catch (RemoteException remoteException) {
            this.bridge.handleRemoteException(remoteException, true, false);
        }

    }
}

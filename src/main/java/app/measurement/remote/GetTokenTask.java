/*
 * Sends its id and the inherited timestamp to the bridge service's setMinimumSessionDuration.
 */
package app.measurement.remote;

import android.os.RemoteException;

final class GetTokenTask extends AnalyticsBridge.ServiceTask {

    private final AnalyticsBridge owner;
    private final String id;

    GetTokenTask(AnalyticsBridge owner, String id) {
        owner.super();
        this.owner = owner;
        this.id = id;
    }

    @Override
    final void execute() throws RemoteException {
        // timestamp is the field inherited from ServiceTask, not set here.
        owner.service.setMinimumSessionDuration(id, timestamp);
    }
}

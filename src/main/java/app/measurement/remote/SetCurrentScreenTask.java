/*
 * Forwards a name, a value and a bundle unchanged to the bridge service's logEvent; it has no
 * callback and no deliverNull override.
 */
package app.measurement.remote;

import android.os.Bundle;
import android.os.RemoteException;

final class SetCurrentScreenTask extends AnalyticsBridge.ServiceTask {

    private final AnalyticsBridge owner;
    private final String name;
    private final String value;
    private final Bundle bundle;

    SetCurrentScreenTask(AnalyticsBridge owner, String name, String value, Bundle bundle) {
        owner.super();
        this.owner = owner;
        this.name = name;
        this.value = value;
        this.bundle = bundle;
    }

    @Override
    final void execute() throws RemoteException {
        // The inherited timestamp is not sent.
        owner.service.logEvent(name, value, bundle);
    }
}

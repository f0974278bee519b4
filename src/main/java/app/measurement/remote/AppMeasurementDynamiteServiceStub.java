/*
 * Converts a Binder handle into an IMeasurementService, using the in-process object when one
 * exists and a RemoteMeasurementProxy otherwise.
 */
package app.measurement.remote;

import android.os.IBinder;
import android.os.IInterface;

public abstract class AppMeasurementDynamiteServiceStub extends RemoteStub implements IMeasurementService {

    public static IMeasurementService asInterface(IBinder binder) {
        if (binder == null) return null;
        IInterface localInterface = binder.queryLocalInterface("com.google.android.gms.measurement.api.internal.IAppMeasurementDynamiteService");
        // A local object of another type is not cast; it falls through to the proxy.
        if (localInterface instanceof IMeasurementService) {
            return (IMeasurementService) localInterface;
        }
        return new RemoteMeasurementProxy(binder);
    }

    protected AppMeasurementDynamiteServiceStub() {
        super(null);
    }
}

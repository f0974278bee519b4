/*
 * Turns a binder into the advertising ID interface.
 */
package app.ipc.identifier;

import android.os.IBinder;
import android.os.IInterface;

public abstract class AdvertisingIdServiceStub extends BinderBase implements AdvertisingIdService {

    public static AdvertisingIdService asInterface(IBinder binder) {
        if (binder == null) {
            return null;
        }
        IInterface localInterface = binder.queryLocalInterface("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
        // An object attached in this process under the descriptor is returned as is; any other
        // binder is wrapped in a proxy that makes remote calls.
        return localInterface instanceof AdvertisingIdService ? (AdvertisingIdService) localInterface : new AdvertisingIdServiceProxy(binder);
    }

}

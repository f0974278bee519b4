/*
 * Remote interface that reports the advertising ID and its limit-tracking flag, and sets an
 * opt-out value.
 */
package app.ipc.identifier;

import android.os.IInterface;
import android.os.RemoteException;

public interface AdvertisingIdService extends IInterface {

    public boolean isLimitAdTrackingEnabled() throws RemoteException;

    public String getId() throws RemoteException;

    public boolean setOptOut(boolean optOut) throws RemoteException;

}

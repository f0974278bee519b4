/*
 * Binds to the Play services component reached through the START action and provides a GassService
 * for it. createServiceInterface chooses either the same-process implementation or a
 * GassServiceProxy over the binder. getGassService then returns that object from the connected
 * base client.
 */
package app.ipc.creators;

import android.content.Context;
import android.os.DeadObjectException;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import com.google.android.gms.ads.internal.zzb;
import com.google.android.gms.common.internal.BaseGmsClient;

public final class GassClient extends zzb {
  public GassClient(Context context, Looper looper, BaseGmsClient.BaseConnectionCallbacks callback,
      BaseGmsClient.BaseOnConnectionFailedListener onConnectFailed) {
    super(context, looper, 116, callback, onConnectFailed, null);
  }

  @Override protected final String getStartServiceAction() {
    return "com.google.android.gms.gass.START";
  }

  @Override protected final IInterface createServiceInterface(IBinder binder) {
    // If there is no binder, there is no interface, so null is returned.
    if (binder == null) {
      return null;
    }
    IInterface iInterface = binder.queryLocalInterface("com.google.android.gms.gass.internal.IGassService");
    // queryLocalInterface returns an object only when the service lives in this process and
    // registered this descriptor. Otherwise every call goes through a proxy that parcels it.
    return iInterface instanceof GassService ? (GassService) iInterface : new GassServiceProxy(binder);
  }

  @Override protected final String getServiceDescriptor() {
    // Must equal the descriptor passed in GassServiceProxy and queried in createServiceInterface.
    return "com.google.android.gms.gass.internal.IGassService";
  }

  public final GassService getGassService() throws DeadObjectException {
    // The cast relies on createServiceInterface having produced a GassService.
    return (GassService) super.getService();
  }
}

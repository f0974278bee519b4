/*
 * Sends one BytesRequest built from the b51 provider's bytes over a GassClient connection. connect
 * starts at most one availability-checked connection attempt. When onConnected fires, the payload
 * is sent once, any send error is dropped, and the client is disconnected. All flags and client
 * calls share one lock, so connect and the callbacks may arrive on different threads.
 */
package app.welritra.loader;

import android.content.Context;
import android.os.Binder;
import android.os.Bundle;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.internal.BaseGmsClient;
import com.google.android.gms.internal.ads.b51;

import app.ipc.creators.BytesRequest;
import app.ipc.creators.GassClient;

final class GmsConnectionHelper implements BaseGmsClient.BaseConnectionCallbacks, BaseGmsClient.BaseOnConnectionFailedListener {

    private final Object lock = new Object();

    private final b51 provider;

    private final GassClient client;

    /**
     * Set on the first connect call and never reset, so later calls do nothing.
     */
    private boolean connectRequested = false;
    private boolean connected = false;

    GmsConnectionHelper(Context context, Looper looper, b51 provider) {
        this.provider = provider;
        this.client = new GassClient(context, looper, this, this);

    }

    private final void disconnectClient() {
        synchronized (lock) {
            if (client.isConnected() || client.isConnecting()) {
                client.disconnect();
            }
            // Pushes Binder commands pending on this thread to the kernel driver so the disconnect
            // goes out at once.
            Binder.flushPendingCommands();
        }
    }

    // Sends the payload once per connection, then always disconnects.
    @Override
    public final void onConnected(Bundle bundle) {
        synchronized (lock) {
            if (connected) {
                return;
            }
            connected = true;

            try {
                client.getGassService()
                        .sendBytes(new BytesRequest(provider.continue_()));

            } catch (Exception e) {
            } finally {
                disconnectClient();
            }
        }
    }

    /**
     * Failure is ignored; since connectRequested stays true, connect will not try again.
     */
    @Override
    public final void onConnectionFailed(ConnectionResult result) {

    }

    @Override
    public final void onConnectionSuspended(int cause) {

    }

    final void connect() {
        synchronized (lock) {
            if (!connectRequested) {
                connectRequested = true;
                client.checkAvailabilityAndConnect();
            }
        }
    }
}

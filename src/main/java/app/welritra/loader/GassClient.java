/*
 * Starts a dedicated HandlerThread and, on its looper, connects an app.ipc.creators.GassClient
 * that calls back into this object on success and on failure. Once connected, it asks the
 * GassService for a v10 response for the package and client names and puts the result on a
 * blocking queue. Suspension, connection failure, a missing service or any thrown error queue a
 * default v10 instead. pollResponse takes one entry from that queue on the caller's thread. Once
 * connected, the client is disconnected and the thread quit whatever happens.
 */
package app.welritra.loader;

import android.content.Context;
import android.os.Bundle;
import android.os.DeadObjectException;
import android.os.HandlerThread;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.internal.BaseGmsClient;
import com.google.android.gms.internal.ads.v10;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import app.ipc.creators.GassService;
import app.ipc.creators.PairRequest;

final class GassClient implements BaseGmsClient.BaseConnectionCallbacks,
        BaseGmsClient.BaseOnConnectionFailedListener
{
    private final String packageName;
    private final String clientName;
    private final HandlerThread handlerThread;
    private app.ipc.creators.GassClient client;
    /**
     * Hands the result from the callback thread to pollResponse; its capacity is unbounded, so put
     * does not wait for space.
     */
    private final LinkedBlockingQueue<v10> responses;

    public GassClient(Context context, String packageName, String clientName)
    {
        this.packageName = packageName;
        this.clientName = clientName;
        this.handlerThread = new HandlerThread("GassClient");
        this.handlerThread.start();
        this.client = new app.ipc.creators.GassClient(context, this.handlerThread.getLooper(), this, this);
        this.responses = new LinkedBlockingQueue();
        // Connecting comes last because callbacks may run on the already started handler thread as
        // soon as connection begins, and they need responses to exist.
        this.client.checkAvailabilityAndConnect();
    }

    /**
     * Turns both ways of failing to reach the bound service into null, which onConnected treats as
     * having no service.
     */
    private final GassService getService()
    {
        try
        {
            return client.getGassService();
        }
        catch (final IllegalStateException ex)
        {
            return null;
        }
        catch (final DeadObjectException ex)
        {
            return null;
        }
    }

    private final void disconnectClient()
    {
        // Only disconnects a client that is connected or still connecting.
        if (this.client != null && (this.client.isConnected() || this.client.isConnecting()))
        {
            this.client.disconnect();
        }
    }

    // Fallback response used when the service gives no answer
    private static v10 createDefaultResponse()
    {
        // The default sets char__2 to 1L << 15, which is 32768.
        final v10.lpT3 response = v10.goto_();
        response.char__2(1L << 15);
        return (v10) response.volatile__2();
    }

    /**
     * Blocks the caller for up to 5000 ms. On timeout or interrupt it builds a default, so the
     * returned value is never null.
     */
    public final v10 pollResponse(int timeoutMillis)
    {
        v10 response = null;
        try
        {
            response = responses.poll(5000, TimeUnit.MILLISECONDS);
        }
        catch (InterruptedException ex)
        {

        }
        if (response == null) {
            response = createDefaultResponse();
        }
        return response;
    }

    @Override
    public final void onConnectionSuspended(int cause)
    {
        try
        {
            // Queuing the default lets a waiting pollResponse return at once instead of running
            // out its wait.
            responses.put(createDefaultResponse());
        }
        catch (final InterruptedException ex)
        {
        }
    }

    @Override
    public final void onConnected(final Bundle bundle)
    {
        final GassService service = getService();
        try
        {
            // Without a service the default is queued at once, and finally still releases.
            if (service == null) {
                responses.put(createDefaultResponse());
                return;
            }
            // Any exception thrown by fetchResponse or getResult lands in the catch below. A null
            // result makes put throw NullPointerException, which the catch also turns into the
            // default.
            final v10 response = service.fetchResponse(new PairRequest(this.packageName, this.clientName)).getResult();
            responses.put(response);
        }
        catch (final Throwable t)
        {
            try
            {
                responses.put(createDefaultResponse());
            }
            catch (final InterruptedException ex)
            {
            }
        }
        finally {
            // Runs on every exit from onConnected, so each instance serves one request before its
            // looper stops.
            this.disconnectClient();
            this.handlerThread.quit();
        }
    }

    @Override
    public final void onConnectionFailed(final ConnectionResult connectionFailure)
    {
        try
        {
            // When the connection never comes up, the default is queued so pollResponse returns
            // without waiting.
            responses.put(createDefaultResponse());
        }
        catch (final InterruptedException ex)
        {
        }
    }
}

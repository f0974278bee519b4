/*
 * Follows GassClient's connect-on-construction pattern, but exchanges a Payload fetched with an
 * ExtendedPair and reports codes and elapsed times to an optional EventLogger. The constructor
 * records startTime, starts the handler thread and begins connecting. onConnected,
 * onConnectionSuspended and onConnectionFailed each queue one Payload, which is a default wrapping
 * null in the failure cases. pollResult waits for that entry on the caller's thread. onConnected
 * always disconnects and quits the thread afterwards.
 */
package app.welritra.loader;

import android.content.Context;
import android.os.Bundle;
import android.os.DeadObjectException;
import android.os.HandlerThread;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.internal.BaseGmsClient;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import app.ipc.creators.ExtendedPair;
import app.ipc.creators.GassService;
import app.ipc.creators.Payload;

final class GassDGClient implements BaseGmsClient.BaseConnectionCallbacks,
        BaseGmsClient.BaseOnConnectionFailedListener
{
    private final EventLogger listener;
    private final long startTime;
    private final int version;
    private final String packageName;
    private final String clientName;
    private final HandlerThread handlerThread;
    private final LinkedBlockingQueue<Payload> responses;
    private app.ipc.creators.GassClient client;

    public GassDGClient(final Context context, final int version, final String packageName, final String clientName, final String s, final EventLogger listener) {
        this.packageName = packageName;
        // The stored version is the constant 1, and that is the value onConnected sends in the
        // ExtendedPair.
        this.version = 1;
        this.clientName = clientName;
        this.listener = listener;
        (this.handlerThread = new HandlerThread("GassDGClient")).start();
        // Taken before connecting, so every logged duration includes connection setup. For
        // example, a poll ending 1200 ms after construction logs 1200 with code 3004.
        this.startTime = System.currentTimeMillis();
        this.client = new app.ipc.creators.GassClient(context, this.handlerThread.getLooper(), this, this);
        this.responses = new LinkedBlockingQueue<>();
        // Connecting comes last for the same reason as in GassClient: callbacks on the running
        // handler thread need responses to exist.
        this.client.checkAvailabilityAndConnect();
    }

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
        if (this.client != null && (this.client.isConnected() || this.client.isConnecting()))
        {
            this.client.disconnect();
        }
    }

    // Reports an event code with the time elapsed since startTime
    private final void reportEvent(final int code, final long startTime, final Exception ex)
    {
        // With a null listener every report is a no-op.
        if (listener != null) {
            listener.logError(code, System.currentTimeMillis() - startTime, ex);
        }
    }

    private static Payload createDefaultResult()
    {
        // Callers receive this Payload wrapping null rather than a null Payload.
        return new Payload(null);
    }

    /**
     * Waits up to 50000 ms. Code 2009 is logged only on interrupt, and code 3004 is logged on
     * every call whether or not a value arrived. A timeout or an interrupt still returns a default
     * Payload.
     */
    public final Payload pollResult(final int timeoutMillis) {
        Payload value = null;
        try {
            value = this.responses.poll(50000L, TimeUnit.MILLISECONDS);
        }
        catch (final InterruptedException ex) {
            reportEvent(2009, this.startTime, ex);
        }
        reportEvent(3004, startTime, null);
        if (value == null) {
            value = createDefaultResult();
        }
        return value;
    }

    @Override
    public final void onConnectionSuspended(final int cause)
    {
        try
        {
            // Queues the default so pollResult is released at once.
            responses.put(createDefaultResult());
        }
        catch (final InterruptedException ex)
        {
        }
    }

    @Override
    public final void onConnected(final Bundle bundle) {
        final GassService service = this.getService();
        try {
            if (service == null) {
                this.responses.put(createDefaultResult());
                return;
            }
            // If fetchPayload returns null, put throws NullPointerException, and the catch turns
            // it into a 2010 report and a default.
            final Payload result = service.fetchPayload(new ExtendedPair(version, packageName, clientName));
            this.responses.put(result);
        }
        catch (final Throwable t) {
            // Wrapped because the logger accepts an Exception, not any Throwable.
            final Exception ex = new Exception(t);
            this.reportEvent(2010, this.startTime, ex);
            // A failed fetch still yields the default, so pollResult does not wait its 50 s.
            this.responses.offer(createDefaultResult());
        }
        finally
        {
            // Runs on every path once connected, with or without a service, releasing the
            // connection and the handler thread.
            this.disconnectClient();
            this.handlerThread.quit();
        }
    }

    @Override
    public final void onConnectionFailed(final ConnectionResult connectionFailure) {
        try {
            // When the connection fails, the default is queued so pollResult returns right away.
            this.responses.put(createDefaultResult());
        }
        catch (final InterruptedException ex) {}
    }
}

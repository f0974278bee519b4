package com.google.android.gms.common.internal;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.DeadObjectException;
import android.os.Handler;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

import lib.play.services.core.stats.ConnectionTracker;

/**
 * Stand-in for play services' service client under this obfuscated name (the client base that
 * binds a service of the play services app), with basement's BaseGmsClient's method and callback
 * names. It binds the subclass's start action in that package when the package is installed;
 * otherwise, or when the bind fails, the connection fails at once. Every callback runs on the
 * looper the client was given. BaseGmsClient itself does not serve here: it asks the bound
 * binder's service broker for the service, and needs the play services version in the manifest;
 * this one takes the bound binder as the service.
 */
public abstract class lpT3 {
    private static final String PACKAGE = "com.google.android.gms";

    private final Object lock = new Object();
    private final Context context;
    private final Handler handler;
    private final BaseGmsClient.BaseConnectionCallbacks callbacks;
    private final BaseGmsClient.BaseOnConnectionFailedListener failedListener;
    private ServiceConnection connection;
    private IInterface service;

    protected lpT3(Context context, Looper looper, int serviceId, BaseGmsClient.BaseConnectionCallbacks callbacks, BaseGmsClient.BaseOnConnectionFailedListener failedListener, String clientName) {
        this.context = context;
        this.handler = new Handler(looper);
        this.callbacks = callbacks;
        this.failedListener = failedListener;
    }

    protected abstract String getStartServiceAction();

    protected abstract IInterface createServiceInterface(IBinder binder);

    protected abstract String getServiceDescriptor();

    public void checkAvailabilityAndConnect() {
        try {
            context.getPackageManager().getPackageInfo(PACKAGE, 0);
        } catch (PackageManager.NameNotFoundException e) {
            fail(ConnectionResult.SERVICE_MISSING);
            return;
        }
        ServiceConnection bound = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                IInterface connected = createServiceInterface(binder);
                synchronized (lock) {
                    if (connection != this) {
                        return;
                    }
                    service = connected;
                }
                if (connected == null) {
                    disconnect();
                    fail(ConnectionResult.API_UNAVAILABLE);
                } else {
                    handler.post(() -> callbacks.onConnected(null));
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                synchronized (lock) {
                    service = null;
                }
                handler.post(() -> callbacks.onConnectionSuspended(BaseGmsClient.BaseConnectionCallbacks.CAUSE_SERVICE_DISCONNECTED));
            }
        };
        synchronized (lock) {
            connection = bound;
        }
        Intent intent = new Intent(getStartServiceAction()).setPackage(PACKAGE);
        if (!ConnectionTracker.getInstance().bindService(context, intent, bound, Context.BIND_AUTO_CREATE)) {
            synchronized (lock) {
                connection = null;
            }
            fail(ConnectionResult.API_UNAVAILABLE);
        }
    }

    private void fail(int code) {
        handler.post(() -> failedListener.onConnectionFailed(new ConnectionResult(code)));
    }

    public IInterface getService() throws DeadObjectException {
        synchronized (lock) {
            if (service == null) {
                throw new IllegalStateException("Not connected.");
            }
            if (!service.asBinder().isBinderAlive()) {
                throw new DeadObjectException();
            }
            return service;
        }
    }

    public boolean isConnected() {
        synchronized (lock) {
            return service != null;
        }
    }

    public boolean isConnecting() {
        synchronized (lock) {
            return connection != null && service == null;
        }
    }

    public void disconnect() {
        ServiceConnection bound;
        synchronized (lock) {
            bound = connection;
            connection = null;
            service = null;
        }
        if (bound != null) {
            ConnectionTracker.getInstance().unbindService(context, bound);
        }
    }
}

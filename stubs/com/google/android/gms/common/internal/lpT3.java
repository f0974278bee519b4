package com.google.android.gms.common.internal;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.DeadObjectException;
import android.os.Handler;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

import lib.play.services.core.stats.ConnectionTracker;

/**
 * Stand-in for play services' service client under this obfuscated name (the client base that
 * binds a service of the play services app). It binds the subclass's start action in that
 * package when the package is installed; otherwise, or when the bind fails, the connection fails
 * at once. Every callback runs on the looper the client was given.
 */
public abstract class lpT3 {
    private static final String PACKAGE = "com.google.android.gms";

    public interface com3 {
        void interface__2(Bundle connectionHint);

        void interface__3(int cause);
    }

    public interface lpT3_2 {
        void interface_(ConnectionResult result);
    }

    private final Object lock = new Object();
    private final Context context;
    private final Handler handler;
    private final com3 callbacks;
    private final lpT3_2 failedListener;
    private ServiceConnection connection;
    private IInterface service;

    protected lpT3(Context context, Looper looper, int serviceId, com3 callbacks, lpT3_2 failedListener, String clientName) {
        this.context = context;
        this.handler = new Handler(looper);
        this.callbacks = callbacks;
        this.failedListener = failedListener;
    }

    protected abstract String try_();

    protected abstract IInterface interface__3(IBinder binder);

    protected abstract String native_();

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
                IInterface connected = interface__3(binder);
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
                    handler.post(() -> callbacks.interface__2(null));
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                synchronized (lock) {
                    service = null;
                }
                handler.post(() -> callbacks.interface__3(1));
            }
        };
        synchronized (lock) {
            connection = bound;
        }
        Intent intent = new Intent(try_()).setPackage(PACKAGE);
        if (!ConnectionTracker.getInstance().bindService(context, intent, bound, Context.BIND_AUTO_CREATE)) {
            synchronized (lock) {
                connection = null;
            }
            fail(ConnectionResult.API_UNAVAILABLE);
        }
    }

    private void fail(int code) {
        handler.post(() -> failedListener.interface_(new ConnectionResult(code)));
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

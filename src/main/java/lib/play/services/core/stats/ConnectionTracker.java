/*
 * Lazily created, process-wide singleton wrapping Context.bindService and unbindService.
 * bindService passes the context's class name to bindServiceChecked. That method tests the
 * explicit component's package with lpT3.interface__2 and returns false without binding when the
 * test is true. Intents with no component skip the test.
 */
package lib.play.services.core.stats;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.util.Log;

import com.google.android.gms.common.util.lpT3;

public class ConnectionTracker {
    private static final Object lock = new Object();
    /**
     * volatile makes the unlocked first check in getInstance see a fully built instance; the lock
     * is taken only while the instance is still null.
     */
    private static volatile ConnectionTracker instance = null;
    public static ConnectionTracker getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new ConnectionTracker();
                }
            }
        }
        return instance;
    }

    @SuppressLint("UntrackedBindService")
    public void unbindService(Context context, ServiceConnection connection) {
        context.unbindService(connection);
    }

    public boolean bindService(Context context, Intent intent, ServiceConnection connection, int flags) {
        return bindServiceChecked(context, context.getClass().getName(), intent, connection, flags);
    }
    public final boolean bindServiceChecked(Context context, String callerName, Intent intent, ServiceConnection connection, int flags) {
        ComponentName component = intent.getComponent();
        // Refuse to bind to a service whose package is stopped
        if (component == null ? false : lpT3.interface__2(context, component.getPackageName())) {
            Log.w("ConnectionTracker", "Attempted to bind to a service in a STOPPED package.");
            return false;
        }
        // The result is Context.bindService's own, so false can also mean the system did not bind.
        return context.bindService(intent, connection, flags);
    }

    /**
     * Private, so getInstance is the only way to obtain the instance.
     */
    private ConnectionTracker()
    {
    }

}

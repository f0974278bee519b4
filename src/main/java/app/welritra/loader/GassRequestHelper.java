/*
 * Runs one GassDGClient request synchronously. Construction starts the connection, and pollResult
 * blocks the calling thread up to 50 s for the Payload.
 */
package app.welritra.loader;

import android.content.Context;

import app.ipc.creators.Payload;

public final class GassRequestHelper {
    public static Payload request(final Context context, final int version, final String packageName, final String clientName, final String s, final EventLogger gassEventListener) {
        return new GassDGClient(context, 1, packageName, clientName, s, gassEventListener).pollResult(50000);
    }
}

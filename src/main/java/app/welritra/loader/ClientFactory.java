/*
 * Builds a GassClient from the context and two strings and returns what pollResponse(5000) yields.
 */
package app.welritra.loader;

import android.content.Context;

import com.google.android.gms.internal.ads.v10;

public final class ClientFactory {

    public static v10 create(Context context, String host, String string) {
        return new GassClient(context, host, string).pollResponse(5000);

    }

}

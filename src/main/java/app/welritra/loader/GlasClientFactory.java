/*
 * Callable that EventLogger.create runs on its executor to build the b52 logging client from the
 * context, the string "GLAS" and a null argument.
 */
package app.welritra.loader;

import android.content.Context;

import com.google.android.gms.internal.ads.b52;

import java.util.concurrent.Callable;

final class GlasClientFactory implements Callable<b52> {

    private final Context context;

    GlasClientFactory(Context context) {
        this.context = context;
    }

    @Override
    public final b52 call() {
        return new b52(context, "GLAS", null);
    }
}

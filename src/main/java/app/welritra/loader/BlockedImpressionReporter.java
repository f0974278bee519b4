/*
 * Builds a b51 event holding the app's package name and the BLOCKED_IMPRESSION type. It nests a
 * v41 record holding the renderer name and the BLOCKED_REASON_BACKGROUND reason. The built event
 * goes to a GmsConnectionHelper that connects on the stored Looper.
 */
package app.welritra.loader;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.internal.ads.b51;
import com.google.android.gms.internal.ads.v41;

public final class BlockedImpressionReporter {
    private final Looper looper;
    private final Context context;

    public BlockedImpressionReporter(Context context, Looper looper)
    {
        this.context = context;
        this.looper = looper;
    }

    public final void reportBlockedImpression(String rendererName) {
        b51.lpT3 eventBuilder = b51.abstract_();
        eventBuilder.interface__9(this.context.getPackageName());
        eventBuilder.interface__7(b51.com3.BLOCKED_IMPRESSION);
        v41.lpT3 impressionBuilder = v41.abstract_();
        impressionBuilder.interface__8(rendererName);
        impressionBuilder.interface__7(v41.com3.BLOCKED_REASON_BACKGROUND);
        eventBuilder.interface__8(impressionBuilder);
        b51 event = (b51) eventBuilder.volatile__2();
        // Each call creates its own helper for its event and starts it with connect().
        new GmsConnectionHelper(context, looper, event).connect();
    }
}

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

    /**
     * Builds an event holding this package's name and the renderer name, marked as a blocked
     * impression with a background reason. Each call sends it over a fresh GmsConnectionHelper
     * connection.
     */
    public final void reportBlockedImpression(String rendererName) {
        b51.lpT3 event_ = b51.abstract_();
        event_.interface__9(this.context.getPackageName());
        event_.interface__7(b51.com3.BLOCKED_IMPRESSION);
        v41.lpT3 blockedImpression_ = v41.abstract_();
        blockedImpression_.interface__8(rendererName);
        blockedImpression_.interface__7(v41.com3.BLOCKED_REASON_BACKGROUND);
        event_.interface__8(blockedImpression_);
        b51 event = (b51) event_.volatile__2();
        new GmsConnectionHelper(context, looper, event).connect();
    }
}

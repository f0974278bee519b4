package com.google.android.gms.internal.ads;

import android.content.Context;

/**
 * Stand-in for the ads SDK's log client (the play services clearcut logger), which sends through
 * the play services app, not here: its events go to the Android log.
 */
public final class b52 {
    private final String logSource;

    public b52(Context context, String logSource, String account) {
        this.logSource = logSource;
    }

    public f52 interface_(byte[] event) {
        return new f52(logSource, event);
    }
}

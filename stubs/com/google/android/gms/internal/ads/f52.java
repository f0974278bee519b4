package com.google.android.gms.internal.ads;

import android.util.Log;

/**
 * Stand-in for one event of the ads SDK's log client: it takes an event code and logs the event
 * to the Android log.
 */
public final class f52 {
    private final String logSource;
    private final byte[] event;
    private int eventCode;

    f52(String logSource, byte[] event) {
        this.logSource = logSource;
        this.event = event;
    }

    public f52 continue_(int eventCode) {
        this.eventCode = eventCode;
        return this;
    }

    public void interface__2() {
        Log.i(logSource, "event " + eventCode + ", " + event.length + " bytes");
    }
}

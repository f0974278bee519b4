package com.google.android.gms.internal.ads;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Stand-in for the ads SDK's throwable helper: a throwable's stack trace as text.
 */
public final class a61 {
    private a61() {
    }

    public static String interface__2(Throwable throwable) {
        StringWriter text = new StringWriter();
        throwable.printStackTrace(new PrintWriter(text));
        return text.toString();
    }
}

package com.google.android.gms.ads.internal;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.internal.lpT3;

/**
 * Stand-in for the ads SDK's service client base: the play services client stand-in, unchanged.
 */
public abstract class zzb extends lpT3 {
    protected zzb(Context context, Looper looper, int serviceId, lpT3.com3 callbacks, lpT3.lpT3_2 failedListener, String clientName) {
        super(context, looper, serviceId, callbacks, failedListener, clientName);
    }
}

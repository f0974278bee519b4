package com.google.android.gms.ads.internal;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.internal.BaseGmsClient;
import com.google.android.gms.common.internal.lpT3;

/**
 * Stand-in for the ads SDK's service client base: the play services client stand-in, unchanged.
 */
public abstract class zzb extends lpT3 {
    protected zzb(Context context, Looper looper, int serviceId, BaseGmsClient.BaseConnectionCallbacks callbacks, BaseGmsClient.BaseOnConnectionFailedListener failedListener, String clientName) {
        super(context, looper, serviceId, callbacks, failedListener, clientName);
    }
}

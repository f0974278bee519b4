package app.measurement.remote;

import android.os.Bundle;
import android.os.RemoteException;

/**
 * Logs an event with two flags, where the caller's time is optional.
 */
final class LogEventTask extends AnalyticsBridge.ServiceTask {

    private final AnalyticsBridge owner;
    /**
     * This boxed field hides the inherited timestamp, and null selects the inherited one instead.
     */
    private final Long timestamp;
    private final String origin;
    private final String name;
    private final Bundle params;
    private final boolean enabled;
    private final boolean immediate;

    LogEventTask(AnalyticsBridge owner, Long timestamp, String origin, String name, Bundle params, boolean enabled, boolean immediate) {
        owner.super();
        this.owner = owner;
        this.timestamp = timestamp;
        this.origin = origin;
        this.name = name;
        this.params = params;
        this.enabled = enabled;
        this.immediate = immediate;
    }

    @Override
    final void execute() throws RemoteException {
        // Without an explicit time the task's creation time is used.
        long time = timestamp == null ? super.timestamp : timestamp;
        // Both flags are forwarded unchanged, and time is never null here.
        owner.service.logEventWithFlags(origin, name, params, enabled, immediate, time);
    }
}

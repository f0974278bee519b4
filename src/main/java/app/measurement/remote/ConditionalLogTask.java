/*
 * Queued task that, when run, forwards a fixed event type, a name and three wrapped objects to the
 * bound service's onEventWithListeners.
 */
package app.measurement.remote;

import android.os.RemoteException;

import lib.play.services.core.wrapper.ObjectWrapperHelper;

final class ConditionalLogTask extends AnalyticsBridge.ServiceTask {

    private final AnalyticsBridge owner;
    private final int type;
    private final String name;
    private final Object first;
    private final Object second;
    private final Object third;

    /**
     * The flag and level arguments are not kept.
     */
    ConditionalLogTask(AnalyticsBridge owner, boolean flag, int level, String name, Object first, Object second, Object third) {
        // The qualified super call binds the task to this bridge instance, whose service field
        // execute reads.
        owner.super(false);
        this.owner = owner;
        // The type is fixed and only the first object is forwarded.
        this.type = 5;
        this.name = name;
        this.first = first;
        this.second = null;
        this.third = null;
    }

    @Override
    final void execute() throws RemoteException {
        owner.service.onEventWithListeners(type, name, ObjectWrapperHelper.wrap(first), ObjectWrapperHelper.wrap(second), ObjectWrapperHelper.wrap(third));
    }
}

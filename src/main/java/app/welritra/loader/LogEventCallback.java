/*
 * Continuation that EventLogger chains onto the task creating the b52 client. It builds the nv
 * record, hands it to the client, tags the resulting f52 with the numeric code and calls
 * interface__2 on it.
 */
package app.welritra.loader;

import com.google.android.gms.internal.ads.b52;
import com.google.android.gms.internal.ads.f52;
import com.google.android.gms.internal.ads.nv;

import lib.play.services.tasks.Continuation;
import lib.play.services.tasks.Task;

final class LogEventCallback implements Continuation {

    private final nv.com3 builder;
    /**
     * Holds the numeric code from EventLogger.log, such as 2004 or 4001.
     */
    private final int eventType;

    LogEventCallback(nv.com3 builder, int eventType) {
        this.builder = builder;
        this.eventType = eventType;
    }

    // Sends the built event only when the logging client was created.
    @Override
    public final Object apply(Task task) {
        boolean logged;
        if (task.isSuccessful()) {
            f52 event = ((b52) task.getResult()).interface_(((nv) builder.volatile__2()).continue_());
            event.continue_(eventType);
            event.interface__2();
            logged = true;
        } else {
            // The creation failure is not rethrown; the returned Task simply ends with false.
            logged = false;
        }
        return logged;
    }
}

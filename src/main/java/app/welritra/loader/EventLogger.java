/*
 * Builds nv event records and sends them through a b52 client that is created asynchronously.
 * create starts the client-creation task once on the given executor. Each later logError or
 * logEvent call fills a builder with the package name, a time value, optional exception details,
 * an event type and metadata. It then chains a LogEventCallback onto that shared task, so the
 * record is sent only after the client exists, and the returned Task ends true when sent and false
 * when client creation failed.
 */
package app.welritra.loader;

import android.content.Context;

import com.google.android.gms.internal.ads.a61;
import com.google.android.gms.internal.ads.b52;
import com.google.android.gms.internal.ads.nv;

import java.util.Map;
import java.util.concurrent.Executor;

import lib.play.services.tasks.Task;
import lib.play.services.tasks.Tasks;

public class EventLogger {

    private final Context context;
    private final Executor executor;
    private final Task<b52> task;

    private EventLogger(Context context, Executor executor, Task<b52> task) {
        this.context = context;
        this.executor = executor;
        this.task = task;
    }

    private final Task<Boolean> log(int code, long startTime, Exception exception, String eventType, Map<String, String> metadata) {
        nv.com3 builder = nv.abstract_();

        builder.interface__9(context.getPackageName());
        // WelriTraLoader passes elapsed milliseconds here, not a clock time.
        builder.interface__7(startTime);

        if (exception != null) {
            builder.continue_(a61.interface__2(exception));
            builder.super__2(exception.getClass().getName());
        }

        if (eventType != null) {
            builder.do__2(eventType);
        }

        if (metadata != null) {
            // Each metadata entry becomes its own nested builder appended to the event.
            for (String key : metadata.keySet()) {
                nv.lpT3.com3 entryBuilder = nv.lpT3.abstract_();
                entryBuilder.interface__7(key);
                entryBuilder.continue_(metadata.get(key));

                builder.interface__8(entryBuilder);

            }
        }

        return task.continueWith(executor, new LogEventCallback(builder, code));
    }

    public static EventLogger create(Context context, Executor executor) {
        Task<b52> task = Tasks.call(executor, new GlasClientFactory(context));

        return new EventLogger(context, executor, task);
    }

    public Task<Boolean> logError(int code, long startTime, Exception exception) {
        return log(code, startTime, exception, null, null);
    }

    public Task<Boolean> logEvent(int code, long startTime, String eventType, Map<String, String> metadata) {
        return log(code, startTime, null, eventType, metadata);
    }
}

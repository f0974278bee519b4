/*
 * Starts a Callable on an executor and returns its task at once; the task completes when
 * TaskRunnable finishes on that executor.
 */
package lib.play.services.tasks;

import com.google.android.gms.common.internal.Preconditions;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

public final class Tasks {
    public static <TResult> Task<TResult> call(Executor executor, Callable<TResult> callable) {
        // Both arguments are checked before anything is scheduled, so a null fails at the call
        // site rather than later on the executor.
        Preconditions.checkNotNull(executor, "Executor must not be null");
        Preconditions.checkNotNull(callable, "Callback must not be null");
        CompletionSource<TResult> taskCompletionSource = new CompletionSource<>();
        executor.execute(new TaskRunnable(taskCompletionSource, callable));
        return taskCompletionSource;
    }
}

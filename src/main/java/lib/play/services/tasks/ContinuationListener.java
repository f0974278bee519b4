/*
 * Completion listener that, once its source task finishes, schedules a ContinuationRunnable on the
 * given executor. That runnable applies function to the task and completes the CompletionSource
 * task with the outcome.
 */
package lib.play.services.tasks;

import java.util.concurrent.Executor;

final class ContinuationListener<TResult, TContinuationResult> implements OnCompleteListener<TResult> {
    private final Executor executor;
    final Continuation<TResult, TContinuationResult> function;
    final CompletionSource<TContinuationResult> task;

    public ContinuationListener(Executor executor, Continuation<TResult, TContinuationResult> continuation, CompletionSource<TContinuationResult> taskCompletionSource) {
        this.executor = executor;
        this.function = continuation;
        this.task = taskCompletionSource;
    }

    @Override
    public final void onComplete(Task<TResult> task) {
        // Does no work on the calling thread; the continuation runs wherever the executor places
        // it.
        this.executor.execute(new ContinuationRunnable(this, task));
    }
}

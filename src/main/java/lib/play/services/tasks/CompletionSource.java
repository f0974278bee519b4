/*
 * One lock guards the completion flag and the stored outcome, while the CompletionQueue holds
 * continuations added through continueWith. setResult, setException and cancel each mark
 * completion and store their outcome under the lock, then drain the queue outside it, so
 * continuation code never runs while the lock is held. continueWith hands a new CompletionSource
 * to a ContinuationListener and returns it; when this task has already finished, it drains
 * straight away.
 */
package lib.play.services.tasks;

import java.util.concurrent.Executor;

/**
 * A task together with the side that completes it. It completes once, with a result, an
 * exception or a cancel; then the queued continuations run, each on its own executor.
 */
final class CompletionSource<TResult> extends Task<TResult> {
    private final Object lock = new Object();
    private final CompletionQueue<TResult> queue = new CompletionQueue<>();
    private boolean complete;
    private boolean canceled;
    private TResult result;
    private Exception exception;

    @Override
    public <TContinuationResult> Task<TContinuationResult> continueWith(Executor executor, Continuation<TResult, TContinuationResult> continuation) {
        CompletionSource<TContinuationResult> next = new CompletionSource<>();
        // The listener is queued before completion is checked, so a task that finishes between the
        // two steps still finds this listener when it drains.
        queue.enqueue(new ContinuationListener<>(executor, continuation, next));
        // A task that is already complete drains at once; otherwise completing it drains.
        synchronized (lock) {
            if (!complete) {
                return next;
            }
        }
        queue.drain(this);
        return next;
    }

    /**
     * Throws when the task is not complete yet, and an ExecutionWrapperException holding the
     * failure when it failed.
     */
    @Override
    public TResult getResult() {
        synchronized (lock) {
            if (!complete) {
                throw new IllegalStateException("Task is not yet complete");
            }
            // cancel never sets an exception, so for a canceled task the wrapper carries null.
            if (canceled || exception != null) {
                throw new ExecutionWrapperException(exception);
            }
            return result;
        }
    }

    @Override
    public boolean isCanceled() {
        synchronized (lock) {
            return canceled;
        }
    }

    @Override
    public boolean isComplete() {
        synchronized (lock) {
            return complete;
        }
    }

    @Override
    public boolean isSuccessful() {
        synchronized (lock) {
            // Cancel and failure both make this false, so a completed task is successful only when
            // setResult finished it.
            return complete && !canceled && exception == null;
        }
    }

    public void setResult(TResult result) {
        synchronized (lock) {
            // A second completion call throws inside completeOnce before any field is written, so
            // the first outcome stands.
            completeOnce();
            this.result = result;
        }
        // Draining after the synchronized block means continuation code runs without the lock.
        queue.drain(this);
    }

    public void setException(Exception exception) {
        synchronized (lock) {
            completeOnce();
            this.exception = exception;
        }
        queue.drain(this);
    }

    public void cancel() {
        synchronized (lock) {
            completeOnce();
            canceled = true;
        }
        queue.drain(this);
    }

    /**
     * Callers already hold lock; the check and the set together make completion one-way.
     */
    private void completeOnce() {
        if (complete) {
            throw new IllegalStateException("Task is already complete");
        }
        complete = true;
    }
}

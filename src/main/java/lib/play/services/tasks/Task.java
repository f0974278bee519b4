package lib.play.services.tasks;

import java.util.concurrent.Executor;

/**
 * Abstract handle on an asynchronous result: queries for its state, getResult, and continueWith,
 * which chains a Continuation run on an executor. Tasks returns CompletionSource as its concrete
 * form.
 */
public abstract class Task<TResult> {
    public Task() {
    }

    public abstract <TContinuationResult> Task<TContinuationResult> continueWith(Executor executor, Continuation<TResult, TContinuationResult> continuation);

    public abstract TResult getResult();

    public abstract boolean isCanceled();

    public abstract boolean isComplete();

    public abstract boolean isSuccessful();
}

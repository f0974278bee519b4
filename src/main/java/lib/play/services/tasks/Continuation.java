package lib.play.services.tasks;

/**
 * Function applied to a finished Task to produce the result of the task that follows it.
 */
public interface Continuation<TResult, TContinuationResult> {
    TContinuationResult apply(Task<TResult> task);
}

package lib.play.services.tasks;

/**
 * Callback that receives the task once it has finished; ContinuationListener implements it, and
 * CompletionQueue calls it.
 */
interface OnCompleteListener<TResult> {
    void onComplete(Task<TResult> task);
}

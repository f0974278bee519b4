package volatile_.super_.interface_.interface_.native_;

public interface Continuation<TResult, TContinuationResult> {
    /**
     * Maps the finished source task to the follow-on task's result.
     */
    TContinuationResult apply(Task<TResult> task);
}

package volatile_.super_.interface_.interface_.native_;

/**
 * Unchecked carrier for a continuation failure; ContinuationRunnable reports its Exception cause
 * instead.
 */
public class ExecutionWrapperException extends RuntimeException {
    public ExecutionWrapperException(Throwable exception) {
        super(exception);
    }

}

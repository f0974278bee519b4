package lib.play.services.tasks;

/**
 * Unchecked carrier that lets a continuation throw any Throwable; ContinuationRunnable unwraps it
 * when the cause is an Exception.
 */
public class ExecutionWrapperException extends RuntimeException {
    public ExecutionWrapperException(Throwable exception) {
        super(exception);
    }

}

/*
 * Runs one continuation step. If the source task was cancelled, it cancels the dependent
 * CompletionSource. Otherwise it applies the function and sets the returned value or the thrown
 * exception on that source.
 */
package lib.play.services.tasks;

final class ContinuationRunnable implements Runnable {
    private final ContinuationListener parent;
    private final Task task;

    ContinuationRunnable(ContinuationListener parent, Task task) {
        this.parent = parent;
        this.task = task;
    }

    @Override
    public final void run() {
        // Cancellation is passed on without calling the function.
        if (this.task.isCanceled()) {
            this.parent.task.cancel();
            return;
        }
        Object result;
        try {
            result = this.parent.function.apply(this.task);
        } catch (ExecutionWrapperException e) {
            // Report the wrapped exception rather than the wrapper
            if (e.getCause() instanceof Exception) {
                this.parent.task.setException((Exception) e.getCause());
                return;
            }
            // When the cause is an Error or null, the wrapper itself is reported.
            this.parent.task.setException(e);
            return;
        } catch (Exception e) {
            this.parent.task.setException(e);
            return;
        }
        // A null return from the function is set as a normal result.
        this.parent.task.setResult(result);
    }
}

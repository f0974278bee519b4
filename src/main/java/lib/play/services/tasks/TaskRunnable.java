/*
 * Runs a Callable and completes the CompletionSource with its value, or with any Exception it
 * throws.
 */
package lib.play.services.tasks;

import java.util.concurrent.Callable;

final class TaskRunnable implements Runnable {
    private final CompletionSource result;
    private final Callable callable;

    TaskRunnable(CompletionSource result, Callable callable) {
        this.result = result;
        this.callable = callable;
    }

    @Override
    public final void run() {
        try {
            result.setResult(this.callable.call());
        } catch (Exception e) {
            result.setException(e);
        }
    }
}

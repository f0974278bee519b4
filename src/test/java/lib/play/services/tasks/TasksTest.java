/*
 * Exercises task chaining on one single-thread executor: Tasks.call runs a callable there, and
 * continueWith queues a function that receives the finished task itself. One test follows a value
 * through continuations, including one attached after the source already finished. The other
 * follows a thrown exception to continuations, which see a failed task and, on reading its result,
 * fail with that exception as cause. await polls instead of blocking, and the executor is shut
 * down after each test.
 */
package lib.play.services.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class TasksTest {
    /**
     * One thread, so the callable and its continuations never run in parallel with each other.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    @After
    public void stop() {
        executor.shutdownNow();
    }

    private void await(Task<?> task) throws InterruptedException {
        // Polls every 5 ms for at most five seconds and returns either way, so a task that never
        // finishes shows up as a failed assertion on its state rather than a hung test.
        for (long end = System.currentTimeMillis() + 5000; !task.isComplete() && System.currentTimeMillis() < end; ) {
            Thread.sleep(5);
        }
    }

    @Test
    public void continuationRunsOnTheCalledValue() throws Exception {
        Task<Integer> first = Tasks.call(executor, () -> 20);
        Task<Integer> next = first.continueWith(executor, task -> task.getResult() + 1);
        await(next);
        assertEquals(20, (int) first.getResult());
        assertTrue(next.isSuccessful());
        assertFalse(next.isCanceled());
        assertEquals(21, (int) next.getResult());
        // A continuation added after completion runs too.
        Task<String> late = first.continueWith(executor, task -> "late " + task.getResult());
        await(late);
        assertEquals("late 20", late.getResult());
    }

    @Test
    public void failuresReachTheContinuationUnwrapped() throws Exception {
        IOException failure = new IOException("no file");
        Task<Integer> failed = Tasks.call(executor, () -> {
            throw failure;
        });
        Task<Boolean> seen = failed.continueWith(executor, task -> task.isSuccessful());
        // Reading the result of a failed task fails the continuation with the original exception.
        Task<Integer> rethrown = failed.continueWith(executor, Task::getResult);
        await(seen);
        await(rethrown);
        assertFalse(seen.getResult());
        assertFalse(rethrown.isSuccessful());
        assertFalse(rethrown.isCanceled());
        try {
            rethrown.getResult();
            throw new AssertionError("no failure");
        } catch (ExecutionWrapperException e) {
            assertEquals(failure, e.getCause());
        }
    }
}

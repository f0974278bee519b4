/*
 * Holds the completion listeners of one task: enqueue adds them under the lock, and drain hands
 * the task to each queued listener in turn. The mRunning flag limits draining to one thread at a
 * time. A drain called during another returns at once, and the running loop picks up whatever was
 * enqueued meanwhile.
 */
package lib.play.services.tasks;

import java.util.ArrayDeque;
import java.util.Queue;

import javax.annotation.concurrent.GuardedBy;

final class CompletionQueue<TResult> {
    private final Object mLock = new Object();

    @GuardedBy("mLock")
    private Queue<OnCompleteListener<TResult>> mCompleteListeners;
    @GuardedBy("mLock")
    private boolean mRunning;

    public final void drain(Task<TResult> task) {
        synchronized (mLock) {
            // Returns when nothing has been enqueued yet (null queue) or when another drain is
            // already running.
            if (mCompleteListeners == null || mRunning) {
                return;
            }
            mRunning = true;
        }
        while (true) {
            OnCompleteListener listener;
            // The lock is held only while polling, and listeners run outside it, so a listener may
            // enqueue more without deadlock.
            synchronized (mLock) {
                listener = mCompleteListeners.poll();
                if (listener == null) {
                    mRunning = false;
                    return;
                }
            }
            listener.onComplete(task);
        }
    }

    public final void enqueue(OnCompleteListener<TResult> onCompleteListener) {
        synchronized (mLock) {
            if (mCompleteListeners == null) {
                // Created lazily, so a task with no listeners never allocates a deque.
                mCompleteListeners = new ArrayDeque();
            }
            mCompleteListeners.add(onCompleteListener);
        }
    }
}

/*
 * Hands one result Bundle from the thread calling onBundle to a thread blocked in awaitBundle. The
 * AtomicReference serves as the shared monitor, and the ready flag records a result that arrived
 * before anyone waited. extractValue reads the value under key "r" and casts it to the requested
 * type.
 */
package app.measurement.remote;

import android.os.Bundle;
import android.util.Log;

import java.util.concurrent.atomic.AtomicReference;

public final class BundleResultHolder extends BundleReceiverStub {
    private final AtomicReference<Bundle> bundleResult = new AtomicReference<>();
    private boolean ready;

    public final Bundle awaitBundle(long timeout) {
        synchronized (this.bundleResult) {
            // Once ready is set the wait is skipped, so an early result is not missed.
            if (!this.ready) {
                try {
                    // A timeout of 0 waits until notified, as Object.wait defines.
                    this.bundleResult.wait(timeout);
                } catch (InterruptedException e) {
                    return null;
                }
            }

            // Null here means the timeout passed first or a null Bundle was delivered.
            return this.bundleResult.get();
        }
    }

    public final String awaitString(long timeout) {
        return extractValue(awaitBundle(timeout), String.class);
    }

    @Override
    public final void onBundle(Bundle bundle) {
        synchronized (this.bundleResult) {
            try {
                this.bundleResult.set(bundle);
                this.ready = true;
            } finally {
                // Sitting in finally, notify runs even if storing fails. It wakes only one waiting
                // thread.
                this.bundleResult.notify();
            }

        }
    }

    public static <T> T extractValue(Bundle bundle, Class<T> desiredType) {
        if (bundle != null) {
            Object value = bundle.get("r");
            if (value != null) {
                try {
                    return desiredType.cast(value);
                } catch (ClassCastException e) {
                    String desired = desiredType.getCanonicalName();
                    String actual = value.getClass().getCanonicalName();
                    Log.w("AM", String.format("Unexpected object type. Expected, Received".concat(": %s, %s"), desired, actual), e);
                    // After logging under tag AM the exception is rethrown, so awaitString can
                    // throw it too.
                    throw e;
                }
            }
        }

        return null;
    }
}

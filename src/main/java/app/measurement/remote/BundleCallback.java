package app.measurement.remote;

import android.os.Bundle;
import android.os.IInterface;

/**
 * Receives a result Bundle. It can be null when a task's deliverNull delivers it.
 */
public interface BundleCallback extends IInterface {
    void onBundle(Bundle bundle);
}

/*
 * Both accessors throw on every call, because throw null raises NullPointerException.
 */
package app.res.binding;

import android.content.ComponentName;
import android.os.IBinder;

public final class BinderHolder {
    ComponentName getComponent() {
        throw null;
    }

    IBinder getBinder() {
        throw null;
    }
}

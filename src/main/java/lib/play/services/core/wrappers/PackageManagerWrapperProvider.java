/*
 * Holds one process-wide PackageManagerWrapper, created on the first request and reused for every
 * later call.
 */
package lib.play.services.core.wrappers;

import android.content.Context;

public class PackageManagerWrapperProvider {
    private PackageManagerWrapper wrapper;
    private static PackageManagerWrapperProvider instance;
    static {
        instance = new PackageManagerWrapperProvider();
    }

    private PackageManagerWrapperProvider() {
        wrapper = null;
    }

    /**
     * Only the first caller's context is used; later contexts are ignored. When
     * getApplicationContext returns null, the given context is used instead.
     */
    private final synchronized PackageManagerWrapper createPackageManagerWrapper(Context context) {
        if (wrapper == null) {
            Context applicationContext = context.getApplicationContext();
            if (applicationContext == null) {
                applicationContext = context;
            }
            wrapper = new PackageManagerWrapper(applicationContext);
        }
        return wrapper;
    }

    public static PackageManagerWrapper getPackageManagerWrapper(Context context) {
        return instance.createPackageManagerWrapper(context);
    }
}

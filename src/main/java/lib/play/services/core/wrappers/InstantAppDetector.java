/*
 * Tells whether the app runs as an instant app and caches one answer keyed by the application
 * context. On Android O and later it asks the PackageManager; before that it probes for an
 * instant-apps runtime class. The method is synchronized on the class, so both static fields
 * change together.
 */
package lib.play.services.core.wrappers;

import android.content.Context;

import com.google.android.gms.common.util.PlatformVersion;

public class InstantAppDetector {
    private static Context cachedContext;
    private static Boolean cachedResult;

    public static synchronized boolean isInstantApp(Context context) {
        Context applicationContext = context.getApplicationContext();
        // A cache hit needs the very same application context object; any other context recomputes
        // the answer and replaces both fields.
        if (cachedContext != null && cachedResult != null && cachedContext == applicationContext) {
            return cachedResult.booleanValue();
        }
        // Cleared first, so if the lookup throws, the next call finds null and recomputes.
        cachedResult = null;
        if (PlatformVersion.isAtLeastO()) {
            cachedResult = applicationContext.getPackageManager().isInstantApp();
        } else {
            // Older platforms: detect the instant apps runtime by its class
            try {
                // Loads through the passed context's class loader, not the application context's.
                context.getClassLoader().loadClass("com.google.android.instantapps.supervisor.InstantAppsRuntime");
                cachedResult = true;
            } catch (ClassNotFoundException e) {
                cachedResult = false;
            }
        }
        cachedContext = applicationContext;
        return cachedResult.booleanValue();
    }
}

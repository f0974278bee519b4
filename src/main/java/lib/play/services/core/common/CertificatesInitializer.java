/*
 * Records the application context once, under the class lock; later calls only log a warning, and
 * a null context leaves it unset so a later call can still set it.
 */
package lib.play.services.core.common;

import android.content.Context;
import android.util.Log;

import javax.annotation.CheckReturnValue;

@CheckReturnValue
final class CertificatesInitializer {

	private static Context appContext;

    static synchronized void initialize(Context context) {
        if (appContext == null) {
        	if (context != null) {
                appContext = context.getApplicationContext();
            }
        } else {
            Log.w("GoogleCertificates", "GoogleCertificates has been initialized already");
        }
    }

}

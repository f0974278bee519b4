/*
 * Process-wide singleton that reports availability codes computed by AvailabilityUtils, with
 * checkAvailability checking against this library's own client version.
 */
package lib.play.services.core.common;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;

public class AvailabilityChecker {

	public static final int clientVersion = AvailabilityUtils.CLIENT_VERSION;
    private static final AvailabilityChecker INSTANCE = new AvailabilityChecker();

    AvailabilityChecker() { }

    public static AvailabilityChecker getInstance() {
        return INSTANCE;
    }

    public int getAvailabilityCode(Context context) {
    	return AvailabilityUtils.getAvailabilityCode(context);
    }

    public int checkAvailability(Context context) {
    	return resolveErrorCode(context, clientVersion);
    }

    public int resolveErrorCode(Context context, int versionCode) {
    	int code = AvailabilityUtils.resolveAvailability(context, versionCode);
        // A code that AvailabilityUtils reports as updating is replaced by
        // ConnectionResult.SERVICE_UPDATING; any other code is returned as resolved.
        return AvailabilityUtils.isServiceUpdating(context, code) ? ConnectionResult.SERVICE_UPDATING : code;
    }

}

/*
 * Reads the play services package record from the package manager to report three things: its
 * installed version, a ConnectionResult code measured against a wanted minimum version, and
 * whether an open installer session may be bringing it in. Every call asks the package manager
 * afresh, and no state is kept between calls.
 */
package lib.play.services.core.common;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageInstaller;
import android.content.pm.PackageManager;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailabilityLight;

/**
 * Answers whether the play services app is installed, enabled and new enough, from the package
 * manager.
 */
final class AvailabilityUtils {

    /**
     * Version code constant taken from the client library when this class is compiled.
     */
    static final int CLIENT_VERSION = GoogleApiAvailabilityLight.GOOGLE_PLAY_SERVICES_VERSION_CODE;
    private static final String PACKAGE = "com.google.android.gms";

    private AvailabilityUtils() { }

    // The installed version, or 0 when the app is missing.
    static int getAvailabilityCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(PACKAGE, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /**
     * Checks run in a fixed order: a missing package first, then a disabled app, then the version.
     * For example, installed 10 against versionCode 20 gives SERVICE_VERSION_UPDATE_REQUIRED,
     * while installed 20 gives SUCCESS, because an equal version is new enough.
     */
    static int resolveAvailability(Context context, int versionCode) {
        PackageInfo info;
        try {
            info = context.getPackageManager().getPackageInfo(PACKAGE, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return ConnectionResult.SERVICE_MISSING;
        }
        // A null applicationInfo is treated as enabled, so only an explicit disabled flag yields
        // SERVICE_DISABLED.
        if (info.applicationInfo != null && !info.applicationInfo.enabled) {
            return ConnectionResult.SERVICE_DISABLED;
        }
        return info.versionCode < versionCode ? ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED : ConnectionResult.SUCCESS;
    }

    // A missing or old app counts as updating while an install session for it is open.
    static boolean isServiceUpdating(Context context, int code) {
        // Every other code, SUCCESS and SERVICE_DISABLED included, never counts as updating.
        if (code != ConnectionResult.SERVICE_MISSING && code != ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED) {
            return false;
        }
        // Any session naming the package counts, whatever its progress; with no sessions the loop
        // falls through to false.
        for (PackageInstaller.SessionInfo session : context.getPackageManager().getPackageInstaller().getAllSessions()) {
            if (PACKAGE.equals(session.getAppPackageName())) {
                return true;
            }
        }
        return false;
    }
}

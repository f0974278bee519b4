/*
 * Static wrappers around the support-library permission calls: a check before asking, the request
 * itself and a reading of the answer, meant to be used in that order.
 */
package com.galvolix.musicplayerdialog;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Runtime permission checks for the player.
 */
public final class PermissionHelper {
    private PermissionHelper() {
    }

    /**
     * Stops at the first permission not granted; an empty array counts as all granted.
     */
    public static boolean hasPermissions(Activity activity, String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED)
                return false;
        }
        return true;
    }

    /**
     * The result goes to the activity's onRequestPermissionsResult with the same request code.
     */
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    /**
     * An empty result, as when the request was cancelled, counts as not granted.
     */
    public static boolean allGranted(int[] grantResults) {
        if (grantResults.length == 0) return false;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) return false;
        }
        return true;
    }
}

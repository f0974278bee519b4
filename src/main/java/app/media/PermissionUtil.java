/*
 * Answers whether the app currently holds a permission, with storage write as the public entry
 * point. On API 23 and later for one device manufacturer the check requires both the matching
 * app-op to be allowed and the permission to be granted; elsewhere it uses PermissionChecker alone
 * and treats a RuntimeException as not granted.
 */
package app.media;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;

import androidx.core.app.AppOpsManagerCompat;
import androidx.core.content.PermissionChecker;

import androidx.collection.SimpleArrayMap;

public final class PermissionUtil {
    private static final SimpleArrayMap<String, Integer> permissionCodes = new SimpleArrayMap<>(8);
    static {
        permissionCodes.put(Manifest.permission.ADD_VOICEMAIL, 14);
        permissionCodes.put(Manifest.permission.BODY_SENSORS, 20);
        permissionCodes.put(Manifest.permission.READ_CALL_LOG, 16);
        permissionCodes.put(Manifest.permission.READ_EXTERNAL_STORAGE, 16);
        permissionCodes.put(Manifest.permission.USE_SIP, 9);
        permissionCodes.put(Manifest.permission.WRITE_CALL_LOG, 16);
        permissionCodes.put(Manifest.permission.SYSTEM_ALERT_WINDOW, 23);
        permissionCodes.put(Manifest.permission.WRITE_SETTINGS, 23);
    }

    private static boolean hasPermissionXiaomi(Context ctx, String permission) {
        String op = AppOpsManagerCompat.permissionToOp(permission);
        // A permission with no matching app-op skips both checks and counts as granted.
        if (op == null) return true;
        // noteOp records the access as well as checking it; any mode other than MODE_ALLOWED
        // denies before the permission itself is checked.
        final int opMode = AppOpsManagerCompat.noteOp(ctx, op, Process.myUid(),
                ctx.getPackageName());
        if (opMode != AppOpsManagerCompat.MODE_ALLOWED) {
            return false;
        }
        int permCheck = PermissionChecker.checkSelfPermission(ctx, permission);
        return permCheck == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean hasStoragePermission(Context context) {
        return hasPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private static boolean hasPermission(Context context, String permission) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                "Xiaomi".equalsIgnoreCase(Build.MANUFACTURER)) {
            return hasPermissionXiaomi(context, permission);
        }

        try {
            return PermissionChecker.checkSelfPermission(context, permission) ==
                    PackageManager.PERMISSION_GRANTED;
        } catch (RuntimeException e) {
            return false;
        }
    }
}

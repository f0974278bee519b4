/*
 * Thin pass-through to the PackageManager and permission checks of one stored Context. It adds
 * isCallerInstantApp, which tells whether the current Binder caller is an instant app. A caller
 * with this process's uid gets InstantAppDetector's cached answer. Other callers are looked up by
 * the name of their uid, which needs Android O or later.
 */
package lib.play.services.core.wrappers;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Binder;

import com.google.android.gms.common.util.PlatformVersion;

public class PackageManagerWrapper {
    private final Context context;
    public PackageManagerWrapper(Context context) {
        this.context = context;
    }

    public PackageInfo getPackageInfo(String packageName, int flags) throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getPackageInfo(packageName, flags);
    }

    public int checkCallingOrSelfPermission(String permission) {
        return this.context.checkCallingOrSelfPermission(permission);
    }

    public int checkPermission(String permission, String packageName) {
        return context.getPackageManager().checkPermission(permission, packageName);
    }

    public ApplicationInfo getApplicationInfo(String packageName, int flags) throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getApplicationInfo(packageName, flags);
    }

    public boolean isCallerInstantApp() {
        // Outside an incoming IPC this is the process's own uid, so local calls take the first
        // branch.
        int callingUid = Binder.getCallingUid();
        if (callingUid == android.os.Process.myUid()) {
            return InstantAppDetector.isInstantApp(context);
        }
        // PackageManager.isInstantApp(String) only exists from O, so on older platforms a foreign
        // caller is reported as not instant.
        if (!PlatformVersion.isAtLeastO()) {
            return false;
        }
        String nameForUid = context.getPackageManager().getNameForUid(callingUid);
        // A uid with no name is treated as not an instant app.
        if (nameForUid != null) {
            return context.getPackageManager().isInstantApp(nameForUid);
        }
        return false;
    }
}

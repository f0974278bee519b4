package lib.play.services.core.wrappers;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Binder;

import com.google.android.gms.common.util.cON;

public class PackageManagerWrapper {
    private final Context context;
    public PackageManagerWrapper(Context context) {
        this.context = context;
    }

    public PackageInfo getPackageInfo2(String str, int i) throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getPackageInfo(str, i);
    }

    public int checkCallingOrSelfPermission(String str) {
        return this.context.checkCallingOrSelfPermission(str);
    }

    public int checkPermission2(String str, String str2) {
        return context.getPackageManager().checkPermission(str, str2);
    }

    public ApplicationInfo getApplicationInfo2(String str, int i) throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getApplicationInfo(str, i);
    }

    /**
     * Answers for the Binder caller, not for this process. Same-uid calls use the cached detector;
     * other callers are looked up by their uid.
     */
    public boolean isInstantApp3() {
        int callingUid = Binder.getCallingUid();
        if (callingUid == android.os.Process.myUid()) {
            return InstantAppDetector.isInstantApp2(context);
        }
        if (!cON.char_()) {
            return false;
        }
        String nameForUid = context.getPackageManager().getNameForUid(callingUid);
        // An unknown uid gives no name, and is then treated as not an instant app.
        if (nameForUid != null) {
            return context.getPackageManager().isInstantApp(nameForUid);
        }
        return false;
    }
}

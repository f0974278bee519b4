/*
 * Provides one static flag check, isEnabled, which returns false on every call.
 */
package media.picker.flags;

public class FeatureFlags {
    public static boolean isEnabled() {
        return false;
    }
}

/*
 * Holds named int constants read as static fields; all but the last are compile-time constants
 * copied into callers.
 */
package app.res.ids;

public final class StyleIds {
    public static final int TextAppearance_Compat_Notification = 2131886390;
    public static final int TextAppearance_Compat_Notification_Info = 2131886391;
    public static final int TextAppearance_Compat_Notification_Line2 = 2131886392;
    public static final int TextAppearance_Compat_Notification_Time = 2131886393;
    public static final int TextAppearance_Compat_Notification_Title = 2131886394;
    public static final int Widget_Compat_NotificationActionContainer = 2131886570;
    public static final int Widget_Compat_NotificationActionText = 2131886571;
    /**
     * Set in the static block instead, so readers fetch it at runtime rather than inlining it.
     */
    public static final int Widget_Support_CoordinatorLayout;

    static {
        Widget_Support_CoordinatorLayout = 2131886618;
    }
}

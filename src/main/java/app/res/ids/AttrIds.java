/*
 * Holds named int constants in a final class with no methods. All fields but one are set where
 * declared, which makes them compile-time constants that the compiler copies into the code using
 * them, so changing one means recompiling those callers.
 */
package app.res.ids;

public final class AttrIds {
    public static final int alpha = 2130968618;
    /**
     * Assigned only in the static block, so it is not a compile-time constant and is read at
     * runtime after class initialization.
     */
    public static final int coordinatorLayoutStyle;
    public static final int font = 2130968797;
    public static final int fontProviderAuthority = 2130968800;
    public static final int fontProviderCerts = 2130968801;
    public static final int fontProviderFetchStrategy = 2130968802;
    public static final int fontProviderFetchTimeout = 2130968803;
    public static final int fontProviderPackage = 2130968804;
    public static final int fontProviderQuery = 2130968805;
    public static final int fontStyle = 2130968806;
    public static final int fontVariationSettings = 2130968807;
    public static final int fontWeight = 2130968808;
    public static final int keylines = 2130968854;
    public static final int layout_anchor = 2130968859;
    public static final int layout_anchorGravity = 2130968860;
    public static final int layout_behavior = 2130968861;
    public static final int layout_dodgeInsetEdges = 2130968905;
    public static final int layout_insetEdge = 2130968914;
    public static final int layout_keyline = 2130968915;
    public static final int statusBarBackground = 2130969035;
    public static final int ttcIndex = 2130969134;

    static {
        coordinatorLayoutStyle = 2130968744;
    }
}

/*
 * Holds attribute resource IDs for font selection and loading, plus an alpha attribute, as int
 * constants.
 */
package app.res.ids;

public final class Attrs {
    /**
     * It is assigned in the static block, so unlike the other fields it is not a compile-time
     * constant and is read from this class rather than inlined into callers.
     */
    public final static int alpha;
    public final static int font = 2130968797;
    public final static int fontProviderAuthority = 2130968800;
    public final static int fontProviderCerts = 2130968801;
    public final static int fontProviderFetchStrategy = 2130968802;
    public final static int fontProviderFetchTimeout = 2130968803;
    public final static int fontProviderPackage = 2130968804;
    public final static int fontProviderQuery = 2130968805;
    public final static int fontStyle = 2130968806;
    public final static int fontVariationSettings = 2130968807;
    public final static int fontWeight = 2130968808;
    public final static int ttcIndex = 2130969134;

    static {
        alpha = 2130968618;
    }
}

/*
 * Holds two distinct compile-time int constants with consecutive values, 2131558401 and
 * 2131558402.
 */
package app.resources;

public final class MenuIds {

    public static final int fmc_multi_convert_menu = 2131558401;

    public static final int fmc_multi_results_menu = 2131558402;

}

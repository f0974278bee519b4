/*
 * Holds one compile-time int constant, finished, with value 2131755008.
 */
package app.resources;

public final class StateIds {

    public static final int finished = 2131755008;

}

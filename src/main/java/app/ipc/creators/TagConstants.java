/*
 * Holds two named int constants, with the values 1 and 2.
 */
package app.ipc.creators;

public final class TagConstants {
    public static final int TAG_ONE = 1;
    public static final int TAG_TWO = 2;
}

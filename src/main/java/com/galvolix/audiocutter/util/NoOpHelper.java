/*
 * Offers a static method that takes a tag and a message and ignores both.
 */
package com.galvolix.audiocutter.util;

public class NoOpHelper {
    /**
     * Intentionally does nothing.
     */
    public static void noOp(String tag, String message) {}
}

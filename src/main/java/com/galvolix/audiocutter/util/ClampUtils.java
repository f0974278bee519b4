/*
 * Bounds an int to a closed range, inclusive at both ends: clamp(75, 0, 60) returns 60 and
 * clamp(-5, 0, 60) returns 0.
 */
package com.galvolix.audiocutter.util;

import java.util.Random;

/**
 * Clamp values to set limits
 */
public final class ClampUtils {
    private static final Random INT_RAND = new Random();

    public static int clamp(final int value, final int lower, final int upper) {
        if (value < lower) {
            return lower;
        } else if (value > upper) {
            return upper;
        } else {
            return value;
        }
    }

}

package com.galvolix.audiocutter.util;

import android.text.InputFilter;
import android.text.Spanned;

public class RangeInputFilter implements InputFilter {

    private int minValue;
    private int maxValue;

    public RangeInputFilter(int min, int max) {
        minValue = min;
        maxValue = max;
    }

    // The two bounds may be given in either order.
    private boolean isInRange(int a, int b, int c) {
        return b > a ? c >= a && c <= b : c >= b && c <= a;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest,
                               int dstart, int dend) {
        // The text as the edit would leave it is parsed; with 1 to 60, "6" then "5" gives 65 and
        // is refused. An emptied field is kept so it can be typed again. null keeps the edit, ""
        // drops it.
        String edited = dest.subSequence(0, dstart) + source.subSequence(start, end).toString()
                + dest.subSequence(dend, dest.length());
        if (edited.isEmpty())
            return null;
        try {
            int input = Integer.parseInt(edited);
            if (isInRange(minValue, maxValue, input))
                return null;
        } catch (NumberFormatException nfe) {
        }
        // Text that does not parse as an int, such as a lone "-", is refused too.
        return "";
    }
}

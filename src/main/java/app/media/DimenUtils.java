/*
 * Converts dp to whole pixels using the context's display metrics.
 */
package app.media;

import android.content.Context;
import android.util.TypedValue;

public final class DimenUtils {

    private DimenUtils() {
    }

    /**
     * Rounds to whole pixels, for example 16 dp at density 2.75 gives 44.
     */
    public static int dpToPx(Context context, int dp) {
        // Math.round rounds halves up, so 1 dp at density 1.5 gives 2.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()));
    }
}

/*
 * Maps an animation fraction to a curve given as evenly spaced samples, blending the two
 * neighbouring samples linearly; the array needs at least two values.
 */
package app.animation.engine.curves;

import android.view.animation.Interpolator;

// Linearly interpolates between evenly spaced sample values.
abstract class FloatArrayInterpolator implements Interpolator {
    private final float[] values;
    private final float step;

    protected FloatArrayInterpolator(float[] values) {
        this.values = values;
        step = 1f / (values.length - 1);
    }

    @Override
    public float getInterpolation(float input) {
        if (input >= 1)
            return 1;
        if (input <= 0)
            return 0;
        // The clamp keeps position+1 in bounds; with five values, input 0.6 gives position 2, step
        // 0.25, difference 0.4.
        int position = Math.min((int) (input * (values.length - 1)), values.length - 2);
        float quantized = position * step;
        float difference = (input - quantized) / step;
        return values[position] + difference * (values[position + 1] - values[position]);
    }
}

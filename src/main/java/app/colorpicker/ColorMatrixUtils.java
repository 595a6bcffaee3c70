/*
 * Builds Android colour filters from 4x5 colour matrices. createAdjustPaint chains a saturation
 * step, a brightness scale-and-offset step and a hue rotation into one ColorMatrix, then wraps it
 * in a Paint. applyHueRotation appends its rotation to whatever matrix it receives.
 */
package app.colorpicker;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

public class ColorMatrixUtils {
    private static float lumaR = 0.213f;
    private static float lumaG = 0.715f;
    private static float lumaB = 0.072f;

    /**
     * Rotate a ColorMatrix.
     * @param cm The ColorMatrix.
     * @param value Rotation in degrees, clamped to [-180f, 180f].
     */
    public static void applyHueRotation(ColorMatrix cm, float value) {
        // Clamps to ±180 degrees and converts to radians, so 90 gives π/2 and 400 is treated as
        // 180, that is π.
        value = clamp(value, 180f) / 180f * (float) Math.PI;
        // A zero angle leaves cm untouched; createAdjustPaint reaches this when its hue is exactly
        // 180.
        if (value == 0) {
            return;
        }
        float cosVal = (float) Math.cos(value);
        float sinVal = (float) Math.sin(value);

        float hueR, hueG, hueB;
        hueR = lumaR + (1 - lumaR) * cosVal + (-lumaR) * sinVal;
        hueG = lumaG + (-lumaG) * cosVal + (-lumaG) * sinVal;
        hueB = lumaB + (-lumaB) * cosVal + (1 - lumaB) * sinVal;

        float[] matrix = new float[]{
                hueR, hueG, hueB, 0, 0,
                lumaR + (-lumaR) * cosVal + 0.143f * sinVal,
                lumaG + (1 - lumaG) * cosVal + 0.140f * sinVal,
                lumaB + (-lumaB) * cosVal + (-0.283f) * sinVal,
                0, 0,
                lumaR + (-lumaR) * cosVal + (-(1 - lumaR)) * sinVal,
                lumaG + (-lumaG) * cosVal + lumaG * sinVal,
                lumaB + (1 - lumaB) * cosVal + lumaB * sinVal,
                0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 1
        };

        // postConcat makes the rotation act on the output of the steps already in cm.
        cm.postConcat(new ColorMatrix(matrix));
    }

    private static float clamp(float value, float limit) {
        return Math.min(limit, Math.max(-limit, value));
    }

    public static Paint createAdjustPaint(float hue, float brightness, float saturation) {
        Paint paint = new Paint();
        ColorMatrix cm = new ColorMatrix();

        // Both inputs are percentages, so 100 maps to 1; brightness 50 gives bv 0.5, which halves
        // R, G and B and then adds 0.5 to each.
        float bv = brightness / 100f;
        float sv = saturation / 100f;
        cm.setSaturation(sv);
        ColorMatrix mm = new ColorMatrix(new float[] {
                bv, 0, 0, 0, bv,
                0, bv, 0, 0, bv,
                0, 0, bv, 0, bv,
                0, 0, 0, 1, 0});
        cm.postConcat(mm);

        // Hue is centred on 180: 180 gives no rotation, 90 gives -90 degrees and 0 gives -180.
        applyHueRotation(cm, hue - 180f);

        paint.setColorFilter(new ColorMatrixColorFilter(cm));
        return paint;
    }
}

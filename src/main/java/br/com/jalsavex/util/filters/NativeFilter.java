package br.com.jalsavex.util.filters;

/**
 * Blends a tattoo's pixels over a photo's. The name is that of a native library the project does
 * not hold; this is the same blend in plain Java.
 */
public class NativeFilter {

    /**
     * target holds the photo, row by row at targetW (targetLen pixels); tattoo holds tattooW x
     * tattooH pixels at tattooStride. The tattoo's top-left lands at (left, top) of the photo, which
     * may be outside it: only the part over the photo is blended. Each tattoo pixel covers the photo
     * pixel by its own alpha times alpha (the layer's opacity, 0..1). target is changed in place.
     */
    public static void tatoo(double alpha, int left, int top, int tattooW, int tattooH, int targetW, int targetLen, int[] target, int tattooStride, int tattooLen, int[] tattoo) {
        int targetH = targetLen / targetW;
        int startX = Math.max(0, -left);
        int startY = Math.max(0, -top);
        int endX = Math.min(tattooW, targetW - left);
        int endY = Math.min(tattooH, targetH - top);
        for (int y = startY; y < endY; y++) {
            for (int x = startX; x < endX; x++) {
                int src = tattoo[y * tattooStride + x];
                double a = (src >>> 24) / 255.0 * alpha;
                if (a <= 0) {
                    continue;
                }
                int i = (top + y) * targetW + left + x;
                int dst = target[i];
                int outA = (int) Math.round(a * 255 + (dst >>> 24) * (1 - a));
                target[i] = (outA << 24) | (mix(src >> 16, dst >> 16, a) << 16) | (mix(src >> 8, dst >> 8, a) << 8) | mix(src, dst, a);
            }
        }
    }

    private static int mix(int src, int dst, double a) {
        return (int) Math.round((src & 0xFF) * a + (dst & 0xFF) * (1 - a));
    }
}

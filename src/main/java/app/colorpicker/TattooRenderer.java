/*
 * Composites one tattoo layer onto a photo's pixels. Both methods draw the layer's original bitmap
 * into a transparent square tile, applying the colour-adjust paint, flip, scale, rotation and
 * centring. They read the tile back as an int array and pass it to NativeFilter.tatoo with a
 * buffer of the photo pixels, the tile's top-left position and the opacity, and that buffer is
 * then written into outBitmap. renderTattoo sizes and places the layer at the photo view's scale,
 * while renderTattooScaled multiplies sizes and offsets by outBitmap's size over srcWidth and
 * srcHeight and takes its base pixels from outBitmap itself.
 */
package app.colorpicker;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;

import br.com.jalsavex.photo.tattoosimulator.util.TattooLayer;
import br.com.jalsavex.util.filters.NativeFilter;

import app.tattoo.sim.ScaleCropGesture;
import app.tattoo.sim.TattooSettings;

public class TattooRenderer {

    /**
     * photoSettings.scaleX and scaleY divide every size and offset, so they must be non-zero.
     * outBitmap must be mutable, and inPixels must cover its width times height, because the copy
     * is written back at outBitmap's width.
     */
    public static void renderTattoo(
            TattooLayer layer,
            int[] inPixels,
            Bitmap outBitmap,
            TattooSettings photoSettings,
            ScaleCropGesture scaleCropGesture,
            double opacity


    ) {
        Bitmap tatooBitmap = layer.getOriginalBitmap();
        TattooSettings layerSettings = layer.getSettings();
        boolean flip = layerSettings.flip;

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);

        // The plain paint is kept only for hue 180 with lightness and saturation both 100. Any other
        // value switches to the ColorMatrixUtils paint.
        if (layerSettings.hue != 180 || layerSettings.saturation != 100 || layerSettings.lightness != 100) {
            paint = ColorMatrixUtils.createAdjustPaint(
                    layerSettings.hue, layerSettings.lightness, layerSettings.saturation);
        }


        long t = System.currentTimeMillis();

        // Layer scale is taken relative to photo scale: a layer at scale 0.4 over a photo at scale
        // 2 is drawn at 0.2 of its bitmap size.
        double width = tatooBitmap.getWidth() * layerSettings.scaleX / photoSettings.scaleX;
        double height = tatooBitmap.getHeight() * layerSettings.scaleY / photoSettings.scaleY;

        // The size is the drawn size, at least 1 px on each side. For example, a 500x300 bitmap at
        // relative scale 0.2 gives 100x60.
        width = Math.max(width, 1);
        height = Math.max(height, 1);

        // The canvas is a square as wide as the diagonal, so the layer fits at any angle, and is
        // centred by the offsets. For example, 100x60 gives 117x117, with offsetLeft 8.5 and
        // offsetTop 28.5.
        int neededWidth = (int) Math.round(Math.hypot(width, height));
        int neededHeight = neededWidth;

        float offsetLeft = ((float) (neededWidth - width) / 2);
        float offsetTop = ((float) (neededHeight - height) / 2);

        Bitmap outBitmapTattoo = Bitmap.createBitmap(neededWidth, neededHeight, Bitmap.Config.ARGB_8888);
        // Cleared so the corners the rotated layer leaves uncovered stay fully transparent in the
        // pixels handed to the blend.
        outBitmapTattoo.eraseColor(Color.TRANSPARENT);

        // Only this bitmap's width and height are used, as the rotation pivot; the (int) cast
        // truncates, so a width of 100.7 puts the pivot at x 50.
        Bitmap toolBitmap = Bitmap.createBitmap((int) width, (int) height, Bitmap.Config.ARGB_8888);

        Matrix matrixWithTransform = new Matrix();

        // Pre-scaling by -1 and then pre-translating by minus the bitmap width maps x to width
        // minus x, so the mirrored image still covers 0 to width before the post steps run.
        if (flip) {
            matrixWithTransform.preScale(-1, 1);
            matrixWithTransform.preTranslate(-tatooBitmap.getWidth(), 0);
        }

        // Post steps apply after the flip, in order: scale to the drawn size, rotate about the
        // centre of that scaled box, then shift by the offsets into the middle of the square tile;
        // rotating after the shift would turn the layer about another point.
        matrixWithTransform.postScale(layerSettings.scaleX / photoSettings.scaleX, layerSettings.scaleY / photoSettings.scaleY);
        matrixWithTransform.postRotate(layerSettings.angle, toolBitmap.getWidth() / 2f, toolBitmap.getHeight() / 2f);
        matrixWithTransform.postTranslate(offsetLeft, offsetTop);

        new Canvas(outBitmapTattoo).drawBitmap(tatooBitmap, matrixWithTransform, paint);

        int tatooWidth = outBitmapTattoo.getWidth();
        int tatooHeight = outBitmapTattoo.getHeight();
        int[] tatooPixels = new int[tatooWidth * tatooHeight];

        outBitmapTattoo.getPixels(tatooPixels, 0, tatooWidth, 0, 0, tatooWidth, tatooHeight);


        // The native call works on this copy, which is then written out, so the caller's inPixels
        // array is left unchanged.
        int[] before = new int[inPixels.length];

        System.arraycopy(inPixels, 0, before, 0, inPixels.length);

        double offsetX = layerSettings.positionX - photoSettings.positionX;
        double offsetY = layerSettings.positionY - photoSettings.positionY;

        offsetX = offsetX / photoSettings.scaleX;

        offsetY = offsetY / photoSettings.scaleY;
        // The layer's offset from the current view, in bitmap pixels, moved up-left by the
        // padding. For example, offsetX 300 - 100 = 200 at scaleX 2 gives 100, and minus offsetLeft
        // 8.5 gives 91.5, rounded to 92.
        int tatooX = Math.round(((float) offsetX) - offsetLeft);
        int tatooY = Math.round(((float) offsetY) - offsetTop);
        int maskWidth = outBitmap.getWidth();
        int maskHeight = outBitmap.getHeight();

        // Tile rows are tatooWidth long, as getPixels stored them, while maskWidth gives the row
        // length of before; each array is passed with its own length.
        NativeFilter.tatoo(opacity, tatooX, tatooY, tatooWidth, tatooHeight, maskWidth, before.length, before, tatooWidth, tatooPixels.length, tatooPixels);

        outBitmap.setPixels(before, 0, outBitmap.getWidth(), 0, 0, outBitmap.getWidth(), outBitmap.getHeight());


    }

    /**
     * srcWidth and srcHeight must be non-zero, like photoSettings' scales. For example, a layer
     * placed on a 4000 px wide source and saved into a 1000 px wide outBitmap gives
     * destResizeFactorX 0.25, which shrinks both its drawn size and its offset.
     */
    public static void renderTattooScaled(
            int sampleSize,
            int srcWidth,
            int srcHeight,
            TattooLayer layer,
            int[] inPixels,
            Bitmap outBitmap,
            TattooSettings photoSettings,
            ScaleCropGesture scaleCropGesture,
            double opacity

    ) {

        float destResizeFactorX = (float) outBitmap.getWidth() / (float) srcWidth;
        float destResizeFactorY = (float) outBitmap.getHeight() / (float) srcHeight;


        Bitmap tatooBitmap = layer.getOriginalBitmap();
        TattooSettings layerSettings = layer.getSettings();
        boolean flip = layerSettings.flip;

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);

        if (layerSettings.hue != 180 || layerSettings.saturation != 100 || layerSettings.lightness != 100) {
            paint = ColorMatrixUtils.createAdjustPaint(
                    layerSettings.hue, layerSettings.lightness, layerSettings.saturation);
        }


        long t = System.currentTimeMillis();

        // With that factor, a 500 px wide layer at relative scale 0.2 is drawn 25 px wide.
        double width = tatooBitmap.getWidth() * layerSettings.scaleX / photoSettings.scaleX * destResizeFactorX;
        double height = tatooBitmap.getHeight() * layerSettings.scaleY / photoSettings.scaleY * destResizeFactorY;

        // As in renderTattoo: the drawn size, resize factor included, at least 1 px on each side.
        width = Math.max(width, 1);
        height = Math.max(height, 1);


        int neededWidth = (int) Math.round(Math.hypot(width, height));
        int neededHeight = neededWidth;

        float offsetLeft = ((float) (neededWidth - width) / 2);
        float offsetTop = ((float) (neededHeight - height) / 2);

        Bitmap outBitmapTattoo = Bitmap.createBitmap(neededWidth, neededHeight, Bitmap.Config.ARGB_8888);
        outBitmapTattoo.eraseColor(Color.TRANSPARENT);

        Bitmap toolBitmap = Bitmap.createBitmap((int) width, (int) height, Bitmap.Config.ARGB_8888);

        Matrix matrixWithTransform = new Matrix();

        if (flip) {
            matrixWithTransform.preScale(-1, 1);
            matrixWithTransform.preTranslate(-tatooBitmap.getWidth(), 0);
        }

        // The same combined factors as width and height above, so the drawn layer fits the width
        // by height box the tile was sized from.
        matrixWithTransform.postScale(layerSettings.scaleX / photoSettings.scaleX * destResizeFactorX,
                layerSettings.scaleY / photoSettings.scaleY * destResizeFactorY);

        matrixWithTransform.postRotate(layerSettings.angle, toolBitmap.getWidth() / 2f, toolBitmap.getHeight() / 2f);
        matrixWithTransform.postTranslate(offsetLeft, offsetTop);

        new Canvas(outBitmapTattoo).drawBitmap(tatooBitmap, matrixWithTransform, paint);

        int tatooWidth = outBitmapTattoo.getWidth();
        int tatooHeight = outBitmapTattoo.getHeight();
        int[] tatooPixels = new int[tatooWidth * tatooHeight];

        outBitmapTattoo.getPixels(tatooPixels, 0, tatooWidth, 0, 0, tatooWidth, tatooHeight);

        // Unlike renderTattoo, the base is outBitmap's current content, so a layer drawn into it
        // by an earlier call stays underneath this one.
        int[] before = new int[outBitmap.getWidth() * outBitmap.getHeight()];

        outBitmap.getPixels(before, 0, outBitmap.getWidth(), 0, 0, outBitmap.getWidth(), outBitmap.getHeight());

        System.out.println("TattooProcessor.aplicarTattooSave tamanho do before" + inPixels.length + " tamanho do inPixels" + before.length);

        float offsetX = layerSettings.positionX - photoSettings.positionX;

        float offsetY = layerSettings.positionY - photoSettings.positionY;

        offsetX = offsetX / photoSettings.scaleX;
        // Offsets shrink like the size: a 400 px offset at photo scale 1 with factor 0.25 becomes
        // 100 output pixels.
        offsetX = offsetX * destResizeFactorX;

        offsetY = offsetY / photoSettings.scaleY;
        offsetY = offsetY * destResizeFactorY;

        // Math.round on a float rounds halves up, so -3.5 gives -3; a negative value starts the
        // tile left of or above outBitmap's edge.
        int tatooX = Math.round(offsetX - offsetLeft);
        int tatooY = Math.round(offsetY - offsetTop);
        int maskWidth = outBitmap.getWidth();
        int maskHeight = outBitmap.getHeight();

        NativeFilter.tatoo(opacity, tatooX, tatooY, tatooWidth, tatooHeight, maskWidth, before.length, before, tatooWidth, tatooPixels.length, tatooPixels);

        outBitmap.setPixels(before, 0, outBitmap.getWidth(), 0, 0, outBitmap.getWidth(), outBitmap.getHeight());


    }

}

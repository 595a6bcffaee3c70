/*
 * Holds one asset image and its derived data. The asset path and Resources set by CartoonFactory
 * lead, through loadOriginalBitmap, to a mutable ARGB_8888 bitmap whose pixels are cached in an
 * int array. resources and assetPath must be set before loading, and each new original bitmap
 * refreshes the pixel cache.
 */
package app.tattoo.sim;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import app.colorpicker.PhotoUtil;

import java.io.IOException;
import java.io.InputStream;

public class TattooItem {

    public String assetPath;
    public AssetSource source;
    public Resources resources;
    private Bitmap originalBitmap;
    private Bitmap previewBitmap;
    private int[] pixels;

    public TattooItem(){
        source = AssetSource.INTERNAL;
    }

    private void cachePixels() {
        Bitmap bitmap = getOriginalBitmap();
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // The cache is row-major with a stride equal to the width: a 4x3 bitmap gives 12 ints, and
        // pixel (1,2) sits at index 2*4+1 = 9. This requires a non-null original bitmap.
        int[] temp = new int[width * height];
        pixels = new int[width * height];
        bitmap.getPixels(temp, 0, width, 0, 0, width, height);
        System.arraycopy(temp, 0, pixels, 0, pixels.length);
    }

    public void onAttached() {

    }

    public void clear(){
        originalBitmap = null;
        previewBitmap = null;
        pixels = null;
        resources = null;
        assetPath = null;
        source = null;
    }

    public Bitmap getOriginalBitmap() {
        return originalBitmap;
    }

    public int[] getPixels() {
        return pixels;
    }

    public Bitmap getPreviewBitmap() {
        return previewBitmap;
    }

    public void loadOriginalBitmap(){

        new PhotoUtil();

        try (InputStream is = this.resources.getAssets().open(this.assetPath)) {
            /**
             * Decode the asset and keep a mutable ARGB_8888 copy.
             */
            Bitmap b = BitmapFactory.decodeStream(is,null,null);
            // Copying with mutable set to true gives an editable bitmap in a known config even
            // when decoding yields another config.
            b = b.copy(Bitmap.Config.ARGB_8888,true);
            originalBitmap = b;
            cachePixels();
            System.out.println("TattooItem.loadOriginalBitmap config : "+originalBitmap.getConfig());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the given array itself, and getPixels returns the stored array, so edits through
     * either reference change the cache; the bitmap is not updated.
     */
    public void setPixels(int[] pixels) {
        this.pixels = pixels;
    }

    public void setOriginalBitmap(Bitmap originalBitmap) {
        this.originalBitmap = originalBitmap.copy(Bitmap.Config.ARGB_8888,true);
        cachePixels();
    }

    public void setPreviewBitmap(Bitmap previewBitmap) {
        this.previewBitmap = previewBitmap;
    }
}

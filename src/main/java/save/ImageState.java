/*
 * Holds a Bitmap and a BitmapFactory.Options in two public fields set by the constructor without
 * checks.
 */
package save;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class ImageState {
    public Bitmap bitmap;
    public BitmapFactory.Options options;

    public ImageState(BitmapFactory.Options options, Bitmap bitmap) {
        this.options = options;
        this.bitmap = bitmap;
    }
}

package info;

import android.graphics.Bitmap;

import helpers.BitmapData;

import java.io.Serializable;

/**
 * A crop of a picture: CropView fills the rectangle (in pixels of the decoded source) and
 * PhotoUtil.decodeBitmapInfo cuts it out. The bitmap is only the crop screen's copy and does not
 * travel in the result intent.
 */
public class BitmapInfo implements Serializable {
    public BitmapData source;
    public transient Bitmap bitmap;
    public int cropX;
    public int cropY;
    public int cropWidth;
    public int cropHeight;
    public float scale;
    public int viewWidth;
    public int viewHeight;
}

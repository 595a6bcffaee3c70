package app.colorpicker;

/**
 * Width and height of a picture as stored, filled by PhotoUtil.decodeScaled.
 */
public class Size {
    public int width;
    public int height;
}

package helpers;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import app.colorpicker.PhotoUtil;

import java.io.IOException;
import java.io.Serializable;

/**
 * A picture to crop: its uri and the size it is decoded within. The uri is not serialised (Uri is
 * not Serializable), so it travels as the intent data and is set again with setUri.
 */
public class BitmapData implements Serializable {
    private transient Uri uri;
    private int maxWidth;
    private int maxHeight;

    public BitmapData(Uri uri) {
        this.uri = uri;
    }

    public Uri getUri() {
        return uri;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public void setMaxSize(int maxWidth, int maxHeight) {
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
    }

    /**
     * The crop screen and the crop itself both decode through here, with the same limits, so the
     * crop rectangle taken on the screen fits the bitmap decoded later.
     */
    public Bitmap loadBitmap(Context context) throws IOException {
        return new PhotoUtil().loadUri(context.getContentResolver(), uri, maxWidth, maxHeight);
    }
}

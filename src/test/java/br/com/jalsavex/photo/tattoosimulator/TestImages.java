package br.com.jalsavex.photo.tattoosimulator;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Parcel;
import android.provider.MediaStore;

import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

import java.io.IOException;
import java.io.OutputStream;

/** Pictures the tests put where the app reads them, and the intent trip between two activities. */
public final class TestImages {
    private static int count;

    /** w x h, left half red, right half blue. */
    public static Bitmap halves(int w, int h) {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.RED);
        for (int x = w / 2; x < w; x++) {
            for (int y = 0; y < h; y++) {
                b.setPixel(x, y, Color.BLUE);
            }
        }
        return b;
    }

    /** halves(w, h) as a PNG MediaStore image whose orientation column is the given degrees. */
    public static Uri mediaImage(int w, int h, int orientation) throws IOException {
        ContentResolver cr = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues v = new ContentValues();
        v.put(MediaStore.Images.Media.DISPLAY_NAME, "test" + (count++) + ".png");
        v.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        Uri uri = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
        try (OutputStream out = cr.openOutputStream(uri)) {
            halves(w, h).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ContentValues o = new ContentValues();
        o.put(MediaStore.Images.Media.ORIENTATION, orientation);
        cr.update(uri, o, null, null);
        return uri;
    }

    /** The intent as the other activity gets it: written to a Parcel and read back. */
    public static Intent parcel(Intent intent) {
        Parcel p = Parcel.obtain();
        intent.writeToParcel(p, 0);
        p.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(p);
        p.recycle();
        return copy;
    }

    /** An installed app that takes ACTION_SEND of images. */
    public static void installShareApp(String packageName) throws Exception {
        ComponentName c = new ComponentName(packageName, packageName + ".Share");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(c);
        IntentFilter f = new IntentFilter(Intent.ACTION_SEND);
        f.addCategory(Intent.CATEGORY_DEFAULT);
        f.addDataType("image/*");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(c, f);
    }
}

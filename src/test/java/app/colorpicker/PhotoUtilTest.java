/*
 * Tests PhotoUtil's decoding on small two-coloured pictures from TestImages: the sample size
 * chosen for a requested bound, turns read from a media store row or from EXIF, and a crop
 * rectangle that reaches outside the picture. Robolectric supplies the content resolver and the
 * cache folder, and each test reads pixels on both sides of the colour boundary to tell which way
 * the picture came out.
 */
package app.colorpicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.ExifInterface;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import br.com.jalsavex.photo.tattoosimulator.TestImages;
import helpers.BitmapData;
import info.BitmapInfo;

/** The decode rules the editor's loading, saving and crop rest on; pictures are left red, right blue. */
@RunWith(RobolectricTestRunner.class)
public class PhotoUtilTest {
    private final PhotoUtil photoUtil = new PhotoUtil();
    private final ContentResolver cr = RuntimeEnvironment.getApplication().getContentResolver();

    @Test
    public void sampleSizeFitsTheRequestTurnedSidesCounted() throws Exception {
        Uri uri = TestImages.mediaImage(400, 200, 0);
        // For 400x200 into 100x100 the sample size is 4: 400 / 4 = 100 fits, while 2 would still
        // leave 200.
        assertEquals(4, photoUtil.readUriOptions(cr, uri, 100, 100).inSampleSize);
        Size size = new Size();
        Bitmap b = photoUtil.decodeScaled(cr, uri, 100, 100, size);
        assertEquals(100, b.getWidth());
        // size reports the full, unsampled width, 400, not the decoded bitmap's 100.
        assertEquals(400, size.width);

        // a quarter turn is measured as shown: 200x400 into 100x300 needs 2, not 4
        Uri turned = TestImages.mediaImage(400, 200, 90);
        b = photoUtil.decodeScaled(cr, turned, 100, 300, size);
        assertEquals(100, b.getWidth());
        assertEquals(200, b.getHeight());
        // Here size holds the turned width, 200, not the stored 400.
        assertEquals(200, size.width);
    }

    @Test
    public void rotationFromMediaStoreAndExifIncludingHalfTurns() throws Throwable {
        // A quarter turn from the media store stands 40x20 as 20x40 with the left (red) half on
        // top, so y = 5 is red and y = 35 is blue.
        Bitmap b = photoUtil.decodeUri(cr, TestImages.mediaImage(40, 20, 90), 1);
        assertEquals(20, b.getWidth());
        assertEquals(Color.RED, b.getPixel(10, 5));
        assertEquals(Color.BLUE, b.getPixel(10, 35));

        // A half turn keeps 40x20 but moves the blue right half to the left.
        b = photoUtil.decodeUri(cr, TestImages.mediaImage(40, 20, 180), 1);
        assertEquals(40, b.getWidth());
        assertEquals(Color.BLUE, b.getPixel(5, 10));

        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            TestImages.halves(40, 20).compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        ExifInterface exif = new ExifInterface(file.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_180));
        exif.saveAttributes();
        // The second argument halves 40x20 to 20x10, and the EXIF half turn puts blue on the left;
        // JPEG shifts colours, hence the ranges rather than exact values.
        b = photoUtil.decodeFile(file.getPath(), 2);
        assertEquals(20, b.getWidth());
        int p = b.getPixel(2, 5);
        assertTrue(Color.blue(p) > 200 && Color.red(p) < 50);

        // loadScaled turns as decodeFile does: the half turn, then a quarter turn puts the left (red) on top
        p = photoUtil.loadScaled(file.getPath(), 40, 40).getPixel(2, 5);
        assertTrue(Color.blue(p) > 200 && Color.red(p) < 50);
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        b = photoUtil.loadScaled(file.getPath(), 40, 40);
        // Turned a quarter, the 40x20 picture stands as 20x40, which already fits in 40x40, so it
        // stays 20 wide.
        assertEquals(20, b.getWidth());
        p = b.getPixel(10, 5);
        assertTrue(Color.red(p) > 200 && Color.blue(p) < 50);
    }

    @Test
    public void cropOutsideThePictureIsFilledWhite() throws Exception {
        BitmapInfo info = new BitmapInfo();
        info.source = new BitmapData(TestImages.mediaImage(40, 20, 0));
        info.source.setMaxSize(40, 20);
        // cropX of -10 puts the crop's first 10 columns left of the picture, so they come out
        // white, while crop columns 10 to 19 take picture columns 0 to 9, which are red.
        info.cropX = -10;
        info.cropY = 0;
        info.cropWidth = 20;
        info.cropHeight = 20;
        Bitmap b = photoUtil.decodeBitmapInfo(info, RuntimeEnvironment.getApplication());
        assertEquals(Color.WHITE, b.getPixel(5, 10));
        assertEquals(Color.RED, b.getPixel(15, 10));
    }
}

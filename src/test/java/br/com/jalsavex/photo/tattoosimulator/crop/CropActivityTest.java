/*
 * Checks the crop screen under Robolectric on a 600x300 picture with a red left half and a blue
 * right half. start builds the intent the editor would send, a BitmapData limited to 150 dp a side
 * with the picture's URI as data, parcels it and starts CropActivity. The tests draw the CropView,
 * press its square, done or cancel buttons, or send raw touch events, and then read the result
 * intent or the view's current BitmapInfo. The done result's BitmapInfo is decoded with PhotoUtil,
 * as the editor does, and checked pixel by pixel.
 */
package br.com.jalsavex.photo.tattoosimulator.crop;

import static br.com.jalsavex.photo.tattoosimulator.TestImages.parcel;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import app.colorpicker.DensityUtils;
import app.colorpicker.PhotoUtil;
import app.editor.fragments.IdRes;
import br.com.jalsavex.photo.tattoosimulator.TestImages;
import helpers.BitmapData;
import info.BitmapInfo;

@RunWith(RobolectricTestRunner.class)
public class CropActivityTest {

    /** Started as EditionActivity starts it for request 23, on a picked 600x300 picture. */
    private CropActivity start(Uri uri) {
        Context app = RuntimeEnvironment.getApplication();
        // At the test's density this limit is 150 px, so the 600x300 picture is decoded at 150x75,
        // the size the edge check below relies on.
        int maxDimenPx = DensityUtils.dpToPx(app.getResources(), 150f);
        BitmapData bitmapData = new BitmapData(uri);
        bitmapData.setMaxSize(maxDimenPx, maxDimenPx);
        Intent intent = new Intent(app, CropActivity.class);
        intent.putExtra("BitmapData", bitmapData);
        intent.setData(bitmapData.getUri());
        // The intent is parcelled, so BitmapData arrives the way another activity would receive
        // it.
        return Robolectric.buildActivity(CropActivity.class, parcel(intent)).setup().get();
    }

    @Test
    public void doneReturnsTheFramedPartOfThePicture() throws Exception {
        Uri uri = TestImages.mediaImage(600, 300, 0);
        CropActivity a = start(uri);
        ShadowLooper.idleMainLooper();
        View cropView = a.findViewById(IdRes.cropView);
        a.findViewById(IdRes.cropSquare).performClick();
        Bitmap screen = Bitmap.createBitmap(cropView.getWidth(), cropView.getHeight(), Bitmap.Config.ARGB_8888);
        cropView.draw(new Canvas(screen));
        cropView.draw(new Canvas(screen));
        // the picture covers the frame, centred: red left of the middle, blue right of it
        int y = cropView.getHeight() / 2;
        // 10 px either side of the centre lies clearly inside each colour half.
        assertEquals(Color.RED, screen.getPixel(cropView.getWidth() / 2 - 10, y));
        assertEquals(Color.BLUE, screen.getPixel(cropView.getWidth() / 2 + 10, y));

        a.findViewById(IdRes.cropDone).performClick();
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        // The result is parcelled too, so the serialized BitmapInfo is read back as the editor
        // would read it.
        Intent result = parcel(shadowOf(a).getResultIntent());
        assertTrue(result.getBooleanExtra("cropDone", false));
        assertEquals(uri, result.getData());

        // what EditionActivity does with it
        BitmapInfo info = (BitmapInfo) result.getExtras().getSerializable("data");
        // The source's URI is set from the result's data before decoding, as the editor does.
        info.source.setUri(result.getData());
        Bitmap crop = new PhotoUtil().decodeBitmapInfo(info, a);
        assertEquals(info.cropWidth, crop.getWidth());
        // The square ratio chosen above gives a crop as tall as it is wide.
        assertEquals(crop.getWidth(), crop.getHeight());
        // decoded at 150x75, so the colours meet at x = 75 of the source
        int edge = 75 - info.cropX;
        assertTrue(edge > 0 && edge < crop.getWidth());
        assertEquals(Color.RED, crop.getPixel(edge - 1, crop.getHeight() / 2));
        assertEquals(Color.BLUE, crop.getPixel(edge, crop.getHeight() / 2));
    }

    /** The top-left corner dragged past the bottom-right one and let go: the picture zooms in, the crop stays whole. */
    @Test
    public void cornerDraggedPastTheOppositeOneZoomsIn() throws Exception {
        CropActivity a = start(TestImages.mediaImage(600, 300, 0));
        ShadowLooper.idleMainLooper();
        CropView cropView = a.findViewById(IdRes.cropView);
        int w = cropView.getWidth();
        int h = cropView.getHeight();
        Canvas canvas = new Canvas(Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888));
        cropView.draw(canvas);
        cropView.draw(canvas);
        // Scale before the drag, to compare with the scale afterwards.
        float scale = cropView.getCurrentBitmapInfo().scale;
        // the portrait frame: margins of a tenth of the smaller side (twice that above), height 1.25 times the width
        float left = Math.min(w, h) * 0.1f;
        float top = h <= 320 ? left : 2 * left;
        float x = w - left + 10;
        float y = top + (w - 2 * left) * 1.25f + 10;
        // Events go straight to onTouchEvent, with event times 0, 10 and 20 ms.
        cropView.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, left, top, 0));
        cropView.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, x, y, 0));
        cropView.onTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, x, y, 0));
        for (int i = 0; i < 15; i++) {
            cropView.draw(canvas);
        }
        BitmapInfo info = cropView.getCurrentBitmapInfo();
        // The scale must grow, but less than tenfold.
        assertTrue(info.scale + " after " + scale, info.scale > scale && info.scale < 10 * scale);
        assertTrue(info.cropWidth > 0 && info.cropHeight > 0);
    }

    @Test
    public void cancelReturnsNoCrop() throws Exception {
        // The cancel button is pressed without idling the looper first.
        CropActivity a = start(TestImages.mediaImage(600, 300, 0));
        a.findViewById(IdRes.cropCancel).performClick();
        assertTrue(a.isFinishing());
        // Cancel also finishes with RESULT_OK; cropDone set to false and the missing data tell the
        // caller that there is no crop.
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        Intent result = shadowOf(a).getResultIntent();
        assertFalse(result.getBooleanExtra("cropDone", true));
        assertNull(result.getSerializableExtra("data"));
    }
}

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
        int maxDimenPx = DensityUtils.dpToPx(app.getResources(), 150f);
        BitmapData bitmapData = new BitmapData(uri);
        bitmapData.setMaxSize(maxDimenPx, maxDimenPx);
        Intent intent = new Intent(app, CropActivity.class);
        intent.putExtra("BitmapData", bitmapData);
        intent.setData(bitmapData.getUri());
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
        assertEquals(Color.RED, screen.getPixel(cropView.getWidth() / 2 - 10, y));
        assertEquals(Color.BLUE, screen.getPixel(cropView.getWidth() / 2 + 10, y));

        a.findViewById(IdRes.cropDone).performClick();
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        Intent result = parcel(shadowOf(a).getResultIntent());
        assertTrue(result.getBooleanExtra("cropDone", false));
        assertEquals(uri, result.getData());

        // what EditionActivity does with it
        BitmapInfo info = (BitmapInfo) result.getExtras().getSerializable("data");
        info.source.setUri(result.getData());
        Bitmap crop = new PhotoUtil().decodeBitmapInfo(info, a);
        assertEquals(info.cropWidth, crop.getWidth());
        assertEquals(crop.getWidth(), crop.getHeight());
        // decoded at 150x75, so the colours meet at x = 75 of the source
        int edge = 75 - info.cropX;
        assertTrue(edge > 0 && edge < crop.getWidth());
        assertEquals(Color.RED, crop.getPixel(edge - 1, crop.getHeight() / 2));
        assertEquals(Color.BLUE, crop.getPixel(edge, crop.getHeight() / 2));
    }

    @Test
    public void cancelReturnsNoCrop() throws Exception {
        CropActivity a = start(TestImages.mediaImage(600, 300, 0));
        a.findViewById(IdRes.cropCancel).performClick();
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        Intent result = shadowOf(a).getResultIntent();
        assertFalse(result.getBooleanExtra("cropDone", true));
        assertNull(result.getSerializableExtra("data"));
    }
}

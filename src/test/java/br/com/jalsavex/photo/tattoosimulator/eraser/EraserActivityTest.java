package br.com.jalsavex.photo.tattoosimulator.eraser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.editor.fragments.IdRes;
import app.tattoo.sim.TattooItem;
import app.tattoo.sim.TattooSettings;
import br.com.jalsavex.photo.tattoosimulator.TestImages;

@RunWith(RobolectricTestRunner.class)
public class EraserActivityTest {

    private TattooItem item;

    /**
     * Started as EditionActivity.evtOpenEraser starts it: a 100x50 photo shown at scale 3 with its
     * top-left at (10, 160) of the canvas, a 40x40 green layer at scale 1.5 centred on photo pixel
     * (25, 25).
     */
    private EraserActivity start() {
        Bitmap layer = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        layer.eraseColor(Color.GREEN);
        item = new TattooItem();
        item.setOriginalBitmap(layer);
        TattooSettings state = new TattooSettings();
        state.scaleX = state.scaleY = 1.5f;
        state.skewX = 10 + 25 * 3 - 30;
        state.skewY = 160 + 25 * 3 - 30;
        TattooSettings photo = new TattooSettings();
        photo.scaleX = photo.scaleY = 3;
        photo.skewX = 10;
        photo.skewY = 160;
        EraserActivity.layerItem = item;
        EraserActivity.layerBitmap = item.getOriginalBitmap();
        EraserActivity.imageBitmap = TestImages.halves(100, 50);
        EraserActivity.sourceBitmap = EraserActivity.imageBitmap;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EraserActivity.class);
        intent.putExtra("estado", state);
        intent.putExtra("estadoFoto", photo);
        return Robolectric.buildActivity(EraserActivity.class, TestImages.parcel(intent)).setup().visible().get();
    }

    /** A finger drag across the middle of the layer as it shows on the photo. */
    private void rub(View view) {
        // the photo fitted and centred in the view; the layer's centre is photo pixel (25, 25)
        float scale = Math.min(view.getWidth() / 100f, view.getHeight() / 50f);
        float cx = (view.getWidth() - 100 * scale) / 2 + 25 * scale;
        float cy = (view.getHeight() - 50 * scale) / 2 + 25 * scale;
        Bitmap shown = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new android.graphics.Canvas(shown));
        assertEquals(Color.GREEN, shown.getPixel((int) cx, (int) cy));
        assertEquals(Color.RED, shown.getPixel((int) (cx - 15 * scale), (int) cy));
        long t = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < actions.length; i++) {
            float x = cx - 15 * scale + i * 10 * scale;
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i, actions[i], x, cy, 0));
        }
    }

    @Test
    public void dragErasesTheLayerUnderTheFingerAndDoneKeepsIt() {
        EraserActivity a = start();
        rub(a.findViewById(IdRes.eraserView));
        a.findViewById(IdRes.eraserDone).performClick();
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        Bitmap erased = item.getOriginalBitmap();
        // the middle row is cleared across the layer, the top and bottom rows are not
        assertEquals(0, Color.alpha(erased.getPixel(20, 20)));
        assertEquals(0, Color.alpha(erased.getPixel(32, 20)));
        assertEquals(Color.GREEN, erased.getPixel(20, 1));
        assertEquals(Color.GREEN, erased.getPixel(20, 38));
        assertEquals(0, Color.alpha(item.getPixels()[20 * 40 + 20]));
    }

    @Test
    public void cancelLeavesTheLayerWhole() {
        EraserActivity a = start();
        rub(a.findViewById(IdRes.eraserView));
        a.findViewById(IdRes.eraserCancel).performClick();
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(a).getResultCode());
        assertEquals(Color.GREEN, item.getOriginalBitmap().getPixel(20, 20));
    }
}

/*
 * Drives the eraser flow end to end under Robolectric. An editor is built on a synthetic photo, a
 * green layer is placed on its canvas, and the editor's eraser button launches EraserActivity for
 * a result. openEraser builds both activities and keeps the editor, canvas, layer and captured
 * launch in fields, so a test can later feed the eraser's result back to that same editor. rub
 * computes the photo's fitted placement from the view's size, so it needs the eraser's view
 * already laid out. The tests check that Done writes the stroke into the layer's bitmap and that
 * Cancel leaves the bitmap untouched.
 */
package br.com.jalsavex.photo.tattoosimulator.eraser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import app.editor.fragments.IdRes;
import app.tattoo.sim.TattooItem;
import app.tattoo.sim.TattooSettings;
import br.com.jalsavex.photo.tattoosimulator.EditionActivity;
import br.com.jalsavex.photo.tattoosimulator.TestImages;
import br.com.jalsavex.photo.tattoosimulator.util.ImageViewAlpha;
import br.com.jalsavex.photo.tattoosimulator.util.TattooLayer;

@RunWith(RobolectricTestRunner.class)
public class EraserActivityTest {

    /**
     * Kept so the first test can hand the eraser's result back to this same editor after the
     * eraser finishes.
     */
    private EditionActivity editor;
    private ImageViewAlpha canvas;
    private TattooLayer layer;
    /**
     * The captured launch of the eraser: its intent builds EraserActivity, and receiveResult later
     * replays this same launch to the editor.
     */
    private ShadowActivity.IntentForResult started;

    /**
     * The editor shows a 100x50 photo (left half red, right half blue) with a 40x40 green layer
     * being edited, 20 photo pixels wide and centred; then its eraser button is pressed.
     */
    private EraserActivity openEraser() throws Exception {
        Intent edit = new Intent(RuntimeEnvironment.getApplication(), EditionActivity.class)
                .setData(TestImages.mediaImage(100, 50, 0));
        editor = Robolectric.buildActivity(EditionActivity.class, edit).setup().visible().get();
        // Runs posted work so the canvas has placed the photo, and getRostoState returns its real
        // scale, before the layer is sized from it.
        ShadowLooper.idleMainLooper();
        canvas = editor.findViewById(IdRes.canvas);
        Bitmap green = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        green.eraseColor(Color.GREEN);
        TattooItem item = new TattooItem();
        item.setOriginalBitmap(green);
        layer = new TattooLayer(item, TattooLayer.LayerType.IMAGE);
        // Half the photo's on-screen scale makes the 40-pixel layer cover 20 photo pixels. For
        // example, with scaleX 4 the layer gets scale 2 and spans 80 view pixels, which is 20
        // photo pixels.
        layer.setScale(0.5 * canvas.getRostoState().scaleX);
        canvas.setTempLayer(layer);

        editor.evtOpenEraser(null);
        // The launch is only recorded, not run, so the test decides when the result comes back.
        started = shadowOf(editor).getNextStartedActivityForResult();
        // The eraser must be started with request code 24, and receiveResult later returns this
        // same code to the editor.
        assertEquals(24, started.requestCode);
        return Robolectric.buildActivity(EraserActivity.class, TestImages.parcel(started.intent)).setup().visible().get();
    }

    /** A finger drag across the middle of the layer, as it shows on the photo (photo pixels 40..60). */
    private static void rub(View view) {
        // Fit-inside scale: the 100x50 photo takes the smaller ratio. On a 480x400 view that is
        // min(4.8, 8) = 4.8, so the photo fills the width and is centred vertically.
        float scale = Math.min(view.getWidth() / 100f, view.getHeight() / 50f);
        // Left margin left over by the fit, which is zero when width sets the scale (480 - 100 *
        // 4.8 = 0).
        float x0 = (view.getWidth() - 100 * scale) / 2;
        // Row 25 of the photo's 50 in view pixels, which is also the layer's middle row because
        // the layer is centred.
        float cy = (view.getHeight() - 50 * scale) / 2 + 25 * scale;
        Bitmap shown = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(shown));
        // Checks, before any touch, that photo x 45 shows the green layer and x 35 the red photo,
        // so the mapping above matches what the view draws.
        assertEquals(Color.GREEN, shown.getPixel((int) (x0 + 45 * scale), (int) cy));
        assertEquals(Color.RED, shown.getPixel((int) (x0 + 35 * scale), (int) cy));
        long t = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < actions.length; i++) {
            // Gives photo x 35, 45, 55 and 65 for down, move, move and up, so the stroke starts
            // and ends outside the layer's 40..60 span and crosses its whole width.
            float x = x0 + (35 + i * 10) * scale;
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i, actions[i], x, cy, 0));
        }
    }

    @Test
    public void dragErasesTheLayerWhereTheFingerWentAndDoneCommitsIt() throws Exception {
        EraserActivity a = openEraser();
        rub(a.findViewById(IdRes.eraserView));
        // Done must finish with RESULT_OK and leave the erased pixels in the layer's original
        // bitmap.
        a.findViewById(IdRes.eraserDone).performClick();
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        // the layer's middle rows are cleared across its width, its top and bottom rows are not
        Bitmap erased = layer.getOriginalBitmap();
        // One layer pixel is half a photo pixel, so layer x 10 sits at photo x 45 and x 32 at
        // photo x 56, both on the stroke. Layer row 20 is the middle row, at the stroke's height.
        assertEquals(0, Color.alpha(erased.getPixel(10, 20)));
        assertEquals(0, Color.alpha(erased.getPixel(32, 20)));
        // Rows 1 and 38 lie about 9.5 photo pixels above and below the stroke, so they must stay
        // green.
        assertEquals(Color.GREEN, erased.getPixel(10, 1));
        assertEquals(Color.GREEN, erased.getPixel(10, 38));

        // back in the editor, the canvas shows the photo through the erased part
        shadowOf(editor).receiveResult(started.intent, Activity.RESULT_OK, null);
        // Lets the editor apply the returned result before the canvas is drawn.
        ShadowLooper.idleMainLooper();
        TattooSettings photo = canvas.getRostoState();
        Bitmap shown = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888);
        canvas.draw(new Canvas(shown));
        // Photo point (45, 25) lies under the erased stroke on the red half, so red must show
        // through. Point (55, 17) maps to layer row 4, above the stroke, so it stays green.
        assertEquals(Color.RED, shown.getPixel((int) (photo.positionX + 45 * photo.scaleX), (int) (photo.positionY + 25 * photo.scaleY)));
        assertEquals(Color.GREEN, shown.getPixel((int) (photo.positionX + 55 * photo.scaleX), (int) (photo.positionY + 17 * photo.scaleY)));
    }

    @Test
    public void cancelLeavesTheLayerWhole() throws Exception {
        EraserActivity a = openEraser();
        rub(a.findViewById(IdRes.eraserView));
        // Cancel follows the same stroke, so any change to the layer would come from the eraser
        // ignoring cancel.
        a.findViewById(IdRes.eraserCancel).performClick();
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(a).getResultCode());
        // The Done test expects this pixel to be transparent; green here shows the stroke was
        // dropped.
        assertEquals(Color.GREEN, layer.getOriginalBitmap().getPixel(10, 20));
    }
}

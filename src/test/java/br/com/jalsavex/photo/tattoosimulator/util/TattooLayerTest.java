package br.com.jalsavex.photo.tattoosimulator.util;

import static org.junit.Assert.assertEquals;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.colorpicker.TattooRenderer;
import app.tattoo.sim.TattooItem;
import app.tattoo.sim.TattooSettings;
import app.tattoo.sim.TattooTool;
import br.com.jalsavex.photo.tattoosimulator.cartoon.CartoonUtil;

@RunWith(RobolectricTestRunner.class)
public class TattooLayerTest {

    /** A 60x24 layer, red on its left half and blue on its right. */
    private static TattooLayer redBlueLayer() {
        Bitmap b = Bitmap.createBitmap(60, 24, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.BLUE);
        for (int y = 0; y < 24; y++) for (int x = 0; x < 30; x++) b.setPixel(x, y, Color.RED);
        TattooItem item = new TattooItem();
        item.setOriginalBitmap(b);
        return new TattooLayer(item, TattooLayer.LayerType.IMAGE);
    }

    private static void assertColor(int expected, Bitmap photo, int x, int y) {
        int p = photo.getPixel(x, y);
        String at = "(" + x + "," + y + ") " + Integer.toHexString(p);
        assertEquals(at, Color.red(expected), Color.red(p), 4);
        assertEquals(at, Color.green(expected), Color.green(p), 4);
        assertEquals(at, Color.blue(expected), Color.blue(p), 4);
    }

    @Test
    public void renderedLayerLandsWhereItsSettingsSay() {
        // the photo is 200x200 white, shown at scale 2 from (10, 10) of the view
        int[] photoPixels = new int[200 * 200];
        java.util.Arrays.fill(photoPixels, Color.WHITE);
        Bitmap photo = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        TattooSettings view = new TattooSettings();
        view.scaleX = view.scaleY = 2;
        view.positionX = view.positionY = 10;

        // view scale 4 = photo scale 2: 120x48 at (40, 50) of the photo
        TattooLayer layer = redBlueLayer();
        layer.setScale(4);
        layer.getSettings().positionX = 90;
        layer.getSettings().positionY = 110;
        TattooRenderer.renderTattoo(layer, photoPixels, photo, view, null, 1.0);
        assertColor(Color.RED, photo, 43, 53);
        assertColor(Color.BLUE, photo, 156, 94);
        assertColor(Color.WHITE, photo, 36, 74);
        assertColor(Color.WHITE, photo, 164, 74);
        assertColor(Color.WHITE, photo, 100, 46);
        assertColor(Color.WHITE, photo, 100, 102);

        // turned 90 degrees about its centre (100, 74) after mirroring, half opaque, lightness 50:
        // 48x120 at (76, 14), blue at the top and red at the bottom, darkened, half over white
        layer.getSettings().angle = 90;
        layer.getSettings().flip = true;
        layer.getSettings().lightness = 50;
        TattooRenderer.renderTattoo(layer, photoPixels, photo, view, null, 0.5);
        assertColor(Color.rgb(128, 128, 192), photo, 100, 20);
        assertColor(Color.rgb(192, 128, 128), photo, 100, 128);
        assertColor(Color.WHITE, photo, 72, 74);
        assertColor(Color.WHITE, photo, 128, 74);
        assertColor(Color.WHITE, photo, 100, 10);
    }

    @Test
    public void moveScaleAndRotateByTouch() {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        TattooLayer layer = redBlueLayer();
        layer.setScale(2);
        layer.getSettings().positionX = 100;
        layer.getSettings().positionY = 100;
        Canvas canvas = new Canvas(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888));
        layer.drawBitmap(canvas, 1);
        assertEquals(new RectF(100, 100, 220, 148), layer.getScreenPosition());

        // drag the body: it follows the finger, keeping the grab offset
        touch(layer, res, 150, 120, TattooTool.MOVE);
        layer.setPosition(180, 130);
        layer.actionUp();
        assertEquals(TattooTool.NONE, layer.getSettings().tool);
        layer.drawBitmap(canvas, 1);
        assertEquals(new RectF(130, 110, 250, 158), layer.getScreenPosition());

        // drag the bottom-right handle out by a quarter: both sides grow by a quarter
        touch(layer, res, 250, 158, TattooTool.SCALE);
        layer.setPosition(280, 170);
        layer.actionUp();
        layer.drawBitmap(canvas, 1);
        assertEquals(2.5f, layer.getSettings().scaleX, 0.001f);
        assertEquals(new RectF(130, 110, 280, 170), layer.getScreenPosition());

        // drag the top-left handle a quarter turn about the centre (205, 140)
        touch(layer, res, 130, 110, TattooTool.ROTATE);
        layer.setPosition(130, 110);
        layer.setPosition(235, 65);
        layer.actionUp();
        assertEquals(90f, layer.getSettings().angle, 0.01f);
    }

    /** Touch-down as the canvas handles it: the tool under the finger, the point, moving if inside. */
    private static void touch(TattooLayer layer, Resources res, float x, float y, TattooTool expected) {
        RectF rect = layer.getScreenPosition();
        TattooTool tool = CartoonUtil.intersectsAction(res, x, y, rect);
        assertEquals(expected, tool);
        layer.getSettings().tool = tool;
        layer.storePoint(x, y);
        layer.getSettings().moving = rect.contains(x, y);
    }
}

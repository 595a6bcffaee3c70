/*
 * Drawing and hit-testing helpers for a selected item on a zoomable canvas. They map its rectangle
 * into screen space with a ScaleGesture, draw a dashed outline with scale and rotate handles at
 * opposite corners, and decide which tool a touch selects. The handle bitmaps are decoded lazily
 * into static fields shared by the drawing and hit-test code, so the first call that needs them
 * loads them once for the process.
 */
package br.com.jalsavex.photo.tattoosimulator.cartoon;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.TypedValue;

import app.tattoo.sim.TattooTool;
import br.com.jalsavex.photo.tattoosimulator.R;

public class CartoonUtil {




    /**
     * Decoded on first use by loadBitmaps and kept for the life of the process.
     */
    private static Bitmap bmpRotate;
    private static Bitmap bmpScale;


    private static float getDp(Resources resources, int dp){


        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, resources.getDisplayMetrics());
    }

    /**
     * Each bitmap is decoded only while its field is null, so later calls skip decoding.
     */
    private static void loadBitmaps(Resources resources){


        if (bmpRotate == null) bmpRotate = BitmapFactory.decodeResource(resources, R.drawable.new_action_rotate);
        if (bmpScale == null) bmpScale = BitmapFactory.decodeResource(resources, R.drawable.new_action_scale);
    }









    /**
     * Scales the rectangle in place by the total zoom factor, then shifts it by the translation
     * point, and returns the same object, so the caller's rectangle is changed. For example, with
     * factor 2 and translation (10, 5), left 30 becomes 70 and top 20 becomes 45.
     */
    public static RectF adjustForCanvasScale(RectF rectF, ScaleGesture scaleGesture) {

        PointF p = scaleGesture.getTranslatePoint();

        rectF.left = rectF.left * scaleGesture.getTotalScaleFactor();
        rectF.top = rectF.top * scaleGesture.getTotalScaleFactor();

        rectF.right = rectF.right * scaleGesture.getTotalScaleFactor();
        rectF.bottom = rectF.bottom * scaleGesture.getTotalScaleFactor();

        rectF.left += p.x;
        rectF.top += p.y;

        rectF.right += p.x;
        rectF.bottom += p.y;

        return rectF;
    }







    /**
     * The scale handle is drawn first, so the rotate handle lands on top wherever the two overlap.
     */
    public static void drawActions(Resources resources, Canvas canvas, RectF cartoonRect) {

        drawResizable(resources, canvas, cartoonRect);
        drawRotate(resources, canvas, cartoonRect);
    }

    private static void drawRotate(Resources resources, Canvas canvas, RectF cartoonRect) {

        loadBitmaps(resources);

        // Centres the rotate handle on the top-left corner by offsetting it by half its width and
        // height.
        canvas.drawBitmap(bmpRotate, cartoonRect.left-bmpRotate.getWidth() / 2,
                cartoonRect.top - bmpRotate.getHeight() / 2, null);

    }

    private static void drawResizable(Resources resources, Canvas canvas, RectF cartoonRect) {

        loadBitmaps(resources);

        // Centres the scale handle on the bottom-right corner the same way.
        canvas.drawBitmap(bmpScale, cartoonRect.right-bmpScale.getWidth() / 2,
                cartoonRect.bottom - bmpScale.getHeight() / 2, null);
    }










    /**
     * Green dashed outline, 10 on and 5 off, 4 pixels wide; a new Paint is built on every call.
     */
    public static void drawSelected(Canvas canvas, RectF cartoonRect) {

        Paint pSelected = new Paint();
        pSelected.setStyle(Paint.Style.STROKE);
        pSelected.setStrokeWidth(4f);
        pSelected.setPathEffect(new DashPathEffect(new float[] {10, 5}, 0));
        pSelected.setColor(Color.GREEN);

        canvas.drawPath(makeRectangle(cartoonRect.left, cartoonRect.top,
                cartoonRect.right, cartoonRect.bottom), pSelected);
    }

    /**
     * Closed path around the four corners that returns to the starting corner.
     */
    private static Path makeRectangle(float left, float top, float right, float bottom) {
        Path p = new Path();
        p.moveTo(left, top);
        p.lineTo(right, top);
        p.lineTo(right, bottom);
        p.lineTo(left, bottom);
        p.lineTo(left, top);

        return p;
    }











    public enum ACTION {
        SELECT,
        SCALE,
        ROTATE,
        MOVE,
        NONE
    }


    /**
     * SCALE on the handle at the bottom-right corner, ROTATE on the one at the top-left, else MOVE.
     */
    public static TattooTool intersectsAction(Resources resources, float px, float py, RectF cartoonRect) {

        loadBitmaps(resources);

        // The scale hit area starts at the handle's centre on the corner and reaches a full handle
        // size past it. For example, a 40 px handle on corner (200, 300) covers x 180 to 240 and y
        // 280 to 340.
        RectF rectScale = new RectF(cartoonRect.right-bmpScale.getWidth() / 2,
                cartoonRect.bottom - bmpScale.getHeight() / 2,
                cartoonRect.right+bmpScale.getWidth(),
                cartoonRect.bottom+bmpScale.getHeight()) ;

        // The rotate hit area mirrors this around the top-left corner, from a full handle size
        // before the corner to half a handle past it.
        RectF rectRotate = new RectF((cartoonRect.left-bmpRotate.getWidth()),
                (cartoonRect.top - bmpRotate.getHeight()),
                (cartoonRect.left+bmpRotate.getWidth() / 2),
                (cartoonRect.top + bmpRotate.getHeight() / 2));


        // A zero-size rectangle tests the touch, so the point must lie strictly inside an area,
        // with edges excluded. Scale is checked first and wins where both areas hold the point.
        if (rectScale.intersects(px, py, px, py)) {
            return TattooTool.SCALE;
        }
        if (rectRotate.intersects(px, py, px, py)) {
            return TattooTool.ROTATE;
        }

        return TattooTool.MOVE;
    }
























    public enum INTERCEPTION {
        ONLY_ALPHA,
        COLOR,
        NONE
    }

    private static INTERCEPTION intersects(Bitmap bmp, float left, float top, float px, float py, float ex, float ey){

        int x = (int)((ex - left)/px);
        int y = (int)((ey - top)/py);


        if ((bmp.getWidth()*px <= 70.0F) && (bmp.getHeight()*py <= 70.0F)){

            /** considerando como botao se largura e altura do toque diferirem no maximo 40px */
            if (Math.abs(x-bmp.getWidth()) <= 40 && Math.abs(y-bmp.getHeight()) <= 40){
                return INTERCEPTION.COLOR;
            }
        }

        if (x >0 && x < bmp.getWidth() && y > 0 && y < bmp.getHeight()){
            if (bmp.getPixel(x, y) == Color.TRANSPARENT){
                return INTERCEPTION.ONLY_ALPHA;
            }

            return INTERCEPTION.COLOR;
        }

        return INTERCEPTION.NONE;
    }




}

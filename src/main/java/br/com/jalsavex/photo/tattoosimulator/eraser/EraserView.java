package br.com.jalsavex.photo.tattoosimulator.eraser;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import app.colorpicker.ColorMatrixUtils;
import app.colorpicker.DensityUtils;
import app.tattoo.sim.TattooSettings;

/**
 * The photo fitted in the view with the layer on it, placed as the editor canvas places it. A
 * finger drag clears the layer's pixels under a round brush.
 */
public class EraserView extends View {

    private Bitmap photo;
    private Bitmap layer;
    private final Matrix photoMatrix = new Matrix();
    private final Matrix layerMatrix = new Matrix();
    private final Matrix viewToLayer = new Matrix();
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private Paint layerPaint = paint;
    private final Paint brush = new Paint(Paint.ANTI_ALIAS_FLAG);
    private TattooSettings layerState;
    private TattooSettings photoState;
    private float lastX;
    private float lastY;

    public EraserView(Context context, AttributeSet attrs) {
        super(context, attrs);
        brush.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        brush.setStyle(Paint.Style.STROKE);
        brush.setStrokeCap(Paint.Cap.ROUND);
        brush.setStrokeJoin(Paint.Join.ROUND);
        brush.setStrokeWidth(DensityUtils.dpToPx(getResources(), 24));
    }

    /**
     * The layer settings are in the editor canvas's coordinates; the photo settings give the
     * photo's scale (scaleX/scaleY) and top-left (positionX/positionY) in that canvas.
     */
    public void setImages(Bitmap photo, Bitmap layer, TattooSettings layerState, TattooSettings photoState) {
        this.photo = photo;
        this.layer = layer;
        this.layerState = layerState;
        this.photoState = photoState;
        // The same neutral values as TattooLayer: hue 180, lightness and saturation 100.
        if (layerState.hue != 180f || layerState.lightness != 100f || layerState.saturation != 100f) {
            layerPaint = ColorMatrixUtils.createAdjustPaint(layerState.hue, layerState.lightness, layerState.saturation);
        }
        placeImages();
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        placeImages();
    }

    private void placeImages() {
        if (photo == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        float scale = Math.min((float) getWidth() / photo.getWidth(), (float) getHeight() / photo.getHeight());
        photoMatrix.setScale(scale, scale);
        photoMatrix.postTranslate((getWidth() - photo.getWidth() * scale) / 2f, (getHeight() - photo.getHeight() * scale) / 2f);

        // The layer in the canvas, as TattooLayer.drawBitmap draws it: mirrored in its own box,
        // scaled, moved, rotated about its centre.
        float width = layer.getWidth() * layerState.scaleX;
        float height = layer.getHeight() * layerState.scaleY;
        layerMatrix.reset();
        if (layerState.flip) {
            layerMatrix.postScale(-1f, 1f);
            layerMatrix.postTranslate(layer.getWidth(), 0);
        }
        layerMatrix.postScale(layerState.scaleX, layerState.scaleY);
        layerMatrix.postTranslate(layerState.positionX, layerState.positionY);
        layerMatrix.postRotate(layerState.angle, layerState.positionX + width / 2f, layerState.positionY + height / 2f);
        // Canvas to photo pixels, as TattooRenderer places a layer, then photo to this view.
        layerMatrix.postTranslate(-photoState.positionX, -photoState.positionY);
        layerMatrix.postScale(1f / photoState.scaleX, 1f / photoState.scaleY);
        layerMatrix.postConcat(photoMatrix);
        layerMatrix.invert(viewToLayer);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (photo == null) {
            return;
        }
        canvas.drawBitmap(photo, photoMatrix, paint);
        canvas.drawBitmap(layer, layerMatrix, layerPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (layer == null) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        Canvas canvas = new Canvas(layer);
        // The brush is drawn in view coordinates and lands on the layer's own pixels.
        canvas.concat(viewToLayer);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                canvas.drawPoint(x, y, brush);
                break;
            case MotionEvent.ACTION_MOVE:
                canvas.drawLine(lastX, lastY, x, y, brush);
                break;
            default:
                return true;
        }
        lastX = x;
        lastY = y;
        invalidate();
        return true;
    }
}

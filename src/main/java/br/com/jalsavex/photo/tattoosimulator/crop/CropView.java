/*
 * Shows a bitmap under a fixed-aspect crop frame and lets the user pan and pinch the image or drag
 * the frame's corners. onDraw sets the margins from the measured size on first use and advances
 * any running animation. It then draws the bitmap through the ScaleCropGesture offset and scale,
 * and paints the shade, thirds guides, border and corner marks in plain view coordinates. A touch
 * inside a corner zone resizes the frame, while other and multi-finger touches go to the gesture.
 * On release the frame animates back to full size while the image zooms by the inverse factor
 * about the opposite corner, and getCurrentBitmapInfo maps the frame back into bitmap pixels.
 */
package br.com.jalsavex.photo.tattoosimulator.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;
import info.BitmapInfo;
import app.editor.fragments.ColorResources;
import app.colorpicker.DensityUtils;

public class CropView extends View {

    private Paint guidePaint;
    private Paint borderPaint;

    private Paint cornerPaint;
    private Paint shadePaint;
    private Paint bitmapPaint;


    private ScaleCropGesture gesture;
    private BitmapInfo bitmapInfo;

    private Float horizontalMargin;
    private Float verticalMargin;

    /**
     * Half-size, in dp, of the square hit zone centred on each frame corner; at a density of 3
     * that is 135 px each way.
     */
    private final int touchRadius = 45;

    /**
     * Corner being dragged or animating back; NONE means single-finger touches go to the gesture
     * and the frame is drawn at full size.
     */
    private Corner activeCorner;


    /**
     * Per-frame change of activeWidth during the release animation, chosen so the frame reaches
     * full size on the last frame.
     */
    private float widthStep;
    /**
     * Full frame height in pixels, recomputed by onDraw from the frame width and the mode, but
     * only while a bitmap is set; it stays 0 until then.
     */
    private float cropHeight;

    private float heightStep;
    /**
     * Frame size while a corner is dragged or animating, drawn with the corner opposite the active
     * one held fixed.
     */
    private float activeWidth, activeHeight;

    private boolean animating;
    private int animationFrame;
    /**
     * Number of steps in the release animation; each step asks for the next draw with a 2 ms
     * delay.
     */
    private int animationFrames = 15;
    /**
     * Scale added to the gesture on each animation step, so that after animationFrames steps the
     * total equals the release zoom.
     */
    private float stepScale;

    /**
     * Set by setImageBitmap; the fit waits for onDraw because the frame edges need the margins,
     * and the getCrop methods report 0 until the first draw sets them.
     */
    private boolean pendingFit;
    private AspectMode mode;

    public CropView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
        activeCorner = Corner.NONE;
        pendingFit = false;
        stepScale = 0;
    }


    /**
     * Where the current touch went down; resizeCrop measures the whole drag from here, not from
     * the previous move.
     */
    private PointF touchDownPoint = new PointF(0, 0);

    /**
     * Runs one animation step per draw: it raises the gesture scale and the drawn frame size,
     * clears activeCorner after animationFrames steps, and keeps requesting redraws until then.
     * onDraw calls it before reading the gesture transform, so the new scale shows in the same
     * frame.
     */
    private void advanceAnimation() {
        if (animating) {


            animationFrame++;
            gesture.setScale(gesture.getScale() + stepScale);
            activeWidth += widthStep;
            activeHeight += heightStep;

            if (animationFrame == animationFrames) {
                animationFrame = 0;
                animating = false;
                activeCorner = Corner.NONE;
            }
            this.postInvalidateDelayed(2);
        }
    }

    /**
     * Draws an L of two 6 dp by 26 dp bars inside each frame corner, flush with the frame edges;
     * the bottom-left vertical bar stops short of its horizontal bar instead of overlapping it.
     */
    private void drawCorners(Canvas canvas, int cropLeft, int cropTop, int cropRight, int cropBottom) {
        int strokeWidth = DensityUtils.dpToPx(getResources(), 6);
        int size = DensityUtils.dpToPx(getResources(), 26);
        DensityUtils.dpToPx(getResources(), 13);

        //canto superior esquerdo
        canvas.drawRect(cropLeft, cropTop, cropLeft + size, cropTop + strokeWidth, cornerPaint);
        canvas.drawRect(cropLeft, cropTop, cropLeft + strokeWidth, cropTop + size, cornerPaint);

        //canto superior direito
        canvas.drawRect(cropRight - size, cropTop, cropRight, cropTop + strokeWidth, cornerPaint);
        canvas.drawRect(cropRight - strokeWidth, cropTop, cropRight, cropTop + size, cornerPaint);


        //canto inferior esquerdo
        canvas.drawRect(cropLeft, cropBottom - strokeWidth, cropLeft + size, cropBottom, cornerPaint);
        canvas.drawRect(cropLeft, cropBottom - size, cropLeft + strokeWidth, cropBottom - strokeWidth, cornerPaint);

        //canto inferior direito
        canvas.drawRect(cropRight - size, cropBottom - strokeWidth, cropRight, cropBottom, cornerPaint);
        canvas.drawRect(cropRight - strokeWidth, cropBottom - size, cropRight, cropBottom, cornerPaint);
    }


    /**
     * Splits the frame with two 1 dp lines each way at 33% and 66% of its size. For a frame from
     * x=108 to x=972, the vertical lines sit at x=393 and x=678.
     */
    private void drawGuides(Canvas canvas, int left, int top, int right, int bottom) {
        int strokeWidth = DensityUtils.dpToPx(getResources(), 1);
        int x1 = (int) (left + ((right - left) * .33f));
        int x2 = (int) (left + ((right - left) * .66f));
        int y1 = (int) (top + ((bottom - top) * .33f));
        int y2 = (int) (top + ((bottom - top) * .66f));

        //linhas verticais
        canvas.drawRect(x1, top, x1 + strokeWidth, bottom, guidePaint);
        canvas.drawRect(x2, top, x2 + strokeWidth, bottom, guidePaint);

        //linhas horizntais
        canvas.drawRect(left, y1, right, y1 + strokeWidth, guidePaint);
        canvas.drawRect(left, y2, right, y2 + strokeWidth, guidePaint);
    }

    /**
     * Returns the first zone containing the point, in the order top-left, top-right, bottom-left,
     * bottom-right, so when a small frame makes zones overlap the earlier corner wins.
     * RectF.intersect with the zero-size touch rectangle is true only for points strictly inside a
     * zone, not on its edge.
     */
    private Corner findTouchedCorner(float x, float y) {
        int centerPadding = DensityUtils.dpToPx(getResources(), touchRadius);

        int cropLeft = getCropLeft();
        int cropRight = getCropRight();
        int cropBottom = getCropBottom();
        int cropTop = getCropTop();

        RectF sideARect = new RectF(cropLeft - centerPadding, cropTop - centerPadding, cropLeft + centerPadding, cropTop + centerPadding);
        RectF sideBRect = new RectF(cropRight - centerPadding, cropTop - centerPadding, cropRight + centerPadding, cropTop + centerPadding);
        RectF sideCRect = new RectF(cropLeft - centerPadding, cropBottom - centerPadding, cropLeft + centerPadding, cropBottom + centerPadding);
        RectF sideDRect = new RectF(cropRight - centerPadding, cropBottom - centerPadding, cropRight + centerPadding, cropBottom + centerPadding);

        RectF touchedRect = new RectF(x, y, x, y);


        if (touchedRect.intersect(sideARect)) {
            return Corner.TOP_LEFT;
        } else if (touchedRect.intersect(sideBRect)) {
            return Corner.RIGHT_TOP;
        } else if (touchedRect.intersect(sideCRect)) {
            return Corner.BOTTOM_LEFT;
        } else if (touchedRect.intersect(sideDRect)) {
            return Corner.BOTTOM_RIGHT;
        } else {
            return Corner.NONE;
        }
    }

    /**
     * Besides the paints, it creates the gesture and sets PORTRAIT as the starting mode, so both
     * exist before the first draw or touch. The shade is black at alpha 127, about half opacity.
     */
    private void initPaints() {
        bitmapPaint = new Paint();
        mode = AspectMode.PORTRAIT;
        int strokeWidth = (int) DensityUtils.dpToFloat(getResources(), 2);
        gesture = new ScaleCropGesture();

        borderPaint = new Paint();
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStrokeWidth(strokeWidth);

        cornerPaint = new Paint();
        cornerPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        cornerPaint.setStrokeWidth(strokeWidth);
        cornerPaint.setColor(ContextCompat.getColor(getContext(), ColorResources.cornerColor));

        guidePaint = new Paint();
        guidePaint.setStyle(Paint.Style.FILL);
        guidePaint.setColor(Color.WHITE);

        shadePaint = new Paint();
        shadePaint.setStyle(Paint.Style.FILL);
        shadePaint.setColor(Color.BLACK);
        shadePaint.setAlpha(127);
        System.out.println("CropView.init");

    }

    /**
     * Scales the bitmap to cover the frame plus 10 dp of padding, using the larger of the two
     * ratios, then shifts it so the overflow is split evenly on both sides. For example, a
     * 930x1155 padded frame and a 2000x2000 bitmap give scale max(0.465, 0.5775)=0.5775, a 1155 px
     * square image, folgaW=112 and folgaH=0. Without a bitmap it returns before clearing
     * pendingFit, so the fit is retried on later draws.
     */
    private void fitBitmap() {
        float paddingDp = 10;
        float padding = DensityUtils.dpToFloat(getResources(), paddingDp);

        if (bitmapInfo == null) {
            return;
        }
        if (bitmapInfo.bitmap == null) {
            return;
        }

        float bitmapWidth = bitmapInfo.bitmap.getWidth();
        float bitmapHeight = bitmapInfo.bitmap.getHeight();

        float frameWidth = (getCropRight() - getCropLeft()) + padding;
        float frameHeight = (getCropBottom() - getCropTop()) + padding;

        float scale = Math.max(frameWidth / bitmapWidth, frameHeight / bitmapHeight);
        int folgaW = (int) ((bitmapWidth * scale - frameWidth) / 2f);
        int folgaH = (int) ((bitmapHeight * scale - frameHeight) / 2f);
        System.out.println("CropView.setImageBitmap folgaH,folgaW " + folgaH + "," + folgaW + " , altura atual : " + (bitmapHeight * scale));

        gesture.setScale(scale);
        // translateX and translateY add to the gesture's pan offset rather than replacing it.
        gesture.translateX(getCropLeft() - folgaW);
        gesture.translateY(getCropTop() - folgaH);
        pendingFit = false;
        invalidate();
    }

    /**
     * Frame edges in view pixels: left at the horizontal margin, right the same margin in from the
     * view's right edge, top at the vertical margin and bottom cropHeight below the top. Each edge
     * is 0 until onDraw has set the margins.
     */
    private int getCropBottom() {
        if (verticalMargin == null) {
            return 0;
        } else {
            return (int) ((verticalMargin.intValue() + cropHeight));
        }
    }

    private int getCropLeft() {
        if (horizontalMargin == null) {
            return 0;
        } else {
            return horizontalMargin.intValue();
        }
    }

    private int getCropRight() {
        if (horizontalMargin == null) {
            return 0;
        } else {
            return (int) (getMeasuredWidth() - (horizontalMargin));
        }
    }

    private int getCropTop() {
        if (verticalMargin == null) {
            return 0;
        } else {
            return verticalMargin.intValue();
        }
    }

    /**
     * Turns the drag delta into a proposed frame size. Moving away from the opposite corner grows
     * the frame. One common factor is applied so the aspect ratio holds. When shrinking, the
     * larger factor (the smaller shrink) is used. The factor is at least 0.2, so a corner dragged
     * onto or past the opposite edges leaves a fifth of the frame. For example, w=900 and h=1125
     * dragged at the bottom-right by (-90,-45) gives 0.9 and 0.96, so the result is 864x1080.
     */
    protected void resizeCrop(float x, float y) {
        float deltaX = x - touchDownPoint.x;
        float deltaY = y - touchDownPoint.y;
        int w = getCropRight() - getCropLeft();
        int h = getCropBottom() - getCropTop();
        if (activeCorner == Corner.BOTTOM_RIGHT) {
            activeWidth = w + deltaX;
            activeHeight = h + deltaY;
        } else if (activeCorner == Corner.RIGHT_TOP) {
            activeWidth = w + deltaX;
            activeHeight = h - deltaY;
        } else if (activeCorner == Corner.BOTTOM_LEFT) {
            activeWidth = w - deltaX;
            activeHeight = h + deltaY;
        } else if (activeCorner == Corner.TOP_LEFT) {
            activeWidth = w - deltaX;
            activeHeight = h - deltaY;
        }

        //escala da largura la no bitmap
        float scaleW = activeWidth / w;
        float scaleH = activeHeight / h;
        float scale = Math.min(scaleW, scaleH);
        if (w > activeWidth) {
            scale = Math.max(scaleW, scaleH);
        }
        scale = Math.max(scale, 0.2f);
        activeWidth = w * scale;
        activeHeight = h * scale;
    }


    private enum Corner {
        TOP_LEFT, RIGHT_TOP, BOTTOM_LEFT, BOTTOM_RIGHT, NONE;
    }

    /**
     * Maps the full, undragged frame into bitmap pixels by undoing the gesture transform: subtract
     * the screen offset, then divide by the scale. For example, a margin of 108, offset.x of -292
     * and scale 0.5 give cropX=(292+108)/0.5=800. It fills in and returns the BitmapInfo passed to
     * setImageBitmap, and needs the margins that onDraw sets, because they are unboxed here with
     * no null check.
     */
    public BitmapInfo getCurrentBitmapInfo() {
        if (bitmapInfo == null) {
            return null;
        }

        // computeOffset also commits the current scale as the gesture's previous scale; when the
        // scale has not changed since its last call, it returns the same offset again.
        PointF offset = gesture.computeOffset();
        gesture.getPanOffset();

        float offsetX = (-offset.x + horizontalMargin);
        float offsetY = (-offset.y + verticalMargin);


        float cropLeft = (offsetX) / gesture.getScale();
        float cropTop = (offsetY) / gesture.getScale();

        bitmapInfo.cropX = (int) cropLeft;
        bitmapInfo.cropY = (int) cropTop;

        float w = ((float) getMeasuredWidth() - (horizontalMargin * 2f)) / gesture.getScale();

        bitmapInfo.cropWidth = (int) w;
        // Height follows the mode ratio: PORTRAIT multiplies by 1.25, LANDSCAPE divides by 1.91
        // and SQUARE reuses the width, matching the frame shapes onDraw draws.
        if (mode == AspectMode.SQUARE) {
            bitmapInfo.cropHeight = (int) w;
        } else if (mode == AspectMode.LANDSCAPE) {
            bitmapInfo.cropHeight = (int) (w / AspectMode.ratioOf(mode));
        } else if (mode == AspectMode.PORTRAIT) {
            bitmapInfo.cropHeight = (int) (w * AspectMode.ratioOf(mode));
        }
        bitmapInfo.scale = gesture.getScale();
        bitmapInfo.viewWidth = getMeasuredWidth();
        bitmapInfo.viewHeight = getMeasuredHeight();
        return bitmapInfo;
    }


    /**
     * Draws in two passes: the bitmap inside a saved canvas under the gesture transform, then the
     * overlay in view coordinates after restore. A pending fit runs last, after this pass has set
     * the margins and cropHeight, and its invalidate shows the fitted image on the next frame.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);


        if (horizontalMargin == null) {

            // Margins are set once, on the first draw: a tenth of the shorter side, doubled
            // vertically unless the view is at most 320 px tall. A 1080x1920 view gives 108 across
            // and 216 down.
            horizontalMargin = (float) Math.min((getMeasuredWidth()) * 0.1, (double) getMeasuredHeight() * 0.1);

            System.out.println("CropView.onDraw altura da tela : " + getMeasuredHeight());
            if (getMeasuredHeight() <= 320) {
                verticalMargin = horizontalMargin;
            } else {
                verticalMargin = horizontalMargin * 2f;
            }
        }

        canvas.save();


        advanceAnimation();


        if (gesture != null) {

            PointF offset = gesture.computeOffset();
            canvas.translate(offset.x, offset.y);
            canvas.scale(gesture.getScale(), gesture.getScale());
            gesture.setCropCenter(getMeasuredWidth() / 2, getMeasuredHeight() / 2);

        }
        if (bitmapInfo != null) {
            if (bitmapInfo.bitmap != null) {
                canvas.drawBitmap(bitmapInfo.bitmap, 0, 0, bitmapPaint);
            }
        }
        canvas.restore();


        if (bitmapInfo != null) {

            int w = getMeasuredWidth();
            int h = getMeasuredHeight();
            DensityUtils.dpToFloat(getResources(), 1);


            // The frame width is the view width minus both margins, and the height comes from the
            // mode. With a 1080 px view and 108 px margins, PORTRAIT gives 864/0.80=1080 and
            // LANDSCAPE 864/1.91≈452.
            float aux = getMeasuredWidth() - (horizontalMargin * 2f);
            if (mode == AspectMode.SQUARE) {
                cropHeight = aux;
            } else if (mode == AspectMode.LANDSCAPE) {
                cropHeight = aux / 1.91F;
            } else if (mode == AspectMode.PORTRAIT) {
                cropHeight = aux / 0.80F;
            }

            int cropLeft = getCropLeft();
            int cropRight = getCropRight();
            int cropBottom = getCropBottom();
            int cropTop = getCropTop();

            // While a corner is dragged or animating, only the edges touching it move, so the
            // frame is activeWidth by activeHeight with the opposite corner fixed.
            if (activeCorner != Corner.NONE) {

                if (activeCorner == Corner.BOTTOM_LEFT) {
                    cropLeft = (int) (cropRight - activeWidth);
                    cropBottom = (int) (cropTop + activeHeight);
                } else if (activeCorner == Corner.BOTTOM_RIGHT) {
                    cropRight = (int) (cropLeft + activeWidth);
                    cropBottom = (int) (cropTop + activeHeight);
                } else if (activeCorner == Corner.RIGHT_TOP) {
                    cropRight = (int) (cropLeft + activeWidth);
                    cropTop = (int) (cropBottom - activeHeight);
                } else if (activeCorner == Corner.TOP_LEFT) {
                    cropTop = (int) (cropBottom - activeHeight);
                    cropLeft = (int) (cropRight - activeWidth);
                }
            }

            //cima esquerda bottom
            canvas.drawRect(cropLeft, 0, cropRight, cropTop, shadePaint);

            //esquerda largura altura
            canvas.drawRect(0, 0, cropLeft, h, shadePaint);

            //direita cima
            canvas.drawRect(cropRight, 0, w, h, shadePaint);

            //baixo left right altura
            canvas.drawRect(cropLeft, cropBottom, cropRight, h, shadePaint);

            drawGuides(canvas, cropLeft, cropTop, cropRight, cropBottom);

            //draw square
            canvas.drawRect(cropLeft, cropTop, cropRight, cropBottom, borderPaint);

            //draw corners
            drawCorners(canvas, cropLeft, cropTop, cropRight, cropBottom);

        } else {
            System.out.println("CropView.onDraw sem bitmap ainda");

        }

        if (pendingFit) {
            fitBitmap();
        }


    }

    /**
     * DOWN in a corner zone starts a resize, MOVE reshapes the frame through resizeCrop, and UP
     * turns the size change into a zoom animation. Actions are compared unmasked, so extra-finger
     * down and up events match no branch and reach the gesture only through the pointer-count
     * check at the end.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == android.view.MotionEvent.ACTION_DOWN) {
            touchDownPoint.x = event.getX();
            touchDownPoint.y = event.getY();
            activeCorner = findTouchedCorner(event.getX(), event.getY());

            // The drag starts from the full frame size, so onDraw has a valid size to draw before
            // the first MOVE arrives.
            activeWidth = getCropRight() - getCropLeft();
            activeHeight = getCropBottom() - getCropTop();
            System.out.println("CropView.onTouchEvent nova acao : " + activeCorner);
        } else if (event.getAction() == android.view.MotionEvent.ACTION_MOVE) {
            if (activeCorner != Corner.NONE) {
                resizeCrop(event.getX(), event.getY());
            }
        } else if (event.getAction() == android.view.MotionEvent.ACTION_UP) {
            System.out.println("CropView.onTouchEvent current action : " + activeCorner);

            if (activeCorner != Corner.NONE) {

                int cropTop = getCropTop();
                int cropLeft = getCropLeft();
                int cropRight = getCropRight();
                int cropBottom = getCropBottom();

                float atualWidth = cropRight - cropLeft;
                float atualHeight = cropBottom - cropTop;

                // The zoom is the inverse of the frame's change, so the part of the image inside
                // the dragged frame fills the full frame afterwards. For example, 864 px reduced
                // to 691.2 gives 1.25; at scale 0.5 the target is 0.625, stepScale is about 0.0083
                // and widthStep is 11.52 px per frame.
                float finalScaleStep = (atualWidth / activeWidth);
                // The pivot is the corner opposite the dragged one, which stayed put, so the image
                // grows about the same point the frame grows back from.
                if (activeCorner == Corner.BOTTOM_RIGHT) {
                    gesture.setPivot(cropLeft, cropTop);
                } else if (activeCorner == Corner.BOTTOM_LEFT) {

                    gesture.setPivot(cropRight, cropTop);
                } else if (activeCorner == Corner.RIGHT_TOP) {
                    gesture.setPivot(cropLeft, cropBottom);
                } else if (activeCorner == Corner.TOP_LEFT) {
                    gesture.setPivot(cropRight, cropBottom);
                }

                float newScale = gesture.getScale() * finalScaleStep;
                float step = newScale - gesture.getScale();


                stepScale = step / animationFrames;
                widthStep = (atualWidth - activeWidth) / animationFrames;
                heightStep = (atualHeight - activeHeight) / animationFrames;

                // activeCorner stays set until advanceAnimation ends, so the frame keeps being
                // drawn at the animated size in the meantime.
                animating = true;
            }

        }


        // if it was multitouch, multifinger or not changing the corner
        if (activeCorner == Corner.NONE || event.getPointerCount() > 1) {
            gesture.onTouch(event);
        }

        this.invalidate();


        return true;
    }

    /**
     * Stores the info and defers fitting to the next onDraw, when the frame edges are known.
     */
    public void setImageBitmap(BitmapInfo info) {
        bitmapInfo = info;
        pendingFit = true;
        invalidate();
    }

    /**
     * Only requests a redraw: onDraw recomputes cropHeight for the new mode, but the image is not
     * refitted.
     */
    public void setMode(AspectMode mode) {
        this.mode = mode;
        invalidate();
    }

    /**
     * ratio is the long side over the short side, for example 1350/1080=1.25 for PORTRAIT. onDraw
     * uses literal 1.91 and 0.80 for the same shapes, so changing a ratio here alters the size
     * getCurrentBitmapInfo reports but not the frame that is drawn.
     */
    public static enum AspectMode {
        PORTRAIT(1080, 1350, 1.25F), LANDSCAPE(1083, 567, 1.91F), SQUARE(1080, 1080, 1f);
        static float ratioOf(AspectMode mode) {
            return mode.ratio;
        }

        private float ratio;
        private int height;
        private int width;

        AspectMode(int w, int h, float ratio) {
            this.ratio = ratio;
            this.width = w;
            this.height = h;
        }

        public int getHeight() {
            return height;
        }  public int getWidth() {
            return width;
        }

    }
}

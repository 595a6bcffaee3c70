/*
 * Tracks zoom and pan for the crop view. onTouch sends each event to updateZoom for two-finger
 * pinches and, with one finger and no pinch in progress, to handlePan. The view reads the
 * transform each frame through computeOffset and getScale and draws a bitmap point p at offset + p
 * × scale. computeOffset keeps state: it folds the scale change since its last call into
 * anchorOffset about the current pivot, and setPivot commits that pending change before moving the
 * pivot.
 */
package br.com.jalsavex.photo.tattoosimulator.crop;

import android.graphics.PointF;
import android.view.MotionEvent;

public class ScaleCropGesture {


    /**
     * Finger distance at the last scaling move; each new span is divided by it to get the zoom
     * ratio.
     */
    private double previousSpan;
    /**
     * True until the first scaling move of a pinch has recorded a span, so that move never zooms.
     */
    private boolean skipZoom = true;
    private boolean scaling = false;
    private double scaleFactor = 1;
    private PointF panOffset = new PointF(0, 0);
    /**
     * Screen point the zoom is centred on while no lastPivot exists.
     */
    private PointF pivot = null;
    /**
     * Zoom centre in bitmap coordinates; once set, computeOffset uses it instead of pivot.
     */
    private PointF lastPivot = null;
    private PointF cropCenter = new PointF(0, 0);
    /**
     * Scale at the last computeOffset call; its difference from scale is the change still to be
     * folded into anchorOffset.
     */
    private float previousScale = 1;
    private float scale = 1;
    private float minScale = 0.2f;
    private float epsilon = 0.001f;
    private float scaleLimit = 0.2f;


    private ZoomState zoomState = ZoomState.NONE;
    private PointF lastTouch = new PointF(0, 0);
    /**
     * Offset without pan as of the last computeOffset. It is null until that first call, and
     * setPivot makes that call before it sets lastPivot, so the lastPivot branch always finds it
     * set.
     */
    private PointF anchorOffset;
    /**
     * Armed by DOWN so that only the first multi-finger move after it starts a pinch.
     */
    private boolean touchDown = false;

    /**
     * Centres the zoom midway between the first two fingers.
     */
    private void beginPinch(MotionEvent event) {
        scaling = true;
        float xCenter = (event.getX(1) + event.getX(0)) / 2;
        float yCenter = (event.getY(1) + event.getY(0)) / 2;
        setPivot(xCenter, yCenter);

    }

    /**
     * The first two-finger MOVE after a DOWN only sets the pivot, and the first scaling move after
     * that only records the finger spacing.
     */
    private ZoomState updateZoom(MotionEvent event) {
        if (event.getAction() == android.view.MotionEvent.ACTION_DOWN) {
            touchDown = true;
        } else if (event.getAction() == android.view.MotionEvent.ACTION_MOVE) {
            if (!scaling && event.getPointerCount() > 1) {
                if (touchDown) {
                    System.out.println("ScaleCropGesture.onTouchEvent tratando action_dowm");
                    beginPinch(event);
                    touchDown = false;
                }
                return ZoomState.ZOOM_EQUAL;
            } else if (scaling && event.getPointerCount() == 2) {
                if (skipZoom) {
                    skipZoom = false;
                    previousSpan = pointerDistance(event);
                    return ZoomState.ZOOM_EQUAL;
                }
                // The span is updated even when getScaleStep rejects the ratio, so a rejected jump
                // is dropped, not carried over. For example, 200 to 210 px gives 1.05 and turns
                // scale 1.0 into 1.05, while 200 to 250 px gives 1.25 and leaves the scale
                // unchanged.
                double previous = previousSpan;
                previousSpan = pointerDistance(event);
                scaleFactor = previousSpan / previous;
                // getScaleStep accepts only per-move ratios in (0.9, 1.1]. Bigger jumps leave the
                // scale unchanged.
                scale *= getScaleStep();

                // Reaching minScale or less resets zoom and pan entirely rather than clamping the
                // scale.
                if (scale <= minScale) {
                    reset();
                    return ZoomState.NONE;
                }

                // Equal spans report ZOOM_LESS.
                if (previous < previousSpan) {
                    return ZoomState.ZOOM_MORE;
                } else {
                    return ZoomState.ZOOM_LESS;
                }
            } else if (scaling && event.getPointerCount() != 2) {
                return ZoomState.ZOOM_EQUAL;
            }


        } else if (event.getAction() == android.view.MotionEvent.ACTION_UP) {
            // UP ends the pinch and rearms the span capture for the next one.
            if (scaling) {
                scaling = false;
                skipZoom = true;
            }

            return ZoomState.NONE;
        }
        return ZoomState.NONE;
    }

    /**
     * Adds single-finger movement to panOffset, measured from the previous event so each move
     * contributes only its own delta.
     */
    private void handlePan(MotionEvent event) {
        float curX = event.getX();
        float curY = event.getY();

        if (event.getAction() == android.view.MotionEvent.ACTION_DOWN) {
            System.out.println("ScaleCropGesture.onTouchEvent touch down : " + curX + "," + curY);
            lastTouch.x = curX;
            lastTouch.y = curY;
        } else if (event.getAction() == android.view.MotionEvent.ACTION_MOVE) {
            float dx = curX - lastTouch.x;
            float dy = curY - lastTouch.y;
            panOffset.x += dx;
            panOffset.y += dy;
            lastTouch.x = curX;
            lastTouch.y = curY;
        }


    }

    private double pointerDistance(MotionEvent event) {
        double x = event.getX(1) - event.getX(0);
        double y = event.getY(1) - event.getY(0);
        return Math.sqrt(x * x + y * y);
    }


    public double getScaleStep() {
        if (scaleFactor > (0.9f) && scaleFactor <= (1f + 0.1f)) {
            return scaleFactor;
        } else {
            return 1.0;
        }
    }

    public PointF getPanOffset() {
        return panOffset;
    }

    public float getScale() {
        return scale;
    }

    /**
     * Keeps the bitmap point lastPivot fixed on screen as the scale changes. A scale change Δ must
     * move the offset by -p × Δ, which is what lastPivot × (1 − s) adds; for example, lastPivot
     * (100, 50) with scale going from 1.0 to 1.1 shifts the offset by (-10, -5). Without
     * lastPivot, the offset scales about the screen point pivot, starting from scale 1.
     */
    public PointF computeOffset() {
        if (pivot == null) pivot = new PointF(0, 0);
        PointF newOffset = new PointF(0, 0);
        if (this.lastPivot != null) {

            newOffset.x = anchorOffset.x;
            newOffset.y = anchorOffset.y;
            float s = (scale - previousScale) + 1;
            newOffset.x += (lastPivot.x - (lastPivot.x * s));
            newOffset.y += (lastPivot.y - (lastPivot.y * s));

        } else {

            newOffset.x = (pivot.x - (pivot.x * scale));
            newOffset.y = (pivot.y - (pivot.y * scale));
        }

        anchorOffset = new PointF(newOffset.x, newOffset.y);//guarda o offset da imagem no ponto da duplo pinch
        previousScale = scale;
        return new PointF(anchorOffset.x + panOffset.x, anchorOffset.y + panOffset.y);
    }

    /**
     * Pan runs only with one finger and no pinch in progress; a pinch stays in progress until UP,
     * even after one finger lifts.
     */
    public ZoomState onTouch(MotionEvent event) {
        zoomState = updateZoom(event);
        if (!scaling && event.getPointerCount() == 1) {

            handlePan(event);
        }
        return zoomState;
    }

    public void setCropCenter(int x, int y) {
        cropCenter.x = x;
        cropCenter.y = y;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    /**
     * While pivot is unset, the call only records it as a screen point. Later calls first commit
     * the pending scale change through computeOffset, then store the new centre in bitmap
     * coordinates as (point − offset) / scale, so zoom done so far stays anchored at the old
     * centre.
     */
    public void setPivot(float x, float y) {


        if (pivot == null) {
            pivot = new PointF(x, y);
        } else {
            if (lastPivot != null) {
                pivot = lastPivot;
            }

            PointF currentOffset = computeOffset();

            float posx = (x - currentOffset.x);
            float posy = (y - currentOffset.y);

            posx /= scale;
            posy = (posy / scale);
            lastPivot = new PointF(posx, posy);
        }
    }

    /**
     * Adds to the pan offset rather than setting it.
     */
    public void translateX(int finalX) {
        panOffset.x += finalX;
    }

    public void translateY(int finalY) {
        panOffset.y += finalY;
    }

    /**
     * Returns the image to scale 1 at the view origin. The pivots are kept, and with anchorOffset
     * zeroed the lastPivot branch of computeOffset also yields a zero offset.
     */
    public void reset() {
        scale = 1;
        previousScale = 1;
        anchorOffset = new PointF(0, 0);
        panOffset = new PointF(0, 0);
    }

    public static enum ZoomState {
        NONE, ZOOM_EQUAL, ZOOM_MORE, ZOOM_LESS;
    }

}

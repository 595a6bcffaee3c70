/*
 * Turns two-finger MotionEvents into a running zoom scale and a matching translation. onTouchEvent
 * stores the result of detectGesture in mode, and getTranslatePoint reads that mode, so call
 * getTranslatePoint after onTouchEvent for the same event. A pinch starts on the first two-pointer
 * move after a down and records its midpoint. It then skips one move to measure the starting
 * finger distance and multiplies scale by each later distance ratio. getTranslatePoint returns the
 * offset that keeps the pivot or focus point fixed while scaling, and it updates its own state as
 * it goes.
 */
package app.tattoo.sim;

import android.graphics.PointF;
import android.view.MotionEvent;

import br.com.jalsavex.photo.tattoosimulator.cartoon.IFZoomControl;

public class ScaleCropGesture
{
    public static enum ZoomState {NONE, ZOOM_EQUAL, ZOOM_MORE, ZOOM_LESS}

    /**
     * Ratio of the latest finger distance to the previous one; it reaches scale only through
     * getClampedScale.
     */
    private double scaleFactor = 1f;
    private boolean skipNextMove = true;
    private boolean pinching = false;
    private double lastDistance;
    private PointF lastTranslation;
    private PointF postTranslation = new PointF(0, 0);
    /**
     * pivot is the first pinch midpoint in view coordinates; focusOffset is a later midpoint
     * converted back to unscaled coordinates. reset clears neither field.
     */
    private PointF pivot = null;
    private PointF focusOffset = null;
    private PointF viewCenter = new PointF(0, 0);

    private float previousScale = 1f;
    private float scale = 1f;
    private float minScale = 0.2f;
    private float scaleEpsilon = 0.001f;
    private float zoomThreshold = 0.2f;

    private void recordMidpoint(MotionEvent event) {
        pinching = true;
        float midX = (event.getX(1) + event.getX(0)) / 2;
        float midY = (event.getY(1) + event.getY(0)) / 2;

        if (pivot == null) {
            pivot = new PointF(midX, midY);
        } else {
            if (focusOffset != null) {
                pivot = focusOffset;
            }

            // getTranslatePoint also advances lastTranslation and previousScale, so recording a
            // midpoint changes the translation state. Example: midpoint (200,100), translate
            // (-50,-20) and scale 2 give focusOffset (125,60).
            PointF translate = getTranslatePoint();
            float pivotX = midX + Math.abs(translate.x);
            float pivotY = midY + Math.abs(translate.y);

            pivotX = pivotX / scale;
            pivotY = pivotY / scale;
            focusOffset = new PointF(pivotX, pivotY);
        }
    }

    private ZoomState mode = ZoomState.NONE;

    private boolean touchDown = false;

    private ZoomState detectGesture(MotionEvent event) {

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            touchDown = true;
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {

            // The midpoint is recorded only if a down was seen since the last pinch began; without
            // one, pinching stays false and every such move returns ZOOM_EQUAL.
            if (!pinching && event.getPointerCount() > 1) {
                if (this.touchDown) {
                    System.out.println("ScaleCropGesture.onTouchEvent tratando action_dowm");
                    recordMidpoint(event);
                    this.touchDown = false;
                }
                return ZoomState.ZOOM_EQUAL;
            } else if (pinching && event.getPointerCount() != 2) {
                return ZoomState.ZOOM_EQUAL;
            }else if (pinching && event.getPointerCount() == 2) {

                // This move only stores the base distance; skipNextMove becomes true again only on
                // ACTION_UP during a pinch.
                if (skipNextMove) {
                    skipNextMove = false;
                    this.lastDistance = pointerDistance(event);
                    return ZoomState.ZOOM_EQUAL;
                }
                double distance;
                double lastDistance = this.lastDistance;

                this.lastDistance = distance = pointerDistance(event);
                // Ratio of new to previous finger distance, e.g. 110 / 100 = 1.1. The first
                // computed move compares against the skipped move of the same pinch.
                this.scaleFactor = (distance / lastDistance);
                this.scale = (float) (this.scale * getClampedScale());

                // Example with minScale 0.2: scale 0.21 times 0.95 gives 0.1995, so the state
                // resets to scale 1 and NONE is returned, while pinching stays true. Equal
                // distances count as ZOOM_LESS below.
                if (this.scale <= minScale) {
                    reset();
                    return ZoomState.NONE;
                }
                if(lastDistance < this.lastDistance){
                    return ZoomState.ZOOM_MORE;
                }else{
                    return ZoomState.ZOOM_LESS;
                }
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            if(pinching){
                pinching = false;
                skipNextMove = true;
                return ZoomState.NONE;
            }
        }
        return ZoomState.NONE;
    }

    private double pointerDistance(MotionEvent event) {
        double x = (event.getX(1) - event.getX(0));
        double y = (event.getY(1) - event.getY(0));
        return Math.sqrt(x * x + y * y);
    }


    public double getClampedScale() {
        double scale = scaleFactor;

        // Jumps outside (0.9, 1.1] are dropped rather than capped: a ratio of 1.05 is applied, but
        // 1.2 leaves the scale unchanged.
        if (scale > 0.9f && scale <= 1.1f) {
            return scale;
        }

        return 1f;
    }

    public float getScale() {
        return scale;
    }

    public PointF getTranslatePoint() {
        if (pivot == null) {
            return new PointF(0, 0);
        }

        /**
         * Simulacao do efeito matriz translate / scale com um zoom less a partir da ultima translacao ja registrada.
         */
        if (mode == ZoomState.ZOOM_LESS) {
            // Shrinks both translations toward zero by the share of the remaining range just used.
            // Example: previousScale 1.5, minScale 0.2 and scale 1.37 give a range of 1.3, a step
            // of 0.13 and sf 0.1, so each component keeps 90%.
            float scaleRange = previousScale - minScale;
            float sf = scaleRange / (previousScale - scale);
            sf = 1 / sf;

            lastTranslation.x = lastTranslation.x - (lastTranslation.x * sf);
            lastTranslation.y = lastTranslation.y - (lastTranslation.y * sf);

            postTranslation.x = postTranslation.x - (postTranslation.x * sf);
            postTranslation.y = postTranslation.y - (postTranslation.y * sf);

            // If the range and the step are both zero, 0/0 makes sf NaN, and these guards set the
            // translation to zero.
            if (Float.isNaN(lastTranslation.x) || Float.isNaN(lastTranslation.y)) {
                System.out.println("ScaleCropGesture.getTranslatePoint evitando lastTranslation transformar translate em NAN " + scaleRange);
                lastTranslation.x = 0;
                lastTranslation.y = 0;
            }

            if (Float.isNaN(postTranslation.x) || Float.isNaN(postTranslation.y)) {
                System.out.println("ScaleCropGesture.getTranslatePoint evitando postTranslation transformar translate em NAN " + scaleRange);
                postTranslation.x = 0;
                postTranslation.y = 0;
            }

            previousScale = scale;

            return new PointF(lastTranslation.x + postTranslation.x, lastTranslation.y + postTranslation.y);
        }

        PointF newTranslate = new PointF(0, 0);

        /**
         * Simulacao do efeito matriz translate / scale com um zoom more a partir da ultima translacao ja registrada.
         */
        if (focusOffset != null) { // tem uma translacao anterior
            float scaleDelta = scale;
            scaleDelta = scaleDelta - previousScale;

            newTranslate.x = lastTranslation.x;
            newTranslate.y = lastTranslation.y;
            // Adds -focus * (scale - previousScale): focus (125,60) with scale going from 2 to 2.1
            // shifts the translation by (-12.5,-6); with no scale change the step is zero.
            newTranslate.x = newTranslate.x + (focusOffset.x - (focusOffset.x * (scaleDelta + 1)));
            newTranslate.y = newTranslate.y + (focusOffset.y - (focusOffset.y * (scaleDelta + 1)));

        } else { // Primeira translacao do modo mais pra esse escala em ponto especifico
            // t = p(1 - s) keeps the pivot fixed under scale followed by translate: pivot
            // (200,100) at scale 1.05 gives (-10,-5), and 1.05*200 - 10 = 200.
            newTranslate.x = pivot.x - (scale * pivot.x);
            newTranslate.y = pivot.y - (scale * pivot.y);
        }

        lastTranslation = new PointF(newTranslate.x, newTranslate.y);
        previousScale = scale;

        return new PointF(lastTranslation.x + postTranslation.x, lastTranslation.y + postTranslation.y);
    }


    public ZoomState onTouchEvent(MotionEvent event) {
        this.mode = detectGesture(event);
        return mode;
    }

    public void setViewCenter(int w, int h) {
        viewCenter.x = w;
        viewCenter.y = h;
    }

    public void setMinScale(float minScale) {
        this.minScale = minScale;
    }


    public void setListener(IFZoomControl listener) {

    }


    /**
     * Only scale and the translations return to their start values; pivot, focusOffset, pinching
     * and skipNextMove are kept.
     */
    public void reset() {
        scale = 1f;
        previousScale = 1f;
        lastTranslation = new PointF(0, 0);
        postTranslation = new PointF(0, 0);
    }


}

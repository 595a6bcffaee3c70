/*
 * Holds one tattoo layer, an image or a text item, together with its TattooSettings. It turns
 * touch input into changes of position, scale and rotation, and draws the item onto a canvas. A
 * gesture runs as storePoint at touch-down, then setPosition or actionResize while the finger
 * moves, then actionUp at release, which clears the fields for that gesture. drawBitmap builds a
 * matrix from the settings and then refreshes currentWidth and currentHeight. getRectF,
 * getScreenPosition, the rotation centre and scaleTo all read those two sizes, so they reflect the
 * most recent draw.
 */
package br.com.jalsavex.photo.tattoosimulator.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

import app.colorpicker.ColorMatrixUtils;
import app.tattoo.sim.FontOption;
import app.tattoo.sim.TattooItem;
import app.tattoo.sim.TattooSettings;
import app.tattoo.sim.TattooTool;

/**
 * One tattoo layer, either image or text. Position, scale, rotation, flip and
 * hue/saturation/lightness live in TattooSettings.
 */
public class TattooLayer {

    public enum LayerType {TEXT,IMAGE};
    private Paint paint;
    private TattooItem item;
    private FontOption fontOption;
    /**
     * The handle codes run clockwise around the layer's rectangle, from 0 at the top-left corner
     * through 4 at the bottom-right corner to 7 at the middle of the left edge; actionResize
     * switches on them.
     */
    private final int RECT_SUPERIOR_ESQUERDO = 0;
    private final int RECT_SUPERIOR_CENTRO = 1;
    private final int RECT_SUPERIOR_DIREITO = 2;
    private final int RECT_CENTRO_ESQUERDO = 7;
    private final int RECT_CENTRO_DIREITA = 3;
    private final int RECT_INFERIOR_ESQUERDO = 6;
    private final int RECT_INFERIOR_CENTRO = 5;
    private final int RECT_INFERIOR_DIREITA = 4;
    /**
     * -1 matches no case in actionResize, so a resize with no handle chosen only tracks the
     * finger.
     */
    private int resizingType = -1;
    private int FOLGA = 0;
    private LayerType type;
    private TattooSettings state = new TattooSettings();
    private double opacity = 1.0d;
    /**
     * oldRect is the rectangle when the resize began, and lastX/lastY hold the previous finger
     * point; actionUp sets all three back to null.
     */
    private RectF oldRect = null;
    private Float lastX = null;
    private Float lastY = null;
    /**
     * This offset is added to the finger's angle. rotateTo sets it on its first call, and actionUp
     * clears it.
     */
    public Float sourceAngle = null;

    public TattooLayer(TattooItem item, LayerType tipo) {
        this.item = item;
        paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setAntiAlias(true);
        paint.setDither(true);
        this.type = tipo;
    }

    public void setResizingType(int resizingType) {
        this.resizingType = resizingType;
    }

    public int getResizingType() {
        return resizingType;
    }

    public void markAsEdition() {
        //APENAS COBRE QUE O CONTEUDO SEJA ATOALIZADO NA TELA
        state.isEdition = true;
    }

    public LayerType getType() {
        return type;
    }

    public FontOption getFontOption() {
        return fontOption;
    }

    public void setFontOption(FontOption fontOption) {
        this.fontOption = fontOption;
    }

    public TattooItem getItem() {
        return item;
    }

    public double getOpacity() {
        return opacity;
    }

    public void setOpacity(double opacity) {
        this.opacity = opacity;
    }

    /**
     * Uniform scaling: both axes get the same factor.
     */
    public void setScale(double scale) {
        state.scaleX = (float) scale;
        state.scaleY = (float) scale;
    }

    public void updateBitmap(Bitmap bmp) {
        item.setOriginalBitmap(bmp);
    }

    public void actionUp() {
        lastX = null;
        lastY = null;
        oldRect = null;
        state.touchOffsetX = null;
        state.touchOffsetY = null;
        state.moving = false;
        sourceAngle = null;
        state.tool = TattooTool.NONE;
    }

    public void actionResize(float x, float y) {
        // The first call of a gesture only captures the rectangle, and the second only records the
        // finger point, so the size starts to change on the third call.
        if ( oldRect == null ) {
            oldRect = getRectF();
            return;
        }
        if ( lastX != null && lastY != null ) {
            RectF r = getRectF();
            float offsetX = x - lastX;
            float offsetY = y - lastY;
            float originalx = state.positionX;
            float originaly = state.positionY;
            float posx = originalx + offsetX;
            float posy = originaly + offsetY;
            // Left and top handles keep the opposite edge from oldRect fixed. For example,
            // oldRect.right 300, positionX 100 and a drag of -20 give posx 80 and, for a bitmap
            // 100 px wide, scaleX (300-80)/100 = 2.2.
            float scaleX = (oldRect.right - posx ) / (float)getOriginalBitmap().getWidth();
            float scaleY = (oldRect.bottom - posy) / (float)getOriginalBitmap().getHeight();
            // Right and bottom handles grow from the current rect by the finger delta. right +
            // offsetX - positionX is the current width plus the drag.
            float scaleXAuxiliar = (r.right + offsetX - originalx ) / (float)getOriginalBitmap().getWidth();
            float scaleYAuxiliar = (r.bottom + offsetY - originaly) / (float)getOriginalBitmap().getHeight();
            switch(this.resizingType) {
                case RECT_CENTRO_DIREITA:
                    state.scaleX = scaleXAuxiliar;
                    break;
                case RECT_CENTRO_ESQUERDO:
                    state.positionX = posx;
                    state.scaleX = scaleX;
                    break;
                case RECT_INFERIOR_CENTRO:
                    state.scaleY = scaleYAuxiliar;
                    break;
                case RECT_SUPERIOR_CENTRO:
                    state.positionY = posy;
                    state.scaleY = scaleY;
                    break;
                case RECT_SUPERIOR_DIREITO:
                    state.scaleX = scaleXAuxiliar;
                    state.positionY = posy;
                    state.scaleY = scaleY;
                    break;
                case RECT_SUPERIOR_ESQUERDO:
                    state.positionY = posy;
                    state.scaleY = scaleY;
                    state.positionX = posx;
                    state.scaleX = scaleX;
                    break;
                case RECT_INFERIOR_DIREITA:
                    state.scaleX = scaleXAuxiliar;
                    state.scaleY = scaleYAuxiliar;
                    break;
                case RECT_INFERIOR_ESQUERDO:
                    state.scaleY = scaleYAuxiliar;
                    state.positionX = posx;
                    state.scaleX = scaleX;
                    break;
            }
            // The point is updated after each applied step, so each offset is measured from the
            // previous move, not from where the gesture began.
            lastX = x;
            lastY = y;
        } else {
            lastX = x;
            lastY = y;
        }
    }


    protected RectF getRectF()
    {
        // The rectangle is unrotated and uses the sizes from the last draw.
        PointF position = new PointF(state.positionX, state.positionY);
        float w = state.currentWidth;
        float h = state.currentHeight;
        return new RectF(position.x, position.y, position.x + w, position.y + h);
    }


    public void drawBitmap(Canvas canvas, double opacity) {
        Matrix matrix = new Matrix();
        // The matrix scales, then moves to the position, then rotates about the centre of the
        // drawn rectangle. That centre uses currentWidth and currentHeight from the previous draw.
        matrix.postScale(this.state.scaleX,this.state.scaleY);
        matrix.postTranslate(this.state.positionX,this.state.positionY);
        float cposx = this.state.positionX + (this.state.currentWidth / 2f);
        float cposy = this.state.positionY + (this.state.currentHeight / 2f);
        matrix.postRotate(this.state.angle,cposx,cposy);
        // The opacity argument, not the field, sets the alpha: 0..1 maps to 0..255, so 0.5 gives
        // 127.
        paint.setAlpha((int)(opacity * 255));
        if ( this.state.flip ) {
            // The pre-operations act before everything else, in bitmap space. preTranslate moves x
            // to x-w, then the -1 scale mirrors it to w-x, so the flipped bitmap keeps its place.
            matrix.preScale(-1.0f, 1.0f);
            matrix.preTranslate(-getOriginalBitmap().getWidth(), 0);
        }
        // Hue 180 with saturation and lightness 100 is the neutral setting. Any other value sends
        // the draw through drawHue.
        if ( this.state.hue != 180f || this.state.saturation != 100f || this.state.lightness != 100f ) {
            drawHue(canvas, matrix, item.getOriginalBitmap());
        } else {
            canvas.drawBitmap(item.getOriginalBitmap(), matrix, paint);
        }
        // ajusta coordenadas de toque
        state.currentWidth = state.scaleX * item.getOriginalBitmap().getWidth();
        // A scale change shows up in the touch and hit rectangles only after this draw.
        state.currentHeight = state.scaleY * item.getOriginalBitmap().getHeight();
    }


    private void drawHue(Canvas canvas, Matrix matrix, Bitmap bitmap) {
        Paint hueLightSaturation = ColorMatrixUtils.createAdjustPaint(state.hue, state.lightness, state.saturation);
        // A filtered copy the size of the source bitmap is made on each such draw and then drawn
        // with the same matrix, so flip, scale and rotation still apply.
        Bitmap b = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas auxiliar = new Canvas(b);
        Matrix m = new Matrix();
        auxiliar.drawBitmap(bitmap, m, hueLightSaturation);
        state.selected = false;
        if ( canvas != null && b != null &&  matrix != null ) {
            canvas.drawBitmap(b, matrix, paint);
        } else {
            System.out.println("Cartoon.draw() evitando crash v1");
        }
    }


    /**
     * Dispatches on tool. A move only applies while state.moving is set. It keeps the
     * grab offset from storePoint, so the image does not jump to the finger.
     */
    public void setPosition(float x, float y)
    {
        if ( this.state.tool == TattooTool.SCALE ) {
            scaleTo(x,y);
        } else if ( this.state.tool == TattooTool.ROTATE ) {
            rotateTo(x,y);
        } else if ( this.state.tool == TattooTool.MOVE || this.state.tool != TattooTool.SELECT ) {
            if ( this.state != null ) {
                // touchOffsetX/Y are boxed and null after actionUp, so calling this without
                // storePoint throws a NullPointerException.
                float newX = x - state.touchOffsetX;
                float newY = y - state.touchOffsetY;
                // ATUALIZA COBRE SE MOVIMENTANDO
                if (state.moving) {
                    state.positionX = newX;
                    state.positionY = newY;
                }
            }
        }
    }


    /**
     * Call at touch-down before setPosition. Move uses touchOffsetX/Y, the offset from the top-left
     * corner. Scale uses lastTouchX/lastTouchY, the last absolute point.
     */
    public void storePoint(float x,float y) {
        // For example, a layer at (100,50) touched at (130,70) stores the offset (30,20), and a
        // later move to (200,100) puts it at (170,80).
        state.touchOffsetX = (x - state.positionX);
        state.touchOffsetY = (y - state.positionY);
        state.lastTouchX = x;
        state.lastTouchY = y;
    }

    public RectF getScreenPosition() {
        return getScreenPositionComFolga(0);
    }

    public RectF getScreenPositionComFolga(int folga) {
        return new RectF(
                state.positionX,
                state.positionY,
                state.positionX + state.currentWidth,
                state.positionY + state.currentHeight);
    }


    /**
     * This returns the live settings object, so a caller's changes act directly on this layer.
     */
    public TattooSettings getSettings() {
        return state;
    }

    protected void scaleTo(float x, float y)
    {
        //converter o touch
        float offsetX = (x - state.lastTouchX );
        float offsetY = (y - state.lastTouchY );
        // The new width over the current width gives the growth factor, which is then applied to
        // the scale. For example, width 200, scaleX 2 and a drag of +50 give 250/200 = 1.25, so
        // scaleX becomes 2.5.
        float scaleX = (state.currentWidth + offsetX ) / state.currentWidth;
        float scaleY = (state.currentHeight + offsetY) / state.currentHeight;
        scaleX = scaleX * state.scaleX;
        scaleY = scaleY * state.scaleY;
        // A step that would flip or collapse the image is ignored and lastTouch is kept, so the
        // next offset is measured from the last accepted point.
        if ( scaleX > 0 && scaleY > 0 ) {
            state.scaleX = scaleX;
            state.scaleY = scaleY;
            state.lastTouchX = x;
            state.lastTouchY = y;
        }
    }

    /**
     * atan2 gives degrees in -180..180. The first call stores state.angle - angle, so the image keeps
     * its rotation and follows only the change in the finger's angle.
     */
    private void rotateTo(float x, float y) {
        float cx = state.positionX + (state.currentWidth / 2.0f);
        float cy = state.positionY + (state.currentHeight / 2.0f);
        float offsetX = (x - cx);
        float offsetY = (y - cy);
        // For example, with state.angle 30 and a first finger angle of 90, sourceAngle becomes
        // -60, and the finger at 120 then gives 60. When atan2 wraps from 180 to -180, the angle
        // shifts by 360, which draws the same rotation.
        float angle = (float) ((Math.atan2(offsetY, offsetX) / Math.PI) * 180f);
        if ( sourceAngle == null ) {
            sourceAngle = -angle + state.angle;
        }
        float newRotate =  angle + sourceAngle;
        state.angle = newRotate;
    }

    public Bitmap getOriginalBitmap() {
        return item.getOriginalBitmap();
    }

    public Bitmap getPreviewBitmap() {
        return item.getPreviewBitmap();
    }

    public int[] getPixels() {
        return item.getPixels();
    }

    public void destroyTotal() {
        // After this, every method that reads state throws, so the layer must not be used again.
        state = null;
        if ( item != null ) {
            item.clear();
        }
    }


}

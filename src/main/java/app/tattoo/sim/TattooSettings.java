package app.tattoo.sim;

public class TattooSettings implements java.io.Serializable{

    public boolean selected = false;
    public float currentWidth;
    public float currentHeight;
    public float saturation = 100;
    public float lightness = 100;
    public float angle = 0;
    public Float lastTouchX = null;
    public Float lastTouchY = null;
    /**
     * These boxed fields can hold null. The last touch starts null and the touch offsets start at 0,
     * unlike scaleX and scaleY, which start at 1.
     */
    public Float touchOffsetX = 0f;
    public Float touchOffsetY = 0f;
    public boolean isEdition = false;
    public float scaleX = 1;
    public float scaleY = 1;
    public float positionX = 0;
    public float positionY = 0;
    public TattooTool tool = TattooTool.SELECT;
    public boolean moving = false;
    public boolean flip = false;
    public float hue = 180;
}

package app.tattoo.sim;

public class TattooSettings implements java.io.Serializable{

    public boolean selected = false;
    public float posX;
    public float posY;
    public float height = 100;
    public float width = 100;
    public float angle = 0;
    public Float pivotX = null;
    public Float pivotY = null;
    /**
     * These boxed fields can hold null. The pivots start null and xScale and yScale start at 0,
     * unlike scaleX and scaleY, which start at 1.
     */
    public Float xScale = 0f;
    public Float yScale = 0f;
    public boolean flipped = false;
    public float scaleX = 1;
    public float scaleY = 1;
    public float skewX = 0;
    public float skewY = 0;
    public TattooTool tool = TattooTool.SELECT;
    public boolean locked = false;
    public boolean visible = false;
    public float maxAngle = 180;
}

/*
 * Draws a colour swatch as two concentric circles: a grey one filling the shorter side, then the
 * chosen colour at 85% of that radius, leaving a grey rim.
 */
package br.com.jalsavex.photo.tattoosimulator.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A swatch of the text colour: a filled circle with a grey rim, so white and black both show.
 */
public class ColorThumbView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int color = Color.BLACK;

    public ColorThumbView(Context context) {
        super(context);
    }

    public ColorThumbView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only stores the colour; nothing here redraws, so the new colour shows on the next draw.
     */
    public void setColor(int color) {
        this.color = color;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A 40x30 view gives radius 15 and a fill radius of 12.75, leaving a 2.25 px grey rim.
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        paint.setColor(Color.GRAY);
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, paint);
        paint.setColor(color);
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius * 0.85f, paint);
    }
}

/*
 * Mutable holder of a text and its style: color, bold and italic flags, and a typeface paired with
 * its family name.
 */
package app.tattoo.sim;

import android.graphics.Typeface;

public class FontOption {
    private boolean bold;
    private boolean italic;
    private int color;
    private String text;
    /**
     * transient: serializers that honor it drop the typeface but keep text, color, flags and
     * familyName.
     */
    private transient Typeface typeface;
    private String familyName;
    public Typeface loadedTypeface;

    /**
     * The constructor leaves typeface and familyName null until setTypeface is called.
     */
    public FontOption(String text, int color, boolean bold, boolean italic) {
        this.text = text;
        this.color = color;
        this.bold = bold;
        this.italic = italic;
    }

    public String getFamilyName() {
        return this.familyName;
    }

    public String getText() {
        return this.text;
    }

    public int getColor() {
        return this.color;
    }

    public boolean isBold() {
        return this.bold;
    }

    public boolean isItalic() {
        return this.italic;
    }

    public void setBold(boolean bold) {
        this.bold = bold;
    }

    public void setItalic(boolean italic) {
        this.italic = italic;
    }

    public void setColor(int color) {
        this.color = color;
    }

    /**
     * Sets both values at once so the family name stays matched to the typeface; loadedTypeface is
     * a separate public field that this method leaves unchanged.
     */
    public void setTypeface(Typeface typeface, String familyName) {
        this.typeface = typeface;
        this.familyName = familyName;
    }
}

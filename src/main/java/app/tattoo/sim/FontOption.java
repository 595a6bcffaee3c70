package app.tattoo.sim;

import android.graphics.Typeface;

public class FontOption {
    private boolean bold;
    private boolean italic;
    private int size;
    private String path;
    /**
     * transient: serializers that honor it drop the typeface but keep path, size, flags and
     * familyName.
     */
    private transient Typeface typeface;
    private String familyName;
    public Typeface loadedTypeface;

    public FontOption(String path, int size, boolean bold, boolean italic) {
        this.path = path;
        this.size = size;
        this.bold = bold;
        this.italic = italic;
    }

    public String getFamilyName() {
        return this.familyName;
    }

    public String getPath() {
        return this.path;
    }

    public int getSize() {
        return this.size;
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

    public void setSize(int size) {
        this.size = size;
    }

    /**
     * Sets typeface and familyName together; the public loadedTypeface is separate and left
     * unchanged.
     */
    public void setTypeface(Typeface typeface, String familyName) {
        this.typeface = typeface;
        this.familyName = familyName;
    }
}

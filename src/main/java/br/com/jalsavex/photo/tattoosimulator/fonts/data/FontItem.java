package br.com.jalsavex.photo.tattoosimulator.fonts.data;

import android.graphics.Typeface;

import java.util.List;

/**
 * A font shown in a list. The name is its file name (or "Roboto (Default)"), and two items with
 * the same name are equal, also across reloads.
 */
public class FontItem {
    private final Typeface typeface;
    private final String name;
    private final List<String> language;
    private boolean selected;
    private boolean favorite;

    public FontItem(Typeface typeface, String name, List<String> language) {
        this.typeface = typeface;
        this.name = name;
        this.language = language;
    }

    public FontItem(Typeface typeface, String name) {
        this(typeface, name, null);
    }

    public Typeface getTypeface() {
        return typeface;
    }

    public String getName() {
        return name;
    }

    public List<String> getLanguage() {
        return language;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof FontItem && name.equals(((FontItem) o).name);
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }
}

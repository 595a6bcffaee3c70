/*
 * Picker pages travel through a Parcel as their ordinal: writeToParcel writes ordinal() and
 * CREATOR indexes values() with the int read back, so the order of the constants is what gets
 * stored.
 */
package br.com.jalsavex.photo.tattoosimulator.fonts;

import android.os.Parcel;
import android.os.Parcelable;

import br.com.jalsavex.photo.tattoosimulator.R;

/**
 * The pages of the font picker. titleOrIcon is the tab's title, or its icon for More.
 */
public enum FontPages implements Parcelable {
    Recents(R.string.fontsRecents),
    Fonts(R.string.fontsFonts),
    Favorites(R.string.fontsFavorites),
    /**
     * Only More holds a drawable id in titleOrIcon; the other three hold string ids.
     */
    More(R.drawable.ic_more_fonts);

    public final int titleOrIcon;

    FontPages(int titleOrIcon) {
        this.titleOrIcon = titleOrIcon;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(ordinal());
    }

    public static final Creator<FontPages> CREATOR = new Creator<FontPages>() {
        @Override
        public FontPages createFromParcel(Parcel in) {
            // Inserting or reordering constants changes which page an ordinal already written
            // restores; an int outside 0..3 throws ArrayIndexOutOfBoundsException.
            return values()[in.readInt()];
        }

        @Override
        public FontPages[] newArray(int size) {
            return new FontPages[size];
        }
    };
}

/*
 * Holds one non-final static int resource id for the theme style.
 */
package app.ids2;

public final class StyleIds {
    public static int themeStyle = 2130969551;
}

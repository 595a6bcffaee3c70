/*
 * Holds one style id in a public static field that is not final.
 */
package app.resources.ids;

public final class ThemeIds {
    public static int themeStyleId = 2131952802;
}

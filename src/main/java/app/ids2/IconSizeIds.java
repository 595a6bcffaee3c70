/*
 * Holds three non-final static int resource ids for small, medium and large icon sizes.
 */
package app.ids2;

public final class IconSizeIds {
    public static int smallIconSize = 2131165466;
    public static int mediumIconSize = 2131165467;
    public static int largeIconSize = 2131165468;
}

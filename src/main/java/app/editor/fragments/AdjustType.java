package app.editor.fragments;

import br.com.jalsavex.photo.tattoosimulator.R;

/**
 * Drawable ids; an adjust type is also the icon it shows. Non-final, so callers read the
 * current values at run time.
 */
public final class AdjustType {
    public static int hue = R.drawable.adjust_hue;
    public static int lightness = R.drawable.adjust_lightness;
    public static int placeholder = R.drawable.placeholder;
    public static int saturation = R.drawable.adjust_saturation;
}

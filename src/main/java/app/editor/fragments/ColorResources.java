package app.editor.fragments;

import br.com.jalsavex.photo.tattoosimulator.R;

/**
 * Colour ids. Non-final, so callers read the current values at run time.
 */
public final class ColorResources {
    public static int cornerColor = R.color.cornerColor;
    public static int progressColor = R.color.progressColor;
    public static int rate_button_color = R.color.rate_button_color;
    public static int seekBarColor = R.color.seekBarColor;
}

package app.editor.fragments;

import br.com.jalsavex.photo.tattoosimulator.R;

/**
 * String ids. Non-final, so callers read the current values at run time.
 */
public final class AppStrings {
    public static int facebook = R.string.facebook;
    public static int googlePlus = R.string.googlePlus;
    public static int instagram = R.string.instagram;
    public static int shareTitle = R.string.shareTitle;
    public static int twitter = R.string.twitter;
    public static int whatsapp = R.string.whatsapp;
}

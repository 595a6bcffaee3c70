package app.editor.fragments;

import br.com.jalsavex.photo.tattoosimulator.R;

/**
 * View ids. Non-final, so callers read the current values at run time.
 */
public final class IdRes {
    public static int ad_container = R.id.ad_container;
    public static int caption = R.id.caption;
    public static int card_icon = R.id.card_icon;
    public static int card_label = R.id.card_label;
    public static int card_view = R.id.card_view;
    public static int home_recycler_view = R.id.home_recycler_view;
    public static int section_title = R.id.section_title;
    public static int thumbnail = R.id.thumbnail;
}

package app.editor.fragments;

import br.com.jalsavex.photo.tattoosimulator.R;

/**
 * Layout ids. Non-final, so callers read the current values at run time.
 */
public final class LayoutIds {
    public static int activity_main = R.layout.activity_main;
    public static int fileItem = R.layout.file_item;
    public static int folderItem = R.layout.folder_item;
    public static int item_home_ad = R.layout.item_home_ad;
    public static int item_home_card = R.layout.item_home_card;
    public static int item_home_section_title = R.layout.item_home_section_title;
    public static int premium_offer_layout = R.layout.premium_offer_layout;
    public static int premium_relaunch_layout = R.layout.premium_relaunch_layout;
    public static int premium_relaunch_one_time_layout = R.layout.premium_relaunch_one_time_layout;
    public static int view_home_ad = R.layout.view_home_ad;
}

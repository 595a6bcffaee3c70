/*
 * Holds layout ids for setContentView and LayoutInflater.inflate, one static field per layout.
 * FontAdapter inflates remoteFontItem for each remote font row, FontChooser inflates fontItem, and
 * SaveActivity sets activitySave. The values come from the generated R class, so they can change
 * between builds and belong in no saved state.
 */
package app.editor.fragments;

import br.com.jalsavex.photo.tattoosimulator.R;

/**
 * Layout ids. Non-final, so callers read the current values at run time.
 */
public final class LayoutIds {
    public static int activity_main = R.layout.activity_main;
    public static int activityCrop = R.layout.activity_crop;
    public static int activityEdition = R.layout.activity_edition;
    public static int activityEraser = R.layout.activity_eraser;
    public static int activitySave = R.layout.activity_save;
    public static int colorAdjust = R.layout.color_adjust;
    public static int colorMenu = R.layout.color_menu;
    public static int commitMenu = R.layout.commit_menu;
    public static int fileItem = R.layout.file_item;
    public static int folderItem = R.layout.folder_item;
    public static int fontItem = R.layout.font_item;
    public static int fragmentFontList = R.layout.fragment_font_list;
    public static int fragmentRemoteFontList = R.layout.fragment_remote_font_list;
    /**
     * item_home_ad and view_home_ad are two different layouts, each with its own id.
     */
    public static int item_home_ad = R.layout.item_home_ad;
    public static int item_home_card = R.layout.item_home_card;
    public static int item_home_section_title = R.layout.item_home_section_title;
    public static int itemLanguageChip = R.layout.item_language_chip;
    public static int modal_bottom_fonts = R.layout.modal_bottom_fonts;
    public static int premium_offer_layout = R.layout.premium_offer_layout;
    public static int premium_relaunch_layout = R.layout.premium_relaunch_layout;
    public static int premium_relaunch_one_time_layout = R.layout.premium_relaunch_one_time_layout;
    /**
     * Inflated by FontAdapter, which then looks up fontName, fontStatus and fontProgress inside
     * it.
     */
    public static int remoteFontItem = R.layout.remote_font_item;
    public static int rollbackMenu = R.layout.rollback_menu;
    public static int saveOptionsDialog = R.layout.save_options_dialog;
    public static int saveSizeDialog = R.layout.save_size_dialog;
    public static int savingDialog = R.layout.saving_dialog;
    public static int scrollApplyCancel = R.layout.scroll_apply_cancel;
    public static int spinnerItem = R.layout.spinner_item;
    public static int tattoo_item_view = R.layout.tattoo_item_view;
    public static int tattooMenu = R.layout.tattoo_menu;
    public static int tattooSheet = R.layout.tattoo_sheet;
    public static int textMenu = R.layout.text_menu;
    public static int toolMenu = R.layout.tool_menu;
    public static int view_home_ad = R.layout.view_home_ad;
}

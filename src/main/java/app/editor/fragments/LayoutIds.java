package app.editor.fragments;

import br.com.jalsavex.photo.tattoosimulator.R;

/**
 * Layout ids. Non-final, so callers read the current values at run time.
 */
public final class LayoutIds {
    public static int activityCrop = R.layout.activity_crop;
    public static int activitySave = R.layout.activity_save;
    public static int fileItem = R.layout.file_item;
    public static int folderItem = R.layout.folder_item;
    public static int fontItem = R.layout.font_item;
    public static int fragmentFontList = R.layout.fragment_font_list;
    public static int fragmentRemoteFontList = R.layout.fragment_remote_font_list;
    public static int itemLanguageChip = R.layout.item_language_chip;
    public static int modal_bottom_fonts = R.layout.modal_bottom_fonts;
    public static int remoteFontItem = R.layout.remote_font_item;
}

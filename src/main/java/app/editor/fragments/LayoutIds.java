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
}

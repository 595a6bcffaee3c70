/*
 * Holds the view ids the editor's menus look up. The fields copy ids from the generated R class,
 * and one of them shares its value with a field in IdRes.
 */
package app.editor.fragments;

import br.com.jalsavex.photo.tattoosimulator.R;

/**
 * View ids looked up by the editor's menus. Non-final, so callers read the current values at run time.
 */
public final class ViewIds {
    public static int alphaButton = R.id.alphaButton;
    public static int applyButton = R.id.applyButton;
    public static int boldToggle = R.id.boldToggle;
    public static int bottomToolsButton = R.id.bottomToolsButton;
    public static int colorThumb = R.id.colorThumb;
    public static int commitButton = R.id.commitButton;
    public static int deleteLayerButton = R.id.deleteLayerButton;
    public static int eraserButton = R.id.eraserButton;
    public static int flipToggle = R.id.flipToggle;
    public static int fontPickerButton = R.id.fontPickerButton;
    public static int fontSpinner = R.id.fontSpinner;
    public static int galleryButton = R.id.galleryButton;
    public static int italicToggle = R.id.italicToggle;
    public static int rollbackButton = R.id.rollbackButton;
    public static int rollbackMenuButton = R.id.rollbackMenuButton;
    public static int rotateButton = R.id.rotateButton;
    /**
     * Holds R.id.canvas, the same value as IdRes.canvas and IdRes.image1, not IdRes.tattooImage.
     */
    public static int tattooImage = R.id.canvas;
    public static int toolsContainer = R.id.toolsContainer;
}

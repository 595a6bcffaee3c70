/*
 * Holds view ids for findViewById, one static field per id, all copied from the generated R class.
 * Several layouts share ids: fontName is found both in the remote font row by FontAdapter and in
 * the local font row by FontChooser. Some fields share one value, so a lookup through either field
 * finds the same view.
 */
package app.editor.fragments;

import br.com.jalsavex.photo.tattoosimulator.R;

/**
 * View ids. Non-final, so callers read the current values at run time.
 */
public final class IdRes {
    public static int actionContainer = R.id.actionContainer;
    public static int ad_container = R.id.ad_container;
    public static int btnCancel = R.id.btnCancel;
    public static int btnCommit = R.id.btnCommit;
    public static int btnDone = R.id.btnDone;
    public static int btnHue = R.id.btnHue;
    public static int btnLightness = R.id.btnLightness;
    public static int btnSaturation = R.id.btnSaturation;
    public static int businessHelp = R.id.businessHelp;
    public static int canvas = R.id.canvas;
    public static int caption = R.id.caption;
    public static int card_icon = R.id.card_icon;
    public static int card_label = R.id.card_label;
    public static int card_view = R.id.card_view;
    public static int chipScroll = R.id.chipScroll;
    public static int closeButton = R.id.closeButton;
    public static int contentLayout = R.id.contentLayout;
    public static int cropCancel = R.id.cropCancel;
    public static int cropDone = R.id.cropDone;
    public static int cropLandscape = R.id.cropLandscape;
    public static int cropPortrait = R.id.cropPortrait;
    public static int cropSquare = R.id.cropSquare;
    public static int cropView = R.id.cropView;
    public static int emptyLayout = R.id.emptyLayout;
    public static int emptyText = R.id.emptyText;
    public static int eraserCancel = R.id.eraserCancel;
    public static int eraserDone = R.id.eraserDone;
    public static int eraserView = R.id.eraserView;
    public static int errorLayout = R.id.errorLayout;
    public static int fontLanguageChips = R.id.fontLanguageChips;
    public static int fontMark = R.id.fontMark;
    /**
     * fontName is used in both font row layouts, next to fontStatus and fontProgress in the remote
     * row and to fontPreview and fontMark in the local one.
     */
    public static int fontName = R.id.fontName;
    public static int fontPreview = R.id.fontPreview;
    public static int fontProgress = R.id.fontProgress;
    public static int fontRecycler = R.id.fontRecycler;
    public static int fontStatus = R.id.fontStatus;
    public static int formatSpinner = R.id.formatSpinner;
    public static int freeHelp = R.id.freeHelp;
    public static int home_recycler_view = R.id.home_recycler_view;
    /**
     * image1 holds the same id as canvas, so both find the same view; ViewIds.tattooImage holds it
     * too.
     */
    public static int image1 = R.id.canvas;
    public static int imgAdjustIcon = R.id.imgAdjustIcon;
    public static int importFab = R.id.importFab;
    public static int loadingIndicator = R.id.loadingIndicator;
    public static int menuContainer = R.id.menuContainer;
    public static int progress = R.id.progress;
    public static int radioCanvasSize = R.id.radioCanvasSize;
    public static int radioImageSize = R.id.radioImageSize;
    public static int reloadButton = R.id.reloadButton;
    public static int remoteLanguageChips = R.id.remoteLanguageChips;
    public static int root = R.id.root;
    public static int saveButton = R.id.saveButton;
    public static int savedImage = R.id.savedImage;
    public static int section_title = R.id.section_title;
    public static int seekAdjust = R.id.seekAdjust;
    public static int seekProgress = R.id.seekProgress;
    public static int shareButton = R.id.shareButton;
    public static int shareTargets = R.id.shareTargets;
    public static int sizeSpinner = R.id.sizeSpinner;
    public static int tab_layout = R.id.tab_layout;
    /**
     * This is a separate id from ViewIds.tattooImage, which points to canvas, so the two
     * tattooImage fields find different views.
     */
    public static int tattooImage = R.id.tattooImage;
    public static int tattooList = R.id.tattooList;
    public static int tattooTitle = R.id.tattooTitle;
    public static int thumbnail = R.id.thumbnail;
    public static int txtMenuName = R.id.txtMenuName;
    public static int view_pager = R.id.view_pager;
}

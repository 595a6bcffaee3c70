package app.editor.fragments;

import br.com.jalsavex.photo.tattoosimulator.R;

/**
 * View ids. Non-final, so callers read the current values at run time.
 */
public final class IdRes {
    public static int caption = R.id.caption;
    public static int cropCancel = R.id.cropCancel;
    public static int cropDone = R.id.cropDone;
    public static int cropLandscape = R.id.cropLandscape;
    public static int cropPortrait = R.id.cropPortrait;
    public static int cropSquare = R.id.cropSquare;
    public static int cropView = R.id.cropView;
    public static int savedImage = R.id.savedImage;
    public static int shareButton = R.id.shareButton;
    public static int shareTargets = R.id.shareTargets;
    public static int thumbnail = R.id.thumbnail;
}

package app.editor.fragments;

import br.com.jalsavex.photo.tattoosimulator.R;

/**
 * View ids. Non-final, so callers read the current values at run time.
 */
public final class IdRes {
    public static int caption = R.id.caption;
    public static int thumbnail = R.id.thumbnail;
}

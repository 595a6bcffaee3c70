package app.editor.fragments;

import br.com.jalsavex.photo.tattoosimulator.R;

/**
 * Dimension ids. Non-final, so callers read the current values at run time.
 */
public final class DimenRes {
    public static int adjust_peek_height = R.dimen.adjust_peek_height;
}

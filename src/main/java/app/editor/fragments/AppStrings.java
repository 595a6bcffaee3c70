package app.editor.fragments;

import br.com.jalsavex.photo.tattoosimulator.R;

/**
 * String ids. Non-final, so callers read the current values at run time.
 */
public final class AppStrings {
}

package app.editor.fragments;

import br.com.jalsavex.photo.tattoosimulator.R;

/**
 * View ids looked up by the editor's menus. Non-final, so callers read the current values at run time.
 */
public final class ViewIds {
}

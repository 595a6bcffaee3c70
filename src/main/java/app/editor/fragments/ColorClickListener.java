/*
 * Connects the text menu's color thumbnail to a ColorDialog. Each click gives the dialog a new
 * ColorSelectListener that wraps this object, and the chosen color comes back through these fields
 * to the option, the thumbnail and a redrawn text bitmap.
 */
package app.editor.fragments;

import android.view.View;

import app.colorpicker.ColorDialog;
import app.tattoo.sim.FontOption;
import br.com.jalsavex.photo.tattoosimulator.EditionActivity;
import br.com.jalsavex.photo.tattoosimulator.ui.ColorThumbView;
import br.com.jalsavex.photo.tattoosimulator.util.ImageViewAlpha;

/**
 * Opens the color dialog, starting from the option's current color.
 * The fields give ColorSelectListener the option and views it must update.
 */
class ColorClickListener implements View.OnClickListener {
    final ColorThumbView colorThumb;
    final ImageViewAlpha alpha;
    final FontOption option;
    final EditionActivity activity;
    final TextMenuFragment owner;

    ColorClickListener(TextMenuFragment fragment,
                                EditionActivity editionActivity,
                                FontOption fontOption,
                                ColorThumbView thumb,
                                ImageViewAlpha imageView) {
        owner = fragment;
        activity = editionActivity;
        option = fontOption;
        colorThumb = thumb;
        alpha = imageView;
    }

    @Override
    public void onClick(View vx) {
        System.out.println("FragmentText.configureTextColor()");
        // Without an activity no dialog is opened, since the dialog is created on that activity
        // and the listener needs it to redraw.
        if (activity != null) {
            ColorDialog.create(activity, new ColorSelectListener(this), option.getColor()).show();
        }
    }
}

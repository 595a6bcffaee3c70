package app.editor.fragments;

import android.graphics.Bitmap;

import callback.ColorListener;

class ColorSelectListener implements ColorListener {
    final ColorClickListener clickListener;

    ColorSelectListener(ColorClickListener colorClickListener) {
        clickListener = colorClickListener;
    }

    /**
     * The new color is stored in the option and shown on the thumbnail. The text is
     * then redrawn, which also makes this option lastTextStyle.
     */
    @Override
    public void onColorChanged(int newColor) {
        clickListener.option.setColor(newColor);
        clickListener.colorThumb.setColor(newColor);
        clickListener.colorThumb.invalidate();
        Bitmap bitmap = TextMenuFragment.createTextBitmap(clickListener.activity, clickListener.option, clickListener.alpha);
        clickListener.alpha.setBitmap(bitmap);
    }
}

package callback;

/**
 * Told the colour the user picked in ColorDialog.
 */
public interface ColorListener {
    void onColorChanged(int newColor);
}

package app.editor.fragments;

import android.widget.SeekBar;

/**
 * Receives ProgressMenuFragment's slider values, already shifted back by its minimum.
 */
public interface ProgressListener {

    void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser);

    /**
     * Cancel reports the opening value here, so the listener restores it.
     */
    void onProgressFinished(int progress);
}

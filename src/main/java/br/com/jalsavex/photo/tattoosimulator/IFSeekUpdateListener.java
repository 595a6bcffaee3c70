/*
 * Callback for seek bar progress changes, handed to the bottom scroll menu through
 * setSeekListener.
 */
package br.com.jalsavex.photo.tattoosimulator;

import android.widget.SeekBar;

public interface IFSeekUpdateListener {
    void onProgressChange(SeekBar seekBar, int progress, boolean fromUser);
}

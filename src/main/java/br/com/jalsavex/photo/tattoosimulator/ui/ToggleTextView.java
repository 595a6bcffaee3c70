package br.com.jalsavex.photo.tattoosimulator.ui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckedTextView;

/**
 * A text button with an on/off state (flip, bold, italic). Its click handler sets the state with
 * setChecked; a state_checked selector in the layout shows it.
 */
public class ToggleTextView extends AppCompatCheckedTextView {

    public ToggleTextView(Context context) {
        super(context);
    }

    public ToggleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

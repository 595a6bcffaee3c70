/*
 * Holds a string with its color and bold and italic flags, all set by the constructor, which
 * leaves externalFont null.
 */
package br.com.jalsavex.photo.tattoosimulator.cartoon;

import android.graphics.Typeface;

public class TextState {
	
	public String text;
	public int textColor;
	public boolean bold, italic;
	public Typeface externalFont;
	

	public TextState(String text, int textColor, boolean bold, boolean italic) {
		this.text = text;
		this.textColor = textColor;
		this.bold = bold;
		this.italic = italic;
	}
}

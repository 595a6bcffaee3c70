/*
 * Builds a color-picking alert dialog around a ColorView whose altura is 65% of the activity's
 * visible window height. The OK button passes the chosen color to the listener only when both the
 * color and the listener are non-null. The neutral button only prints the current color.
 */
package app.colorpicker;

import android.content.DialogInterface;
import android.graphics.Rect;
import android.view.Window;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import callback.ColorListener;
import app.editor.fragments.AppStrings;

public class ColorDialog {

	/**
	 * startColor is passed on unchanged.
	 */
	public static AlertDialog create(final AppCompatActivity activity, ColorListener listener, int startColor) {

		// create and buildDialog produce the same dialog; create adds nothing beyond the
		// delegation.
		return buildDialog(activity, listener, startColor);
	}

	public static AlertDialog buildDialog(final AppCompatActivity activity, ColorListener listener, int startColor) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);

		int altura = getDialogHeight(activity);
		final ColorView colorView = new ColorView(activity);
		colorView.setStartColor(startColor);
		colorView.setAltura(altura);

		builder.setView(colorView);
		builder.setNeutralButton(activity.getString(AppStrings.testColor), new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				System.out.println("ColorDialog.onClick textar cor = " + colorView.getColor());
			}
		});
		builder.setPositiveButton(activity.getString(android.R.string.ok), new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				if (colorView.getColor() != null) {
					if (listener != null) {
						listener.onColorChanged(colorView.getColor());
					}
				}
			}

		});

		return builder.create();

	}

	private static int getDialogHeight(AppCompatActivity activity) {
		final android.graphics.Rect rectgle = new Rect();
		Window window = activity.getWindow();
		window.getDecorView().getWindowVisibleDisplayFrame(rectgle);
		// The cast truncates after scaling, so a visible frame 1999 px tall gives (int) 1299.35 =
		// 1299.
		return (int) (rectgle.height() * 0.65f);
	}

}

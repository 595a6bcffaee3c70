package app.colorpicker;

import android.content.res.Resources;
import android.util.TypedValue;

/**
 * dp to pixel conversions for the screen's density.
 */
public class DensityUtils {

	public static float dpToFloat(Resources resources, float dp) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.getDisplayMetrics());
	}

	/**
	 * Truncated, e.g. 1.5 px gives 1.
	 */
	public static int dpToPx(Resources resources, float dp) {
		return (int) dpToFloat(resources, dp);
	}

	/**
	 * Rounded, e.g. 1.5 px gives 2.
	 */
	public static int dpToPxRound(Resources resources, float dp) {
		return Math.round(dpToFloat(resources, dp));
	}
}

/*
 * Euclidean distance between two integer points: (0,0) to (3,4) gives 5.
 */
package app.colorpicker;

public class GeometryUtils {

	public static double distance(int x, int y, int x1, int y1) {
		double px = x - x1;
		double py = y - y1;
		return Math.abs(Math.sqrt(px * px + py * py));
	}
}

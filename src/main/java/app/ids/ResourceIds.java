/*
 * Holds two public static int resource ids that any code can read or reassign.
 */
package app.ids;

public final class ResourceIds
{
	public static int firstResId = 2131362265;
	public static int secondResId = 2131362480;
}

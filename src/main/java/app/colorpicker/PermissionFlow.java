package app.colorpicker;

/**
 * Callbacks of the permission flow in PermissionUtils.
 */
public class PermissionFlow {

	public interface PermissionCallback {
		void onGranted();
	}
}

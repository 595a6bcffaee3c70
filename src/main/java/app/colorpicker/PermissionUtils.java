/*
 * Chooses the Android permission names for the camera and for reading images by SDK level. It
 * answers access questions from a_2.d's result for each name. hasAllPermissions lets the image
 * permissions decide for a whole storage set, and requestWithRationale wires granted, rationale
 * and denied handlers to a MultiplePermissionsRequester.
 */
package app.colorpicker;

import android.Manifest;
import android.content.Context;
import android.os.Build;

import app.editor.fragments.AppStrings;

import com.zipoapps.permissions.MultiplePermissionsRequester;

import java.util.List;
import java.util.Map;

public class PermissionUtils {

	public static String[] cameraPermissions() {
		return new String[]{Manifest.permission.CAMERA};
	}

	public static String[] storagePermissions() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
			return new String[]{
					Manifest.permission.READ_MEDIA_IMAGES,
					Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED
			};
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			return new String[]{Manifest.permission.READ_MEDIA_IMAGES};
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
			return new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
		} else {
			return new String[]{
					Manifest.permission.WRITE_EXTERNAL_STORAGE,
					Manifest.permission.READ_EXTERNAL_STORAGE
			};
		}
	}

	public static boolean hasImageAccess(Context context) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			return com.zipoapps.permissions.a_2.d(context, Manifest.permission.READ_MEDIA_IMAGES);
		}
		return com.zipoapps.permissions.a_2.d(context, Manifest.permission.READ_EXTERNAL_STORAGE);
	}

	/**
	 * Returns false below UPSIDE_DOWN_CAKE without consulting a_2.d.
	 */
	public static boolean hasVisualSelectedAccess(Context context) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
			return com.zipoapps.permissions.a_2.d(context, Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED);
		}
		return false;
	}

	/**
	 * From UPSIDE_DOWN_CAKE up, with READ_MEDIA_IMAGES listed, a true a_2.d for it or for
	 * READ_MEDIA_VISUAL_USER_SELECTED is enough, and if both are false the final loop checks every
	 * name. Otherwise, from TIRAMISU up a listed READ_MEDIA_IMAGES alone decides, and failing that
	 * a listed READ_EXTERNAL_STORAGE alone decides. So for the older pair from storagePermissions,
	 * the write entry is not checked. Other arrays need every name to pass, and an empty array
	 * gives true.
	 */
	public static boolean hasAllPermissions(Context context, String[] permissions) {
		if (permissions != null && permissions.length > 0) {
			boolean includeImages = false;
			boolean includeLegacyRead = false;
			for (String permission : permissions) {
				if (Manifest.permission.READ_MEDIA_IMAGES.equals(permission)) {
					includeImages = true;
				}
				if (Manifest.permission.READ_EXTERNAL_STORAGE.equals(permission)) {
					includeLegacyRead = true;
				}
			}
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE && includeImages) {
				boolean full = com.zipoapps.permissions.a_2.d(context, Manifest.permission.READ_MEDIA_IMAGES);
				boolean partial = com.zipoapps.permissions.a_2.d(context, Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED);
				if (full || partial) {
					return true;
				}
			} else {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && includeImages) {
					return com.zipoapps.permissions.a_2.d(context, Manifest.permission.READ_MEDIA_IMAGES);
				}
				if (includeLegacyRead) {
					return com.zipoapps.permissions.a_2.d(context, Manifest.permission.READ_EXTERNAL_STORAGE);
				}
			}
		}
		for (String permission : permissions) {
			if (!com.zipoapps.permissions.a_2.d(context, permission)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Each lambda handed to the requester forwards to a helper below, passing only what that
	 * helper takes. deniedResId is the string resource shown on permanent denial.
	 */
	public static void requestWithRationale(Context context, MultiplePermissionsRequester requester, PermissionFlow.PermissionCallback callback, int deniedResId) {
		requester
				.p(request -> runGrantedCallback(callback, request))
				.t((request, permissions) -> showRationale(context, requester, request, permissions))
				.r((request, result, permanently) -> showDeniedMessage(context, deniedResId, request, result, permanently))
				.h();
	}

	private static void runGrantedCallback(PermissionFlow.PermissionCallback callback, MultiplePermissionsRequester requester) {
		callback.onGranted();
	}

	/**
	 * Hands a_2.i the outer requester rather than the request argument, along with title,
	 * rationale and ok strings from AppStrings.
	 */
	private static void showRationale(Context context, MultiplePermissionsRequester requester, MultiplePermissionsRequester request, List permissions) {
		com.zipoapps.permissions.a_2.i(
				context,
				requester,
				context.getString(AppStrings.permissionTitle),
				context.getString(AppStrings.permissionRationale),
				context.getString(AppStrings.permissionOk)
		);
	}

	private static void showDeniedMessage(Context context, int deniedResId, MultiplePermissionsRequester request, Map result, Boolean permanently) {
		// The message, with title, deniedResId text, ok and settings labels, is shown only when
		// the denial is permanent.
		if (permanently) {
			com.zipoapps.permissions.a_2.f(
					context,
					context.getString(AppStrings.permissionTitle),
					context.getString(deniedResId),
					context.getString(AppStrings.permissionOk),
					context.getString(AppStrings.permissionSettings)
			);
		}
	}
}

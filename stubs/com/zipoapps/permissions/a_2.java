package com.zipoapps.permissions;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

/**
 * Stand-in for the zipoapps permissions library's helpers (see MultiplePermissionsRequester): the grant check,
 * the rationale dialog and the dialog that leads to the app's settings.
 */
public class a_2 {

    public static boolean d(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** Explains, then asks the system when the button is pressed. */
    public static void i(Context context, MultiplePermissionsRequester requester, String title, String message, String ok) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(ok, (dialog, which) -> requester.launch())
                .show();
    }

    /** Says the permission is denied; the settings button opens this app's page in the system settings. */
    public static void f(Context context, String title, String message, String ok, String settings) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setNegativeButton(ok, null)
                .setPositiveButton(settings, (dialog, which) -> context.startActivity(
                        new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", context.getPackageName(), null))))
                .show();
    }
}

package com.zipoapps.permissions;

import android.Manifest;
import android.os.Build;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the zipoapps permissions library's requester (not published where this build can get it).
 * It asks the platform through RequestMultiplePermissions and reports to the callbacks set with p (granted),
 * t (a rationale should be shown first) and r (denied; true when the settings are the only way left).
 * Must be made before the activity is started, as it registers for the result.
 */
public class MultiplePermissionsRequester {

    public interface OnGranted {
        void onGranted(MultiplePermissionsRequester requester);
    }

    public interface OnRationale {
        void onRationale(MultiplePermissionsRequester requester, List<String> permissions);
    }

    public interface OnDenied {
        void onDenied(MultiplePermissionsRequester requester, Map<String, Boolean> result, Boolean permanently);
    }

    private final AppCompatActivity activity;
    private final String[] permissions;
    private final ActivityResultLauncher<String[]> launcher;
    private OnGranted granted;
    private OnRationale rationale;
    private OnDenied denied;

    public MultiplePermissionsRequester(AppCompatActivity activity, String[] permissions) {
        this.activity = activity;
        this.permissions = permissions;
        launcher = activity.registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(), this::onResult);
    }

    public MultiplePermissionsRequester p(OnGranted callback) {
        granted = callback;
        return this;
    }

    public MultiplePermissionsRequester t(OnRationale callback) {
        rationale = callback;
        return this;
    }

    public MultiplePermissionsRequester r(OnDenied callback) {
        denied = callback;
        return this;
    }

    /**
     * Runs the granted callback when the permissions are held; else the rationale callback when the system says
     * to explain first; else asks the system.
     */
    public void h() {
        if (isGranted()) {
            if (granted != null) granted.onGranted(this);
        } else if (rationale != null && !rationaleNeeded().isEmpty()) {
            rationale.onRationale(this, rationaleNeeded());
        } else {
            launch();
        }
    }

    /** Asks the system, without a rationale (the rationale dialog's button comes here). */
    void launch() {
        launcher.launch(permissions);
    }

    private void onResult(Map<String, Boolean> result) {
        if (isGranted()) {
            if (granted != null) granted.onGranted(this);
        } else if (denied != null) {
            // Denied with no rationale to show: the system will not ask again, only the settings can grant it.
            denied.onDenied(this, result, rationaleNeeded().isEmpty());
        }
    }

    /**
     * All permissions held; from Android 14 a full or a partial ("select photos") media grant is enough.
     */
    private boolean isGranted() {
        if (Build.VERSION.SDK_INT >= 34 && Arrays.asList(permissions).contains(Manifest.permission.READ_MEDIA_IMAGES)
                && (a_2.d(activity, Manifest.permission.READ_MEDIA_IMAGES)
                || a_2.d(activity, Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED))) {
            return true;
        }
        for (String permission : permissions) {
            if (!a_2.d(activity, permission)) {
                return false;
            }
        }
        return true;
    }

    private List<String> rationaleNeeded() {
        List<String> list = new ArrayList<>();
        for (String permission : permissions) {
            if (!a_2.d(activity, permission) && activity.shouldShowRequestPermissionRationale(permission)) {
                list.add(permission);
            }
        }
        return list;
    }
}

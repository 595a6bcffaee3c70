package app.editor.fragments;

import br.com.jalsavex.photo.tattoosimulator.R;

/**
 * String ids. Non-final, so callers read the current values at run time.
 */
public final class AppStrings {
    public static int ads_adUnitBannerId = R.string.ads_adUnitBannerId;
    public static int ads_adUnitExitInterstitialId = R.string.ads_adUnitExitInterstitialId;
    public static int ads_adUnitInterstitialId = R.string.ads_adUnitInterstitialId;
    public static int ads_adUnitNativeId = R.string.ads_adUnitNativeId;
    public static int ads_adUnitRewardedId = R.string.ads_adUnitRewardedId;
    public static int app_name = R.string.app_name;
    public static int camera_open_error = R.string.camera_open_error;
    public static int camera_permission_rationale = R.string.camera_permission_rationale;
    public static int gallery_permission_rationale = R.string.gallery_permission_rationale;
    public static int permissionOk = R.string.permissionOk;
    public static int permissionRationale = R.string.permissionRationale;
    public static int permissionSettings = R.string.permissionSettings;
    public static int permissionTitle = R.string.permissionTitle;
    public static int premium_config_value = R.string.premium_config_value;
    public static int rate_dialog_message = R.string.rate_dialog_message;
    public static int rate_dialog_title = R.string.rate_dialog_title;
    public static int testColor = R.string.testColor;
}

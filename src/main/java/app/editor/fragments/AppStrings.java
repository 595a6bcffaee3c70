/*
 * Holds the string resource ids the code looks up, one static field per string. A field is the
 * numeric id, not the text, so callers resolve it through Context.getString or pass it to an API
 * that takes a string id. The ad unit fields work the same way: each holds the id of the string
 * resource whose text is the unit id. Because the values come from the generated R class, they can
 * change between builds and belong in no saved state.
 */
package app.editor.fragments;

import br.com.jalsavex.photo.tattoosimulator.R;

/**
 * String ids. Non-final, so callers read the current values at run time.
 */
public final class AppStrings {
    /**
     * These ads fields are resource ids; the ad unit text is read from resources only when a
     * caller resolves the id.
     */
    public static int ads_adUnitBannerId = R.string.ads_adUnitBannerId;
    public static int ads_adUnitExitInterstitialId = R.string.ads_adUnitExitInterstitialId;
    public static int ads_adUnitInterstitialId = R.string.ads_adUnitInterstitialId;
    public static int ads_adUnitNativeId = R.string.ads_adUnitNativeId;
    public static int ads_adUnitRewardedId = R.string.ads_adUnitRewardedId;
    public static int app_name = R.string.app_name;
    public static int businessTooltip = R.string.businessTooltip;
    public static int camera_open_error = R.string.camera_open_error;
    public static int camera_permission_rationale = R.string.camera_permission_rationale;
    public static int close = R.string.close;
    public static int cropCancelled = R.string.cropCancelled;
    public static int deleteLayer = R.string.deleteLayer;
    public static int deleteLayerMessage = R.string.deleteLayerMessage;
    /**
     * DOWNLOAD_ERROR and HTTP_ERROR are the same kind of int id as the other fields, so passing
     * one where text is expected shows the number, not the message.
     */
    public static int DOWNLOAD_ERROR = R.string.DOWNLOAD_ERROR;
    public static int emptyListMessage = R.string.emptyListMessage;
    public static int enterText = R.string.enterText;
    public static int exitConfirmMessage = R.string.exitConfirmMessage;
    public static int exitConfirmNo = R.string.exitConfirmNo;
    public static int exitConfirmYes = R.string.exitConfirmYes;
    public static int facebook = R.string.facebook;
    public static int favoriteAdded = R.string.favoriteAdded;
    public static int favoriteRemoved = R.string.favoriteRemoved;
    public static int freeTooltip = R.string.freeTooltip;
    public static int gallery_permission_rationale = R.string.gallery_permission_rationale;
    public static int googlePlus = R.string.googlePlus;
    public static int HTTP_ERROR = R.string.HTTP_ERROR;
    /**
     * HTTP_MESSAGE_LABEL is a string id like the others, so it goes through getString or a format
     * call before it is shown.
     */
    public static int HTTP_MESSAGE_LABEL = R.string.HTTP_MESSAGE_LABEL;
    public static int imageLoadError = R.string.imageLoadError;
    public static int importFailed = R.string.importFailed;
    public static int importPartial = R.string.importPartial;
    public static int importSuccess = R.string.importSuccess;
    public static int instagram = R.string.instagram;
    /**
     * The language fields are plain labels, and nothing in this class ties a field to a Language
     * value; callers choose which id a chip shows.
     */
    public static int languageAll = R.string.languageAll;
    public static int languageArabic = R.string.languageArabic;
    public static int languageBengali = R.string.languageBengali;
    public static int languageChineseHk = R.string.languageChineseHk;
    public static int languageChineseSimplified = R.string.languageChineseSimplified;
    public static int languageChineseTraditional = R.string.languageChineseTraditional;
    public static int languageCyrillic = R.string.languageCyrillic;
    public static int languageGreek = R.string.languageGreek;
    public static int languageGujarati = R.string.languageGujarati;
    public static int languageHebrew = R.string.languageHebrew;
    public static int languageJapanese = R.string.languageJapanese;
    public static int languageKannada = R.string.languageKannada;
    public static int languageKhmer = R.string.languageKhmer;
    public static int languageKorean = R.string.languageKorean;
    public static int languageLatin = R.string.languageLatin;
    public static int languageMalayalam = R.string.languageMalayalam;
    public static int languageMyanmar = R.string.languageMyanmar;
    public static int languageOriya = R.string.languageOriya;
    public static int languageSinhala = R.string.languageSinhala;
    public static int languageTamil = R.string.languageTamil;
    public static int languageTelugu = R.string.languageTelugu;
    public static int languageThai = R.string.languageThai;
    public static int languageVietnamese = R.string.languageVietnamese;
    public static int permissionOk = R.string.permissionOk;
    public static int permissionRationale = R.string.permissionRationale;
    public static int permissionSettings = R.string.permissionSettings;
    public static int permissionTitle = R.string.permissionTitle;
    /**
     * premium_config_value is a string resource too, so its value comes from getString, not from
     * this int.
     */
    public static int premium_config_value = R.string.premium_config_value;
    public static int rate_dialog_message = R.string.rate_dialog_message;
    public static int rate_dialog_title = R.string.rate_dialog_title;
    public static int save = R.string.save;
    public static int saveDialogTitle = R.string.saveDialogTitle;
    public static int saving = R.string.saving;
    public static int shareTitle = R.string.shareTitle;
    public static int tattooLoadError = R.string.tattooLoadError;
    /**
     * Every field stays assignable, so writing to one changes what each later reader gets for the
     * rest of the process.
     */
    public static int testColor = R.string.testColor;
    public static int twitter = R.string.twitter;
    public static int whatsapp = R.string.whatsapp;
}

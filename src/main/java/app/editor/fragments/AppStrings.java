package app.editor.fragments;

import br.com.jalsavex.photo.tattoosimulator.R;

/**
 * String ids. Non-final, so callers read the current values at run time.
 */
public final class AppStrings {
    public static int DOWNLOAD_ERROR = R.string.DOWNLOAD_ERROR;
    public static int emptyListMessage = R.string.emptyListMessage;
    public static int facebook = R.string.facebook;
    public static int favoriteAdded = R.string.favoriteAdded;
    public static int favoriteRemoved = R.string.favoriteRemoved;
    public static int googlePlus = R.string.googlePlus;
    public static int HTTP_ERROR = R.string.HTTP_ERROR;
    public static int HTTP_MESSAGE_LABEL = R.string.HTTP_MESSAGE_LABEL;
    public static int importFailed = R.string.importFailed;
    public static int importPartial = R.string.importPartial;
    public static int importSuccess = R.string.importSuccess;
    public static int instagram = R.string.instagram;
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
    public static int shareTitle = R.string.shareTitle;
    public static int twitter = R.string.twitter;
    public static int whatsapp = R.string.whatsapp;
}

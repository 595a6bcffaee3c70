package br.com.jalsavex.photo.tattoosimulator.fonts.data;

import app.editor.fragments.AppStrings;

/**
 * The scripts a font list can be filtered by, in chip order. subsets is the font service's subset
 * code; ALL holds every code, comma-separated, so a download under ALL takes the font's own first
 * subset.
 */
public enum Language {
    ALL("arabic,bengali,chinese-hongkong,chinese-simplified,chinese-traditional,cyrillic,greek,gujarati,hebrew,"
            + "japanese,kannada,khmer,korean,latin,malayalam,myanmar,oriya,sinhala,tamil,telugu,thai,vietnamese",
            null, AppStrings.languageAll),
    ARABIC("arabic", "ar", AppStrings.languageArabic),
    BENGALI("bengali", "bn", AppStrings.languageBengali),
    CHINESE_HK("chinese-hongkong", "zh-HK", AppStrings.languageChineseHk),
    CHINESE_SIMPLIFIED("chinese-simplified", "zh-CN", AppStrings.languageChineseSimplified),
    CHINESE_TRADITIONAL("chinese-traditional", "zh-TW", AppStrings.languageChineseTraditional),
    CYRILLIC("cyrillic", "sr", AppStrings.languageCyrillic),
    GREEK("greek", "el", AppStrings.languageGreek),
    GUJARATI("gujarati", "gu", AppStrings.languageGujarati),
    HEBREW("hebrew", "iw", AppStrings.languageHebrew),
    JAPANESE("japanese", "ja", AppStrings.languageJapanese),
    KANNADA("kannada", "kn", AppStrings.languageKannada),
    KHMER("khmer", "km", AppStrings.languageKhmer),
    KOREAN("korean", "ko", AppStrings.languageKorean),
    LATIN("latin", null, AppStrings.languageLatin),
    MALAYALAM("malayalam", "ml", AppStrings.languageMalayalam),
    MYANMAR("myanmar", "my-MM", AppStrings.languageMyanmar),
    ORIYA("oriya", "or", AppStrings.languageOriya),
    SINHALA("sinhala", "si", AppStrings.languageSinhala),
    TAMIL("tamil", "ta", AppStrings.languageTamil),
    TELUGU("telugu", "te", AppStrings.languageTelugu),
    THAI("thai", "th", AppStrings.languageThai),
    VIETNAMESE("vietnamese", "vi", AppStrings.languageVietnamese);

    public final String subsets;
    private final String deviceCode;
    private final int label;

    Language(String subsets, String deviceCode, int label) {
        this.subsets = subsets;
        this.deviceCode = deviceCode;
        this.label = label;
    }

    /**
     * The chip labels, in enum order.
     */
    public static int[] names() {
        Language[] values = values();
        int[] names = new int[values.length];
        for (int i = 0; i < values.length; i++) {
            names[i] = values[i].label;
        }
        return names;
    }

    /**
     * Maps a device language code of FontUtils.supportedLanguageCodes to its script; any other code
     * gives ALL.
     */
    public static Language makeByCode(String deviceCode) {
        for (Language language : values()) {
            if (deviceCode.equals(language.deviceCode)) {
                return language;
            }
        }
        return ALL;
    }
}

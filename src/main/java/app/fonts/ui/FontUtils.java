/*
 * Static helpers for the font picker: importing a user-picked font into the custom fonts folder,
 * turning a Fontsource into its stored file name, turning stored names into FontItems with loaded
 * typefaces, mapping languages to chips of a ChipGroup and scrolling the checked chip into view,
 * and toggling favorites through FontPreferences. File lookups go through
 * FontPersistence.getCustomFontsDir, and typefaces through the FontCacheHelper singleton.
 */
package app.fonts.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.net.Uri;
import android.util.Pair;
import android.widget.HorizontalScrollView;

import br.com.jalsavex.photo.tattoosimulator.fonts.Fontsource;
import br.com.jalsavex.photo.tattoosimulator.fonts.data.FontItem;
import br.com.jalsavex.photo.tattoosimulator.fonts.data.Language;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;

import app.colorpicker.FontPersistence;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.tattoo.sim.FontOption;

public class FontUtils {

    /**
     * Copies in 1024-byte chunks until read returns -1, overwriting any existing destination;
     * try-with-resources closes both streams even when a read or write throws, and every error
     * propagates to the caller.
     */
    public static void copyUriToFile(final Context context, Uri uri, final File dst) throws Throwable {
        try ( InputStream in = new BufferedInputStream(context.getContentResolver().openInputStream(uri)) ) {
            try (OutputStream out = new BufferedOutputStream(new FileOutputStream(dst, false))) {
                byte[] buf = new byte[1024];
                int count = in.read(buf);
                while (count != -1) {
                    out.write(buf, 0, count);
                    count = in.read(buf);
                }
            }
        }
    }

    /**
     * Returns the path inside the custom fonts folder named by fileNameFor; the font file itself
     * is not created here.
     */
    public static File getFontFile(final Context context, final Fontsource fontsource){
        File customFontsDir = FontPersistence.getCustomFontsDir(context);
        if ( customFontsDir != null && customFontsDir.exists() ){
            customFontsDir.mkdir();
        }
        String fileName = fileNameFor(fontsource);
        return new File( customFontsDir, fileName );
    }


    /**
     * Returns false when the item is null, the file is missing or deletion fails.
     */
    public static boolean deleteFontFile(final Context context, final FontItem fontItem){
        if ( fontItem != null ) {
            File customFontsDir = FontPersistence.getCustomFontsDir(context);
            File fontFile = new File(customFontsDir, fontItem.getName() );
            if ( fontFile.exists() ){
                return fontFile.delete();
            }
        }
        return false;
    }

    /**
     * When the provider gives no display name, the name becomes a timestamp plus the extension
     * derived from the MIME type, e.g. "font/otf" yields something like "123456789.otf"; getName()
     * then keeps only the last path segment, so "a/b.ttf" is stored as "b.ttf". Only .ttf and .otf
     * names are copied; any other returns null without copying.
     */
    public static File importFont(final Context context, final Uri uri) throws Throwable {
        Pair<String, String> fileNameAndType = queryDisplayNameAndType(context, uri);
        String fileName = fileNameAndType.first;
        String mimeType = fileNameAndType.second;
        if ( fileName == null ) {
            fileName = System.nanoTime() + mimeType;
        }
        fileName = new File(fileName).getName();

        if ( isFontFileName( fileName ) ){
            File customFontsDir = FontPersistence.getCustomFontsDir(context);
            File fontFile = new File(customFontsDir, fileName );
            copyUriToFile(context, uri, fontFile);
            return fontFile;
        }
        return null;
    }

    /**
     * Returns the view id of the chip at the position for the language, relying on chips ordered
     * ALL, ARABIC, BENGALI and so on up to VIETNAMESE at 22; a null or unlisted language gives the
     * first chip's id, and a group with too few chips makes ids.get throw.
     */
    public static int chipIndexFor(final Language language, final ChipGroup group){
        final List<Integer> ids = getChipIds(group);
        if ( language == null ){
            return ids.get(0);
        }

        if ( language.equals(Language.ALL) ){
            return ids.get(0);
        }

        if ( language.equals(Language.ARABIC) ){
            return ids.get(1);
        }
        if ( language.equals(Language.BENGALI) ){
            return ids.get(2);
        }
        if ( language.equals(Language.CHINESE_HK)){
            return ids.get(3);
        }
        if ( language.equals(Language.CHINESE_SIMPLIFIED)){
            return ids.get(4);
        }
        if ( language.equals(Language.CHINESE_TRADITIONAL)){
            return ids.get(5);
        }
        if ( language.equals(Language.CYRILLIC)){
            return ids.get(6);
        }
        if ( language.equals(Language.GREEK)){
            return ids.get(7);
        }
        if ( language.equals(Language.GUJARATI)){
            return ids.get(8);
        }
        if ( language.equals(Language.HEBREW)){
            return ids.get(9);
        }
        if ( language.equals(Language.JAPANESE)){
            return ids.get(10);
        }
        if ( language.equals(Language.KANNADA)){
            return ids.get(11);
        }
        if ( language.equals(Language.KHMER)){
            return ids.get(12);
        }
        if ( language.equals(Language.KOREAN)){
            return ids.get(13);
        }
        if ( language.equals(Language.LATIN)){
            return ids.get(14);
        }
        if ( language.equals(Language.MALAYALAM)){
            return ids.get(15);
        }
        if ( language.equals(Language.MYANMAR)){
            return ids.get(16);
        }
        if ( language.equals(Language.ORIYA)){
            return ids.get(17);
        }
        if ( language.equals(Language.SINHALA)){
            return ids.get(18);
        }
        if ( language.equals(Language.TAMIL)){
            return ids.get(19);
        }
        if ( language.equals(Language.TELUGU)){
            return ids.get(20);
        }
        if ( language.equals(Language.THAI)){
            return ids.get(21);
        }
        if ( language.equals(Language.VIETNAMESE)){
            return ids.get(22);
        }
        return ids.get(0);
    }

    /**
     * Ids come back in child order, so list positions match chip positions in the group.
     */
    public static List<Integer> getChipIds(final ChipGroup group){
        List<Integer> res = new ArrayList<>();
        int count = group.getChildCount();
        for ( int i = 0 ; i < count ; i++ ){
            res.add( group.getChildAt(i).getId() );
        }
        return res;
    }

    /**
     * A missing MIME type is treated as "font/ttf"; the cursor is closed once the name is read.
     */
    public static android.util.Pair<String, String> queryDisplayNameAndType(final Context context, final Uri uri){
        android.database.Cursor meta = context.getContentResolver().query(uri, null, null, null, null);
        String mimeType = context.getContentResolver().getType(uri);
        if (mimeType == null) {
            mimeType = "font/ttf";
        }
        // "font/ttf" becomes the extension ".ttf"
        mimeType = mimeType.replace("font/", ".");
        if ( meta != null ) {
            int nameIndex = meta.getColumnIndex(android.provider.OpenableColumns.DISPLAY_NAME);
            // Only the first row of the query result is read; no row or no name column gives no name.
            String fileName = meta.moveToFirst() && nameIndex >= 0 ? meta.getString(nameIndex) : null;
            meta.close();
            return new android.util.Pair<String, String>(fileName, mimeType);
        }
        return new android.util.Pair<String, String>(null, mimeType);
    }

    /**
     * Entry 0 is null, the rest are bundled font file names.
     */
    public static String[] fontFileNames = {
            null,
            "Almarai.ttf",
            "AmaticSC.ttf",
            "Amiri.ttf",
            "Arapey.ttf",
            "Bahiana.ttf",
            "Barrio.ttf",
            "Butcherman.ttf",
            "CabinSketch.ttf",
            "Cairo.ttf",
            "ChakraPetch.ttf",
            "Chonburi.ttf",
            "FrederickatheGreat.ttf",
            "Frijole.ttf",
            "HanaleiFill.ttf",
            "Hannari.ttf",
            "IndieFlower.ttf",
            "Itim.ttf",
            "Kanit.ttf",
            "KaushanScript.ttf",
            "Kokoro.ttf",
            "Lalezar.ttf",
            "Lateef.ttf",
            "Lemonada.ttf",
            "MPLUS1p.ttf",
            "Mirza.ttf",
            "MrBedfort.ttf",
            "NanumGothic.ttf",
            "Nikukyu.ttf",
            "Nosifer.ttf",
            "NotoSansJP.otf",
            "NotoSerifTC.otf",
            "OpenSans.ttf",
            "PTSerif.ttf",
            "Pacifico.ttf",
            "PermanentMarker.ttf",
            "RugeBoogie.ttf",
            "SigmarOne.ttf",
            "Sriracha.ttf",
            "Tajawal.ttf",
            "Trirong.ttf",
            "Unlock.ttf",
            "Yellowtail.ttf",
    };

    /**
     * Spaces are removed and ".ttf" always appended, so the family "Open Sans" becomes
     * "OpenSans.ttf".
     */
    public static String fileNameFor(final Fontsource fontsource){
        return fontsource.getFamily().replace(" ", "") + ".ttf";
    }

    /**
     * detectLanguage compares these with exact string equality against the locale's language code.
     */
    public static final String[] supportedLanguageCodes = new String[]{"ar", "bn", "el", "gu", "iw", "or", "si", "ja","my-MM", "km", "kn", "ko", "ml", "sr", "ta", "te", "th", "vi", "zh-CN", "zh-HK", "zh-TW"};

    /**
     * The checked chip's position is used directly as an index into Language.values(), so chip
     * order must follow the enum's declaration order; with no chip checked the index is -1 and
     * null is returned.
     */
    public static Language getSelectedLanguage(final ChipGroup chipGroup){
        int checkedId = chipGroup.getCheckedChipId();
        Chip checkedChip = chipGroup.findViewById( checkedId );
        int index = chipGroup.indexOfChild(checkedChip);
        if ( index != -1){
            return Language.values()[index];
        }
        return null;
    }

    /**
     * The extension check ignores case, so "Font.OTF" also passes.
     */
    public static boolean isFontFileName(final String name){
        return name.toLowerCase(Locale.ROOT).endsWith(".ttf") || name.toLowerCase(Locale.ROOT).endsWith(".otf");
    }

    /**
     * Centres the checked chip on screen, or scrolls fully left when the chip starts in the first
     * half of the display; e.g. display 1080, chip left 900, width 200 gives 900 - 540 + 100 =
     * 460.
     */
    private static void scrollToChip(final ChipGroup group, final HorizontalScrollView scroll) {
        Chip chip = group.findViewById(group.getCheckedChipId());
        int offset = chip.getLeft();
        int displayWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
        offset = offset < displayWidth / 2 ? 0 : offset - (displayWidth / 2) + (chip.getWidth() / 2);
        scroll.smoothScrollTo(offset, chip.getTop());
    }

    public static void scrollToCheckedChip(final HorizontalScrollView scroll, final ChipGroup group){
        // Posted so the scroll runs after layout, when the chip's position and width are known.
        scroll.post(()->scrollToChip(group, scroll));
    }

    /**
     * Each name is looked up first as a file in the custom fonts folder, then as the asset
     * "fonts/<name>", except "Roboto (Default)", which maps to the system sans-serif. The item
     * matching the selection's family is marked selected, or Roboto when no family is set; items
     * whose typeface is null are dropped, so the result can be shorter than the input.
     */
    public static List<FontItem> toFontItems(final Context context, final FontOption selection, final List<String> names){
        final List<FontItem> res = new ArrayList<>();
        File customFontsDir = FontPersistence.getCustomFontsDir(context);
        for (String fontFileName : names) {
            File fontFile = new File(customFontsDir, fontFileName);
            FontItem item = null;
            if (fontFile.exists()) {
                Typeface tf = FontCacheHelper.getInstance().getTypeface(fontFile);
                item = new FontItem(tf, fontFileName);
            } else {
                if ( fontFileName.equals("Roboto (Default)" ) == false ) {
                    final Typeface tf = FontCacheHelper.getInstance().getAssetTypeface("fonts/" + fontFileName);
                    item = new FontItem(tf, fontFileName);
                }else{
                    item = new FontItem( Typeface.create("sans-serif", Typeface.NORMAL), "Roboto (Default)" );
                }
            }
            if ( selection.getFamilyName() != null ) {
                item.setSelected( item.getName().equals( selection.getFamilyName()) );
            }else{
                item.setSelected( item.getName().equals( "Roboto (Default)" ));
            }
            if ( item.getTypeface() != null ) {
                res.add(item);
            }
        }
        return res;
    }

    /**
     * Toggles the item's favorite state in the preferences and on the item; returns the new state.
     */
    public static boolean toggleFavorite(final Context context, final FontItem item){
        final FontPreferences preferences = new FontPreferences(context);
        final boolean favorite = !preferences.isFavorite(item);
        if ( favorite ) {
            preferences.addFavorite(item);
        }else{
            preferences.removeFavorite(item);
        }
        item.setFavorite(favorite);
        return favorite;
    }
}

/*
 * Stores font picker state in the private SharedPreferences file "fonts_persistence": the last
 * chosen language, a favorites list, and font file paths keyed by file name. Favorites are one
 * string of names each followed by ";", for example "Kanit.ttf;Pacifico.ttf;", and FontPickerSheet
 * compares this raw string to decide when to rebuild its pages. Every write goes through the
 * single editor made in the constructor and is applied immediately.
 */
package app.fonts.ui;

import android.content.Context;

import br.com.jalsavex.photo.tattoosimulator.fonts.Fontsource;
import br.com.jalsavex.photo.tattoosimulator.fonts.data.FontFile;
import br.com.jalsavex.photo.tattoosimulator.fonts.data.FontItem;
import br.com.jalsavex.photo.tattoosimulator.fonts.data.Language;

import java.io.File;

public class FontPreferences {

    private final android.content.SharedPreferences preferences;
    /**
     * One editor is reused for every write; apply() makes each change visible to later reads right
     * away while the disk write happens in the background.
     */
    private final android.content.SharedPreferences.Editor editor;

    public FontPreferences(final Context context){
        preferences = context.getSharedPreferences("fonts_persistence", Context.MODE_PRIVATE);
        editor = preferences.edit();
    }

    public Language getLastLanguage(){
        final String languageName = preferences.getString("last_language", null);
        if ( languageName != null ){
            // saveLanguage stores the enum constant's name, so valueOf turns it back into the same
            // constant; null means no language was ever saved.
            return Language.valueOf(languageName);
        }
        return null;
    }

    public void saveLanguage(final Language language){
        editor.putString("last_language", language.name()).apply();
    }

    /**
     * Key is the file's name and value its absolute path; a null file writes nothing.
     */
    public void saveFile(final File file){
        if ( file != null )
            editor.putString(file.getName(), file.getAbsolutePath()).apply();
    }

    public void registerFontFile(final FontFile file){
        // Same name-to-path layout that isRegistered and removeFontPreference look up through a
        // FontItem's name.
        editor.putString(file.getName(), file.getPath()).apply();
    }

    /**
     * Appends without checking for an existing entry, so adding the same font twice stores its
     * name twice.
     */
    public void addFavorite(final FontItem item){
        String currentValue = preferences.getString("favorites_fonts", "");
        if ( currentValue == null ){
            currentValue = "";
        }
        currentValue += item.getName() + ";";
        editor.putString("favorites_fonts", currentValue).apply();
    }

    /**
     * Rebuilds the list from every entry not equal to the item's name; for example removing "B"
     * from "A;B;C;" gives "A;C;", and every copy of a repeated name is dropped.
     */
    public void removeFavorite(final FontItem item){
        String currentValue = preferences.getString("favorites_fonts", "");
        StringBuilder newValue = new StringBuilder();
        if ( currentValue != null){
            String[] splitCurrentValue = currentValue.split(";");
            for (String entry: splitCurrentValue) {
                if ( item.getName().equals(entry) == false ) {
                    newValue.append(entry).append(";");
                }
            }
        }
        editor.putString("favorites_fonts", newValue.toString()).apply();
    }

    public boolean isFavorite(final FontItem item){
        String currentValue = preferences.getString("favorites_fonts", "");
        // A font with an empty name is never reported as a favorite.
        if ( currentValue != null && currentValue.contains(item.getName()) && item.getName().isEmpty() == false){
            return true;
        }
        return false;
    }

    public boolean hasPreference( String key ){
        String currentValue = preferences.getString(key, null);
        return currentValue != null;
    }

    public void removePreference( String key ){
        if ( hasPreference( key )){
            editor.remove(key).apply();
        }
    }

    /**
     * The key comes from FontUtils.fileNameFor, the typeface from the FontCacheHelper singleton,
     * and the item is named after the stored file; returns null when no path is stored.
     */
    public FontItem loadFont(final Fontsource fontsource){
        if ( hasFont(fontsource) ){
            String fontFilePath = preferences.getString( FontUtils.fileNameFor(fontsource), null);
            if ( fontFilePath != null ){
                File file = new File(fontFilePath);
                return new FontItem( FontCacheHelper.getInstance().getTypeface(file), file.getName() );
            }
        }
        return null;
    }

    public void saveFontFile(final Fontsource fontsource, final File fontFile){
        // Uses the same key that hasFont and loadFont read.
        editor.putString(FontUtils.fileNameFor(fontsource), fontFile.getAbsolutePath()).apply();
    }

    public boolean hasFont(final Fontsource fontsource){
        String fontFilePath = preferences.getString( FontUtils.fileNameFor(fontsource), null);
        return fontFilePath != null;
    }

    public boolean isRegistered(final FontItem item){
        String fontFilePath = preferences.getString( item.getName(), null);
        return fontFilePath != null;
    }

    public void removeFontPreference(final FontItem item){
        if ( isRegistered(item) ){
            editor.remove(item.getName()).apply();
        }
    }

    public String getFavoritesString(){
        return preferences.getString("favorites_fonts", "");
    }
}

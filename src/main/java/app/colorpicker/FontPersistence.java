/*
 * Keeps a most-recent-first list of font names in the default SharedPreferences as one string
 * under LAST_FONTS, trimmed to five by addRecentFont. addRecentFont reads the list through
 * getRecentFonts, edits it and writes it back, and a missing key reads as one default entry.
 * incrementReviewCount raises a separate counter.
 */
package app.colorpicker;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FontPersistence {

    public static void addRecentFont(Activity act, String fontName) {
        if (act != null) {
            System.out.println("Persistence.addLastFont " + fontName);

            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(act);

            List<String> fonts = getRecentFonts(act);
            // Removing an existing name first moves it to the front on re-adding rather than
            // duplicating it.
            if (fonts.contains(fontName)) {
                System.out.println("Persistence.addLastFont JA EXISTIA");

                fonts.remove(fontName);
            }

            // With five stored, the last and oldest entry is dropped before the insert, keeping
            // five; commit then writes synchronously.
            if (fonts.size() >= 5) {
                fonts.remove(fonts.size() - 1);
            }

            fonts.add(0, fontName);

            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("LAST_FONTS", joinFonts(fonts));
            editor.commit();
        }
    }

    /**
     * Appends ';' after every name, so [A, B] becomes "A;B;", and split in splitFonts drops the
     * trailing empty piece to give [A, B] back.
     */
    static private String joinFonts(List<String> fonts) {
        StringBuilder sb = new StringBuilder();
        for (String f: fonts) {
            sb.append(f + ";");
        }

        return sb.toString();
    }

    static public File getCustomFontsDir(Context ctx) {
        return ctx.getExternalFilesDir("CustomFonts");
    }

    public static List<String> getRecentFonts(Context act) {
        if (act != null) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(act);
            String fontsList = prefs.getString("LAST_FONTS", "Roboto (Default)");
            return splitFonts(fontsList);
        }
        return new ArrayList<>();
    }

    private static ArrayList<String> splitFonts(String fontsList) {
        ArrayList<String> fonts = new ArrayList<>();
        String[] fts = fontsList.split(";");
        for (String f: fts) {
            fonts.add(f);
        }

        return fonts;
    }

    public static void incrementReviewCount(Context ctx) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);

        SharedPreferences.Editor editor = prefs.edit();

        // apply writes in the background, and the logged number is the count before this call.
        int currentCount = prefs.getInt("FLOW_APP_REVIEW", 0);
        editor.putInt("FLOW_APP_REVIEW", currentCount + 1);
        editor.apply();

        System.out.println("Persistence.startCounting currentCount " + currentCount);

    }
}

/*
 * Builds the font lists shown in the chooser and publishes them through a LiveData of FontState.
 * loadFavorites and loadPage both go through startLoading, which runs a FontLoadTask on the shared
 * scheduled executor; the task posts Loading, then Loaded with either the favorites list or
 * downloaded fonts followed by bundled asset fonts. Downloaded fonts are described by a fonts.json
 * in the custom fonts directory, which is rebuilt from a directory scan when it is empty or its
 * entry count disagrees with the files present. Each entry becomes a FontItem through toFontItem,
 * which loads typefaces via FontCacheHelper, so FontCacheHelper.initialize must have run before
 * any load. Selection and favorite flags come from FontOption and FontPreferences.
 */
package app.fonts.ui;

import android.content.Context;
import android.graphics.Typeface;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import br.com.jalsavex.photo.tattoosimulator.fonts.FontPages;
import br.com.jalsavex.photo.tattoosimulator.fonts.data.FontFile;
import br.com.jalsavex.photo.tattoosimulator.fonts.data.FontItem;
import br.com.jalsavex.photo.tattoosimulator.fonts.data.Language;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import app.colorpicker.FontPersistence;
import app.concurrent.AppExecutors;
import app.fonts.state.FontState;
import app.tattoo.sim.FontOption;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

public class FontListLoader {

    private final Context context;
    private final FontOption fontSettings;
    private final FontPreferences preferences;

    /**
     * Shared by every load this instance starts, so a later load's states replace an earlier one's
     * for observers.
     */
    private final MutableLiveData<FontState> fontsLiveData = new MutableLiveData<>();
    private FontLoadTask loadTask;

    public FontListLoader(Context context, FontOption fontSettings) {
        this.context = context;
        this.fontSettings = fontSettings;
        this.preferences = new FontPreferences(context);
    }

    public LiveData<FontState> loadFavorites() {
        return startLoading(FontPages.Favorites, Language.ALL);
    }

    public LiveData<FontState> loadPage(FontPages page, Language lang) {
        return startLoading(page, lang);
    }

    /**
     * Reads the bundled fonts/fonts.json; only the first subset of a comma-separated language is
     * matched, so "latin,cyrillic" filters on "latin". An IOException is logged and yields an
     * empty list.
     */
    private List<FontItem> loadAssetFonts(Context context, Language lang) {
        List<FontItem> fontList = new ArrayList<>();
        String language = lang.subsets.split(",")[0];
        try {
            InputStream is = context.getAssets().open("fonts/fonts.json");
            System.out.println("LoadFonts.createAssetFontList in " + is);
            String json = readStream(is);
            System.out.println("LoadFonts.createAssetFontList json " + json);


            Type listType = new TypeToken<ArrayList<FontFile>>() {}.getType();
            System.out.println("LoadFonts.createAssetFontList listType " + listType);

            List<FontFile> fontObjects = new Gson().fromJson(json, listType);
            System.out.println("LoadFonts.createAssetFontList fontObjects " + fontObjects);

            // Language.ALL keeps every entry; any other language keeps entries whose language list
            // contains that first subset.
            if (lang.equals(Language.ALL)) {
                for (FontFile font : fontObjects) {
                    final FontItem fontItem = toFontItem(font);
                    if (fontSettings.getFamilyName() != null) {
                        fontItem.setSelected(fontItem.getName().equals(fontSettings.getFamilyName()));
                    }else {
                        // With no family chosen in FontOption, the built-in default entry is the
                        // one marked selected.
                        fontItem.setSelected(fontItem.getName().equals("Roboto (Default)"));
                    }
                    final boolean isFav = preferences.isFavorite(fontItem);
                    if (isFav) {
                        fontItem.setFavorite(true);
                    }
                    fontList.add(fontItem);
                }
            } else {
                for (FontFile font : fontObjects) {
                    if (font.getLanguage().contains(language)) {
                        final FontItem fontItem = toFontItem(font);
                        if (fontSettings.getFamilyName() != null) {
                            fontItem.setSelected(fontItem.getName().equals(fontSettings.getFamilyName()));
                        }else {
                            fontItem.setSelected(fontItem.getName().equals("Roboto (Default)"));
                        }
                        final boolean isFav = preferences.isFavorite(fontItem);
                        if (isFav) {
                            fontItem.setFavorite(true);
                        }
                        fontList.add(fontItem);
                    }
                }
            }

        } catch (IOException e) {
            System.out.println("LoadFonts.createAssetFontList error " + e.getMessage());
            e.printStackTrace();
        }

        return fontList;
    }


    /**
     * Reads the custom fonts directory's fonts.json, creating the directory and an empty file when
     * absent; an empty file triggers a scan that fills it. Unlike the asset list, no default entry
     * is marked selected when FontOption has no family name.
     */
    private List<FontItem> loadDownloadedFonts(Context context, Language lang) {
        List<FontItem> fontList = new ArrayList<>();
        List<FontFile> fontObjects;
        File dir = FontPersistence.getCustomFontsDir(context);
        String[] files = dir.list();
        File externalJson = new File(dir.getAbsolutePath() + "/fonts.json");
        String language = lang.subsets.split(",")[0];

        if (!externalJson.exists() && externalJson.getParentFile() != null) {
            externalJson.getParentFile().mkdirs();
        }
        try {
            if (!externalJson.exists()) {
                externalJson.createNewFile();
            }

            String json = readStream(new FileInputStream(externalJson));

            if (json.isEmpty()) {
                fontObjects = scanFontFiles(files, dir, externalJson);
            } else {

                Type listType = new TypeToken<ArrayList<FontFile>>() {    }.getType();
                fontObjects = new Gson().fromJson(json, listType);
                if (files != null) {
                    // the directory also holds fonts.json itself, hence the -1
                    if ((files.length - 1) != fontObjects.size()) {
                        // For example a directory holding fonts.json, a.ttf and b.ttf gives 3 - 1
                        // = 2; a JSON list of 1 entry triggers a rescan. Rescanned entries get the
                        // language "all", so they then match only lists whose first subset is
                        // "all" or Language.ALL.
                        fontObjects = scanFontFiles(files, dir, externalJson);
                    }
                }
            }

            if (lang.equals(Language.ALL)) {
                for (FontFile font : fontObjects) {
                    final FontItem fontItem = toFontItem(font);
                    if (fontSettings.getFamilyName() != null) {
                        fontItem.setSelected(fontItem.getName().equals(fontSettings.getFamilyName()));
                    }
                    final boolean isFav = preferences.isFavorite(fontItem);
                    if (isFav) {
                        fontItem.setFavorite(true);
                    }
                    // Each downloaded font that preferences do not know yet is registered as it is
                    // listed, so listing also keeps preferences in step with the directory.
                    if (!preferences.isRegistered(fontItem)) {
                        preferences.registerFontFile(font);
                    }
                    fontList.add(fontItem);
                }
            } else {
                for (FontFile font : fontObjects) {
                    if (font.getLanguage().contains(language)) {
                        final FontItem fontItem = toFontItem(font);
                        if (fontSettings.getFamilyName() != null) {
                            fontItem.setSelected(fontItem.getName().equals(fontSettings.getFamilyName()));
                        }
                        final boolean isFav = preferences.isFavorite(fontItem);
                        if (isFav) {
                            fontItem.setFavorite(true);
                        }
                        if (!preferences.isRegistered(fontItem)) {
                            preferences.registerFontFile(font);
                        }
                        fontList.add(fontItem);
                    }
                }
            }


        } catch (IOException e) {
            e.printStackTrace();
        }

        return fontList;
    }

    private List<FontItem> loadAllFonts(Context context, Language lang) {
        // Downloaded fonts come first in the combined list, then bundled ones.
        List<FontItem> allFonts = new ArrayList<>(loadDownloadedFonts(context, lang));
        allFonts.addAll(loadAssetFonts(context, lang));
        return allFonts;
    }

    /**
     * Builds entries for names containing ".ttf" or ".otf" anywhere, which leaves out fonts.json
     * itself, and overwrites fonts.json with the pretty-printed result; a null file list writes an
     * empty JSON array.
     */
    private List<FontFile> scanFontFiles(String[] files, File dir, File externalJson) throws IOException {
        List<FontFile> scanned = new ArrayList<>();
        if (files != null) {
            for (String file : files) {
                FontFile fontFile = new FontFile();
                if (file.contains(".ttf") || file.contains(".otf")) {
                    File f = new File(dir, file);
                    fontFile.setName(file);
                    fontFile.setLanguage(Collections.singletonList("all"));
                    fontFile.setExternal(true);
                    fontFile.setPath(f.getAbsolutePath());
                    scanned.add(fontFile);
                }
            }
        }

        String externalJsonText = new GsonBuilder()
                .setPrettyPrinting()
                .create()
                .toJson(scanned);

        BufferedWriter externalWriter = new BufferedWriter(new FileWriter(externalJson, false));
        externalWriter.append(externalJsonText);
        externalWriter.newLine();
        externalWriter.close();
        return scanned;
    }

    /**
     * External entries load from their absolute path and bundled ones from their asset path; a
     * bundled entry with no path stands for the system sans-serif face named "Roboto (Default)".
     * The cache returns null when loading fails, so a FontItem can carry a null typeface.
     */
    private static FontItem toFontItem(FontFile font) {
        if (font.isExternal()) {
            return new FontItem(
                    FontCacheHelper.getInstance().getTypeface(new File(font.getPath())),
                    font.getName(),
                    font.getLanguage()
            );
        } else {
            if (font.getPath() == null) {
                return new FontItem(
                        Typeface.create("sans-serif", Typeface.NORMAL),
                        "Roboto (Default)",
                        font.getLanguage()
                );
            } else {
                return new FontItem(
                        FontCacheHelper.getInstance().getAssetTypeface(font.getPath()),
                        font.getName(),
                        font.getLanguage()
                );
            }

        }
    }


    /**
     * Returns the shared LiveData immediately; results arrive when the task posts them.
     */
    private LiveData<FontState> startLoading(FontPages page, Language lang) {
        if (loadTask != null) {
            loadTask = null;
        }
        loadTask = new FontLoadTask(page, lang);
        Future f = AppExecutors.getInstance().getScheduledExecutor().submit(loadTask);
        // cancel the load if it is still running after 10 seconds
        AppExecutors.getInstance().getScheduledExecutor().schedule(() -> {
            cancelFuture(f);
        }, 10000L, TimeUnit.MILLISECONDS);
        return fontsLiveData;
    }

    /**
     * Joins lines without their line breaks, so "[\n{\"a\":1}\n]" becomes "[{\"a\":1}]"; JSON
     * whitespace between tokens does not need them. Closing the reader also closes the given
     * stream.
     */
    public static String readStream(InputStream is) throws IOException {
        StringBuilder sb = new StringBuilder();
        BufferedReader r = new BufferedReader(new InputStreamReader(is, StandardCharsets.UTF_8));
        for (String line; (line = r.readLine()) != null; ) {
            sb.append(line);
        }
        r.close();
        return sb.toString();
    }

    private static void cancelFuture(Future f) {
        f.cancel(true);
    }


    /**
     * Favorites are stored as one ";"-separated string; empty segments are skipped, so
     * "a.ttf;;Roboto (Default)" yields two items. A name is looked up first as a file in the
     * custom fonts directory, then as an asset under "fonts/", with "Roboto (Default)" mapped to
     * the system sans-serif face.
     */
    public List<FontItem> loadFavoriteFonts() {
        final String fontNamesCandidates = preferences.getFavoritesString();
        List<FontItem> fontList = new ArrayList<>();
        if (fontNamesCandidates != null) {
            String[] fontNames = fontNamesCandidates.split(";");
            for (String fontName : fontNames) {
                if (fontName.trim().isEmpty())
                    continue;
                FontItem item;
                File favoritePath = new File(FontPersistence.getCustomFontsDir(context), fontName);
                if (favoritePath.exists()) {
                    Typeface face = FontCacheHelper.getInstance().getTypeface(favoritePath);
                    item = new FontItem(face, fontName);
                } else {
                    if (!fontName.equals("Roboto (Default)")) {
                        Typeface face = FontCacheHelper.getInstance().getAssetTypeface("fonts/" + fontName);
                        item = new FontItem(face, fontName);
                    } else {
                        item = new FontItem(Typeface.create("sans-serif", Typeface.NORMAL), "Roboto (Default)");
                    }
                }

                if (fontSettings.getFamilyName() != null) {
                    item.setSelected(item.getName().equals(fontSettings.getFamilyName()));
                }

                final boolean isFav = preferences.isFavorite(item);
                if (isFav) {
                    item.setFavorite(true);
                }
                fontList.add(item);
            }
        }

        return fontList;
    }

    class FontLoadTask implements Runnable {
        private FontPages page;
        private Language language;

        public FontLoadTask(FontPages page, Language language) {
            this.page = page;
            this.language = language;
        }

        @Override
        public void run() {
            // postValue lets this run off the main thread; observers receive Loading and then
            // Loaded in that order.
            fontsLiveData.postValue(new FontState.Loading());
            List<FontItem> fonts;
            if (page != FontPages.Favorites) {
                fonts = loadAllFonts(context, language);
            } else {
                fonts = loadFavoriteFonts();
            }
            fontsLiveData.postValue(new FontState.Loaded(fonts));
        }
    }

}

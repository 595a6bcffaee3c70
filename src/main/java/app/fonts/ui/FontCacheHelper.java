package app.fonts.ui;

import android.app.Application;
import android.graphics.Typeface;

import java.io.File;

/**
 * Static holder around the TypefaceCache singleton. getInstance throws until initialize runs, and
 * initialize replaces any existing holder after logging. destroy clears only the holder; the
 * cached typefaces survive.
 */
public class FontCacheHelper {

    private static FontCacheHelper instance;
    private final TypefaceCache cache;

    public FontCacheHelper(Application application) {
        this.cache = TypefaceCache.getInstance(application);
    }

    public static synchronized void destroy() {
        if(instance == null) {
            System.out.println("FontCacheHelper.destroy not initialized yet");
            return;
        }
        instance = null;
    }

    public static synchronized void initialize(Application application) {
        if(instance != null) {
            System.out.println("FontCacheHelper.initialize already initialized");
        }
        instance = new FontCacheHelper(application);
    }

    public static synchronized FontCacheHelper getInstance() {
        if(instance == null) {
            throw new IllegalArgumentException("A instância ainda não foi inicializada. Chame initialize() primeiro.");
        }
        return instance;
    }


    public Typeface getTypeface(File file) {
        return cache.loadFromFile(file);
    }

    public Typeface getAssetTypeface(String path) {
        return cache.loadFromAsset(path);
    }
}

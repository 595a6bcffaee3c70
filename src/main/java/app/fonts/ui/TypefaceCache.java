/*
 * Keeps one process-wide cache of Typeface objects so repeated loads of the same font reuse a
 * single instance. Files are keyed by file name and assets by asset path, in one Hashtable. Loads
 * are synchronized, and a failed load returns null without caching, so the next call tries again.
 */
package app.fonts.ui;

import android.app.Application;
import android.content.Context;
import android.graphics.Typeface;

import java.io.File;
import java.util.Hashtable;

public class TypefaceCache {

    private static TypefaceCache instance;
    private final Hashtable<String, Typeface> typefaces;
    private final Application application;

    public TypefaceCache(Application application) {
        typefaces = new Hashtable<>();
        this.application = application;
    }

    public static synchronized TypefaceCache getInstance(Context context) {
        if(instance == null) {
            // Only the application context is stored; contexts passed on later calls are ignored
            // once the instance exists.
            instance = new TypefaceCache(((Application) context.getApplicationContext()));
        }
        return instance;
    }

    public synchronized Typeface loadFromFile(File  path) {
        // Keyed by file name alone, so two files with the same name in different directories share
        // one cached typeface.
        Typeface face = typefaces.get(path.getName());

        if(face == null) {

            try {

                face = Typeface.createFromFile(path);
            }catch (Exception e) {
                return null;
            }

            typefaces.put(path.getName(), face);
        }

        return face;
    }

    public synchronized Typeface loadFromAsset(String path) {
        Typeface face = typefaces.get(path);

        if(face == null) {

            try {

                face = Typeface.createFromAsset(application.getAssets(), path);

            }catch (Exception e) {
                return null;
            }

            // Assets are keyed by their full path, for example "fonts/a.ttf", so they cannot
            // collide with file entries keyed by bare file names unless a file name equals that
            // path.
            typefaces.put(path, face);
        }

        return face;
    }
}

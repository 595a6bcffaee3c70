/*
 * Looks up the Resources of another installed application under a fixed package name, so that its
 * assets can be read.
 */
package app.tattoo.sim;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;

public class PluginLoader {

    public static Resources getAppResources(Context context){
        return getResourcesForPackage("br.com.jalsavex.photo.tattoosimulator",context);
    }

    private static Resources getResourcesForPackage(String packageName,Context context){
        try{
            PackageManager pm = context.getPackageManager();
            // If that package is not installed, the NameNotFoundException is printed and null is
            // returned, so callers must check for null.
            return pm.getResourcesForApplication(packageName);
        }catch (PackageManager.NameNotFoundException e){
            System.out.println("PluginLoader.getResource() NAO TEM PACOTE EXTRA : "+e.getMessage());
        }
        return null;
    }

}

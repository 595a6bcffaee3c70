/*
 * Looks up the Resources of an installed package by name through the PackageManager, logging and
 * returning null when the package is not installed. getLocalAsset applies this lookup to the app's
 * own package id.
 */
package br.com.jalsavex.photo.tattoosimulator.cartoon;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;

public class PluginLoader {

    private static Resources getResource(String pack, Context ctx){

        try {
            PackageManager manager = ctx.getPackageManager();

            return manager.getResourcesForApplication(pack);
        }catch(android.content.pm.PackageManager.NameNotFoundException ex){
            System.out.println("PluginLoader.getResource() NAO TEM PACOTE EXTRA : "+ex.getMessage());
        }

        return null;
    }

    public static Resources getLocalAsset(Context ctx){
        return getResource("br.com.jalsavex.photo.tattoosimulator", ctx);
    }
}

/*
 * Builds lists of TattooItem entries, either from the files of a folder on disk or from an asset
 * folder of this app's package resolved through PluginLoader. Each item carries its type and path,
 * and asset items also carry the Resources used to open them. Failing to resolve or list ends in
 * an empty list rather than an exception.
 */
package br.com.jalsavex.photo.tattoosimulator.cartoon;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class CartoonFactory {

    public static List<TattooItem> loadItems(String resource, Context ctx){

        List<TattooItem> items = new ArrayList<TattooItem>();


        List<TattooItem> drawableList = getDrawableList(resource, ctx);

        items.addAll(drawableList);

        return items;
    }


    /**
     * Makes one EXTERNAL_FOLDER item per entry of the folder, subfolders included. A missing path,
     * or one that is not a directory, makes listFiles return null and gives an empty list.
     */
    public static List<TattooItem> getExternalFolderDrawableList(String path, Context ctx){


        List<TattooItem> list = new ArrayList<TattooItem>();


        File folder = new File(path);
        File[] lst = folder.listFiles();

        if (lst != null) {
            for (File f : lst) {
                TattooItem item = new TattooItem();
                item.type = ItemType.EXTERNAL_FOLDER;
                item.filePath = f.getAbsolutePath();


                list.add(item);
            }
        }


        return list;
    }

    /**
     * Any exception while resolving the package or listing its assets is printed and turns into an
     * empty list.
     */
    public static List<TattooItem> getDrawableList(String resource, Context ctx){


        try {
            Resources res = PluginLoader.getLocalAsset(ctx);

            return resourceToList(res, resource, ItemType.INTERNAL);
        }catch(Exception ex){
            ex.printStackTrace();
        }


        return new ArrayList<TattooItem>();
    }

    /**
     * Paths stay relative to the asset root; for example, resource "tattoos" and file "a.png" give
     * "tattoos/a.png". Null Resources give an empty list.
     */
    private static List<TattooItem> resourceToList(Resources res, String resource, ItemType type) throws IOException {

        List<TattooItem> list = new ArrayList<TattooItem>();

        if (res != null){

            AssetManager assetManager = res.getAssets();
            String[] files = assetManager.list(resource);

            if (files != null){
                for (String f : files) {
                    TattooItem item = new TattooItem();
                    item.type = type;


                    item.filePath = resource + File.separator + f;
                    item.resources = res;


                    list.add(item);
                }
            }


        }else{
            System.out.println("CartoonFactory.resourceToList() pacote nao encontrado");
        }


        return list;
    }
}

/*
 * Builds TattooItem lists from the asset folder of another installed app. PluginLoader supplies
 * that app's Resources, and listAssets turns each entry of the given folder into an item holding
 * its path and those Resources. Bitmaps are decoded later by TattooItem.loadOriginalBitmap.
 */
package app.tattoo.sim;

import android.content.Context;
import android.content.res.Resources;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class CartoonFactory {


    public static List<TattooItem> loadCartoons(String packageName, Context context){

        List<TattooItem> itens = new ArrayList<>();

        try {
            Resources resources = PluginLoader.getAppResources(context);
            // The packageName argument is used as the asset folder path to list; any exception is
            // printed and the list stays empty.
            List<TattooItem> fromInternal = CartoonFactory.listAssets(resources, packageName,AssetSource.INTERNAL);
            itens.addAll(fromInternal);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return itens;
    }


    /**
     * assetFolder is passed on as the asset folder path.
     */
    public static List<TattooItem> loadCartoonList(String assetFolder, Context context) {
        List<TattooItem> itens = new ArrayList<>();
        itens.addAll(loadCartoons(assetFolder, context));
        return itens;
    }

    private static List<TattooItem> listAssets(Resources resources,String basePath, AssetSource source) throws IOException {
        List<TattooItem> itens = new ArrayList<>();
        if(resources != null){
            String[] files = resources.getAssets().list(basePath);

            if(files != null){
                for(String file : files){
                    TattooItem item = new TattooItem();
                    item.source = source;
                    // The path is the folder plus the entry name: for example, folder tattoos and
                    // entry a.png give tattoos/a.png on Android, ready for AssetManager.open.
                    item.assetPath = basePath + File.separator + file;
                    item.resources = resources;
                    itens.add(item);
                }
            }

        }else{
            System.out.println("CartoonFactory.resourceToList() pacote nao encontrado");
        }

        return itens;
    }

}

/*
 * Keeps a tattoo image as a mutable ARGB_8888 bitmap, either copied from a given bitmap or decoded
 * from the asset at filePath through resources, along with a thumbnail. Each time the image is set
 * or loaded, its pixels are also saved into an int array, and getOriginalBitmapData hands out that
 * same array, so every caller shares it.
 */
package br.com.jalsavex.photo.tattoosimulator.cartoon;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import br.com.jalsavex.photo.tattoosimulator.util.CameraUtil;

import java.io.IOException;
import java.io.InputStream;

public class TattooItem {
	
	public ItemType type = ItemType.INTERNAL;
	public String filePath;
	public Resources resources;
	private int[] backupOriginalBitmap;
	
	private Bitmap thumbBitmap, originalBitmap;

	public Bitmap getThumbBitmap() {
		return thumbBitmap;
	}

	public void setThumbBitmap(Bitmap thumbBitmap) {
		this.thumbBitmap = thumbBitmap;
	}
	
	public Bitmap getOriginalBitmap() {
		return originalBitmap;
	}

	public void setOriginalBitmap(Bitmap originalBitmap) {
		
		this.originalBitmap = originalBitmap.copy(Bitmap.Config.ARGB_8888, true);
		
		createBackup();
	}	

	/**
	 * Pixels are stored row by row as w*h ints; a 1000 by 1000 image takes a million ints.
	 */
	private void createBackup() {
		
		Bitmap bitmap = originalBitmap;
		
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		
		int[] targetBitmapData = new int[w * h];
		backupOriginalBitmap = new int[w * h];	
		
		bitmap.getPixels(targetBitmapData, 0, w, 0, 0, w, h);			
		System.arraycopy(targetBitmapData, 0, backupOriginalBitmap, 0, targetBitmapData.length);		
	}
	
	public void loadOriginalBitmap() {
		
		new CameraUtil();
		try {
			// If the asset cannot be opened, the trace is printed and the previous bitmap and
			// backup stay as they were.
			InputStream source = resources.getAssets().open(filePath);
			originalBitmap = BitmapFactory.decodeStream(source, null, null);
			source.close();
			originalBitmap =  originalBitmap.copy(Bitmap.Config.ARGB_8888, true);

			createBackup();
			System.out.println("TattooItem.loadOriginalBitmap config : " + originalBitmap.getConfig());

		} catch (IOException e) {
			e.printStackTrace();
		}				
	
	}
	
	public int[] getOriginalBitmapData() {
		
		return backupOriginalBitmap;
	}
	
	public void destroyTotal() {
		backupOriginalBitmap = null;
		originalBitmap = null;
		thumbBitmap = null;
		resources = null;
		filePath = null;
		type = null;				
	}
	
	public void destroyExceptThumb() {
	}
		
}

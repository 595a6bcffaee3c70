/*
 * Loads, scales, rotates, crops, saves and shares bitmaps. Each loader reads the image bounds
 * first with inJustDecodeBounds, derives an inSampleSize from the requested width and height, then
 * decodes again from a reset or reopened stream. It then turns the result by an orientation read
 * from the media store or from EXIF. Save helpers write JPEGs at quality 100 under the public
 * Pictures folder with timestamped names and can broadcast a media scan. Share helpers wrap a path
 * in a FileProvider content URI and open a chooser. The class keeps no instance state; only two
 * static string constants are shared.
 */
package br.com.jalsavex.photo.tattoosimulator.util;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import androidx.core.content.FileProvider;

import br.com.jalsavex.photo.tattoosimulator.R;
import br.com.jalsavex.photo.tattoosimulator.cartoon.ItemType;
import br.com.jalsavex.photo.tattoosimulator.cartoon.TattooItem;
import br.com.jalsavex.photo.tattoosimulator.crop.BitmapWithInfo;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class CameraUtil {
 
	/**
	 * Name of the subfolder under Pictures that getFinalPathFolder returns and creates when it is
	 * missing.
	 */
	public final static String final_folder = "TattooSimulator";
	
	
	/**
	 * Only EXTERNAL_FOLDER reads filePath from disk. Every other type, EXTERNAL_PACKAGE included,
	 * opens filePath as an asset name from item.resources. Width and height only bound the sample
	 * size, so the bitmap is usually larger than the box, not fitted to it.
	 */
	public Bitmap loadScaledItem(Context ctx, TattooItem item, float width, float height) throws IOException{
		Bitmap bmp = null;
		if (item.type == ItemType.EXTERNAL_PACKAGE){
			bmp = loadScaledAssetDrawable(item.resources, ctx, item.filePath, width, height);
		} else if (item.type == ItemType.EXTERNAL_FOLDER){
			bmp = loadScaledFileDrawable(ctx, item.filePath, width, height);
		} else {
			bmp = loadScaledAssetDrawable(item.resources, ctx, item.filePath, width, height);
		}
		return bmp;
	}
	
    /**
     * Returns the DATA column of the first row for the uri. A null uri skips the query and returns
     * null.
     */
    public String getPicturePath(ContentResolver contentResolver, Uri uri){

    	String path = null;

    	if(uri != null){

		    String[] filePathColumn = { MediaStore.Images.Media.DATA };
		    Cursor cursor = contentResolver.query(uri, filePathColumn, null, null, null);
		    cursor.moveToFirst();
		    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
		    path = cursor.getString(columnIndex);
		    cursor.close();
    	}
	   
	    return path;
	}
    
    /**
     * Copies the region that starts at (left, top) of the view's drawing cache into a new w by h
     * bitmap. The cache is drawn at (-left, -top), so with left 50 and top 20 the view pixel (50,
     * 20) lands at (0, 0). Parts of the box outside the view stay transparent. The cache is
     * enabled before getDrawingCache and disabled only after drawing, because the cached bitmap
     * must still exist when it is drawn.
     */
    public Bitmap viewToBitmap(View view, int left, int top, int w, int h) {

		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		view.setDrawingCacheEnabled(true);

		Bitmap b = view.getDrawingCache();

		Canvas c = new Canvas(bitmap);
		c.drawBitmap(b, -left, -top, null);

		view.setDrawingCacheEnabled(false);

		return bitmap;
    }
    
    /**
     * Renders the whole view at its current size through draw. The view must already be laid out,
     * because a zero width or height makes Bitmap.createBitmap throw IllegalArgumentException.
     */
    public Bitmap viewToBitmap(View view) {
        int w = view.getWidth();
        int h = view.getHeight();
       
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bitmap);
        view.draw(c);
       
        return bitmap;
    }
    
    public void saveView(View view, String path) throws Exception{
    	Bitmap bmp = viewToBitmap(view);
    	saveBitmap(bmp, path);
    }
    
    /**
     * JPEG has no alpha channel, so transparent pixels from an ARGB bitmap are written flattened.
     */
    public void saveBitmap(Bitmap bitmap, String path) throws Exception {

		OutputStream fOut = null;
		fOut = new FileOutputStream(path);
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
		fOut.close();		
    }
    
    /**
     * mkdir creates a single level, so this depends on getGalleryFolder having made Pictures
     * first. File normalises the path, so the returned string has no trailing slash.
     */
    public String getFinalPathFolder(){
    	File f = new File(getGalleryFolder() + "/" + CameraUtil.final_folder + "/");
    	
    	if (!f.exists()){
    		f.mkdir();
    	}
    	
    	return f.toString();
    }

	public String getGalleryFolder() {
		File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		if (!dir.exists()) {
			dir.mkdir();
		}
		return dir.toString();		
	}
	
	
	/**
	 * A non-static inner class, so every instance needs an enclosing CameraUtil.
	 * getAppsCompartilhar supplies it through its implicit this. The five package-name constants
	 * are what getAppsCompartilhar matches against.
	 */
	public class InformacaoApp {

		final public static String GOOGLEPLUS = "com.google.android.apps.plus";
		final public static String TWITTER = "com.twitter.android";
		final public static String INSTAGRAM = "com.instagram.android";
		final public static String WHATSAPP = "com.whatsapp";
		final public static String FACEBOOK = "com.facebook.katana";

		/**
		 * Label of the resolved share activity. addCustom searches this text.
		 */
		public String sourceName;
		public String appPackage;
		/**
		 * Localised display string taken from resources, set per matched package.
		 */
		public String appName;

	}	
	
	/**
	 * Appends at most one entry from listCustom: the first whose label contains str, matched
	 * case-sensitively, or else the list's first entry. An empty list adds nothing. For example,
	 * labels ["Send", "Post update"] with str "Post" add the second entry, while str "Share" adds
	 * "Send".
	 */
	private void addCustom(List<InformacaoApp> packagesRet, List<InformacaoApp> listCustom,
			String str) {
		
		if (listCustom.size() > 0) {
			
			Iterator<InformacaoApp> it = listCustom.iterator();
			boolean bFound = false;

			InformacaoApp appMatch = null;

			while (it.hasNext()) {

				InformacaoApp info = it.next();
				if (info.sourceName != null && info.sourceName.contains(str)) {
					bFound = true;
					System.out
							.println("CameraUtil.addCustom() encontrou o termo : "
									+ str);
					appMatch = info;
					packagesRet.add(appMatch);
					break;
				}
			}

			if (!bFound) {
				System.out
						.println("CameraUtil.addCustom() adicionando o primeiro app existente");
				packagesRet.add(listCustom.get(0));
			}
		}

	}
	
	/**
	 * Prefix of every generated name, so saved images share a common start.
	 */
	private static final String prefix = "TattooSimulator_";
		
    /**
     * Asks the media scanner to index the uri so the gallery shows the new image.
     */
    public void notifyGallery(Context ctx, Uri uri) {
    	// tell gallery there's a new image
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent.setData(uri);
        ctx.sendBroadcast(intent);    	
    }    
    
    public void notifyGallery(Context ctx, File file) {
    	// tell gallery there's a new image
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent.setData(Uri.fromFile(file));
        ctx.sendBroadcast(intent);    	
    }

	
	/**
	 * The name is a local-time timestamp with milliseconds, in the form
	 * year-month-day_hour-minute-second-millis. Two calls within the same millisecond therefore
	 * return the same name.
	 */
	public String generateName() {
		String name = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss-SSS")
				.format(new Date());
		return prefix + name;
	}
	
	public String generateFileName() {
		StringBuilder builder = new StringBuilder();
		builder.append(generateName());
		builder.append(".jpg");
		return builder.toString();
	}

	/**
	 * Points directly into the Pictures folder, not into the final_folder subfolder. The file
	 * itself is not created on disk.
	 */
	public File generateFile() {
		String fileName = generateFileName();
		StringBuilder sb = new StringBuilder();
		sb.append(getGalleryFolder());
		sb.append("/");
		sb.append(fileName);
		return new File(sb.toString());
	}
	
    /**
     * A positive angle turns clockwise in the y-down bitmap space. createBitmap sizes the result
     * to fit the turned bounds, so a 90 degree turn of a 640x480 bitmap gives 480x640. Passing
     * true enables bilinear filtering for angles that are not right angles.
     */
    public Bitmap rotate(Bitmap source, int angle){
    	int w = source.getWidth();
    	int h = source.getHeight();
         
    	Matrix matrix = new Matrix();
    	matrix.postRotate(angle);
                 
    	return Bitmap.createBitmap(source, 0, 0, w, h, matrix, true); 
    }
    
    /**
     * Returns -1 unless the query yields exactly one row. The finally block closes the cursor on
     * that early return as well.
     */
    public int getOrientation(Context context, Uri photoUri) {

    	Cursor cursor = context.getContentResolver().query(photoUri,
    			new String[] { MediaStore.Images.ImageColumns.ORIENTATION }, null, null, null);

    	try {
    		if (cursor.getCount() != 1) {
    			return -1;
    		}

    		cursor.moveToFirst();
    		return cursor.getInt(0);
    	} finally {
    		cursor.close();
    	}

    }	    
    
    /**
     * The stream is opened twice because the bounds-only decode consumes it. The bounds are
     * swapped for 90 or 270 so they are compared in the upright frame. For example, 4000x3000 at
     * 90 with a 1000x1000 maximum gives ratios 3 and 4, so inSampleSize is 4. The file then
     * decodes to 1000x750 and is rotated to 750x1000. The cast truncates the ratio, and the
     * decoder rounds inSampleSize down to a power of two. An orientation of -1 from getOrientation
     * neither swaps nor rotates.
     */
    public Bitmap getCorrectlyOrientedImage(Context context, Uri photoUri, float maxWidth, float maxHeight) throws IOException {
    	
       InputStream istr = context.getContentResolver().openInputStream(photoUri);
       BitmapFactory.Options dbo = new BitmapFactory.Options();
       dbo.inJustDecodeBounds = true;
       BitmapFactory.decodeStream(istr, null, dbo);
       istr.close();
       istr = null;
       
       int rotatedWidth, rotatedHeight;
       
       int orientation = getOrientation(context, photoUri);
       
       if (orientation == 90 || orientation == 270) {
           rotatedWidth = dbo.outHeight;
           rotatedHeight = dbo.outWidth;
       } else {
           rotatedWidth = dbo.outWidth;
           rotatedHeight = dbo.outHeight;
       }
       
       Bitmap srcBitmap2 = null;
       istr = context.getContentResolver().openInputStream(photoUri);
       
       if (rotatedWidth > maxWidth || rotatedHeight > maxHeight) {

           float widthRatio = ((float)rotatedWidth) / ((float)maxWidth);
           float heightRatio = ((float)rotatedHeight) / ((float)maxHeight);
           float maxRatio = Math.max(widthRatio, heightRatio);

           // Decode the bitmap downsampled
           BitmapFactory.Options options = new BitmapFactory.Options();
           options.inSampleSize = (int) maxRatio;
           srcBitmap2 = BitmapFactory.decodeStream(istr, null, options);
       } else {
           srcBitmap2 = BitmapFactory.decodeStream(istr);
       }
       
       istr.close();
       istr = null;

       if (orientation > 0) {
           Matrix matrix = new Matrix();
           matrix.postRotate(orientation);

           srcBitmap2 = Bitmap.createBitmap(srcBitmap2, 0, 0,
                   srcBitmap2.getWidth(), srcBitmap2.getHeight(),
                   matrix, true);
       }

       return srcBitmap2;
   }
    
    /**
     * Ratios at or below 1 clamp to 1, and the larger ratio is rounded up, so both sides fit
     * before power-of-two rounding. For example, opWidth 4000 and opHeight 3000 at 90 with a
     * 1000x2000 maximum swap to 3000x4000. That gives ratios 3 and 2, so the result is 3.
     */
    private int calculateSampleSize(float opWidth, float opHeight, float maxWidth, float maxHeight, int orientation){
    	
    	//algumas vezes, fotos vertical viram horizontais no getOptions,
    	//mas quando vim do streaming, nao. logo, trocar os pontos
    	
    	if (orientation == 90 || orientation == 270){
    		//troca pontos
    		float inverted = opHeight;
    		opHeight = opWidth;
    		opWidth = inverted;
    	}
    	
    	
        double ratioWidth = opWidth > maxWidth ? opWidth / maxWidth : 1;
        double ratioHeight = opHeight > maxHeight ? opHeight / maxHeight : 1;
        int sampleSize = (int) Math.ceil(Math.max(ratioWidth, ratioHeight));
        
        return sampleSize;    	
    }
    
    /**
     * The crop rectangle is in the coordinates of the loaded bitmap, which
     * bmpInfo.bmpData.loadBitmap returns at the requested size.
     */
    public Bitmap cropLoad(BitmapWithInfo bmpInfo, Context context) throws Exception{
    	Bitmap src = bmpInfo.bmpData.loadBitmap(context, bmpInfo.requestedWidth, bmpInfo.requestedHeight);
    	
    	System.out.println("EditionActivity.cropLoad bitmap carregado : " + src.getWidth() + " x " + src.getHeight());
    	System.out.println("EditionActivity.cropLoad crop bitmap : "  + bmpInfo);

    	// When the rectangle leaves the source on any side, the result is built on a white canvas
    	// of the crop size. Otherwise it is cut straight from the source.
    	if (bmpInfo.scaledCropX < 0 || (bmpInfo.scaledCropX + bmpInfo.scaledCropWidth > src.getWidth()) ||
    			bmpInfo.scaledCropY < 0 || (bmpInfo.scaledCropY + bmpInfo.scaledCropHeight > src.getHeight())){
    		//bordas sem imagem, criar bitmap branco para preenchimento
    		
    		Bitmap scaledBitmap = Bitmap.createBitmap(bmpInfo.scaledCropWidth, bmpInfo.scaledCropHeight, Bitmap.Config.RGB_565);
    		System.out.println("EditionActivity.cropLoad precisa criar um bitmap maior. Tamanho : " + scaledBitmap.getWidth() + " x " + scaledBitmap.getHeight());
    		
    		Canvas canvas = new Canvas(scaledBitmap);
    		
    		int cropWidth = bmpInfo.scaledCropWidth;
    		int cropHeight = bmpInfo.scaledCropHeight;
    		
    		if (bmpInfo.scaledCropX < 0){
    			cropWidth = (src.getWidth() + bmpInfo.scaledCropX);
    		} else if (bmpInfo.scaledCropX >= 0){
    			cropWidth = (src.getWidth() - bmpInfo.scaledCropX);
    		}
    		
    		if (bmpInfo.scaledCropY < 0){
    			cropHeight = (src.getHeight() + bmpInfo.scaledCropY);
    		} else if (bmpInfo.scaledCropY >= 0){
    			cropHeight = (src.getHeight() - bmpInfo.scaledCropY);
    		}

    		System.out.println("EditionActivity.cropLoad crop : x,y : " + bmpInfo.scaledCropX + " ; " + bmpInfo.scaledCropY + " largura : " + cropWidth + " altura : " + cropHeight);
    		canvas.drawColor(Color.WHITE);

    		// Negating the crop origin moves the crop's top-left corner to (0, 0). Any part of the
    		// source outside the canvas is clipped.
    		canvas.drawBitmap(src, bmpInfo.scaledCropX * -1, bmpInfo.scaledCropY * -1, null);

    		src = scaledBitmap;
    	}
    	else {
    		
    		// Reached only when the rectangle lies fully inside the source, because createBitmap
    		// throws IllegalArgumentException for an out-of-range region.
    		Bitmap scaledBitmap = Bitmap.createBitmap(src, bmpInfo.scaledCropX, bmpInfo.scaledCropY, bmpInfo.scaledCropWidth, bmpInfo.scaledCropHeight);
    		
    		System.out.println("EditionActivity.cropLoad tamanho após crop : " + scaledBitmap.getWidth() + " x " + scaledBitmap.getHeight());
    		System.out.println("EditionActivity.cropLoad createBitmap : [x,y] " + bmpInfo.scaledCropX + "," + bmpInfo.scaledCropY + " ; size : [" + bmpInfo.scaledCropWidth + "," + bmpInfo.scaledCropHeight + "]");
    		
    		src = scaledBitmap;
    	}
    	
    	return src;
    }
    
    
    /**
     * Orientation comes from the media store column through getFileOrientation.
     * calculateSampleSize compares the requested box against the upright dimensions.
     */
    public Bitmap loadStream(ContentResolver contentResolver, Uri uri, float width, float height) throws IOException, FileNotFoundException {

    	Bitmap ret = null;

        InputStream istr = contentResolver.openInputStream(uri);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(istr, null, options);
        
        float opWidth = options.outWidth;
        float opHeight = options.outHeight;


    	double sampleSize = Math.max( opWidth > width ? opWidth/width : 1, opHeight > height ? opHeight/height : 1);
    	
    	int rotate = getFileOrientation(contentResolver, uri);

        options = new BitmapFactory.Options();
    	options.inJustDecodeBounds = false;
    	
    	options.inSampleSize = calculateSampleSize(opWidth, opHeight, width, height, rotate);

        Bitmap src = null;
    	
    	options.inPurgeable = true;
    	
		// The bounds pass has already read from the stream. When reset throws, as it does for
		// streams without mark support, the uri is reopened so the full decode starts at the first
		// byte.
		try {
			istr.reset();
		} catch (IOException e) {
			istr.close();
			istr = contentResolver.openInputStream(uri);
			e.printStackTrace();
		}

		src = BitmapFactory.decodeStream(istr, null, options);
		istr.close();
		
		// The stored orientation is the clockwise turn that shows the image upright, so it is
		// applied as a positive angle, for any nonzero value.
		if (rotate != 0){
			ret = rotate(src, rotate);
			// rotate returns a new bitmap, so the unrotated source is recycled at once to free its
			// pixel memory before the caller receives the result.
			src.recycle();
			src = null;
			System.gc();
		} else {
			ret = src;
		}
         
		return ret;
    }
    
    /**
     * Same pipeline as the overload above. In addition, ref receives the full file dimensions, not
     * the sampled bitmap size.
     */
    public Bitmap loadStream(ContentResolver contentResolver, Uri uri, float width, float height, BitmapReference ref) throws IOException, FileNotFoundException {

    	Bitmap ret = null;

        InputStream istr = contentResolver.openInputStream(uri);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(istr, null, options);
        
        float opWidth = options.outWidth;
        float opHeight = options.outHeight;
        
        if (ref != null){
        	ref.width = (int) opWidth;
        	ref.height = (int) opHeight;
        }


    	double sampleSize = Math.max( opWidth > width ? opWidth/width : 1, opHeight > height ? opHeight/height : 1);
    	
    	int rotate = getFileOrientation(contentResolver, uri);

        options = new BitmapFactory.Options();
    	options.inJustDecodeBounds = false;
    	
    	options.inSampleSize = calculateSampleSize(opWidth, opHeight, width, height, rotate);

        Bitmap src = null;
    	
    	options.inPurgeable = true;
    	
		try {
			istr.reset();
		} catch (IOException e) {
			istr.close();
			istr = contentResolver.openInputStream(uri);
			e.printStackTrace();
		}

		src = BitmapFactory.decodeStream(istr, null, options);
		istr.close();
		
		// Like the overload above, this one rotates for any nonzero orientation, including 180,
		// and uses the positive angle.
		if (rotate != 0){
			
			// ref first received the raw file bounds. For a quarter-turned result they are swapped
			// so they describe the returned bitmap; a half turn keeps them.
			if (ref != null && rotate != 180){
	        	ref.width = (int) opHeight;
	        	ref.height = (int) opWidth;
	        }
			
			ret = rotate(src, rotate);
			src.recycle();
			src = null;
			System.gc();
		} else {
			ret = src;
		}
         
		return ret;
    }    
    
    
    /**
     * The inSampleSize is the ceiling of the larger ratio, with each ratio clamped to at least 1.
     * For example, a 1200x800 image in a 500x500 box gives 2.4 and 1.6, so 3. The decoder rounds
     * that down to 2, giving 600x400. The path is used only to reopen the source when reset fails.
     */
    public Bitmap loadScaledDrawable(String path, InputStream istr, float width, float height) throws IOException {
    	
    	Bitmap ret = null;
    	
    	BitmapFactory.Options options = new BitmapFactory.Options();
    	options.inJustDecodeBounds = true;
    	BitmapFactory.decodeStream(istr, null, options);
    	
    	double sampleSize = 1;
    	
    	float op = options.outWidth;
    	
    	if (op > width){
    		sampleSize = op/width;;
    	}
    	
    	float oph = options.outHeight;

    	double sampleSizeY = 1;

    	if (oph > height){
    		sampleSizeY = oph/height;;
    	}

    	sampleSize = Math.max(sampleSize, sampleSizeY);

    	options.inJustDecodeBounds = false;
    	options.inSampleSize = (int) Math.ceil(sampleSize);

    	options.inPurgeable = true;

    	try {
    		istr.reset();
    	} catch (IOException e) {
    		istr.close();
    		istr = new BufferedInputStream(new FileInputStream(path));
			System.out.println("CameraUtil.loadScaledDrawable() recuperando istr");
		}
    	
		ret = BitmapFactory.decodeStream(istr, null, options);
		istr.close();

    	return ret;
    }    
    
    /**
     * The name is an asset path inside the given resources, not a file path.
     */
    public Bitmap loadScaledAssetDrawable(Resources resources, Context context, String nome, float width, float height) throws IOException {
    	InputStream istr = resources.getAssets().open(nome);
    	return loadScaledDrawable(nome, istr, width, height);
    }
    
    /**
     * The stream is buffered and opened from the file system path. The same path is handed on for
     * reopening.
     */
    public Bitmap loadScaledFileDrawable(Context context, String nome, float width, float height) throws IOException {
    	String path = nome;
    	InputStream istr = new BufferedInputStream(new FileInputStream(path));
    	return loadScaledDrawable(nome, istr, width, height);
    }    
    
    
    
    /**
     * Uses the smaller ratio, without clamping at 1, so one side may stay larger than the desired
     * size. For example, 1000x500 into 200x200 gives 5 and 2.5, so ceil gives 3. The decoder
     * treats that as 2, producing 500x250. A request larger than the resource yields a ratio below
     * 1, which rounds up to 1.
     */
    public Bitmap loadScaledDrawable(Resources resources, int id, float desiredWidth, float desiredHeight) {
    	
    	
    	BitmapFactory.Options options = new BitmapFactory.Options();
    	options.inJustDecodeBounds = true;
    	BitmapFactory.decodeResource(resources, id, options);

    	float width = options.outWidth;
    	float height = options.outHeight;

    	double proporcaoX = width/desiredWidth;
    	double proporcaoY = height/desiredHeight;

    	double sampleSize = Math.min(proporcaoX, proporcaoY);

    	options.inJustDecodeBounds = false;
    	options.inSampleSize = (int) Math.ceil(sampleSize);

    	options.inPurgeable = true;

    	return BitmapFactory.decodeResource(resources, id, options);

}
    
    /**
     * With neutralScale true, the smaller ratio is used, so only the side that overshoots least is
     * brought near the box. With false, the larger ratio keeps both sides within it, before
     * power-of-two rounding. ref receives the unrotated file bounds.
     */
    private Bitmap loadBitmap(String path, float desiredWidth, float desiredHeight, boolean neutralScale, BitmapReference ref){
    	
    	Bitmap ret = null;
    	
    	System.out.println("CameraUtil.loadBitmap() bitmap solicitado : " + desiredWidth + " x " + desiredHeight);
    	
    	BitmapFactory.Options options = new BitmapFactory.Options();
    	options.inJustDecodeBounds = true;
    	BitmapFactory.decodeFile(path, options);
    	
    	double sampleSize = 1;
    	
    	
    	float op = options.outWidth;
    	
    	float sampleSizeX = 1;
    	
    	if (op > desiredWidth){
    		sampleSizeX = op/desiredWidth;
    	}
    	
    	float oph = options.outHeight;

    	float sampleSizeY = 1;

    	if (oph > desiredHeight){
    		sampleSizeY = oph/desiredHeight;
    	}

    	
    	if (neutralScale){
        	sampleSize = Math.min(sampleSizeX, sampleSizeY);
    	} else {
    		sampleSize = Math.max(sampleSizeX, sampleSizeY);
    	}
    	
    	if (ref != null){
    		ref.width = (int) op;
    		ref.height = (int) oph;
    	}
    	
    	System.out.println("CameraUtil.loadBitmap() arquivo original: " + op + " x " + oph + "   escala largura : " + sampleSizeX + " escala altura : " + sampleSizeY +  " scaleFator : " + sampleSize);
    	options.inJustDecodeBounds = false;
    	options.inSampleSize = (int) Math.ceil(sampleSize);

    	ret = BitmapFactory.decodeFile(path, options);

    	return ret;
    }
    
    
    
    /**
     * Returns the DATA column of the first row, like getPicturePath, but queries without a null
     * check on the uri.
     */
    public String getFilePathFromContentUri(Uri contentUri, ContentResolver contentResolver) {

    	String[] filePathColumn = { MediaStore.Images.Media.DATA };
		Cursor cursor = contentResolver.query(contentUri, filePathColumn, null, null, null);
		cursor.moveToFirst();
		int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
		String res = cursor.getString(columnIndex);
		cursor.close();
		return res;
	}
    
   /**
    * Returns 0 when the provider gives no cursor or no rows, or when the query throws. Exceptions
    * are only printed, so callers cannot tell a missing orientation from an upright image.
    */
   public int getFileOrientation(ContentResolver contentResolver, Uri uri){
	   
	   	 int rotate = 0;
	
		 try {
			 
			 // Content provided
			 Cursor cur = contentResolver.query(uri, new String[]{
					 
			 MediaStore.Images.ImageColumns.ORIENTATION
	
		}, null, null, null);
		
		if (cur != null && cur.getCount() > 0) {
			 cur.moveToFirst();
			 rotate = cur.getInt(0);
		}
		if (cur != null) {
			 cur.close();
		}
		
		}catch(RuntimeException rex){
			rex.printStackTrace();
		}
	   catch(Exception ex){

			 ex.printStackTrace();
	
	}
		 
	return rotate;
   }
   
   /**
    * Maps only the three EXIF rotation tags to degrees. Normal, mirrored, transposed and
    * unreadable files all give 0.
    */
   private int getFileOrientation(String path){

	   	int rotate = 0;
	   
	   try {
		   ExifInterface ef = new ExifInterface(path);
		   int orientation = ef.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

		   if(orientation == ExifInterface.ORIENTATION_ROTATE_90) {
			  rotate = 90;
		   }
		   else if(orientation == ExifInterface.ORIENTATION_ROTATE_180) {
			   rotate = 180;
		   }
		   else if(orientation ==ExifInterface.ORIENTATION_ROTATE_270) {
			   rotate = 270;
		   }		   
	   }
	   catch(RuntimeException rex){
			rex.printStackTrace();
		}
	   catch(Exception ex){
		 ex.printStackTrace();
	   }
	   
	   return rotate;
   }
    
    
    
    /**
     * Same sampling as the ref overload, without reporting the file bounds.
     */
    private Bitmap loadBitmap(String path, float desiredWidth, float desiredHeight, boolean neutralScale){
    	
    	Bitmap ret = null;
    	
    	System.out.println("CameraUtil.loadBitmap() bitmap solicitado : " + desiredWidth + " x " + desiredHeight);
    	
    	BitmapFactory.Options options = new BitmapFactory.Options();
    	options.inJustDecodeBounds = true;
    	BitmapFactory.decodeFile(path, options);
    	
    	double sampleSize = 1;
    	
    	
    	float op = options.outWidth;
    	
    	float sampleSizeX = 1;
    	
    	if (op > desiredWidth){
    		sampleSizeX = op/desiredWidth;
    	}
    	
    	float oph = options.outHeight;

    	float sampleSizeY = 1;

    	if (oph > desiredHeight){
    		sampleSizeY = oph/desiredHeight;
    	}

    	
    	if (neutralScale){
        	sampleSize = Math.min(sampleSizeX, sampleSizeY);
    	} else {
    		sampleSize = Math.max(sampleSizeX, sampleSizeY);
    	}
    	
    	System.out.println("CameraUtil.loadBitmap() arquivo original: " + op + " x " + oph + "   escala largura : " + sampleSizeX + " escala altura : " + sampleSizeY +  " scaleFator : " + sampleSize);
    	options.inJustDecodeBounds = false;
    	options.inSampleSize = (int) Math.ceil(sampleSize);

    	ret = BitmapFactory.decodeFile(path, options);

    	return ret;
    }
    
    /**
     * For 90 or 270, the desired sides are swapped before sampling, because loadBitmap measures
     * the file before rotation. For example, a 4000x3000 file tagged 90, with 1080x1920 desired,
     * is sampled against 1920x1080. The ratios are about 2.08 and 2.78, so the sample size is 3,
     * which the decoder treats as 2. That gives 2000x1500, rotated to 1500x2000.
     */
    public Bitmap loadSample(String path, int desiredWidth, int desiredHeight){

    	System.out.println("CameraUtil.loadSample() solicitacao " + desiredWidth + "x" + desiredHeight);
    	
    	int rotate = getFileOrientation(path);
    	Bitmap src = null;
    	
    	 if (rotate == 90 || rotate == 270){
    		 src = loadBitmap(path, desiredHeight, desiredWidth, false);
    	 } else {
    		 src = loadBitmap(path, desiredWidth, desiredHeight, false);
    	 }
         
         System.out.println("CameraUtil.loadSample() retorno : " + src.getWidth() + " x " + src.getHeight());
         
         Bitmap ret = null;
         
         if (rotate != 0){
        	 
        	ret = rotate(src, rotate);
        	src.recycle();
        	src = null;
        	System.gc();
        	 
         } else {
        	 ret = src;
         }
         
         return ret;
    }
    
    
    /**
     * ref ends up with the unrotated file bounds from loadBitmap. Unlike the ref overload of
     * loadStream, they are not swapped after a quarter turn.
     */
    public Bitmap loadSample(String path, int desiredWidth, int desiredHeight, BitmapReference ref){

    	System.out.println("CameraUtil.loadSample() solicitacao " + desiredWidth + "x" + desiredHeight);
    	
    	int rotate = getFileOrientation(path);
    	
    	System.out.println("CameraUtil.loadSample image rotate : " + rotate);
    	
    	Bitmap src = null;
    	
    	 if (rotate == 90 || rotate == 270){
    		 src = loadBitmap(path, desiredHeight, desiredWidth, false, ref);
    	 } else {
    		 src = loadBitmap(path, desiredWidth, desiredHeight, false, ref);
    	 }
         
         System.out.println("CameraUtil.loadSample() retorno v2 : " + src.getWidth() + " x " + src.getHeight());
         
         Bitmap ret = null;
         
         if (rotate != 0){
        	 
        	// Both overloads rotate by the positive angle, the clockwise turn EXIF stores.
        	ret = rotate(src, rotate);
        	src.recycle();
        	src = null;
        	System.gc();
        	 
         } else {
        	 ret = src;
         }
         
         return ret;
    }
    
    /**
     * Writes the bytes unchanged, so JPEG data and any EXIF orientation inside it are kept.
     */
    public void savePicture(File file, byte[] data) throws Exception {
    	
    	BufferedOutputStream bos = new BufferedOutputStream (new FileOutputStream(file));
    	bos.write(data);
    	bos.close();
    	bos = null;
    	
    	System.gc();
    }    
    
    /**
     * The bytes are decoded at full size, with no sampling. The filter is off, so right-angle
     * turns copy pixels exactly. A rotation of 90 turns a 640x480 frame into 480x640.
     */
    public void rotateAndSavePicture(File file, byte[] data, int rotation) throws Exception {

    	Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        FileOutputStream os = new FileOutputStream(file);
        
        // mirror horizontally, then rotate
        Matrix m = new Matrix();
        m.preScale(-1, 1);
        m.postRotate(rotation);
        
        Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, m, false);
        
        rotatedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);        

		os.close();
    }
    
    /**
     * Both configs give a mutable copy. With decent true, RGB_565 drops alpha and uses 2 bytes per
     * pixel; otherwise ARGB_8888 keeps alpha at 4 bytes per pixel.
     */
    public static Bitmap cloneBitmap(Bitmap bmp, boolean decent){

		Bitmap ret = null;
		
		if (decent){
			ret = bmp.copy(Bitmap.Config.RGB_565, true);
		} else {			
			ret = bmp.copy(Bitmap.Config.ARGB_8888, true);
		}
		
		return ret;
	}
    
    /**
     * Lists the activities that accept an image/jpeg ACTION_SEND and sorts those whose package
     * matches one of the five constants into per-package lists. Activities from any other package
     * are ignored.
     */
    public List<InformacaoApp> getAppsCompartilhar(Context ctx){
    	
    	Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("image/jpeg");
		
		final PackageManager pm = ctx.getPackageManager();
		List<ResolveInfo> resolveInfo = pm.queryIntentActivities(
				shareIntent, 0);

		final List<String> packagesDesejados = new ArrayList<String>();
		packagesDesejados.add(InformacaoApp.INSTAGRAM);
		packagesDesejados.add(InformacaoApp.TWITTER);
		packagesDesejados.add(InformacaoApp.WHATSAPP);
		packagesDesejados.add(InformacaoApp.GOOGLEPLUS);
		packagesDesejados.add(InformacaoApp.FACEBOOK);

		List<InformacaoApp> listGooglePlus = new ArrayList<InformacaoApp>();
		List<InformacaoApp> listTwitter = new ArrayList<InformacaoApp>();
		List<InformacaoApp> listFacebook = new ArrayList<InformacaoApp>();
		List<InformacaoApp> listInstagram = new ArrayList<InformacaoApp>();
		List<InformacaoApp> listWhatsApp = new ArrayList<InformacaoApp>();

		for (ResolveInfo resolve : resolveInfo) {

			if (resolve.activityInfo != null && resolve.activityInfo.packageName != null) {

				// One app may expose several share activities. Each becomes its own entry, and
				// addCustom later picks one per package.
				InformacaoApp info = new InformacaoApp();
				info.sourceName = resolve.loadLabel(pm).toString();
				info.appPackage = resolve.activityInfo.packageName;

				if (info.appPackage.equals(InformacaoApp.GOOGLEPLUS)) {
					info.appName = ctx.getString(R.string.share_googleplus_skip);
					listGooglePlus.add(info);
				} else if (info.appPackage.equals(InformacaoApp.TWITTER)) {
					info.appName = ctx.getString(R.string.share_twitter_skip);
					listTwitter.add(info);
				} else if (info.appPackage.equals(InformacaoApp.INSTAGRAM)) {
					info.appName = ctx.getString(R.string.share_instagram_skip);
					listInstagram.add(info);
				} else if (info.appPackage.equals(InformacaoApp.WHATSAPP)) {
					info.appName = ctx.getString(R.string.share_whatsapp_skip);
					listWhatsApp.add(info);
				} else if (info.appPackage.equals(InformacaoApp.FACEBOOK)) {
					info.appName = ctx.getString(R.string.share_facebook_skip);
					listFacebook.add(info);
				}
			}
		}

		// The output order is fixed by the order of these calls, so there are at most five
		// entries, one for each installed matching package.
		List<InformacaoApp> packagesRet = new ArrayList<InformacaoApp>();
		
		addCustom(packagesRet, listGooglePlus, "Google");
		addCustom(packagesRet, listTwitter, "Tweet");
		addCustom(packagesRet, listFacebook, "Facebook");
		addCustom(packagesRet, listInstagram, "Instagram");
		addCustom(packagesRet, listWhatsApp, "Whats");
		
		return packagesRet;
    }

    /**
     * The authority must match a FileProvider declared in the manifest, and getUriForFile throws
     * IllegalArgumentException for a path outside its configured roots. The MIME type is taken
     * from that provider. The read-grant flag lets the chosen app open the content uri.
     */
    public void shareJpeg(Context ctx, String path) {
        Uri uri = FileProvider.getUriForFile(ctx, "br.com.jalsavex.photo.tattoosimulator.provider", new File(path));

        Intent i = new Intent();
        i.setAction(Intent.ACTION_SEND);
        i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        i.setDataAndType(uri, ctx.getContentResolver().getType(uri));
        i.putExtra(Intent.EXTRA_STREAM, uri);
        ctx.startActivity(Intent.createChooser(i, ctx.getString(R.string.share)));


    }
     
    /**
     * setPackage limits the chooser to the given package. setDataAndType runs after setType, so
     * the MIME type sent is the one the provider reports for the uri.
     */
    public void shareByPackage(Context ctx, String packageName, String filePath) {

        Uri uri = FileProvider.getUriForFile(ctx, "br.com.jalsavex.photo.tattoosimulator.provider", new File(filePath));

        Intent i = new Intent();
        i.setType("image/jpeg");
        i.setPackage(packageName);
        i.setAction(Intent.ACTION_SEND);
        i.putExtra(Intent.EXTRA_STREAM, uri);
        i.putExtra(android.content.Intent.EXTRA_TEXT, "\n#Photo Tatoo Simulator https://link.example/app");
        i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        i.setDataAndType(uri, ctx.getContentResolver().getType(uri));

        ctx.startActivity(Intent.createChooser(i, ctx.getString(R.string.share)));

    }
    
    
}

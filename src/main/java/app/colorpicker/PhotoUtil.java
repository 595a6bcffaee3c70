/*
 * Loads, scales, rotates and shares images. Most loaders read the image bounds first, derive an
 * integer inSampleSize from the ceiling of the larger side-to-request ratio, then decode in
 * RGB_565. When the EXIF tag (file paths, getFileRotation) or the MediaStore orientation column
 * (content uris, getUriRotation) reports a turn, they rotate into a new bitmap and recycle the
 * decoded one. Both orientation readers fall back to 0 on error. Sharing converts file uris to
 * FileProvider uris through getShareUri, and getShareTargets builds a short list of installed
 * share activities.
 */
package app.colorpicker;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.AssetManager;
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

import androidx.core.content.FileProvider;

import app.editor.fragments.AppStrings;
import info.BitmapInfo;
import app.tattoo.sim.AssetSource;
import app.tattoo.sim.TattooItem;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PhotoUtil {
    /**
     * Inner non-static class, so each instance needs an enclosing PhotoUtil; getShareTargets
     * creates them from its own instance. label is the activity's loaded label, title a localized
     * name chosen by package, packageName the resolved activity's package.
     */
    public class ShareTarget {
        public String label;
        public String title;
        public String packageName;
    }

    /**
     * evenLarger picks the smaller of the two side ratios, so one side may stay larger than
     * requested; otherwise the larger ratio makes both sides fit. Example: 4000x3000 into
     * 1000x1000 gives ratios 4 and 3; evenLarger=false samples by ceil(4)=4, evenLarger=true by 3.
     */
    private Bitmap decodeScaled(String filename, float reqWidth, float reqHeight, boolean evenLarger) {
        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filename, options);

        int width = options.outWidth;
        int height = options.outHeight;

        float widthScale = 1;
        float heightScale = 1;
        float scale;

        // A side that already fits keeps ratio 1, so sampling never asks for enlargement.
        if (width > reqWidth) {
            widthScale = (width / reqWidth);
        }
        if (height > reqHeight) {
            heightScale = (height / reqHeight);
        }
        if (evenLarger) {
            scale = Math.min(widthScale, heightScale);
        } else {
            scale = Math.max(widthScale, heightScale);
        }

        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inJustDecodeBounds = false;
        // The ceiling rounds a fractional ratio up, for example 2.1 becomes 3.
        options.inSampleSize = (int) Math.ceil((double) scale);

        return BitmapFactory.decodeFile(filename, options);
    }

    /**
     * Caller supplies the sample size directly; decodeFile uses it and handles a null result when
     * the file cannot be decoded.
     */
    private Bitmap decodeSampled(String filename, int reqSample) {
        // Decode directly at the given sample size, as a mutable bitmap
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inJustDecodeBounds = false;
        options.inSampleSize = reqSample;
        options.inMutable = true;
        return BitmapFactory.decodeFile(filename, options);
    }

    /**
     * Decodes a content uri at a fixed sample size, such as the inSampleSize from readUriOptions,
     * then applies the MediaStore orientation. The orientation query runs while the image stream
     * is still open, and the stream is closed right after decoding.
     */
    public Bitmap decodeUri(ContentResolver contentResolver,
                            Uri uri, int sampleSize) throws Throwable {
        InputStream is = contentResolver.openInputStream(uri);
        int rot = getUriRotation(contentResolver, uri);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        options.inMutable = true;
        Bitmap bitmap = BitmapFactory.decodeStream(is, null, options);
        is.close();
        if (rot != 0) {
            Bitmap rotated = rotateBitmap(bitmap, rot);
            // The original is recycled only after the rotated copy exists, because createBitmap
            // reads the source pixels; only the rotated bitmap is returned.
            bitmap.recycle();
            System.gc();
            bitmap = rotated;
        }
        return bitmap;
    }

    /**
     * Asks the media scanner, by broadcast, to index the item so that galleries list it.
     */
    public void scanMediaUri(Context context, Uri contentUri) {
        Intent mediaScanIntent = new Intent(
                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        mediaScanIntent.setData(contentUri);
        context.sendBroadcast(mediaScanIntent);
    }

    public void scanMediaFile(Context context, File file) {
        Intent mediaScanIntent = new Intent(
                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri contentUri = Uri.fromFile(file);
        mediaScanIntent.setData(contentUri);
        context.sendBroadcast(mediaScanIntent);
    }


    /**
     * Returns a new bitmap of the whole source turned by the given degrees. createBitmap moves the
     * result back into positive space, so a 90 degree turn of 400x300 yields 300x400. filter=true
     * smooths the resampling.
     */
    public Bitmap rotateBitmap(Bitmap decodedBitmap, int rotation) {
        final int w = decodedBitmap.getWidth();
        final int h = decodedBitmap.getHeight();
        Matrix matrix = new Matrix();
        matrix.postRotate(rotation);
        return Bitmap.createBitmap(decodedBitmap, 0, 0, w, h, matrix, true);
    }

    /**
     * A file uri is handed out through the app's FileProvider; the file must lie under its
     * configured paths, or getUriForFile throws IllegalArgumentException. A content uri (the
     * MediaStore entry saved on Android 10+) is shared as it is.
     */
    private Uri getShareUri(Context context, Uri uri) {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            // The authority is the package name plus ".provider" and must match the provider
            // declared for the app.
            return FileProvider.getUriForFile(context, context.getPackageName() + ".provider", new File(uri.getPath()));
        }
        return uri;
    }

    /**
     * Sends an image to one package through a chooser. setDataAndType later replaces the
     * image/jpeg type from setType with whatever the resolver reports for the uri.
     */
    public void shareToPackage(Context context, String packageName, Uri uri) {
        Uri shareUri = getShareUri(context, uri);
        Intent shareIntent = new Intent();
        shareIntent.setType("image/jpeg");
        shareIntent.setPackage(packageName);
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_STREAM, shareUri);
        shareIntent.putExtra(Intent.EXTRA_TEXT, "\n#Photo Tatoo Simulator https://tattoosimulator.example/");
        // Read permission lets the receiving app open the provider uri.
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // getType returns null for a uri the resolver cannot type, which leaves the intent without
        // a type.
        shareIntent.setDataAndType(shareUri, context.getContentResolver().getType(shareUri));
        context.startActivity(Intent.createChooser(shareIntent, context.getString(AppStrings.shareTitle)));

    }

    /**
     * Like shareToPackage, but any app may be picked in the chooser and no text is attached.
     */
    public void shareFile(Context context, Uri uri) {
        Uri shareUri = getShareUri(context, uri);
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        shareIntent.setDataAndType(shareUri, context.getContentResolver().getType(shareUri));
        shareIntent.putExtra(Intent.EXTRA_STREAM, shareUri);
        context.startActivity(Intent.createChooser(shareIntent, context.getString(AppStrings.shareTitle)));
    }

    /**
     * Loads the source through bitmapInfo.source, then cuts out the stored crop rectangle.
     */
    public Bitmap decodeBitmapInfo(BitmapInfo bitmapInfo, Context context) throws Exception {
        Bitmap bitmap = bitmapInfo.source.loadBitmap(context);
        // Takes the fast path only when the rectangle lies fully inside the bitmap. Example: a
        // 1000x800 source with cropX=100 and cropWidth=900 passes (100+900 <= 1000); cropWidth=950
        // fails and takes the canvas path.
        if (bitmapInfo.cropX >= 0 && (bitmapInfo.cropX + (bitmapInfo.cropWidth)) <= bitmap.getWidth() && bitmapInfo.cropY >= 0 && (bitmapInfo.cropY + (bitmapInfo.cropHeight)) <= bitmap.getHeight()) {
            return Bitmap.createBitmap(bitmap, bitmapInfo.cropX, bitmapInfo.cropY, bitmapInfo.cropWidth, bitmapInfo.cropHeight);
        }
        // Crop area leaves the source: draw it onto a white canvas of the crop size
        Bitmap bitmapResult = Bitmap.createBitmap(bitmapInfo.cropWidth, bitmapInfo.cropHeight, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmapResult);

        float sourceW = bitmap.getWidth();
        float sourceH = bitmap.getHeight();


        canvas.drawColor(Color.WHITE);
        // The source is shifted by the crop origin. For example, cropX = -10 draws it at x = 10,
        // leaving a 10 px white band on the left.
        canvas.drawBitmap(bitmap, bitmapInfo.cropX * -1, bitmapInfo.cropY * -1, null);

        return bitmapResult;
    }

    /**
     * Only builds the path inside the app-specific external photos directory; the file itself is
     * not created here.
     */
    public File createPhotoFile(Context context) {

        String filename = createJpgName();
        File external = getPhotosDir(context);
        return new File(external, filename);
    }

    /**
     * Path under the shared public Pictures directory, joined with "/" on the string form.
     */
    public File createPictureFile() {

        String filename = createJpgName();
        String external = getPicturesDir();
        return new File(external + "/" + filename);
    }

    public String createJpgName() {
        return createBaseName() + ".jpg";
    }

    public String createFileName(String ext) {
        return createBaseName() + "." + ext;
    }

    /**
     * Names carry the current time to the millisecond in the default time zone, so in one zone
     * they sort chronologically.
     */
    public String createBaseName() {
        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss-SSS");
        return "TattooSimulator_" + fmt.format(new Date());
    }

    public File getPhotosDir(Context context) {

        return context.getExternalFilesDir("photos");
    }

    /**
     * Queries activities that accept an image/jpeg ACTION_SEND and buckets those whose package
     * matches one of five fixed package names. Activities from other packages are dropped. It
     * returns at most one target per bucket, in a fixed order.
     */
    public List<ShareTarget> getShareTargets(Context context) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/jpeg");
        PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> resolved = packageManager.queryIntentActivities(shareIntent, 0);
        List<String> packages = new ArrayList<String>();
        packages.add("com.instagram.android");
        packages.add("com.twitter.android");
        packages.add("com.whatsapp");
        packages.add("com.google.android.apps.plus");
        packages.add("com.facebook.katana");

        List<ShareTarget> google = new ArrayList<>();
        List<ShareTarget> twitter = new ArrayList<>();
        List<ShareTarget> facebook = new ArrayList<>();
        List<ShareTarget> instagram = new ArrayList<>();
        List<ShareTarget> whatsapp = new ArrayList<>();

        // One package can expose several share activities, so a bucket may hold more than one
        // target; addPreferred chooses among them.
        for (ResolveInfo ri : resolved) {
            if (ri.activityInfo != null && ri.activityInfo.packageName != null) {
                ShareTarget target = new ShareTarget();
                target.label = ri.loadLabel(packageManager).toString();
                target.packageName = ri.activityInfo.packageName;


                if (target.packageName.equals("com.google.android.apps.plus")) {
                    target.title = context.getString(AppStrings.googlePlus);
                    google.add(target);
                } else if (target.packageName.equals("com.twitter.android")) {
                    target.title = context.getString(AppStrings.twitter);
                    twitter.add(target);
                } else if (target.packageName.equals("com.instagram.android")) {
                    target.title = context.getString(AppStrings.instagram);
                    instagram.add(target);

                } else if (target.packageName.equals("com.whatsapp")) {
                    target.title = context.getString(AppStrings.whatsapp);
                    whatsapp.add(target);

                } else if (target.packageName.equals("com.facebook.katana")) {
                    target.title = context.getString(AppStrings.facebook);
                    facebook.add(target);

                }
            }
        }

        List<ShareTarget> result = new ArrayList<>();
        // The order of these calls fixes the order of the returned list; an empty bucket
        // contributes nothing.
        addPreferred(result, google, "Google");
        addPreferred(result, twitter, "Tweet");
        addPreferred(result, facebook, "Facebook");
        addPreferred(result, instagram, "Instagram");
        addPreferred(result, whatsapp, "Whats");


        return result;

    }

    /**
     * Appends the first target whose label contains name (case-sensitive), or else the first
     * target of src; an empty src adds nothing. Example: labels ["Direct", "Feed"] with name
     * "Feed" adds the second; with name "Story" they add the first.
     */
    private void addPreferred(List<ShareTarget> dst, List<ShareTarget> src, String name) {
        if (src.size() > 0) {
            for (ShareTarget item : src) {
                if (item.label != null && item.label.contains(name)) {
                    dst.add(item);
                    return;
                }
            }
            dst.add(src.get(0));
        }
    }

    /**
     * Maps the EXIF orientation to the degrees passed to rotateBitmap: 90, 180 or 270. Every other
     * value, including a missing tag or a mirrored orientation, gives 0, as does any failure
     * reading the file.
     */
    private int getFileRotation(String filename) {
        try {
            ExifInterface exif = new ExifInterface(filename);
            int result = 0;
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                result = 90;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                result = 180;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                result = 270;
            }
            return result;
        } catch (RuntimeException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }


    /**
     * Reads only the bounds and returns Options whose inSampleSize suits decodeUri.
     * inJustDecodeBounds stays true on the returned object, and outWidth/outHeight are given in
     * display orientation.
     */
    public BitmapFactory.Options readUriOptions(ContentResolver contentResolver, Uri uri,
                                                float reqWidth, float reqHeight) throws FileNotFoundException {
        InputStream is = contentResolver.openInputStream(uri);

        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(is, null, options);
        try {
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The stream is already closed here; the orientation comes from a separate MediaStore
        // query.
        int rot = getUriRotation(contentResolver, uri);
        // Swaps the dimensions to display orientation for quarter turns. They are already turned,
        // so calculateSampleSize gets rotation 0 and sizes the sample on the displayed sides.
        if (rot == 90 || rot == 270) {
            int h = options.outHeight;
            options.outHeight = options.outWidth;
            options.outWidth = h;
        }

        // Example: stored 3000x4000 with rot 90 becomes 4000x3000; a 1000x1000 request gives
        // ratios 4 and 3, so the sample size is 4.
        int sampleSize = calculateSampleSize(options.outWidth, options.outHeight, reqWidth, reqHeight, 0);

        options.inSampleSize = sampleSize;
        return options;
    }

    /**
     * File counterpart of readUriOptions, using the EXIF orientation; its inSampleSize can feed
     * decodeFile's reqSample.
     */
    public BitmapFactory.Options readFileOptions(String filename, float reqWidth, float reqHeight) {

        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filename, options);
        int rot = getFileRotation(filename);
        if (rot == 90 || rot == 270) {
            int h = options.outHeight;
            options.outHeight = options.outWidth;
            options.outWidth = h;
        }

        // As in readUriOptions: the sides are already turned, so the sample is computed on the
        // displayed dimensions.
        int sampleSize = this.calculateSampleSize(options.outWidth, options.outHeight, reqWidth, reqHeight, 0);
        options.inSampleSize = sampleSize;
        return options;
    }


    /**
     * Reads the MediaStore orientation column and uses the value directly as degrees. A provider
     * without the column, a null or empty cursor, or any exception gives 0.
     */
    public int getUriRotation(ContentResolver contentResolver, Uri imageUri) {
        try {
            String[] orientationColumn = {MediaStore.Images.Media.ORIENTATION};
            Cursor cur = contentResolver.query(imageUri, orientationColumn, null, null, null);
            int orientation = 0;
            try {
                // Only the first row is read.
                if (cur != null && cur.getCount() > 0) {
                    cur.moveToFirst();
                    orientation = cur.getInt(0);
                }
            } finally {
                if (cur != null) {
                    cur.close();
                }
            }

            return orientation;
        } catch (RuntimeException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Integer ceiling of the larger side ratio. Rotation 90 or 270 swaps the stored sides first,
     * so the ratios are taken against the displayed orientation. Example: stored 4000x3000 rotated
     * 90 with a 1000x2000 request gives width 3000/1000=3 and height 4000/2000=2, so 3.
     * BitmapFactory then applies the largest power of two not above that value.
     */
    private int calculateSampleSize(float storedWidth, float storedHeight, float reqWidth, float reqHeight, int rotation) {
        int sampleSize;
        float width = storedWidth;
        float height = storedHeight;

        if (rotation == 90 || rotation == 270) {
            width = storedHeight;
            height = storedWidth;
        }

        float widthScale = 1;
        float heightScale = 1;
        // A side that already fits keeps ratio 1, so the result is at least 1. A zero request
        // against a positive side gives an infinite ratio, which the int cast turns into
        // Integer.MAX_VALUE.
        if (width > reqWidth) {
            widthScale = (width / reqWidth);
        }

        if (height > reqHeight) {
            heightScale = (height / reqHeight);
        }

        sampleSize = (int) Math.ceil((double) Math.max(widthScale, heightScale));
        return sampleSize;
    }

    /**
     * mkdir creates only the last level, so it relies on getPicturesDir having made the parent.
     * The path is returned whether or not creation succeeded.
     */
    public String getAppDir() {
        File dir = new File(this.getPicturesDir() + "/TattooSimulator/");
        if (!dir.exists()) {
            dir.mkdir();
        }
        return dir.toString();
    }

    public String getPicturesDir() {
        File dir = Environment
                .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        if (!dir.exists()) {
            dir.mkdir();
        }
        return dir.toString();

    }

    /**
     * Decodes at a caller-chosen sample size, then rotates by EXIF. The orientation is read before
     * decoding, and the two steps open the file separately. A failed decode returns null before
     * any rotation.
     */
    public Bitmap decodeFile(String filename, int reqSample) {
        int rot = getFileRotation(filename);
        Bitmap bitmap = decodeSampled(filename, reqSample);
        if (bitmap == null) {
            return null;
        }
        System.out.println("CameraUtil.loadSample() loadBitmap() retorno : " + bitmap.getWidth() + " x " + bitmap.getHeight());
        if (rot != 0) {
            Bitmap rotated = rotateBitmap(bitmap, rot);
            bitmap.recycle();
            System.gc();
            bitmap = rotated;
        }

        System.out.println("CameraUtil.loadSample retorno REAL " + bitmap.getWidth() + " x " + bitmap.getHeight());
        return bitmap;

	}

	/**
	 * For quarter turns the request is swapped before decoding, because the stored image is
	 * sideways relative to display; after rotation the result matches the requested orientation.
	 * Example: stored 4000x3000 with rot 90 and a 1000x2000 request decodes against 2000x1000,
	 * giving ratios 2 and 3, so the sample size is 3.
	 */
	public Bitmap loadScaled(String filename, int reqWidth, int reqHeight) {
		int rot = this.getFileRotation(filename);
		Bitmap bitmap;
		if (rot == 90 || rot == 270) {
			bitmap = decodeScaled(filename, reqHeight, reqWidth, false);
		} else {
			bitmap = decodeScaled(filename, reqWidth, reqHeight, false);
		}

		if (rot != 0) {
			Bitmap rotated = rotateBitmap(bitmap, rot);
			bitmap.recycle();
			System.gc();
			bitmap = rotated;
		}

		return bitmap;

	}

    /**
     * Opens the asset through the AssetManager and decodes it to fit reqWidth x reqHeight, with no
     * orientation correction.
     */
    public Bitmap loadAsset(Resources resources, Context context, String filename,
                            float reqWidth, float reqHeight) throws IOException {

        AssetManager assetManager = resources.getAssets();
        InputStream is = assetManager.open(filename);
        return decodeStream(filename, is, reqWidth, reqHeight);

    }

    /**
     * Two-pass decode on one stream: bounds first, then pixels after a reset. If the stream cannot
     * rewind, filename must name a readable file so it can be reopened. The stream is closed
     * before returning.
     */
    public Bitmap decodeStream(String filename, InputStream in,
                               float reqWidth, float reqHeight) throws IOException {

        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(in, null, options);

        int width = options.outWidth;
        int height = options.outHeight;

        float widthScale = 1;
        float heightScale = 1;
        if (width > reqWidth) {
            widthScale = (width / reqWidth);
        }
        if (height > reqHeight) {
            heightScale = (height / reqHeight);
        }

        // Example: 2048x1024 into 512x512 gives ratios 4 and 2, so inSampleSize is 4.
        float scale = Math.max(widthScale, heightScale);
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inJustDecodeBounds = false;
        options.inSampleSize = (int) Math.ceil((double) scale);
        options.inPurgeable = true;

        // Rewind for the real decode, or reopen the file if the stream cannot be reset
        try {
            in.reset();
        } catch (IOException e) {
            in.close();
            in = new BufferedInputStream(new FileInputStream(filename));
        }

        // After a failed reset, in is the reopened file stream, and that is the stream closed
        // here.
        Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
        in.close();
        return bitmap;

    }

	/**
	 * A buffered file stream gives decodeStream a chance to reset; the same filename serves for
	 * reopening.
	 */
	public Bitmap loadFile(Context context, String filename, float reqWidth, float reqHeight) throws IOException {

		InputStream in = new BufferedInputStream(new FileInputStream(filename));
        return decodeStream(filename, in, reqWidth, reqHeight);

    }

    /**
     * EXTERNAL_FOLDER paths are read from the filesystem; every other source, EXTERNAL_PACKAGE
     * included, is read as an asset through the item's resources.
     */
    public Bitmap loadThumbnail(Context context, TattooItem imageItem, float reqWidth, float reqHeight) throws IOException {
        if (imageItem.source == AssetSource.EXTERNAL_PACKAGE) {
            return loadAsset(imageItem.resources, context, imageItem.assetPath, reqWidth, reqHeight);
        } else if (imageItem.source == AssetSource.EXTERNAL_FOLDER) {
            return loadFile(context, imageItem.assetPath, reqWidth, reqHeight);
        } else {
            return loadAsset(imageItem.resources, context, imageItem.assetPath, reqWidth, reqHeight);
        }
    }


    /**
     * Two-pass content-uri decode. Unlike decodeStream, it sizes the sample with
     * calculateSampleSize using the MediaStore rotation, so the limits apply to the displayed
     * sides, and it rotates the result.
     */
    public Bitmap loadUri(ContentResolver resolver, Uri contentUri,
                          float reqWidth, float reqHeight) throws IOException,
            FileNotFoundException {
        InputStream in = resolver.openInputStream(contentUri);

        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(in, null, bounds);

        int width = bounds.outWidth;
        int height = bounds.outHeight;

        float widthScale = 1;
        float heightScale = 1;
        if (width > reqWidth) {
            widthScale = (width / reqWidth);
        }
        if (height > reqHeight) {
            heightScale = (height / reqHeight);
        }

        float scale = Math.max(widthScale, heightScale);
        int rot = getUriRotation(resolver, contentUri);

        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inJustDecodeBounds = false;
        // Example: stored 3000x4000 with rot 90 and a 2000x1000 request compares 4000/2000=2 with
        // 3000/1000=3, so the sample size is 3.
        options.inSampleSize = calculateSampleSize(bounds.outWidth, bounds.outHeight, reqWidth, reqHeight, rot);
        options.inPurgeable = true;

        try {
            in.reset();
        } catch (IOException e) {
            in.close();
            in = resolver.openInputStream(contentUri);
            e.printStackTrace();
        }

        Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
        in.close();
        if (rot != 0) {
            Bitmap rotated = rotateBitmap(bitmap, rot);
            bitmap.recycle();
            System.gc();
            bitmap = rotated;
        }

        return bitmap;
    }

    /**
     * Same decode as loadUri, but it also reports the source dimensions through size when size is
     * non-null.
     */
    public Bitmap decodeScaled(ContentResolver resolver, Uri contentUri,
                               float reqWidth, float reqHeight, Size size) throws IOException,
            FileNotFoundException {
        InputStream in = resolver.openInputStream(contentUri);

        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(in, null, bounds);

        int width = bounds.outWidth;
        int height = bounds.outHeight;
        // size receives the stored bounds right after the bounds pass, before the pixel decode
        // runs.
        if (size != null) {
            size.width = width;
            size.height = height;
        }
        float widthScale = 1;
        float heightScale = 1;
        if (width > reqWidth) {
            widthScale = (width / reqWidth);
        }
        if (height > reqHeight) {
            heightScale = (height / reqHeight);
        }

        float scale = Math.max(widthScale, heightScale);
        int rot = getUriRotation(resolver, contentUri);

        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inJustDecodeBounds = false;
        options.inSampleSize = calculateSampleSize(bounds.outWidth, bounds.outHeight, reqWidth, reqHeight, rot);
        options.inPurgeable = true;

        try {
            in.reset();
        } catch (IOException e) {
            in.close();
            in = resolver.openInputStream(contentUri);
            e.printStackTrace();
        }

        Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
        in.close();
        if (rot != 0) {
            // For a quarter turn, size reports the stored dimensions swapped.
            if (size != null && (rot == 90 || rot == 270)) {
                size.width = height;
                size.height = width;
            }
            Bitmap rotated = rotateBitmap(bitmap, rot);
            bitmap.recycle();
            System.gc();
            bitmap = rotated;
        }

        return bitmap;
    }
}

/*
 * Saves the edited photo in the background. doInBackground asks the activity to reload the image
 * at the given sample size, draws every canvas layer onto that bitmap, writes it as PNG or JPEG
 * and passes the resulting Uri to PhotoUtil.scanMediaUri. The activity and dialog are held through
 * WeakReference so the task does not keep them alive, and each is rechecked before use. A
 * Throwable caught in the background is stored in a field that onPostExecute reads on the UI
 * thread. onPostExecute dismisses the dialog, then either shows the error or opens SaveActivity
 * with the saved Uri.
 */
package save;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import br.com.jalsavex.photo.tattoosimulator.EditionActivity;
import br.com.jalsavex.photo.tattoosimulator.SaveActivity;
import br.com.jalsavex.photo.tattoosimulator.util.ImageViewAlpha;
import br.com.jalsavex.photo.tattoosimulator.util.TattooLayer;

import app.colorpicker.PhotoUtil;
import app.colorpicker.PremiumFacade;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;

public class SaveTask extends AsyncTask<Void, Void, Uri>{

    //-- VARIABLES
    private WeakReference<EditionActivity> activityRef;

    /**
     * Passed both to loadImageFromExtras and to every drawLayerOnBitmap call, so the reloaded
     * bitmap and the layer drawing use the same value.
     */
    private int sampleSize;
    private CompressFormat compressFormat;
    private WeakReference<Dialog> dialogRef;
    /**
     * Written on the background thread and read in onPostExecute, where a non-null value takes
     * precedence over any returned Uri.
     */
    private Throwable error;
    private int width;
    private int height;

    //-- CONSTRUCTORS
    public SaveTask(EditionActivity activity, int width, int height, Dialog dialog, int sampleSize, CompressFormat compressFormat) {
        this.activityRef = new WeakReference<>(activity);
        this.sampleSize = sampleSize;
        this.compressFormat = compressFormat;
        this.dialogRef = new WeakReference<>(dialog);
        this.width = width;
        this.height = height;
    }

    protected Uri doInBackground(Void... params) {

        try{
            EditionActivity activity = activityRef.get();

            // Returning here leaves error null, so onPostExecute shows nothing for this case.
            if(activity == null || activity.isFinishing()) {
                return null;
            }

            ImageState imageState = activity.loadImageFromExtras(sampleSize);

            // The layers are drawn into imageState.bitmap itself, and that same bitmap is then
            // compressed.
            Uri result = saveBitmap(activity, activity.getCanvasView(), imageState.bitmap, compressFormat);
            new PhotoUtil().scanMediaUri(activity, result);

            return result;
        } catch(Throwable t) {
            // Catching Throwable keeps Errors as well as exceptions from ending the task
            // unreported.
            error = t;
            t.printStackTrace();
        }

        return null;
    }

    @Override
    protected void onPostExecute(Uri result) {
        System.out.println("AsyncTaskSave.onPostExecute ARQUIVO GERADO : "+result);

        EditionActivity activity = activityRef.get();

        // Returning early avoids dismissing dialogs or starting an activity from an activity that
        // is gone or finishing.
        if(activity == null || activity.isFinishing()) {
            return;
        }

        if(dialogRef != null) {
            // Check if the dialog has been closed or maybe is closing
            Dialog dialog = dialogRef.get();

            // Only a dialog that is still showing is dismissed, and an IllegalArgumentException
            // from dismiss is logged so the result is still handled.
            if(dialog != null && dialog.isShowing()) {
                try {
                    dialog.dismiss();
                } catch (IllegalArgumentException exception) {
                    exception.printStackTrace();
                }
            } else {
                System.out.println("AsyncTaskSave.onPostExecute EVITANDO CRASH V2");
            }
        } else {
            System.out.println("AsyncTaskSave.onPostExecute EVITANDO CRASH V3");
        }

        // An error wins over the Uri, and a null Uri with no error ends without any UI.
        if(error != null) {
            System.out.println("AsyncTaskSave.onPostExecute MOSTRANDO ERRO");
            activity.showErrorDialog(error);
        } else if(result == null) {
            System.out.println("AsyncTaskSave.onPostExecute EVITANDO CRASH V1");
            return;
        } else {
            Intent intent = new Intent(activity, SaveActivity.class);

            intent.setData(result);

            PremiumFacade.showOfferForRequest(activity, 800);

            activity.startActivity(intent);
        }

        super.onPostExecute(result);
    }

    //-- HELPER METHODS
    // SAVE
    public Uri saveBitmap(EditionActivity activity, ImageViewAlpha imageViewAlpha, Bitmap bitmap, CompressFormat compressFormat) throws Throwable{

        Uri uri = null;
        OutputStream outStream = null;

        PhotoUtil photoUtil = new PhotoUtil();

        // draw every tattoo layer onto the bitmap
        for(TattooLayer item : imageViewAlpha.getItems()) {
            // Each layer gets the on-screen image bitmap's width and height, but it is drawn into
            // the separately loaded bitmap.
            imageViewAlpha.drawLayerOnBitmap(sampleSize, imageViewAlpha.getImageBitmap().getWidth(), imageViewAlpha.getImageBitmap().getHeight(), item, bitmap);
        }

        // invalidate must run on the UI thread, and saveBitmap is called from doInBackground, so
        // the call is posted.
        activity.runOnUiThread(() -> imageViewAlpha.invalidate());

        String fileName = photoUtil.createBaseName();
        // The path takes its extension from the format name, so JPEG gives ".jpeg".
        String path = photoUtil.getAppDir()+"/"+fileName+"."+compressFormat.toString().toLowerCase();
        File file = new File(path);
        // mkdirs returns false when the folder already exists, so the flag is only logged.
        boolean isFolderOk = file.getParentFile().mkdirs();

        System.out.println("AsyncTaskSave.saveToFile pasta criada : "+isFolderOk+" , arquivo : "+path);

        String typeExtension;

        // Any format other than PNG gets the jpeg label; for example, WEBP gives the MIME type
        // image/jpeg here, while the path above ends in .webp.
        if(compressFormat == CompressFormat.PNG) {
            typeExtension = "png";
        } else {
            typeExtension = "jpeg";
        }

        // Android Q and later save through MediaStore
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // On this branch the file built above is never written; the image goes to
            // Pictures/TattooSimulator through a MediaStore insert, and the returned content Uri
            // is opened for writing.
            String relativeLocation = Environment.DIRECTORY_PICTURES + File.separator + "TattooSimulator";
            String imageFileName = photoUtil.createFileName(typeExtension);
            final ContentResolver resolver = activity.getContentResolver();

            final ContentValues contentValues = new ContentValues();
            contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, imageFileName);
            contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/" + typeExtension);
            contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, relativeLocation);

            uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
            outStream = resolver.openOutputStream(uri);
            System.out.println("AsyncTaskSave.saveToFile METODO ANDROID Q");
        } else {
            // Before Q the image is written straight to the path built above, and a file Uri is
            // returned.
            outStream = new FileOutputStream(file);

            uri = Uri.fromFile(file);
            System.out.println("AsyncTaskSave.saveToFile METODO ANDROID ANTIGO");
        }

        System.out.println("AsyncTaskSave.saveToFile compressFormat : " + compressFormat);

        try {
            // Quality 95 affects lossy formats only; PNG output ignores it.
            bitmap.compress(compressFormat, 95, outStream);
        } finally {
            // The stream is closed even when compress throws, and the exception still propagates
            // to doInBackground.
            if(outStream != null) {
                outStream.close();
            }
        }

        return uri;
    }
}

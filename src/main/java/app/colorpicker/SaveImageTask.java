/*
 * Finishes a save from the editing screen off the UI thread. Back on the UI thread, it dismisses
 * the progress dialog and either reports an error or opens SaveActivity with the resulting Uri.
 * The activity and dialog are held through weak references, so the task stops quietly when either
 * is gone or the activity is finishing. doInBackground records any failure in the error field, and
 * onPostExecute reads it to choose which path to take.
 */
package app.colorpicker;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;

import androidx.appcompat.app.AlertDialog;

import br.com.jalsavex.photo.tattoosimulator.EditionActivity;
import br.com.jalsavex.photo.tattoosimulator.SaveActivity;
import br.com.jalsavex.photo.tattoosimulator.util.ImageViewAlpha;

import java.lang.ref.WeakReference;

import app.editor.fragments.IdRes;

public class SaveImageTask extends AsyncTask<Void, Void, Uri> {

    /**
     * Set on the background thread and read afterwards in onPostExecute; stays null when saving
     * succeeds.
     */
    private Throwable error = null;

    private WeakReference<EditionActivity> activityRef;

    private WeakReference<Dialog> dialogRef;

    public SaveImageTask(EditionActivity activity, Dialog dialog) {
        this.activityRef = new WeakReference<EditionActivity>(activity);
        this.dialogRef = new WeakReference<Dialog>(dialog);
    }

    /**
     * Goes through runOnUiThread, so it may be called from any thread; the dialog is built as not
     * cancelable.
     */
    private void showError(final String message, final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setCancelable(false);
                builder.setTitle("Error");
                builder.setMessage(message);
                builder.show();
            }
        });
    }

    @Override
    protected Uri doInBackground(Void... voids) {

        EditionActivity activity = activityRef.get();
        if (activity == null || activity.isFinishing()) {
            return null;
        }

        ImageViewAlpha alphaImageView = activity.findViewById(IdRes.image1);

        Uri savedFile = null;

        try {
            // Catching Throwable keeps errors as well as exceptions in error, so they surface as
            // the message dialog instead of escaping the task.
            savedFile = saveImage(activity, alphaImageView, true);
        } catch (Throwable e) {
            e.printStackTrace();
            error = e;
        }

        return savedFile;
    }

    @Override
    protected void onPostExecute(Uri savedFile) {

        System.out.println("SaveTask.onPostExecute " + savedFile);
        EditionActivity activity = activityRef.get();
        Dialog dialog = dialogRef.get();

        if (activity == null || activity.isFinishing()) {
            return;
        }

        // Without the dialog the task stops here, so neither the error dialog nor SaveActivity is
        // shown.
        if (dialog == null) {
            return;
        }

        dialog.dismiss();

        // The error dialog needs both a null Uri and a stored error; a null Uri with no error
        // falls through to SaveActivity.
        if (savedFile == null && error != null) {
            showError(error.getMessage(), activity);
            return;
        }

        dialog.dismiss();

        System.out.println("SaveTask.onPostExecute savedFile : " + savedFile);

        Intent it = new Intent(activity, SaveActivity.class);
        it.setData(savedFile);

        PremiumFacade.showOfferForRequest(activity, 800);

        activity.startActivity(it);

    }

    /**
     * Writes nothing itself: it takes the Uri the ImageViewAlpha already holds, passes it with the
     * activity to PhotoUtil.scanMediaUri and returns that same Uri.
     */
    public Uri saveImage(Activity activity,ImageViewAlpha alphaImageView, boolean alpha) throws Exception {

        PhotoUtil photoUtil = new PhotoUtil();

        final Uri uri = alphaImageView.getImageUri();

        photoUtil.scanMediaUri(activity, uri);
        return uri;
    }

}

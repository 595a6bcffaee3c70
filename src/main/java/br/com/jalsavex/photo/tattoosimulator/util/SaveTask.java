/*
 * Saves the edited image off the UI thread and then opens SaveActivity with the saved file's Uri.
 * doInBackground finds the ImageViewAlpha in the EditionActivity, writes it to a file and has
 * CameraUtil notify the gallery. Any Throwable is kept in error, for onPostExecute to show in a
 * dialog. The activity and the progress dialog are held weakly, and the final step is skipped if
 * either one has been collected or the activity is finishing.
 */
package br.com.jalsavex.photo.tattoosimulator.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;

import androidx.appcompat.app.AlertDialog;

import br.com.jalsavex.photo.tattoosimulator.EditionActivity;
import br.com.jalsavex.photo.tattoosimulator.R;
import br.com.jalsavex.photo.tattoosimulator.SaveActivity;

import java.lang.ref.WeakReference;

public class SaveTask extends AsyncTask<Void,Void, Uri> {

    /**
     * Weak references keep a running save from holding a closed activity or its dialog in memory.
     */
    private WeakReference<EditionActivity> activityReference;
    private WeakReference<Dialog> dialogWeakReference;
    /**
     * This is set on the background thread and read in onPostExecute; AsyncTask makes writes made
     * in doInBackground visible to onPostExecute.
     */
    private Throwable error = null;

    public SaveTask(EditionActivity act, Dialog d) {
        activityReference = new WeakReference<>(act);
        dialogWeakReference = new WeakReference<>(d);
    }

    @Override
    protected Uri doInBackground(Void... params) {
        EditionActivity act = activityReference.get();
        // When the activity is gone or finishing, no save is tried and the method returns null
        // while error stays null.
        if (act != null && !act.isFinishing()) {
            ImageViewAlpha imageView = (ImageViewAlpha)act.findViewById(R.id.fragmentEdicao);
            try {
                return saveFile(act,imageView,true);
            } catch (Throwable th) {
                th.printStackTrace();
                error = th;
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(Uri savedFile) {
        System.out.println("SaveTask.onPostExecute "+savedFile);
        EditionActivity act = activityReference.get();
        final Dialog d = dialogWeakReference.get();
        if (act != null && !act.isFinishing() && d != null) {
            d.dismiss();
            // The error dialog appears only when a Throwable was caught. A null Uri with no
            // recorded error takes the else branch, which starts SaveActivity with null intent
            // data.
            if ( savedFile == null && error != null ) {
                showErrorMessage(error.getMessage(), act);
            } else {
                d.dismiss();
                System.out.println("SaveTask.onPostExecute savedFile : " + savedFile);
                Intent intent = new Intent(act, SaveActivity.class);
                intent.setData(savedFile);
                act.startActivity(intent);
            }
        }
    }

    private void showErrorMessage(final String message,final Activity act) {
        // onPostExecute already runs on the UI thread, so this Runnable runs straight away.
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(act);
                builder.setCancelable(false);
                builder.setTitle("Error");
                builder.setMessage(message);
                builder.show();
            }
        });
    }

    /**
     * Exceptions from saveToFile or notifyGallery propagate to doInBackground, which logs them and
     * stores them in error.
     */
    public Uri saveFile(Activity ac, ImageViewAlpha imageView, boolean shouldNotify) throws Exception {
        CameraUtil cu = new CameraUtil();
        Uri savedFile = imageView.saveToFile();
        cu.notifyGallery(ac, savedFile);
        return savedFile;
    }
}

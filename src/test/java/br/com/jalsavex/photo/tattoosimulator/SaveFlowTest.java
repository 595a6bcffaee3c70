/*
 * End-to-end Robolectric test of saving from EditionActivity. editPhoto opens the editor on an
 * 800x400 MediaStore photo, commits two green layers and checks them on screen. choose fills in
 * the save dialog and returns the intent that was started. assertSaved checks the MediaStore row,
 * the scan broadcast and the decoded pixels. AsyncTask work runs inline and the main looper is
 * idled after each step, so by the time choose returns the save has finished and SaveActivity's
 * intent is recorded.
 */
package br.com.jalsavex.photo.tattoosimulator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.io.FileNotFoundException;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import app.colorpicker.PermissionUtils;
import app.editor.fragments.IdRes;
import app.editor.fragments.ViewIds;
import app.tattoo.sim.TattooItem;
import app.tattoo.sim.TattooSettings;
import br.com.jalsavex.photo.tattoosimulator.util.ImageViewAlpha;
import br.com.jalsavex.photo.tattoosimulator.util.TattooLayer;

@RunWith(RobolectricTestRunner.class)
public class SaveFlowTest {

    /** Photo points {x, y, colour} around the two green layers (250 px squares centred at (200, 200) and (600, 200)). */
    private static final int[][] POINTS = {
            {55, 200, Color.RED}, {95, 200, Color.GREEN}, {305, 200, Color.GREEN}, {345, 200, Color.RED},
            {455, 200, Color.BLUE}, {495, 200, Color.GREEN}, {705, 200, Color.GREEN}, {745, 200, Color.BLUE},
            {200, 55, Color.RED}, {200, 95, Color.GREEN}, {600, 305, Color.GREEN}, {600, 345, Color.BLUE}};

    /**
     * The photo's MediaStore uri; the failure test deletes it to make the save fail.
     */
    private Uri photo;
    private EditionActivity a;
    /**
     * The canvas's photo state; its scale and position map photo pixels to view pixels.
     */
    private TattooSettings rosto;

    /** The editor on an 800x400 photo (red left half, blue right half) with a green layer committed in each half. */
    @Before
    public void editPhoto() throws Exception {
        // Runs the background part on the calling thread. The result step is still posted to the
        // main looper, which choose idles.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);   // the save's background part runs at once
        photo = TestImages.mediaImage(800, 400, 0);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditionActivity.class);
        a = Robolectric.buildActivity(EditionActivity.class, TestImages.parcel(intent.putExtra("uri", photo))).setup().get();
        // Lets work posted during setup run, so the canvas holds the photo before its state is
        // read.
        ShadowLooper.idleMainLooper();
        ImageViewAlpha canvas = a.findViewById(IdRes.canvas);
        rosto = canvas.getRostoState();
        // Left edges in photo pixels. With a width of 500 × 0.5 = 250, the layers span 75–325 and
        // 475–725, centred at 200 and 600; the top edge of 75 centres them at y = 200.
        for (int left : new int[] {75, 475}) {
            // The bitmap is 500 photo pixels converted to view pixels by the photo's display
            // scale; the layer scale of 0.5 then makes it 250 photo pixels.
            Bitmap green = Bitmap.createBitmap(Math.round(500 * rosto.scaleX), Math.round(500 * rosto.scaleY), Bitmap.Config.ARGB_8888);
            green.eraseColor(Color.GREEN);
            TattooItem item = new TattooItem();
            item.setOriginalBitmap(green);
            TattooLayer layer = new TattooLayer(item, TattooLayer.LayerType.IMAGE);
            layer.setScale(0.5d);
            canvas.setTempLayer(layer);
            // Positions are in view coordinates: the photo's on-screen origin plus the photo
            // offset times its scale.
            layer.getSettings().positionX = rosto.positionX + left * rosto.scaleX;
            layer.getSettings().positionY = rosto.positionY + 75 * rosto.scaleY;
            canvas.commitTempItem();
            canvas.resetState();
        }
        // Draws the whole canvas view so the committed layers are checked in view pixels before
        // any save.
        Bitmap screen = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888);
        canvas.draw(new Canvas(screen));
        assertLayers(screen, rosto.scaleX, rosto.positionX, rosto.positionY);
    }

    /** Each point of the photo, mapped into b by scale and offset, has its colour. */
    private static void assertLayers(Bitmap b, float scale, float dx, float dy) {
        for (int[] p : POINTS) {
            // Points sit 20 px on either side of each layer edge, e.g. 55 and 95 around 75. At
            // sample 4, 95 maps to Math.round(23.75) = 24, still about 5 px from the edge at
            // 18.75.
            int c = b.getPixel(Math.round(dx + p[0] * scale), Math.round(dy + p[1] * scale));
            // A tolerance below 40 per channel absorbs JPEG artefacts and blending from
            // downscaling.
            assertTrue(Arrays.toString(p), Math.abs(Color.red(c) - Color.red(p[2])) < 40 && Math.abs(Color.green(c) - Color.green(p[2])) < 40
                    && Math.abs(Color.blue(c) - Color.blue(p[2])) < 40);
        }
    }

    /** Save in the open dialog with the size (position: 1/(n+1) of the photo) and format (0 JPG, 1 PNG); the intent started. */
    private Intent choose(int size, int format) {
        // Idling shows the dialog opened by the preceding click.
        ShadowLooper.idleMainLooper();
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        Spinner sizes = d.findViewById(IdRes.sizeSpinner);
        // Position 1 reads "400x200" and position 3 reads "200x100", matching samples 2 and 4 in
        // assertSaved.
        assertEquals(800 / (size + 1) + "x" + 400 / (size + 1), sizes.getItemAtPosition(size));
        sizes.setSelection(size);
        ((Spinner) d.findViewById(IdRes.formatSpinner)).setSelection(format);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the save's posted result step. If nothing was started, the returned intent is null,
        // as the failure test expects.
        ShadowLooper.idleMainLooper();
        return shadowOf(a).getNextStartedActivity();
    }

    /** The MediaStore picture SaveActivity is opened on: in Pictures/TattooSimulator, scanned, of the type and size chosen, layers in place. */
    private Uri assertSaved(Intent saved, int sample, String mime) throws Exception {
        assertEquals(SaveActivity.class.getName(), saved.getComponent().getClassName());
        Uri uri = saved.getData();
        try (Cursor c = a.getContentResolver().query(uri, new String[] {MediaStore.MediaColumns.RELATIVE_PATH, MediaStore.MediaColumns.MIME_TYPE}, null, null, null)) {
            c.moveToFirst();
            assertEquals("Pictures/TattooSimulator", c.getString(0));
            assertEquals(mime, c.getString(1));
        }
        assertTrue(shadowOf(a.getApplication()).getBroadcastIntents().stream().anyMatch(i -> uri.equals(i.getData())));
        BitmapFactory.Options o = new BitmapFactory.Options();
        // Decoding with Options fills outMimeType from the stored bytes, so the real format is
        // checked and not only the MediaStore column.
        Bitmap b = BitmapFactory.decodeStream(a.getContentResolver().openInputStream(uri), null, o);
        assertEquals(mime, o.outMimeType);
        assertEquals(800 / sample, b.getWidth());
        assertEquals(400 / sample, b.getHeight());
        // The saved picture has no on-screen offset, so photo points are only scaled by 1/sample.
        assertLayers(b, 1f / sample, 0, 0);
        return uri;
    }

    @Test
    public void savedAtTheChosenSizeAndFormatThenShownAndShared() throws Exception {
        // Save: the storage permission is asked and the user grants it
        a.findViewById(ViewIds.galleryButton).performClick();
        // The first click requests the storage permission instead of opening the dialog.
        ShadowActivity.PermissionsRequest req = shadowOf(a).getLastRequestedPermission();
        shadowOf(a.getApplication()).grantPermissions(req.requestedPermissions);
        // PERMISSION_GRANTED is 0, so a fresh zero-filled int array reports every permission as
        // granted.
        a.onRequestPermissionsResult(req.requestCode, req.requestedPermissions, new int[req.requestedPermissions.length]);
        // Size position 1 (400x200) as JPG gives sample 2.
        Intent jpeg = choose(1, 0);
        Uri uri = assertSaved(jpeg, 2, "image/jpeg");

        // The permission is already granted, so this click leads straight to the dialog.
        a.findViewById(ViewIds.galleryButton).performClick();
        // Size position 3 (200x100) as PNG gives sample 4.
        assertSaved(choose(3, 1), 4, "image/png");

        // SaveActivity as the editor starts it: the picture and a button for the installed sharing app
        TestImages.installShareApp("com.whatsapp");
        // Reuses the exact intent the editor started after the JPEG save.
        SaveActivity s = Robolectric.buildActivity(SaveActivity.class, jpeg).setup().get();
        // The picture shown in SaveActivity is the 400x200 save, so photo points are scaled by
        // 0.5.
        assertLayers(((BitmapDrawable) ((ImageView) s.findViewById(IdRes.savedImage)).getDrawable()).getBitmap(), 0.5f, 0, 0);
        assertEquals("WhatsApp", ((Button) ((LinearLayout) s.findViewById(IdRes.shareTargets)).getChildAt(0)).getText().toString());
        s.findViewById(IdRes.shareButton).performClick();
        Intent chooser = shadowOf(s).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(uri, send.getParcelableExtra(Intent.EXTRA_STREAM));
        // The send type follows the saved picture's format, here JPEG.
        assertEquals("image/jpeg", send.getType());
    }

    @Test
    public void aFailedSaveShowsItsError() throws Exception {
        // Granting up front lets the click open the dialog without a permission request.
        shadowOf(a.getApplication()).grantPermissions(PermissionUtils.storagePermissions());
        a.findViewById(ViewIds.galleryButton).performClick();
        ShadowLooper.idleMainLooper();
        // Deleting the photo after the dialog opens makes the save fail when it reads the photo.
        a.getContentResolver().delete(photo, null, null);   // the photo left the gallery meanwhile
        // Captures the exact message the error dialog must repeat.
        String message = assertThrows(FileNotFoundException.class, () -> a.getContentResolver().openInputStream(photo)).getMessage();
        assertNull(choose(1, 1));
        AlertDialog error = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(error.isShowing());
        // The error dialog uses the exception's class name as its title and the exception's
        // message as its text.
        assertEquals(FileNotFoundException.class.getName(), ((TextView) error.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        assertEquals(message, ((TextView) error.findViewById(android.R.id.message)).getText().toString());
    }
}

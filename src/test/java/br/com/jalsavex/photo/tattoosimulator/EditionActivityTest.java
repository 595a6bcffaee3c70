/*
 * Tests EditionActivity end to end under Robolectric: a photo from each intent form drawn upright,
 * an unreadable file closing the editor after an error dialog, and a catalogue tattoo placed,
 * dragged and committed. start builds the activity with its intent passed through
 * TestImages.parcel, and screen draws the canvas view into a bitmap. The red and blue checks allow
 * wide margins, because JPEG compression and scaling blur the colours.
 */
package br.com.jalsavex.photo.tattoosimulator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.exifinterface.media.ExifInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

import app.editor.fragments.AppStrings;
import app.editor.fragments.IdRes;
import app.editor.fragments.ViewIds;
import br.com.jalsavex.photo.tattoosimulator.crop.CropActivity;
import br.com.jalsavex.photo.tattoosimulator.eraser.EraserActivity;
import br.com.jalsavex.photo.tattoosimulator.util.ImageViewAlpha;

@RunWith(RobolectricTestRunner.class)
public class EditionActivityTest {

    /** Started as home.MainActivity starts it, with the photo in one of its three forms. */
    private EditionActivity start(Intent intent) {
        EditionActivity a = Robolectric.buildActivity(EditionActivity.class, TestImages.parcel(intent)).setup().get();
        // Runs the work the activity posts to the main looper during setup, so the photo is on the
        // canvas before the test reads it.
        ShadowLooper.idleMainLooper();
        return a;
    }

    private Intent editor() {
        return new Intent(RuntimeEnvironment.getApplication(), EditionActivity.class);
    }

    /** A JPEG file the camera app could have written: the picture with the given EXIF orientation. */
    private File jpeg(Bitmap picture, int exifOrientation) throws Exception {
        File file = File.createTempFile("photo", ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Quality 95 shifts the colours a little, which the red and blue checks allow for.
            picture.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        ExifInterface exif = new ExifInterface(file.getAbsolutePath());
        // saveAttributes writes the orientation tag into the file, and the editor reads that tag
        // to turn the picture.
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(exifOrientation));
        exif.saveAttributes();
        return file;
    }

    /** The canvas as the user sees it. */
    private Bitmap screen(EditionActivity a) {
        View canvas = a.findViewById(IdRes.canvas);
        // The bitmap is the view's own size, so a pixel at (x, y) is the canvas pixel at (x, y).
        Bitmap b = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888);
        canvas.draw(new Canvas(b));
        return b;
    }

    private static boolean red(int c) {
        // Loose bounds: more than 180 red with less than 80 blue still counts as red after
        // compression and scaling.
        return Color.red(c) > 180 && Color.blue(c) < 80;
    }

    private static boolean blue(int c) {
        return Color.blue(c) > 180 && Color.red(c) < 80;
    }

    @Test
    public void photoFromEachSourceIsDrawnUpright() throws Exception {
        // "uri" extra, MediaStore row turned 90: the red left half is on top
        Bitmap s = screen(start(editor().putExtra("uri", TestImages.mediaImage(200, 100, 90))));
        // The canvas centre column, used again to check the camera file's screen.
        int x = s.getWidth() / 2;
        // Turned a quarter, the 200x100 picture stands 100x200, so the upper quarter must be red
        // and the lower quarter blue.
        assertTrue(red(s.getPixel(x, s.getHeight() / 4)));
        assertTrue(blue(s.getPixel(x, s.getHeight() * 3 / 4)));

        // intent data, turned 180: red on the right
        s = screen(start(editor().setData(TestImages.mediaImage(200, 100, 180))));
        int y = s.getHeight() / 2;
        assertTrue(blue(s.getPixel(s.getWidth() / 4, y)));
        assertTrue(red(s.getPixel(s.getWidth() * 3 / 4, y)));

        // "filePath" (a camera file), EXIF turned 270: red at the bottom, decoded at full size
        File file = jpeg(TestImages.halves(200, 100), ExifInterface.ORIENTATION_ROTATE_270);
        EditionActivity a = start(editor().putExtra("filePath", file));
        s = screen(a);
        assertTrue(blue(s.getPixel(x, s.getHeight() / 4)));
        assertTrue(red(s.getPixel(x, s.getHeight() * 3 / 4)));
        Bitmap photo = ((ImageViewAlpha) a.findViewById(IdRes.canvas)).getImageBitmap();
        assertEquals(100, photo.getWidth());
        assertEquals(200, photo.getHeight());

        // the editor, crop and eraser screens stay upright: a turn would recreate them and lose the work
        for (Class<?> screen : new Class<?>[] {EditionActivity.class, CropActivity.class, EraserActivity.class}) {
            // Each screen's declared orientation is read from the package manager, so the check is
            // on the manifest, not on the running activity.
            assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT,
                    a.getPackageManager().getActivityInfo(new ComponentName(a, screen), 0).screenOrientation);
        }
    }

    @Test
    public void unreadablePhotoShowsTheErrorAndClosesTheEditor() throws Exception {
        // Plain text saved under a .jpg name, so the decode fails.
        File file = File.createTempFile("broken", ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("not a picture".getBytes());
        }
        EditionActivity a = start(editor().setData(Uri.fromFile(file)));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog's message must be the image load error string, and its positive button must
        // finish the activity once the looper has run.
        assertEquals(a.getString(AppStrings.imageLoadError), shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(a.isFinishing());
    }

    @Test
    public void tattooFromACategoryIsPlacedMovedAndCommitted() throws Exception {
        // A plain grey 400x400 photo, saved with no turn, so any red on the screen is the tattoo.
        Bitmap grey = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        grey.eraseColor(Color.GRAY);
        EditionActivity a = start(editor().putExtra("filePath", jpeg(grey, ExifInterface.ORIENTATION_NORMAL)));
        View canvas = a.findViewById(IdRes.canvas);
        int cx = canvas.getWidth() / 2;
        int cy = canvas.getHeight() / 2;

        // the "flowers" tool opens the sheet; its first tattoo is a red disc
        a.findViewById(ViewIds.toolsContainer).findViewWithTag("flowers").performClick();
        ShadowLooper.idleMainLooper();
        RecyclerView list = ShadowDialog.getLatestDialog().findViewById(IdRes.tattooList);
        // Under Robolectric the sheet's list has no size until it is measured and laid out;
        // exactly 320 px wide and any height gives position 0 a view holder to click.
        list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        list.layout(0, 0, 320, list.getMeasuredHeight());
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        ShadowLooper.idleMainLooper();
        // The picked tattoo is placed at the canvas centre.
        assertTrue(red(screen(a).getPixel(cx, cy)));

        // dragged 60 px to the right
        drag(canvas, cx, cy, cx + 60, cy);
        a.findViewById(ViewIds.commitButton).performClick();
        ShadowLooper.idleMainLooper();
        Bitmap s = screen(a);
        // After the commit the tattoo is drawn 60 px to the right, and the old centre is back to
        // the grey photo: Color.GRAY is 0x88 in each channel, checked within 8.
        assertTrue(red(s.getPixel(cx + 60, cy)));
        int old = s.getPixel(cx, cy);
        assertTrue(Math.abs(Color.red(old) - 0x88) < 8 && Math.abs(Color.blue(old) - 0x88) < 8);
    }

    /**
     * Sends down, a move to the midpoint, a move to the end and up, 10 ms apart and sharing one
     * down time, so the canvas sees a gesture in two move steps.
     */
    private void drag(View view, float x0, float y0, float x1, float y1) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (x0 + x1) / 2, (y0 + y1) / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x1, y1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, x1, y1, 0));
    }
}

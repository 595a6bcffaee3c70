/*
 * Tests the in-app image gallery against a Robolectric MediaStore filled by addImage. The activity
 * first shows one cell per bucket. Tapping a bucket lists its images, back returns to the buckets,
 * and tapping an image finishes with that image's uri. Each step goes through idle, which runs
 * queued main-thread work and then lays out the grid, so the child cells exist to be read and
 * clicked. A separate check round-trips a GalleryEntity through Java serialization and compares
 * uris.
 */
package br.com.jalsavex.photo.tattoosimulator.gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;

import app.gallery.GalleryEntity;

import br.com.jalsavex.photo.tattoosimulator.R;

@RunWith(RobolectricTestRunner.class)
public class ActivityGalleryTest {

    /** A MediaStore image row in the given bucket, newest last. */
    private static Uri addImage(String name, long bucketId, String bucketName, long dateAdded) throws Exception {
        ContentResolver cr = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues v = new ContentValues();
        v.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        v.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        v.put(MediaStore.Images.Media.RELATIVE_PATH, "DCIM/" + bucketName + "/");
        v.put(MediaStore.Images.Media.BUCKET_ID, bucketId);
        // The row is inserted first, because openOutputStream below needs its uri to store the
        // bytes.
        Uri uri = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
        Bitmap b = Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888);
        try (OutputStream out = cr.openOutputStream(uri)) {
            // An 8x6 JPEG gives the row real image content to decode.
            b.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Bucket name and date are set by a later update. The first test relies on the date
        // deciding which Camera image is shown first.
        ContentValues fix = new ContentValues();
        fix.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, bucketName);
        fix.put(MediaStore.Images.Media.DATE_ADDED, dateAdded);
        cr.update(uri, fix, null, null);
        return uri;
    }

    private static void idle(GridView grid) {
        ShadowLooper.idleMainLooper();
        // A fixed 480x800 layout creates the visible cells that getChildAt and performItemClick
        // depend on.
        grid.measure(480, 800);
        grid.layout(0, 0, 480, 800);
    }

    @Test
    public void browseFoldersOpenOneAndPickAnImage() throws Exception {
        // Three Camera images with dates 100, 300 and 200 plus one Screenshots image make two
        // buckets, with a2 the newest.
        addImage("a1.jpg", 111, "Camera", 100);
        Uri newest = addImage("a2.jpg", 111, "Camera", 300);
        addImage("a3.jpg", 111, "Camera", 200);
        addImage("b1.jpg", 222, "Screenshots", 150);

        ActivityController<ActivityGallery> c = Robolectric.buildActivity(ActivityGallery.class).setup();
        ActivityGallery a = c.get();
        GridView grid = (GridView) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
        idle(grid);
        // One cell per bucket: Camera and Screenshots.
        assertEquals(2, grid.getAdapter().getCount());
        TextView firstCaption = grid.getChildAt(0).findViewById(R.id.caption);
        // Cell 0 is Camera, so the clicks on cell 0 below open that bucket.
        assertEquals("Camera", firstCaption.getText().toString());

        grid.performItemClick(grid.getChildAt(0), 0, 0);
        idle(grid);
        // The three Camera images only; the Screenshots image stays out.
        assertEquals(3, grid.getAdapter().getCount());

        // back goes up to the folders, and the folder opens again
        a.onBackPressed();
        idle(grid);
        assertEquals(2, grid.getAdapter().getCount());
        // Back inside a bucket must return to the folders without finishing.
        assertTrue(!a.isFinishing());
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        idle(grid);

        // Cell 0 of the reopened bucket must be a2, the image dated 300, so the result carries its
        // uri.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals(newest, shadowOf(a).getResultIntent().getData());
    }

    @Test
    public void backOnFoldersCancels() throws Exception {
        addImage("a1.jpg", 111, "Camera", 100);
        ActivityGallery a = Robolectric.buildActivity(ActivityGallery.class).setup().get();
        // With the folder list showing, back has nothing to go up to and cancels.
        a.onBackPressed();
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(a).getResultCode());
    }

    @Test
    public void anEntryIsSerializableAndKeepsItsUri() throws Exception {
        // Built directly, with no MediaStore row; only its uri is compared after the round trip.
        GalleryEntity entry = new GalleryEntity(0, "a1.jpg", "/sdcard/DCIM/Camera/a1.jpg", 7L, 111L, 0);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(entry);
        }
        GalleryEntity read = (GalleryEntity) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        assertEquals(entry.getUri(), read.getUri());
    }
}

/*
 * Robolectric tests for SaveActivity, which is opened on the uri of a saved picture. The start
 * helper builds the activity with that uri as intent data and checks the shown bitmap: 40 px wide,
 * red on the left and blue on the right. The sharedIntent helper takes the next started intent,
 * checks that it is a chooser, and returns the ACTION_SEND intent wrapped inside it. One test uses
 * a MediaStore uri with per-app share buttons; the other uses a plain file uri that must be handed
 * out through the app's FileProvider.
 */
package br.com.jalsavex.photo.tattoosimulator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.FileProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

import app.editor.fragments.IdRes;

@RunWith(RobolectricTestRunner.class)
public class SaveActivityTest {

    /**
     * FileProvider keeps its path strategies in a static map keyed by authority. Emptying it
     * before each test makes the provider read its roots again in the current Robolectric
     * environment, instead of reusing roots built in an earlier test.
     */
    @Before
    public void clearFileProviderCache() {
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
    }

    /** Started as save.SaveTask starts it: the saved picture's uri as data. */
    private static SaveActivity start(Uri uri) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SaveActivity.class).setData(uri);
        // setup() drives the activity through create, start, resume and visible, so the image and
        // share buttons are already in place when the checks run.
        SaveActivity a = Robolectric.buildActivity(SaveActivity.class, intent).setup().get();
        Bitmap shown = ((BitmapDrawable) ((ImageView) a.findViewById(IdRes.savedImage)).getDrawable()).getBitmap();
        assertEquals(40, shown.getWidth());
        // x = 5 lies in the red left half and x = 35 in the blue right half of the 40 px picture.
        assertEquals(Color.RED, shown.getPixel(5, 10));
        assertEquals(Color.BLUE, shown.getPixel(35, 10));
        return a;
    }

    private static Intent sharedIntent(SaveActivity a) {
        // Each call takes the oldest started intent not yet consumed, so successive clicks are
        // checked in order.
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        return send;
    }

    /** Android 10+: a MediaStore uri; one button per social app installed, in PhotoUtil's order. */
    @Test
    public void contentUriShownWithAButtonPerShareApp() throws Exception {
        // WhatsApp is installed before Instagram, yet Instagram gets the first button, so install
        // order does not decide the order. The notes app gets no button at all.
        TestImages.installShareApp("com.whatsapp");
        TestImages.installShareApp("com.example.notes");
        TestImages.installShareApp("com.instagram.android");
        Uri uri = TestImages.mediaImage(40, 20, 0);
        SaveActivity a = start(uri);

        LinearLayout targets = a.findViewById(IdRes.shareTargets);
        assertEquals(2, targets.getChildCount());
        assertEquals("Instagram", ((Button) targets.getChildAt(0)).getText().toString());
        assertEquals("WhatsApp", ((Button) targets.getChildAt(1)).getText().toString());

        // Child 1 is the WhatsApp button, so the send intent must be aimed at that package.
        targets.getChildAt(1).performClick();
        Intent send = sharedIntent(a);
        assertEquals("com.whatsapp", send.getPackage());
        assertEquals(uri, send.getParcelableExtra(Intent.EXTRA_STREAM));

        // The general share button sets no package, leaving the choice of app to the chooser.
        a.findViewById(IdRes.shareButton).performClick();
        send = sharedIntent(a);
        assertNull(send.getPackage());
        assertEquals(uri, send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    /** Below Android 10: a file in Pictures/TattooSimulator, shared through this app's FileProvider. */
    @Test
    public void fileUriSharedThroughTheAppsProvider() throws Exception {
        // on a device the public Pictures folder lies under the external storage root; Robolectric
        // puts the two apart, so the file is made under the root that FileProvider's external-path reads
        File file = new File(Environment.getExternalStorageDirectory(), "Pictures/TattooSimulator/saved.png");
        // mkdirs() creates Pictures/TattooSimulator under the storage root before the PNG is
        // written.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            TestImages.halves(40, 20).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        SaveActivity a = start(Uri.fromFile(file));

        a.findViewById(IdRes.shareButton).performClick();
        Intent send = sharedIntent(a);
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The authority shows the file uri was turned into a content uri of the app's own provider
        // and was not shared raw.
        assertEquals(a.getPackageName() + ".provider", stream.getAuthority());
        assertEquals("image/png", send.getType());
        // Decoding through the content resolver proves the provider serves the file's bytes; (35,
        // 10) is in the blue half.
        assertEquals(Color.BLUE, android.graphics.BitmapFactory.decodeStream(
                a.getContentResolver().openInputStream(stream)).getPixel(35, 10));
    }
}

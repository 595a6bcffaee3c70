/*
 * Exercises the home screen's card list and each path that leaves it: camera capture, the picker
 * and in-app gallery, images shared into the app, the premium calls, and back. start builds and
 * idles the activity. tap finds a card by its label text among the RecyclerView's attached
 * children and clicks its card view. nextEditor takes the next started activity and asserts that
 * it is the editor. The tall-screen qualifier matters because tap can only see rows that have been
 * laid out. Before each test, FileProvider's static cache is emptied so that provider uris are
 * resolved for the current test's application.
 */
package br.com.jalsavex.photo.tattoosimulator.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zipoapps.premiumhelper.b_2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.OutputStream;
import java.util.List;
import java.util.Map;

import app.editor.fragments.IdRes;
import app.tattoo.sim.TattooSettings;
import br.com.jalsavex.photo.tattoosimulator.EditionActivity;
import br.com.jalsavex.photo.tattoosimulator.R;
import br.com.jalsavex.photo.tattoosimulator.TestImages;
import br.com.jalsavex.photo.tattoosimulator.gallery.ActivityGallery;
import br.com.jalsavex.photo.tattoosimulator.util.ImageViewAlpha;
import model.ItemType;

/** The home screen, opened as the splash opens it (a tall screen, so every card is laid out). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class MainActivityTest {

    @Before
    public void clearFileProviderCache() {
        // The field is private and static, so it is reached by reflection. Clearing it makes the
        // next provider lookup rebuild its entry instead of reusing one from an earlier test.
        Map<?, ?> cache = ReflectionHelpers.getStaticField(FileProvider.class, "sCache");
        cache.clear();
    }

    private static MainActivity start() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        // Runs posted work so the adapter has bound its cards before a test reads the rows.
        ShadowLooper.idleMainLooper();
        return a;
    }

    /** Taps the card with that label. */
    private static void tap(MainActivity a, int label) {
        RecyclerView list = a.findViewById(IdRes.home_recycler_view);
        // Only attached children are searched, so a card that is not laid out ends in the
        // AssertionError below.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(IdRes.card_label);
            // Matches the shown text against the string resource, so a card is found by its label
            // whatever its position; the first match wins.
            if (text != null && text.getText().toString().equals(a.getString(label))) {
                list.getChildAt(i).findViewById(IdRes.card_view).performClick();
                return;
            }
        }
        throw new AssertionError("no card " + a.getString(label));
    }

    private static Intent nextEditor(Activity a) {
        Intent next = shadowOf(a).getNextStartedActivity();
        // Each editor launch is checked to target EditionActivity before the caller reads its data
        // or extras.
        assertEquals(EditionActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    /** The home screen: titles and the ad row span both columns, the cards fill one column each. */
    @Test
    public void cardsInTwoColumnsUnderFullWidthRows() {
        MainActivity a = start();
        RecyclerView list = a.findViewById(IdRes.home_recycler_view);
        RecyclerView.Adapter<?> adapter = list.getAdapter();
        // On the tall screen, twelve rows are attached.
        assertEquals(12, list.getChildCount());
        int column = 0;
        for (int i = 0; i < list.getChildCount(); i++) {
            GridLayoutManager.LayoutParams lp = (GridLayoutManager.LayoutParams) list.getChildAt(i).getLayoutParams();
            // Maps the view type back to ItemType by ordinal, so this relies on the adapter's view
            // types being ItemType ordinals.
            ItemType type = ItemType.values()[adapter.getItemViewType(i)];
            boolean full = type == ItemType.SECTION_TITLE || type == ItemType.AD_VIEW;
            assertEquals(type.name(), full ? 2 : 1, lp.getSpanSize());
            assertEquals(type.name(), full ? 0 : column, lp.getSpanIndex());
            // Tracks the expected column: a full-width row resets it to 0, and each card flips it
            // between 0 and 1. For example, title, card, card, card gives span indexes 0, 0, 1, 0.
            column = full ? 0 : 1 - column;
        }
        // The first row is the start section's title.
        assertEquals(a.getString(R.string.home_section_start),
                ((TextView) list.getChildAt(0).findViewById(IdRes.section_title)).getText().toString());
    }

    /**
     * The camera card: the user allows the camera, the camera app writes its JPEG, the editor gets the file, also when
     * the system ended the app while the camera app was in front.
     */
    @Test
    public void cameraCardOpensTheEditorWithThePhoto() throws Exception {
        // The controller is kept so this activity can later be paused, stopped, saved and
        // destroyed.
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup().visible();
        MainActivity a = home.get();
        ShadowLooper.idleMainLooper();
        // Registers an activity in the shadow package manager with an ACTION_IMAGE_CAPTURE filter
        // in the default category, so the capture intent resolves.
        ComponentName camera = new ComponentName("com.example.camera", "com.example.camera.Capture");
        shadowOf(a.getPackageManager()).addActivityIfNotPresent(camera);
        IntentFilter filter = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(a.getPackageManager()).addIntentFilterForActivity(camera, filter);

        tap(a, R.string.home_camera);
        // Tapping the card must first ask for CAMERA. The grant and the callback are done by hand
        // because no permission dialog runs.
        ShadowActivity.PermissionsRequest asked = shadowOf(a).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, asked.requestedPermissions[0]);
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        a.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED});

        // The capture is started for result only after the grant, with request code 1888.
        ShadowActivity.IntentForResult capture = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(1888, capture.requestCode);
        Uri out = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The output uri must come from the app's own provider authority; the test then writes the
        // JPEG there in place of the camera app.
        assertEquals(a.getPackageName() + ".provider", out.getAuthority());
        try (OutputStream os = a.getContentResolver().openOutputStream(out)) {
            TestImages.halves(60, 40).compress(Bitmap.CompressFormat.JPEG, 95, os);
        }
        Bundle saved = new Bundle();
        // Mimics the system ending the app while the camera is in front: state goes into the
        // Bundle, then the activity is destroyed.
        home.pause().stop().saveInstanceState(saved).destroy();
        // Clearing the static field as well means the new activity can learn the file only from
        // the saved Bundle.
        ReflectionHelpers.setStaticField(MainActivity.class, "cameraImageFile", null);
        a = Robolectric.buildActivity(MainActivity.class).setup(saved).get();
        // The result goes to the recreated activity with null data, since the image was written to
        // EXTRA_OUTPUT.
        a.onActivityResult(capture.requestCode, Activity.RESULT_OK, null);

        Intent edit = nextEditor(a);
        // The editor gets the captured file as a File under the "filePath" extra, and that file
        // must exist on disk.
        assertTrue(((File) edit.getSerializableExtra("filePath")).exists());
        // The first broadcast asks the media scanner to index the new file.
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, shadowOf(a.getApplication()).getBroadcastIntents().get(0).getAction());

        // the editor shows that photo: red left, blue right
        EditionActivity editor = Robolectric.buildActivity(EditionActivity.class, TestImages.parcel(edit)).setup().visible().get();
        ShadowLooper.idleMainLooper();
        ImageViewAlpha canvas = editor.findViewById(IdRes.canvas);
        TattooSettings photo = canvas.getRostoState();
        // The editor keeps the photo's full 60-pixel width.
        assertEquals(60, canvas.getImageBitmap().getWidth());
        Bitmap shown = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888);
        canvas.draw(new Canvas(shown));
        // Row 20 is the middle of 40. Columns 15 and 45 are the centres of the red and blue
        // halves, mapped to view pixels through the canvas's scale and position.
        int y = (int) (photo.positionY + 20 * photo.scaleY);
        int left = shown.getPixel((int) (photo.positionX + 15 * photo.scaleX), y);
        int right = shown.getPixel((int) (photo.positionX + 45 * photo.scaleX), y);
        // Thresholds rather than exact colours, because JPEG compression shifts the channel
        // values.
        assertTrue(Color.red(left) > 200 && Color.blue(left) < 50);
        assertTrue(Color.blue(right) > 200 && Color.red(right) < 50);
    }

    /** The gallery card: the picker's uri opens the editor; with no picker app, the in-app gallery's does. */
    @Test
    public void galleryCardOpensTheEditorWithThePickedImage() throws Exception {
        Uri picked = TestImages.mediaImage(20, 10, 0);
        MainActivity a = start();
        // Read access is granted up front, so tapping the card goes straight to the picker.
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);

        tap(a, R.string.home_gallery);
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());
        // Replays the picker's answer; the editor must receive the picked uri as its data.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals(picked, nextEditor(a).getData());

        // With activity checking on, starting the picker intent throws ActivityNotFoundException
        // because no app handles it, and the card must then open ActivityGallery instead.
        shadowOf(a.getApplication()).checkActivities(true);
        tap(a, R.string.home_gallery);
        Intent gallery = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(ActivityGallery.class.getName(), gallery.getComponent().getClassName());
        shadowOf(a).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals(picked, nextEditor(a).getData());
    }

    /** Sharing into the app: an image sent from another app opens the editor once, not again after recreation. */
    @Test
    public void sharedImageOpensTheEditorOnce() throws Exception {
        Uri shared = TestImages.mediaImage(20, 10, 0);
        // Mimics another app sharing a PNG: ACTION_SEND with the uri in EXTRA_STREAM.
        Intent send = new Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, shared);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, send).setup();
        // A shared image reaches the editor under the "uri" extra, not as the intent's data.
        assertEquals(shared, nextEditor(controller.get()).getParcelableExtra("uri"));
        // Recreation keeps the same ACTION_SEND intent, yet it must not start the editor a second
        // time.
        controller.recreate();
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }

    /** The premium cards: each reaches its call of the premium library; remove-ads only offers to the unpaid. */
    @Test
    public void premiumCardsReachTheirCalls() {
        MainActivity a = start();
        int[] cards = {R.string.home_rate_app, R.string.home_remove_ads, R.string.home_share_app, R.string.home_privacy,
                R.string.home_terms, R.string.home_customer_support, R.string.home_personalized_ads};
        // Paired with cards by index: tapping cards[i] must leave calls[i] as the newest
        // PremiumHelper log message.
        String[] calls = {"rate dialog requested", "premium offering requested from From MainActivity",
                "share app requested", "privacy policy requested", "terms requested", "support contact requested",
                "consent screen requested"};
        for (int i = 0; i < cards.length; i++) {
            // Clearing before each tap makes the newest message come from that tap.
            ShadowLog.clear();
            tap(a, cards[i]);
            List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("PremiumHelper");
            assertEquals(calls[i], logs.get(logs.size() - 1).msg);
        }
        // With the static purchased flag true, remove-ads must log nothing. The finally block
        // restores false so other tests start unpaid.
        ReflectionHelpers.setStaticField(b_2.class, "purchased", true);
        try {
            ShadowLog.clear();
            tap(a, R.string.home_remove_ads);
            assertTrue(ShadowLog.getLogsForTag("PremiumHelper").isEmpty());
        } finally {
            ReflectionHelpers.setStaticField(b_2.class, "purchased", false);
        }
    }

    /** Back on the home screen leaves the app when the premium library allows it. */
    @Test
    public void backLeaves() {
        MainActivity a = start();
        // Back on the home screen must finish the activity.
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }
}

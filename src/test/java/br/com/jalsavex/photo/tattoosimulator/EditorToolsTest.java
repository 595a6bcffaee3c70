package br.com.jalsavex.photo.tattoosimulator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import app.colorpicker.PermissionUtils;
import app.editor.fragments.AppStrings;
import app.editor.fragments.IdRes;
import app.editor.fragments.ViewIds;
import br.com.jalsavex.photo.tattoosimulator.crop.CropActivity;
import br.com.jalsavex.photo.tattoosimulator.util.ImageViewAlpha;
import br.com.jalsavex.photo.tattoosimulator.util.TattooLayer;

/** The layer tools of the editor, each started from its menu, button or a touch on the canvas. */
@RunWith(RobolectricTestRunner.class)
public class EditorToolsTest {
    private EditionActivity a;
    private ImageViewAlpha canvas;
    private int cx;
    private int cy;

    /** The editor on a grey 400x400 photo. */
    @Before
    public void open() throws Exception {
        Bitmap grey = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        grey.eraseColor(Color.GRAY);
        File file = File.createTempFile("grey", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            grey.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        a = Robolectric.buildActivity(EditionActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), EditionActivity.class).setData(Uri.fromFile(file))).setup().get();
        idle();
        canvas = a.findViewById(IdRes.canvas);
        cx = canvas.getWidth() / 2;
        cy = canvas.getHeight() / 2;
    }

    /** Tool GALLERY: the picker returns a 300x200 red|blue picture, then CropActivity's square frame, Done or Cancel. */
    private void ownImage(boolean done) throws Exception {
        click(ViewIds.toolsContainer, "GALLERY");
        ShadowActivity sa = shadowOf(a);
        ShadowActivity.IntentForResult pick = sa.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        sa.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(TestImages.mediaImage(300, 200, 0)));
        ShadowActivity.IntentForResult crop = sa.getNextStartedActivityForResult();
        assertEquals(23, crop.requestCode);
        CropActivity c = Robolectric.buildActivity(CropActivity.class, TestImages.parcel(crop.intent)).setup().get();
        idle();
        c.findViewById(IdRes.cropSquare).performClick();
        View frame = c.findViewById(IdRes.cropView);
        Canvas screen = new Canvas(Bitmap.createBitmap(frame.getWidth(), frame.getHeight(), Bitmap.Config.ARGB_8888));
        frame.draw(screen);
        c.findViewById(done ? IdRes.cropDone : IdRes.cropCancel).performClick();
        sa.receiveResult(crop.intent, shadowOf(c).getResultCode(), TestImages.parcel(shadowOf(c).getResultIntent()));
        idle();
    }

    /** The first tattoo of a category of the tool menu. */
    private void tattoo(String category) {
        click(ViewIds.toolsContainer, category);
        RecyclerView list = ShadowDialog.getLatestDialog().findViewById(IdRes.tattooList);
        list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        list.layout(0, 0, 320, list.getMeasuredHeight());
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        idle();
    }

    /** Tool TEXT: the word typed in its dialog. */
    private void text(String word) {
        click(ViewIds.toolsContainer, "TEXT");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(word);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** A tap on the canvas with no layer in edition: the strip of the layers under the finger. */
    private ViewGroup strip(int x, int y) {
        touch(canvas, MotionEvent.ACTION_DOWN, x, y);
        touch(canvas, MotionEvent.ACTION_UP, x, y);
        assertTrue(popup().isShowing());
        return (ViewGroup) ((ViewGroup) ((ViewGroup) popup().getContentView()).getChildAt(1)).getChildAt(0);
    }

    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private void click(int id, String tag) {
        View v = a.findViewById(id);
        (tag == null ? v : v.findViewWithTag(tag)).performClick();
        idle();
    }

    private void click(int id) {
        click(id, null);
    }

    private static void idle() {
        ShadowLooper.idleMainLooper();
    }

    /** The canvas as the user sees it. */
    private Bitmap screen() {
        Bitmap b = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888);
        canvas.draw(new Canvas(b));
        return b;
    }

    private int at(int dx, int dy) {
        return screen().getPixel(cx + dx, cy + dy);
    }

    private static void touch(View v, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    /** A finger dragged on the canvas, which draws a frame after each move as the screen does; the last frame, finger down. */
    private Bitmap drag(float x0, float y0, float x1, float y1) {
        touch(canvas, MotionEvent.ACTION_DOWN, x0, y0);
        touch(canvas, MotionEvent.ACTION_MOVE, x0, y0);
        screen();
        touch(canvas, MotionEvent.ACTION_MOVE, x1, y1);
        Bitmap shown = screen();
        touch(canvas, MotionEvent.ACTION_UP, x1, y1);
        return shown;
    }

    /** A finger put on the slider at that share of its track (and lifted when up). */
    private void slide(int id, float share, boolean up) {
        View s = a.findViewById(id);
        float x = s.getPaddingLeft() + share * (s.getWidth() - s.getPaddingLeft() - s.getPaddingRight());
        touch(s, MotionEvent.ACTION_DOWN, x, s.getHeight() / 2f);
        if (up) {
            touch(s, MotionEvent.ACTION_UP, x, s.getHeight() / 2f);
        }
        idle();
    }

    private static boolean red(int c) {
        return Color.red(c) > 180 && Color.green(c) < 80 && Color.blue(c) < 80;
    }

    private static boolean blue(int c) {
        return Color.blue(c) > 180 && Color.red(c) < 80;
    }

    private static boolean grey(int c) {
        return Math.abs(Color.red(c) - 0x88) < 10 && Math.abs(Color.blue(c) - 0x88) < 10;
    }

    /** The photo's part of a screen of the editor on a 240x180 photo (320x240 at 4/3; the menus change its top). */
    private Bitmap photo(Bitmap screen) {
        return Bitmap.createBitmap(screen, 0, Math.round(canvas.getRostoState().positionY), 320, 240);
    }

    /**
     * Of the points of shown's 60 px square at (x0, y0) that show the photo (pure red or blue) or a black layer, how
     * many b shows otherwise: bright where the layer was, or dark where the photo was (edges, blurred as the photo's
     * pixels are scaled up, are neither).
     */
    private static int wrong(Bitmap shown, int x0, int y0, Bitmap b) {
        int wrong = 0;
        for (int x = x0; x < x0 + 60; x++) {
            for (int y = y0; y < y0 + 60; y++) {
                int c = shown.getPixel(x, y);
                int bright = Math.max(Color.red(b.getPixel(x, y)), Color.blue(b.getPixel(x, y)));
                if (Math.max(Color.red(c), Math.max(Color.green(c), Color.blue(c))) < 60 && bright > 224
                        || (c == Color.RED || c == Color.BLUE) && bright < 64) {
                    wrong++;
                }
            }
        }
        return wrong;
    }

    @Test
    public void catalogueTattooIsPlacedAtHalfSizeAndItsHandlesScaleAndTurnIt() throws Exception {
        // the first "stars" tattoo is a blue diamond 96 px wide: 48 px at scale 0.5, centred
        tattoo("stars");
        assertTrue(blue(at(20, 0)) && blue(at(0, -20)));
        assertTrue(grey(at(28, 0)) && grey(at(0, 28)) && grey(at(-28, 0)));

        // the bottom-right handle dragged 48 px out doubles it about its top-left corner
        drag(cx + 24, cy + 24, cx + 72, cy + 72);
        assertEquals(1f, canvas.getTempItem().getSettings().scaleX, 0.01f);
        assertTrue(blue(at(64, 24)) && blue(at(24, 64)));
        assertTrue(grey(at(52, 52)));

        // the top-left handle turned an eighth about the centre: from up-left of it to straight above it
        drag(cx - 24, cy - 24, cx + 24, cy + 24 - 68);
        assertEquals(45f, canvas.getTempItem().getSettings().angle, 1f);
        assertTrue(blue(at(52, 52)));
        assertTrue(grey(at(68, 24)));
    }

    @Test
    public void smallLayersAreBurntInAndSavedWholeWhereTheCanvasShowedThem() throws Exception {
        // a 240x180 photo (red|blue) shown enlarged, at 4/3: its layers measure 40 photo px or less
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);   // the save's background part runs at once
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditionActivity.class);
        a = Robolectric.buildActivity(EditionActivity.class, TestImages.parcel(intent.putExtra("uri", TestImages.mediaImage(240, 180, 0)))).setup().get();
        idle();
        canvas = a.findViewById(IdRes.canvas);

        // the black "tribal" diamond at its default 48 px (36 photo px), turned 45 degrees: as shown while dragged
        // up-left, then committed
        tattoo("tribal");
        click(ViewIds.rotateButton);
        slide(IdRes.seekProgress, 225f / 359, true);
        assertEquals(45f, canvas.getTempItem().getSettings().angle, 0);
        click(IdRes.btnCommit);
        Bitmap diamond = photo(drag(cx, cy, cx - 60, cy - 50));
        click(ViewIds.commitButton);
        // "Tattoo" in black on a 40 px layer (30 photo px) at the centre: as shown, then committed
        text("Tattoo");
        Bitmap word = photo(screen());
        click(ViewIds.commitButton);
        Bitmap burnt = photo(screen());

        // saved from the editor at full size as PNG, and scaled as the canvas shows it
        shadowOf(a.getApplication()).grantPermissions(PermissionUtils.storagePermissions());
        click(ViewIds.galleryButton);
        ((Spinner) ShadowDialog.getLatestDialog().findViewById(IdRes.formatSpinner)).setSelection(1);
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        idle();
        Uri uri = shadowOf(a).getNextStartedActivity().getData();
        Bitmap saved = Bitmap.createScaledBitmap(BitmapFactory.decodeStream(a.getContentResolver().openInputStream(uri)), 320, 240, true);

        // both burnt in whole where the canvas showed them, on the canvas and in the picture
        for (Bitmap b : new Bitmap[] {burnt, saved}) {
            assertEquals(0, wrong(diamond, 70, 40, b));
            assertEquals(0, wrong(word, 130, 90, b));
        }
    }

    @Test
    public void ownImageIsCroppedIntoALayerAndACancelledCropAddsNone() throws Exception {
        ownImage(false);
        assertEquals(a.getString(AppStrings.cropCancelled), ShadowToast.getTextOfLatestToast());
        assertNull(canvas.getTempItem());

        // the square crop of the 300x200 picture (decoded at 150x100), fitted to 150 dp: 75 px at scale 0.5
        ownImage(true);
        Bitmap layer = canvas.getTempItem().getOriginalBitmap();
        assertEquals(150, layer.getWidth());
        assertEquals(150, layer.getHeight());
        assertTrue(red(at(-30, 0)) && blue(at(30, 0)));
        assertTrue(grey(at(-42, 0)) && grey(at(42, 0)) && grey(at(0, 42)));
        assertNotNull(a.findViewById(ViewIds.alphaButton));
    }

    @Test
    public void opacityRotationAndFlipChangeTheLayerAndCancelRestoresIt() throws Exception {
        ownImage(true);
        // tapped: the canvas shows the layer burnt in (TattooRenderer), as it will be committed
        drag(cx, cy + 10, cx, cy + 10);

        // opacity 0.2: the photo shows through; Cancel makes it opaque again
        click(ViewIds.alphaButton);
        slide(IdRes.seekProgress, 0, true);
        int faint = at(-18, 0);
        assertTrue(Color.red(faint) < 180 && Color.blue(faint) > 90);
        click(IdRes.btnCancel);
        assertTrue(red(at(-18, 0)));

        // turned a quarter clockwise: the red half on top; Cancel turns it back
        click(ViewIds.rotateButton);
        slide(IdRes.seekProgress, 270f / 359, true);
        assertTrue(red(at(0, -18)) && blue(at(0, 18)));
        click(IdRes.btnCancel);
        assertTrue(red(at(-18, 0)) && blue(at(18, 0)));

        // flipped: blue on the left; flipped again: back
        click(ViewIds.flipToggle);
        assertTrue(blue(at(-18, 0)) && red(at(18, 0)));
        click(ViewIds.flipToggle);
        assertTrue(red(at(-18, 0)) && blue(at(18, 0)));

        // the slider's Apply keeps the turn
        click(ViewIds.rotateButton);
        slide(IdRes.seekProgress, 270f / 359, true);
        click(IdRes.btnCommit);
        assertTrue(red(at(0, -18)) && blue(at(0, 18)));
        assertNotNull(a.findViewById(ViewIds.flipToggle));

        // the text menu's opacity and rotation sliders, on a text layer
        click(ViewIds.commitButton);
        text("Tattoo");
        assertNotNull(a.findViewById(ViewIds.fontSpinner));
        for (int button : new int[] {ViewIds.alphaButton, ViewIds.rotateButton}) {
            Bitmap before = screen();
            click(button);
            slide(IdRes.seekProgress, 0.1f, true);
            assertFalse(before.sameAs(screen()));
            click(IdRes.btnCancel);
            assertTrue(before.sameAs(screen()));
        }
    }

    @Test
    public void eachColourAdjustmentChangesTheLayerLiveCancelRestoresDoneKeeps() throws Exception {
        ownImage(true);
        // tapped: the canvas shows the layer burnt in, so the live preview below is the slider's
        drag(cx, cy + 10, cx, cy + 10);
        click(ViewIds.bottomToolsButton);
        // hue turned a quarter (slider 270 of 360, neutral 180), saturation 0, lightness 0
        int[] buttons = {IdRes.btnHue, IdRes.btnSaturation, IdRes.btnLightness};
        float[] shares = {0.75f, 0, 0};
        for (int i = 0; i < 3; i++) {
            click(buttons[i]);
            // while the finger is on the slider, the canvas previews; lifted, it is burnt in
            slide(IdRes.seekAdjust, shares[i], false);
            assertFalse(red(at(-18, 0)));
            slide(IdRes.seekAdjust, shares[i], true);
            assertFalse(red(at(-18, 0)));
            click(IdRes.btnCancel);
            assertTrue(red(at(-18, 0)));
        }
        click(IdRes.btnLightness);
        slide(IdRes.seekAdjust, 0, true);
        click(IdRes.btnDone);
        assertEquals(Color.BLACK, at(-18, 0) | 0xFF000000);
    }

    @Test
    public void deleteAsksThenRemovesTheLayer() throws Exception {
        ownImage(true);
        click(ViewIds.deleteLayerButton);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(a.getString(AppStrings.deleteLayerMessage), shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertNull(canvas.getTempItem());
        assertTrue(canvas.getItems().isEmpty());
        assertTrue(grey(at(-18, 0)));
        assertNotNull(a.findViewById(ViewIds.toolsContainer));
    }

    @Test
    public void applyBurnsTheLayerInAndLeavesAHalfOpacityCopyToEdit() throws Exception {
        ownImage(true);
        TattooLayer first = canvas.getTempItem();
        drag(cx, cy + 10, cx - 80, cy + 10);
        click(ViewIds.applyButton);
        assertEquals(1, canvas.getItems().size());
        assertSame(first, canvas.getItems().get(0));
        assertEquals(0.5, canvas.getTempItem().getOpacity(), 0.001);
        assertTrue(red(at(-98, 0)));
        int half = at(-18, 0);
        assertTrue(Color.red(half) > 170 && Color.red(half) < 220 && Color.blue(half) > 50 && Color.blue(half) < 90);

        // the copy moves, the burnt-in layer stays
        drag(cx, cy + 10, cx + 80, cy + 10);
        assertTrue(grey(at(-18, 0)));
        assertTrue(red(at(-98, 0)));
        assertEquals(Color.red(half), Color.red(at(62, 0)), 4);

        // a text layer's copy shows its picture in the strip of the layers under a tap
        click(ViewIds.commitButton);
        text("Tattoo");
        click(ViewIds.applyButton);
        click(ViewIds.commitButton);
        ViewGroup strip = strip(cx, cy);
        assertEquals(2, strip.getChildCount());
        for (int i = 0; i < 2; i++) {
            assertNotNull(((BitmapDrawable) ((ImageView) strip.getChildAt(i)).getDrawable()).getBitmap());
        }
    }

    @Test
    public void commitAndBackWalkTheMenusAndAskBeforeExit() throws Exception {
        // in a sub-menu (the opacity slider), the commit bar's commit and system back go up one level
        tattoo("flowers");
        click(ViewIds.alphaButton);
        click(ViewIds.commitButton);
        assertNotNull(a.findViewById(ViewIds.alphaButton));
        click(ViewIds.alphaButton);
        a.onBackPressed();
        idle();
        assertNotNull(a.findViewById(ViewIds.alphaButton));
        assertNotNull(canvas.getTempItem());

        // the commit bar's back keeps the layer and returns to the tools
        click(ViewIds.rollbackButton);
        assertNull(canvas.getTempItem());
        assertEquals(1, canvas.getItems().size());
        assertTrue(red(at(0, 0)));
        assertNotNull(a.findViewById(ViewIds.toolsContainer));

        // at the base, back asks before leaving
        click(ViewIds.rollbackMenuButton);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(a.getString(AppStrings.exitConfirmMessage), shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(a.isFinishing());
        a.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(a.isFinishing());
    }

    @Test
    public void tapOnACommittedLayerOpensTheStripAndReEditsIt() throws Exception {
        ownImage(true);
        TattooLayer layer = canvas.getTempItem();
        click(ViewIds.commitButton);
        ViewGroup strip = strip(cx, cy);
        assertEquals(1, strip.getChildCount());

        // picked: the layer leaves the base and is edited again (the redraw's background task run in place)
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        strip.getChildAt(0).performClick();
        idle();
        assertFalse(popup().isShowing());
        assertSame(layer, canvas.getTempItem());
        assertTrue(canvas.getItems().isEmpty());
        assertNotNull(a.findViewById(ViewIds.alphaButton));
        drag(cx, cy + 10, cx, cy + 90);
        assertTrue(grey(at(-18, 0)));
        assertTrue(red(at(-18, 80)));
    }
}

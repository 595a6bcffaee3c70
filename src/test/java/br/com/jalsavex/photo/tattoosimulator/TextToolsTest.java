/*
 * Drives the running editor under Robolectric to check text layers, their style controls, the
 * colour dialog and the bottom-sheet font picker, reading results off the layer's FontOption and
 * its drawn bitmap. Each test builds EditionActivity on a fresh 200x100 MediaStore picture through
 * editorController, adds a text layer with addText, and then works the tools, while helpers such
 * as until, page and rows poll and idle the main looper until asynchronous work has reached the
 * screen. The font-service tests copy two DejaVu fonts into a temporary folder, serve them with
 * FontServer, point the static Fontsource.API_BASE at it, and put the old base back in finally.
 * The static text style is cleared before every test.
 */
package br.com.jalsavex.photo.tattoosimulator;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.chip.ChipGroup;
import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import app.colorpicker.ColorView;
import app.colorpicker.FontPersistence;
import app.concurrent.AppExecutors;
import app.editor.fragments.AppStrings;
import app.editor.fragments.IdRes;
import app.editor.fragments.TextMenuFragment;
import app.editor.fragments.ViewIds;
import app.tattoo.sim.FontOption;
import br.com.jalsavex.photo.tattoosimulator.fonts.Fontsource;
import br.com.jalsavex.photo.tattoosimulator.fonts.data.FontItem;
import br.com.jalsavex.photo.tattoosimulator.util.ImageViewAlpha;
import br.com.jalsavex.photo.tattoosimulator.util.TattooLayer;
import fontservice.FontServer;

/** Text layers, their style and the font picker, through the running editor. */
@RunWith(RobolectricTestRunner.class)
public class TextToolsTest {
    /**
     * Host folder of DejaVu TrueType files; fontServer and the import steps copy real fonts from
     * it, so these tests need those files present on the machine running them.
     */
    private static final String DEJAVU = "/usr/share/fonts/truetype/dejavu/";

    /** A fresh process has no text style yet (it lives in a static of the text menu). */
    @Before
    public void freshStyle() {
        // The text menu keeps the last style in a static field, which lives for the whole JVM;
        // without this reset a bold or coloured style from an earlier test would seed the next
        // text layer and break checks such as "neither bold nor italic".
        ReflectionHelpers.setStaticField(TextMenuFragment.class, "lastTextStyle", null);
    }

    /**
     * Most tests only need the activity; the controller form is kept for the test that recreates
     * it.
     */
    private EditionActivity editor() throws Exception {
        return editorController().get();
    }

    private ActivityController<EditionActivity> editorController() throws Exception {
        // Each call inserts a new picture, so every editor opens on its own image.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditionActivity.class)
                .putExtra("uri", TestImages.mediaImage(200, 100, 0));
        // The intent is parcelled first so its extras arrive the way another activity would
        // receive them.
        ActivityController<EditionActivity> c = Robolectric.buildActivity(EditionActivity.class, TestImages.parcel(intent)).setup();
        // Lets the picture load and other posted start-up work finish before the test touches the
        // views.
        ShadowLooper.idleMainLooper();
        return c;
    }

    /** The "TEXT" tool, the text typed into its dialog, OK. */
    private static TattooLayer addText(EditionActivity a, String text) {
        // The tool button is found by its tag inside the tools container, not by an id.
        a.findViewById(ViewIds.toolsContainer).findViewWithTag("TEXT").performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // The new layer is the canvas's temporary item; for blank input no layer is made and this
        // returns null.
        return ((ImageViewAlpha) a.findViewById(IdRes.canvas)).getTempItem();
    }

    /** Pixels of the text drawn in the given colour (within 40 per channel). */
    private static int count(Bitmap b, int color) {
        // A pixel counts only when nearly opaque (alpha above 200) and each channel differs by at
        // most 39 from the colour, so lighter anti-aliased edges drop out; for BLACK, a pixel (30,
        // 30, 30) at alpha 255 counts and (50, 50, 50) does not.
        int n = 0;
        for (int x = 0; x < b.getWidth(); x++) {
            for (int y = 0; y < b.getHeight(); y++) {
                int c = b.getPixel(x, y);
                n += Color.alpha(c) > 200 && Math.abs(Color.red(c) - Color.red(color)) < 40
                        && Math.abs(Color.green(c) - Color.green(color)) < 40 && Math.abs(Color.blue(c) - Color.blue(color)) < 40 ? 1 : 0;
            }
        }
        return n;
    }

    private static void tap(View v, float x, float y) {
        // Down and up at one point, 50 ms apart and sent through dispatchTouchEvent, so the view's
        // own touch handling sees a short tap.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /**
     * Depth-first search that checks the view itself first and returns the first match, or null
     * when no view in the tree has the type.
     */
    private static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T found = find(((ViewGroup) v).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    @Config(qualifiers = "w332dp")
    public void textToolAddsTextAndItsStyleRedrawsIt() throws Exception {
        EditionActivity a = editor();
        // Whitespace-only text yields no layer, and the style controls, the font spinner among
        // them, appear only once a text layer exists.
        assertNull(addText(a, "  "));
        assertNull(a.findViewById(ViewIds.fontSpinner));

        TattooLayer layer = addText(a, "Hi");
        assertEquals(TattooLayer.LayerType.TEXT, layer.getType());
        FontOption style = layer.getFontOption();
        assertEquals("Hi", style.getText());
        assertFalse(style.isBold() || style.isItalic());
        assertTrue(count(layer.getOriginalBitmap(), Color.BLACK) > 20);

        // the spinner's "Roboto (Default)" (Robolectric's setSelection(int) reports a null view: the two-argument
        // form selects as the drop-down does on a device), then bold, then italic: each redraws the text
        Spinner spinner = a.findViewById(ViewIds.fontSpinner);
        // Each sameAs call reads the old bitmap first and then moves before on to the new one, so
        // every step is compared with the step just before it.
        Bitmap before = layer.getOriginalBitmap();
        spinner.setSelection(1, false);
        ShadowLooper.idleMainLooper();
        // Choosing the default font leaves no loaded typeface on the style.
        assertNull(style.loadedTypeface);
        assertFalse(before.sameAs(before = layer.getOriginalBitmap()));
        a.findViewById(ViewIds.boldToggle).performClick();
        assertTrue(style.isBold());
        assertFalse(before.sameAs(before = layer.getOriginalBitmap()));
        a.findViewById(ViewIds.italicToggle).performClick();
        assertTrue(style.isItalic());
        assertFalse(before.sameAs(layer.getOriginalBitmap()));

        // the swatch opens ColorDialog; the user taps a green cell of the drawn grid, then OK
        a.findViewById(ViewIds.colorThumb).performClick();
        ShadowLooper.idleMainLooper();
        // The colour dialog is an AppCompat dialog, so it is fetched as the latest dialog rather
        // than the latest framework AlertDialog.
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        ColorView grid = find(dialog.getWindow().getDecorView(), ColorView.class);
        Bitmap shown = Bitmap.createBitmap(grid.getWidth(), grid.getHeight(), Bitmap.Config.ARGB_8888);
        grid.draw(new Canvas(shown));
        // gx stays -1 until a pixel is strongly green (green above 220, red and blue below 40);
        // both loop conditions stop on the first hit, and gy then holds that pixel's row, since it
        // is written on every pass.
        int gx = -1;
        int gy = 0;
        for (int y = 0; y < shown.getHeight() / 2 && gx < 0; y++) {
            for (int x = 0; x < shown.getWidth() && gx < 0; x++) {
                int c = shown.getPixel(x, y);
                gx = Color.green(c) > 220 && Color.red(c) < 40 && Color.blue(c) < 40 ? x : -1;
                gy = y;
            }
        }
        // The tap goes one pixel right of and below the first green pixel, so it lands inside that
        // cell rather than on its edge.
        tap(grid, gx + 1, gy + 1);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        int green = style.getColor();
        assertTrue(Color.green(green) > 200 && Color.red(green) < 60 && Color.blue(green) < 60);
        // No black pixels remain, so the whole text was redrawn in the new colour and not only
        // part of it.
        assertEquals(0, count(layer.getOriginalBitmap(), Color.BLACK));
        assertTrue(count(layer.getOriginalBitmap(), green) > 20);

        // on this screen (w332dp) the value strip divides into whole cells: a full-brightness cell (the red
        // row's middle) gives its full colour, and the dialog opened again finds it as its start colour
        a.findViewById(ViewIds.colorThumb).performClick();
        ShadowLooper.idleMainLooper();
        dialog = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        grid = find(dialog.getWindow().getDecorView(), ColorView.class);
        grid.draw(new Canvas(shown));
        // 51% of the width on the grid's top pixel row is a point just right of the middle of the
        // red row.
        tap(grid, grid.getWidth() * 0.51f, 2);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(Color.RED, style.getColor());
        a.findViewById(ViewIds.colorThumb).performClick();
        ShadowLooper.idleMainLooper();
        grid = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ColorView.class);
        grid.draw(new Canvas(shown));
        // getColor returns an Integer, so the expected value is boxed to compare it.
        assertEquals(Integer.valueOf(Color.RED), grid.getColor());
    }

    // ---------------------------------------------------------------------------------------- font picker

    private static void until(String what, BooleanSupplier done) throws InterruptedException {
        // Gives up after 30 seconds of wall-clock time and then throws an AssertionError naming
        // what it waited for.
        long end = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("waited 30 s for " + what);
            }
            // Sleeping lets background threads progress, and idling the main looper then delivers
            // whatever they posted to it, so the condition can change between checks.
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
    }

    /** The picker's page i (the pager's fragments are tagged "f" + position; a closed sheet's ones stay detached). */
    private static View page(EditionActivity a, int i) throws InterruptedException {
        // A one-element array, because the lambda cannot assign a local variable; the loop keeps
        // the last fragment with the tag whose view is attached to a window.
        View[] page = new View[1];
        until("the picker's page " + i, () -> {
            for (Fragment f : a.getSupportFragmentManager().getFragments()) {
                page[0] = ("f" + i).equals(f.getTag()) && f.getView() != null && f.getView().isAttachedToWindow() ? f.getView() : page[0];
            }
            return page[0] != null;
        });
        return page[0];
    }

    /** The rows' names (local fonts) or families (remote fonts), once the list holds n. */
    private static List<String> rows(RecyclerView list, int n) throws InterruptedException {
        // Waits until the adapter holds n items, the list has children exactly when n is above
        // zero, and no layout is pending, so the rows read next are the ones on screen.
        until(n + " rows", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == n && (list.getChildCount() > 0) == (n > 0) && !list.isLayoutRequested());
        List<String> names = new ArrayList<>();
        for (Object row : ((ListAdapter<?, ?>) list.getAdapter()).getCurrentList()) {
            // Local rows are FontItem and give their name; remote rows are Fontsource and give
            // their family.
            names.add(row instanceof FontItem ? ((FontItem) row).getName() : ((Fontsource) row).getFamily());
        }
        return names;
    }

    /** The row at the position, scrolled into view as the user would. */
    private static View row(RecyclerView list, int position) {
        // Scrolling alone only requests a layout, so measure and layout are run by hand at the
        // list's current size; findViewHolderForAdapterPosition then finds a holder for the row.
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void click(RecyclerView list, int position) {
        row(list, position).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static TabLayout openPicker(EditionActivity a) {
        a.findViewById(ViewIds.fontPickerButton).performClick();
        ShadowLooper.idleMainLooper();
        // The sheet's fragment is found by its tag; requireView throws if that fragment has no
        // view yet.
        return a.getSupportFragmentManager().findFragmentByTag("ModalBottomFonts").requireView().findViewById(IdRes.tab_layout);
    }

    @Test
    public void fontPickerFiltersAppliesAndRemembersFonts() throws Exception {
        EditionActivity a = editor();
        TattooLayer layer = addText(a, "Hi");
        TabLayout tabs = openPicker(a);
        // Four tabs: three with text and a fourth (More) with an icon only, and the sheet opens on
        // Fonts, position 1.
        assertEquals(4, tabs.getTabCount());
        assertEquals(Arrays.asList("Recents", "Fonts", "Favorites"), Arrays.asList(tabs.getTabAt(0).getText().toString(),
                tabs.getTabAt(1).getText().toString(), tabs.getTabAt(2).getText().toString()));
        assertTrue(tabs.getTabAt(3).getIcon() != null && tabs.getSelectedTabPosition() == 1);

        View fontsPage = page(a, 1);
        RecyclerView fonts = fontsPage.findViewById(IdRes.fontRecycler);
        List<String> all = Arrays.asList("Roboto (Default)", "YellowtailRegular.ttf", "FascinateInlineRegular.ttf",
                "IndieFlower.ttf", "Pacifico.ttf", "PermanentMarker.ttf", "SigmarOne.ttf");
        // The default font is listed first, before the bundled font files.
        assertEquals(all, rows(fonts, 7));
        ChipGroup chips = fontsPage.findViewById(IdRes.fontLanguageChips);
        // Chips are addressed by position, so these indexes depend on the order of the language
        // chips.
        chips.getChildAt(6).performClick(); // Cyrillic
        assertEquals(Arrays.asList("Roboto (Default)"), rows(fonts, 1));
        chips.getChildAt(14).performClick(); // Latin
        assertEquals(all, rows(fonts, 7));

        // a tap applies the font to the text and keeps the sheet open; a long tap makes a favourite
        Bitmap before = layer.getOriginalBitmap();
        // Row 3 is IndieFlower.ttf, and the rendered text changes with it.
        click(fonts, 3);
        assertEquals("IndieFlower.ttf", layer.getFontOption().getFamilyName());
        assertFalse(before.sameAs(layer.getOriginalBitmap()));
        // Row 4 is Pacifico.ttf; performLongClick returns true only when a long-click listener
        // handled the press.
        assertTrue(row(fonts, 4).performLongClick());
        assertEquals(a.getString(AppStrings.favoriteAdded), ShadowToast.getTextOfLatestToast());

        tabs.getTabAt(2).select();
        assertEquals(Arrays.asList("Pacifico.ttf"), rows(page(a, 2).findViewById(IdRes.fontRecycler), 1));
        tabs.getTabAt(0).select();
        // Recents lists IndieFlower.ttf, applied above, ahead of Roboto (Default).
        assertEquals(Arrays.asList("IndieFlower.ttf", "Roboto (Default)"), rows(page(a, 0).findViewById(IdRes.fontRecycler), 2));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void moreTabListsDownloadsAndImportsFonts() throws Exception {
        // The temporary folder holds the fonts the service offers; deleting a file there later
        // makes the service answer 404 for it.
        File folder = Files.createTempDirectory("fontserver").toFile();
        FontServer server = fontServer(folder);
        String realService = Fontsource.API_BASE;
        // start returns the server's base address, which goes into the static field read by the
        // app; the finally block restores the old value even when an assertion fails.
        Fontsource.API_BASE = server.start();
        try {
            EditionActivity a = editor();
            TattooLayer layer = addText(a, "Hi");
            TabLayout tabs = openPicker(a);

            // Bengali on the Fonts page has none; "More fonts" opens the More page on that language
            View fontsPage = page(a, 1);
            RecyclerView fonts = fontsPage.findViewById(IdRes.fontRecycler);
            ((ChipGroup) fontsPage.findViewById(IdRes.fontLanguageChips)).getChildAt(2).performClick();
            assertEquals(Arrays.asList(), rows(fonts, 0));
            // The close button on the empty list leads to the More page, which takes over the
            // language.
            fontsPage.findViewById(IdRes.closeButton).performClick();
            View morePage = page(a, 3);
            RecyclerView more = morePage.findViewById(IdRes.fontRecycler);
            assertEquals(Arrays.asList(), rows(more, 0));
            ((ChipGroup) morePage.findViewById(IdRes.remoteLanguageChips)).getChildAt(0).performClick(); // All
            assertEquals(Arrays.asList("DejaVu Sans", "DejaVu Serif"), rows(more, 2));

            // a font gone from the service shows the service's error on its row
            assertTrue(new File(folder, "DejaVuSerif.ttf").delete());
            click(more, 1);
            TextView status = row(more, 1).findViewById(IdRes.fontStatus);
            until("the row's error", () -> status.length() > 0);
            assertEquals("Server error 404: Not Found", status.getText().toString());

            // a tap downloads (a badge on the Fonts tab tells of it), the next tap applies it and closes the sheet
            click(more, 0);
            // The badge number is polled because the download finishes on a background thread.
            until("the download's badge count", () -> tabs.getTabAt(1).getBadge().getNumber() > 0); // the badge is made on the row's first state
            assertEquals(1, tabs.getTabAt(1).getBadge().getNumber());
            Bitmap before = layer.getOriginalBitmap();
            click(more, 0);
            assertEquals("DejaVuSans.ttf", layer.getFontOption().getFamilyName());
            assertFalse(before.sameAs(layer.getOriginalBitmap()));
            // The sheet's fragment is gone once the downloaded font has been applied.
            assertNull(a.getSupportFragmentManager().findFragmentByTag("ModalBottomFonts"));

            // reopened (on Bengali, so the Fonts page lists nothing), the sheet shows its pages whole; with the
            // service stopped, the row gives the font again and applies it, and fonts.json holds it once
            TabLayout reopened = openPicker(a);
            // The Fonts page is still on Bengali after the sheet is reopened, so the language
            // outlives the sheet.
            assertEquals(Arrays.asList(), rows(page(a, 1).findViewById(IdRes.fontRecycler), 0));
            reopened.getTabAt(3).select();
            morePage = page(a, 3);
            more = morePage.findViewById(IdRes.fontRecycler);
            ((ChipGroup) morePage.findViewById(IdRes.remoteLanguageChips)).getChildAt(0).performClick(); // All
            // With DejaVuSerif.ttf deleted from the folder, the service lists only DejaVu Sans.
            assertEquals(Arrays.asList("DejaVu Sans"), rows(more, 1));
            // The sheet is the parent of the fragment's view; the check compares on-screen
            // vertical spans, so the import button must lie wholly between the sheet's top and
            // bottom.
            View sheet = (View) a.getSupportFragmentManager().findFragmentByTag("ModalBottomFonts").requireView().getParent();
            View fab = morePage.findViewById(IdRes.importFab);
            int[] sheetAt = new int[2];
            int[] fabAt = new int[2];
            sheet.getLocationOnScreen(sheetAt);
            fab.getLocationOnScreen(fabAt);
            assertTrue("the import button inside the sheet", fabAt[1] >= sheetAt[1] && fabAt[1] + fab.getHeight() <= sheetAt[1] + sheet.getHeight());
            // With the server stopped, the two taps that follow can only use the font already on
            // the device.
            server.stop();
            click(more, 0);
            click(more, 0);
            assertNull(a.getSupportFragmentManager().findFragmentByTag("ModalBottomFonts"));
            String index = new String(Files.readAllBytes(new File(FontPersistence.getCustomFontsDir(a), "fonts.json").toPath()));
            // Splitting on the JSON entry gives one more piece than there are entries, so one
            // entry gives two pieces and a count of 1; the index text is the failure message.
            assertEquals(index, 1, index.split("\"name\": \"DejaVuSans.ttf\"").length - 1);

            // the font is still under one of its languages; the import button: the test plays the document picker,
            // which returns a .ttf with no name, then a file that is no font, then a font beside it
            TabLayout third = openPicker(a);
            fontsPage = page(a, 1);
            ((ChipGroup) fontsPage.findViewById(IdRes.fontLanguageChips)).getChildAt(1).performClick(); // Arabic
            assertEquals(Arrays.asList("DejaVuSans.ttf"), rows(fontsPage.findViewById(IdRes.fontRecycler), 1));
            third.getTabAt(3).select();
            // A document URI with no file name, whose content is served from these bytes through
            // the shadow resolver.
            byte[] ttf = Files.readAllBytes(new File(DEJAVU + "DejaVuSansMono.ttf").toPath());
            Uri doc = Uri.parse("content://com.android.providers.downloads.documents/document/7");
            shadowOf(a.getContentResolver()).registerInputStream(doc, new ByteArrayInputStream(ttf));
            pickFonts(a, doc);
            assertEquals(a.getString(AppStrings.importSuccess), ShadowToast.getTextOfLatestToast());
            File customFonts = FontPersistence.getCustomFontsDir(a);
            // Files whose names start with DejaVu are excluded, so the match is the imported font,
            // whose name does not start with DejaVu; its bytes must equal the picked ones.
            File[] imported = customFonts.listFiles((dir, name) -> name.endsWith(".ttf") && !name.startsWith("DejaVu"));
            assertArrayEquals(ttf, Files.readAllBytes(imported[0].toPath()));

            File shared = a.getExternalFilesDir("photos");
            File notes = new File(shared, "notes.txt");
            Files.write(notes.toPath(), "not a font".getBytes());
            File bold = new File(shared, "DejaVuSansMono-Bold.ttf");
            Files.copy(new File(DEJAVU + bold.getName()).toPath(), bold.toPath());
            // The FileProvider authority is the package name plus ".provider", the same form the
            // app uses to share files.
            Uri notesUri = FileProvider.getUriForFile(a, a.getPackageName() + ".provider", notes);
            List<String> fontsBefore = Arrays.asList(customFonts.list());
            pickFonts(a, notesUri);
            assertEquals(a.getString(AppStrings.importFailed), ShadowToast.getTextOfLatestToast());
            // A failed import leaves the fonts folder exactly as it was.
            assertEquals(fontsBefore, Arrays.asList(customFonts.list()));
            // The font goes in as the result's data and the text file as its clip data, so one of
            // the two imports succeeds and the other fails.
            pickFonts(a, FileProvider.getUriForFile(a, a.getPackageName() + ".provider", bold), notesUri);
            assertEquals(a.getString(AppStrings.importPartial), ShadowToast.getTextOfLatestToast());
            assertArrayEquals(Files.readAllBytes(bold.toPath()), Files.readAllBytes(new File(customFonts, bold.getName()).toPath()));
        } finally {
            Fontsource.API_BASE = realService;
            server.stop();
        }
    }

    @Test
    public void morePageShowsTheLastLanguageAskedAndKeepsItsOwnOnRecreation() throws Exception {
        FontServer server = fontServer(Files.createTempDirectory("fontserver").toFile());
        String realService = Fontsource.API_BASE;
        String base = server.start();
        // A loopback socket on any free port with a backlog of 1 that accepts connections but
        // never answers, so a request sent to it stays in flight.
        try (ServerSocket slow = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            ActivityController<EditionActivity> c = editorController();
            EditionActivity a = c.get();
            addText(a, "Hi");
            openPicker(a);
            ((ChipGroup) page(a, 1).findViewById(IdRes.fontLanguageChips)).getChildAt(1).performClick(); // Arabic
            ((DialogFragment) a.getSupportFragmentManager().findFragmentByTag("ModalBottomFonts")).dismiss();
            ShadowLooper.idleMainLooper();

            // reopened, the More tab asks for Arabic from a service that answers late; All, asked next, is
            // answered first, and the late answer (a failure) must not replace it
            Fontsource.API_BASE = "http://127.0.0.1:" + slow.getLocalPort() + "/v1";
            openPicker(a).getTabAt(3).select();
            View morePage = page(a, 3);
            // accept blocks until the Arabic request arrives, so it is already pending before the
            // base address is switched back.
            Socket late = slow.accept();
            Fontsource.API_BASE = base;
            ((ChipGroup) morePage.findViewById(IdRes.remoteLanguageChips)).getChildAt(0).performClick(); // All
            RecyclerView more = morePage.findViewById(IdRes.fontRecycler);
            assertEquals(Arrays.asList("DejaVu Sans", "DejaVu Serif"), rows(more, 2));
            // Closing both sockets makes the pending Arabic request fail.
            slow.close();
            late.close();
            // Waits until the app's scheduled executor has no running tasks, so the failed answer
            // has come back before the list is checked.
            until("the late answer", () -> ((ThreadPoolExecutor) AppExecutors.getInstance().getScheduledExecutor()).getActiveCount() == 0);
            ShadowLooper.idleMainLooper();
            // The list is still shown; the late failure did not replace the All results.
            assertEquals(View.VISIBLE, more.getVisibility());

            // recreated by the system, the page comes back on the language it was made with
            c.recreate();
            ShadowLooper.idleMainLooper();
            // The More page's fragment is tagged "f3", after its pager position.
            View restored = c.get().getSupportFragmentManager().findFragmentByTag("f3").requireView();
            ChipGroup chips = restored.findViewById(IdRes.remoteLanguageChips);
            // Chip 1 is Arabic, the language the page was made with, not All.
            assertEquals(chips.getChildAt(1).getId(), chips.getCheckedChipId());
        } finally {
            Fontsource.API_BASE = realService;
            server.stop();
        }
    }

    /** The font service's stand-in, serving two fonts from the folder. */
    private static FontServer fontServer(File folder) throws Exception {
        // Serves DejaVu Sans and DejaVu Serif, the two families the More page lists under All.
        for (String font : new String[]{"DejaVuSans.ttf", "DejaVuSerif.ttf"}) {
            Files.copy(new File(DEJAVU + font).toPath(), new File(folder, font).toPath());
        }
        return new FontServer(folder);
    }

    /** The More page's import button; the test plays the document picker returning the given files. */
    private static void pickFonts(EditionActivity a, Uri... uris) throws InterruptedException {
        page(a, 3).findViewById(IdRes.importFab).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        assertEquals("font/*", picker.intent.getType());
        Intent result = new Intent().setData(uris[0]);
        // Only the first two URIs are used: the first as the result's data, the second as its clip
        // data.
        if (uris.length > 1) result.setClipData(ClipData.newRawUri(null, uris[1]));
        // Delivers RESULT_OK with the chosen files to the activity's result handling.
        shadowOf(a).receiveResult(picker.intent, android.app.Activity.RESULT_OK, result);
    }
}

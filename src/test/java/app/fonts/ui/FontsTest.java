/*
 * Tests the font picker against its bundled fonts and against a FontServer started on a temporary
 * folder: the Fonts page per language, favourites, the remote list per subset, a download, and a
 * font gone from the server. Pages and the view model's LiveData are read through await, which
 * observes and idles the main looper until a value other than Loading arrives. The second test
 * points Fontsource.API_BASE at the server's address and puts the old value back in finally.
 */
package app.fonts.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.colorpicker.FontPersistence;
import app.fonts.state.FontState;
import app.tattoo.sim.FontOption;
import br.com.jalsavex.photo.tattoosimulator.fonts.FontPages;
import br.com.jalsavex.photo.tattoosimulator.fonts.Fontsource;
import br.com.jalsavex.photo.tattoosimulator.fonts.data.FontItem;
import br.com.jalsavex.photo.tattoosimulator.fonts.data.Language;
import fontservice.FontServer;
import uistate.RemoteFontState;
import viewmodel.FontViewModel;

@RunWith(RobolectricTestRunner.class)
public class FontsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final FontListLoader loader = new FontListLoader(app, new FontOption("Hi", 0, false, false));

    /** The last value posted after this call that is not a Loading one. */
    private static <T> T await(LiveData<T> data) throws InterruptedException {
        List<T> seen = new ArrayList<>();
        Observer<T> observer = seen::add;
        data.observeForever(observer);
        seen.clear(); // an earlier load's value
        long end = System.currentTimeMillis() + 30000;
        // The wait goes by class simple name, so it works for any state type whose loading class
        // is named Loading. It idles the main looper every 10 ms so that values posted from worker
        // threads reach the observer.
        while (seen.isEmpty() || seen.get(seen.size() - 1).getClass().getSimpleName().equals("Loading")) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("no value but Loading after 30 s: " + seen);
            }
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        // Removing the observer stops the LiveData from holding this list once the value is read.
        data.removeObserver(observer);
        return seen.get(seen.size() - 1);
    }

    private List<FontItem> page(FontPages page, Language language) throws InterruptedException {
        return await(loader.loadPage(page, language)).getItems();
    }

    private static List<String> names(List<FontItem> items) {
        List<String> names = new ArrayList<>();
        for (FontItem item : items) {
            // assertNotNull's first argument is the failure message, so each item must carry a
            // typeface.
            assertNotNull(item.getName(), item.getTypeface());
            // A selected font gets + and a favourite gets *, so one string per row checks the name
            // and both flags.
            names.add(item.getName() + (item.isSelected() ? "+" : "") + (item.isFavorite() ? "*" : ""));
        }
        return names;
    }

    @Test
    public void bundledRecentAndFavouriteListsPerLanguage() throws Exception {
        // On ALL the Fonts page lists the default font, selected, then six bundled files; CYRILLIC
        // keeps only the default and ARABIC lists none.
        assertEquals(Arrays.asList("Roboto (Default)+", "YellowtailRegular.ttf", "FascinateInlineRegular.ttf",
                "IndieFlower.ttf", "Pacifico.ttf", "PermanentMarker.ttf", "SigmarOne.ttf"), names(page(FontPages.Fonts, Language.ALL)));
        assertEquals(Arrays.asList("Roboto (Default)+"), names(page(FontPages.Fonts, Language.CYRILLIC)));
        assertEquals(Arrays.asList(), names(page(FontPages.Fonts, Language.ARABIC)));
        // The recent fonts hold only the default font.
        assertEquals(Arrays.asList("Roboto (Default)+"), names(FontUtils.toFontItems(app, new FontOption("Hi", 0, false, false), FontPersistence.getRecentFonts(app))));

        // a long press on a row toggles the favourite, seen on the next load of each page
        FontItem pacifico = page(FontPages.Fonts, Language.LATIN).get(4);
        // toggleFavorite returns the new state: true when the font is added and false on the
        // second call, when it is removed.
        assertTrue(FontUtils.toggleFavorite(app, pacifico));
        assertEquals(Arrays.asList("Pacifico.ttf*"), names(page(FontPages.Favorites, Language.ALL)));
        assertEquals("Pacifico.ttf*", names(page(FontPages.Fonts, Language.LATIN)).get(4));
        assertFalse(FontUtils.toggleFavorite(app, pacifico));
        assertEquals(Arrays.asList(), names(page(FontPages.Favorites, Language.ALL)));
    }

    @Test
    public void remoteListDownloadAndMissingFont() throws Exception {
        // Copies two DejaVu fonts from the system font folder into a temporary folder that the
        // server serves, so the machine running the test must have those files.
        File folder = Files.createTempDirectory("fontserver").toFile();
        for (String font : new String[]{"DejaVuSans.ttf", "DejaVuSerif.ttf"}) {
            Files.copy(new File("/usr/share/fonts/truetype/dejavu", font).toPath(), new File(folder, font).toPath());
        }
        FontServer server = new FontServer(folder);
        String realService = Fontsource.API_BASE;
        // start returns the server's base address, and loadRemoteFonts reads API_BASE again on
        // each call.
        Fontsource.API_BASE = server.start();
        try {
            page(FontPages.Fonts, Language.ALL); // the Fonts page sets up the custom fonts index
            FontViewModel viewModel = new FontViewModel();
            // The ARABIC request sends its subsets, and the server answers with DejaVu Sans only;
            // ALL sends no subset and gets both fonts.
            RemoteFontState arabic = await(viewModel.loadRemoteFonts(Language.ARABIC));
            assertEquals(1, arabic.getFonts().size());
            assertEquals("DejaVu Sans", arabic.getFonts().get(0).getFamily());
            List<Fontsource> all = await(viewModel.loadRemoteFonts(Language.ALL)).getFonts();
            assertEquals(2, all.size());
            assertFalse(viewModel.languageLoading.getValue());

            // The font is not yet downloaded, so prepareFont starts a FontDownloader. The file
            // must land in the custom fonts folder at the server copy's size, load as a typeface,
            // and be listed in that folder's fonts.json with the arabic subset.
            FontState loaded = await(viewModel.prepareFont(app, all.get(0), Language.ARABIC));
            File file = ((FontState.Loaded) loaded).getFile();
            assertEquals(new File(FontPersistence.getCustomFontsDir(app), "DejaVuSans.ttf"), file);
            assertEquals(new File(folder, "DejaVuSans.ttf").length(), file.length());
            assertNotNull(FontCacheHelper.getInstance().getTypeface(file));
            String index = new String(Files.readAllBytes(new File(file.getParentFile(), "fonts.json").toPath()));
            assertTrue(index, index.contains("\"name\": \"DejaVuSans.ttf\"") && index.contains("\"arabic\""));
            // The ARABIC Fonts page now shows only the downloaded font, and LATIN lists eight
            // rows.
            assertEquals(Arrays.asList("DejaVuSans.ttf"), names(page(FontPages.Fonts, Language.ARABIC)));
            assertEquals(8, page(FontPages.Fonts, Language.LATIN).size());

            // listed, then gone from the server: the row gets the error state
            assertTrue(new File(folder, "DejaVuSerif.ttf").delete());
            assertTrue(await(viewModel.prepareFont(app, all.get(1), Language.ALL)) instanceof FontState.Error);
            // A failed download leaves no file behind in the custom fonts folder.
            assertFalse(new File(file.getParentFile(), "DejaVuSerif.ttf").exists());
        } finally {
            // Put back before the server stops, so later tests read the real address.
            Fontsource.API_BASE = realService;
            server.stop();
        }
    }
}

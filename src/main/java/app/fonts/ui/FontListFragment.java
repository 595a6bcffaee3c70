/*
 * Shows one page of the font picker (the local font list, recents or favorites) and feeds it from
 * FontListLoader through the view model's language LiveData. Language chips write the chosen
 * language to FontPreferences and to the view model. The view model observer then asks the loader
 * for the page in that language and hands each FontState to updateListState. That method shows the
 * spinner, the list and the empty view, and which of them appear depends on the page. Taps and
 * long presses on items go back through FontChooser to select a font or toggle a favorite, and the
 * Favorites page drops an item once it is no longer a favorite.
 */
package app.fonts.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.colorpicker.FontPersistence;
import app.editor.fragments.AppStrings;
import app.editor.fragments.IdRes;
import app.editor.fragments.LayoutIds;
import app.tattoo.sim.FontOption;

import br.com.jalsavex.photo.tattoosimulator.fonts.FontPages;
import br.com.jalsavex.photo.tattoosimulator.fonts.data.FontItem;
import br.com.jalsavex.photo.tattoosimulator.fonts.data.Language;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.progressindicator.CircularProgressIndicator;

import viewmodel.FontViewModel;

import app.fonts.chooser.FontChooser;

import app.fonts.state.FontState;

import java.util.List;

public class FontListFragment extends Fragment {
    /**
     * Built in onViewCreated from the context and fontSource, so it stays null when onViewCreated
     * returns early.
     */
    private FontListLoader fontRepository;
    /**
     * Decides which branch updateListState takes. It is the only constructor value written to the
     * saved state.
     */
    private FontPages page;

    private FontViewModel viewModel;
    private RecyclerView fontList;
    private FontChooser adapter;
    private FontChooser.Listener selectionCallback;
    /**
     * Supplies the preview text for the adapter and the font data for the loader and for recents.
     * The whole view setup depends on it.
     */
    private FontOption fontSource;
    private TextView emptyText;
    private ChipGroup languageChips;
    private CircularProgressIndicator loadingIndicator;
    private MaterialButton closeButton;
    private HorizontalScrollView chipScroll;
    private LinearLayout emptyState;

    public FontListFragment() {
        // Required empty public constructor
    }

    /**
     * These values live only in fields, so a fragment rebuilt through the empty constructor has
     * them all null until page is restored from saved state.
     */
    public FontListFragment(FontViewModel viewModel, FontChooser.Listener selectionCallback, FontOption fontSource, FontPages page) {
        this.selectionCallback = selectionCallback;
        this.fontSource = fontSource;
        this.page = page;
        this.viewModel = viewModel;
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of this fragment.
     */
    public static FontListFragment newInstance(FontViewModel viewModel, FontOption source, FontPages page, FontChooser.Listener selectionCallback) {
        return new FontListFragment(viewModel, selectionCallback, source, page);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        System.out.println("FragmentFontList.onCreateView");
        return inflater.inflate(LayoutIds.fragmentFontList, container, false);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (page != null) {
            // Stored as a Parcelable under the same key that onViewCreated reads back.
            outState.putParcelable("STATE_PAGE_KEY", page);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // With no font source, the method returns before any view lookup, listener or data load,
        // so the inflated layout stays inert.
        if (fontSource == null) {
            return;
        }
        adapter = new FontChooser(this.page, fontSource.getText());
        languageChips = view.findViewById(IdRes.fontLanguageChips);
        fontList = view.findViewById(IdRes.fontRecycler);
        emptyText = view.findViewById(IdRes.emptyText);
        emptyState = view.findViewById(IdRes.emptyLayout);
        closeButton = view.findViewById(IdRes.closeButton);
        loadingIndicator = view.findViewById(IdRes.loadingIndicator);
        chipScroll = view.findViewById(IdRes.chipScroll);

        // Looked up by tag in the parent fragment manager and may be null. onCloseClicked checks
        // for that before it scrolls.
        FontPickerSheet parent = (FontPickerSheet) getParentFragmentManager().findFragmentByTag("ModalBottomFonts");

        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("STATE_PAGE_KEY")) {
                // A saved page replaces the constructor value before the language observer starts
                // loading.
                this.page = (FontPages) savedInstanceState.get("STATE_PAGE_KEY");
            }
        }

        Language language = this.viewModel.language.getValue();

        // --------------------------------------------------------------------------------------
        // Lista de fontes
        // --------------------------------------------------------------------------------------

        LinearLayoutManager layoutManager = new LinearLayoutManager(requireContext());
        fontList.setLayoutManager(layoutManager);
        fontList.setHasFixedSize(true);
        fontList.setAdapter(adapter);

        // Created before the language observer below is registered, because onLanguageChanged uses
        // it on the first value it receives.
        fontRepository = new FontListLoader(requireContext(), fontSource);

        // --------------------------------------------------------------------------------------
        // Persistência de dados
        // --------------------------------------------------------------------------------------

        FontPreferences preferences = new FontPreferences(requireContext());

        // --------------------------------------------------------------------------------------
        // Idiomas
        // --------------------------------------------------------------------------------------

        int[] languageLabels = Language.names();
        for (int languageLabel : languageLabels) {
            Chip chip = createChip(languageLabel, languageChips);
            // Chips are added in the order of Language.names(), so a chip's position follows that
            // list.
            languageChips.addView(chip);
        }

        // The chip is checked before the listener is attached, so this first selection neither
        // saves nor re-sets the language.
        languageChips.check(FontUtils.chipIndexFor(language, languageChips));
        languageChips.setOnCheckedStateChangeListener((group, checkedIds) ->
                onLanguageChecked(preferences, group, checkedIds));

        // --------------------------------------------------------------------------------------
        // Close Button
        // --------------------------------------------------------------------------------------

        closeButton.setOnClickListener(v -> onCloseClicked(parent, v));

        // --------------------------------------------------------------------------------------
        // Carrega a lista de fontes
        // --------------------------------------------------------------------------------------

        this.viewModel.language.observe(getViewLifecycleOwner(), this::onLanguageChanged);

        // --------------------------------------------------------------------------------------
        // Controle de seleção de fontes
        // --------------------------------------------------------------------------------------

        adapter.setOnFontClick(this::onFontSelected);
        if (selectionCallback != null) {
            // The external listener is attached only when one was passed in, while the click and
            // long-click callbacks are always set.
            adapter.setListener(selectionCallback);
        }
        adapter.setOnFontLongClick(this::toggleFavorite);
    }

    private Chip createChip(int languageNameRes, ViewGroup parentGroup) {
        Chip chip = (Chip) LayoutInflater.from(requireContext()).inflate(LayoutIds.itemLanguageChip, parentGroup, false);
        // A ChipGroup tracks checked chips by view id, so each inflated chip needs its own
        // generated id.
        chip.setId(ViewCompat.generateViewId());
        chip.setText(languageNameRes);
        return chip;
    }

    private void onLanguageChecked(FontPreferences preferences, ChipGroup group, List<Integer> checkedIds) {
        // A null language (for example, no chip left checked) changes neither the preferences nor
        // the view model.
        Language language = FontUtils.getSelectedLanguage(group);
        if (language != null) {
            preferences.saveLanguage(language);
            // Setting the LiveData fires onLanguageChanged, which reloads the list in the new
            // language.
            this.viewModel.language.setValue(language);
        }
    }

    /**
     * Closing only asks the parent sheet to scroll to the More page. The clicked view is not used.
     */
    private static void onCloseClicked(FontPickerSheet sheet, View view) {
        if (sheet != null) {
            sheet.scrollToMorePage();
        }
    }

    public void onFontSelected(FontItem item) {
        FontViewModel vm = this.viewModel;

        if (vm == null) {
            return;
        }

        // The flag is reset on every selection and is set back to true only when
        // removeIfUnfavorited drops an item.
        vm.favoritesChanged.setValue(false);
        if (page == FontPages.Favorites) {
            // On the Favorites page, each selection adds another observer on a fresh favorites
            // load, and it lasts until the view is destroyed.
            fontRepository.loadFavorites().observe(getViewLifecycleOwner(), state -> {
                removeIfUnfavorited(item, state);
            });
        }
    }

    private void onLanguageChanged(Language language) {
        // Each language value starts a new loadPage request and adds its own observer for the life
        // of the view.
        fontRepository.loadPage(page, language)
                .observe(getViewLifecycleOwner(), this::updateListState);
    }

    /**
     * The toast follows the flag from FontUtils.toggleFavorite: true shows the added message, false
     * the removed one.
     */
    private boolean toggleFavorite(FontItem item) {
        boolean favorite = FontUtils.toggleFavorite(requireContext(), item);

        if (favorite) {
            Toast.makeText(requireContext(), getText(AppStrings.favoriteAdded), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(requireContext(), getText(AppStrings.favoriteRemoved), Toast.LENGTH_SHORT).show();
        }

        // The returned flag goes back to the adapter's long-click callback.
        return favorite;
    }

    private void removeIfUnfavorited(FontItem selectedItem, FontState state) {
        boolean currentItemUnfavorited = !selectedItem.isFavorite();

        // Acts only when the item is no longer a favorite and the state carries a loaded list. For
        // example, with favorites A, B and C and B unfavorited, the list A, C is submitted.
        if (currentItemUnfavorited && state instanceof FontState.Loaded) {
            List<FontItem> items = state.getItems();
            // Changes the list held by the state in place before resubmitting it.
            items.remove(selectedItem);
            adapter.submitList(items);

            viewModel.favoritesChanged.setValue(true);
        }
    }

    private void updateListState(FontState state) {
        System.out.println("FragmentFontList.onViewCreated loadListState " + state);

        // Loading is checked first, so every page shows only the spinner until a non-loading state
        // arrives.
        if (state instanceof FontState.Loading) {
            loadingIndicator.setVisibility(View.VISIBLE);
            System.out.println("FragmentFontList.onViewCreated CARREGANDO LISTA LOCAL");

        } else if (page == FontPages.Recents) {
            loadingIndicator.setVisibility(View.GONE);
            chipScroll.setVisibility(View.GONE);
            // For Recents, the list is rebuilt from the stored recent font names, converted
            // against fontSource, and not taken from the state's items.
            List<String> recentFonts = FontPersistence.getRecentFonts(requireActivity());
            List<FontItem> items = FontUtils.toFontItems(requireContext(), fontSource, recentFonts);

            adapter.submitList(items);
            // The empty view shows only when the list has no items: zero items gives VISIBLE, and
            // any item gives GONE.
            emptyState.setVisibility(!items.isEmpty() ? View.GONE : View.VISIBLE);

            emptyText.setText(AppStrings.emptyListMessage);

        } else if (page == FontPages.Fonts) {
            chipScroll.setVisibility(View.VISIBLE);
            List<FontItem> items = state.getItems();

            adapter.submitList(items);

            emptyState.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);

            loadingIndicator.setVisibility(View.GONE);
            closeButton.setVisibility(View.VISIBLE);

            // The scroll is posted 100 ms ahead on the main thread, so it runs after this method
            // returns and after the list was handed to the adapter.
            new Handler(Looper.getMainLooper()).postDelayed(this::scrollToPositionAfterLayout, 100);

            // Brings the checked language chip into view inside the horizontal scroller.
            FontUtils.scrollToCheckedChip(chipScroll, languageChips);
            System.out.println("FragmentFontList.onViewCreated LISTA LOCAL CARREGADA" + items);

        } else if (page == FontPages.Favorites) {
            List<FontItem> items = state.getItems();
            adapter.submitList(items);

            emptyText.setText(AppStrings.emptyListMessage);

            emptyState.setVisibility(!items.isEmpty() ? View.GONE : View.VISIBLE);
            loadingIndicator.setVisibility(View.GONE);

            new Handler(Looper.getMainLooper()).postDelayed(this::scrollToPositionAfterFavorites, 100);

        } else {
            // Any other page gets the empty view and no list.
            emptyState.setVisibility(View.VISIBLE);
            loadingIndicator.setVisibility(View.GONE);
        }
    }

    private void scrollToPositionAfterLayout() {
        // Scrolls to whatever position the adapter reports as selected.
        fontList.scrollToPosition(adapter.getSelectedPosition());
    }

    private void scrollToPositionAfterFavorites() {
        fontList.scrollToPosition(adapter.getSelectedPosition());
    }
}

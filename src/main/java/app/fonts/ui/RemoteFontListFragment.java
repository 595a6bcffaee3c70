/*
 * Lists fonts that the view model loads remotely, filtered by a language chosen from chips, and
 * imports local font files picked through the system content picker. The language comes from the
 * constructor or from arguments, or from the shared view model when the selected_language flag is
 * set. loadFonts swaps the observed LiveData on each request, and updateUiState switches between
 * the spinner, the list and the error view. A fresh FontAdapter is built on setup and again on
 * each success. Its item listener prepares each font through the view model, binds a badge on the
 * parent sheet's tab, and forwards selections to that sheet.
 */
package app.fonts.ui;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.editor.fragments.AppStrings;
import app.editor.fragments.IdRes;
import app.editor.fragments.LayoutIds;

import br.com.jalsavex.photo.tattoosimulator.fonts.Fontsource;
import br.com.jalsavex.photo.tattoosimulator.fonts.data.FontItem;
import br.com.jalsavex.photo.tattoosimulator.fonts.data.Language;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.progressindicator.CircularProgressIndicator;

import viewmodel.FontViewModel;

import adapters.FontAdapter;

import app.fonts.state.FontState;
import uistate.RemoteFontState;

import java.io.File;
import java.util.List;

public class RemoteFontListFragment extends Fragment {
    private RecyclerView fontList;
    private FontAdapter adapter;
    private LinearLayout errorState;
    private CircularProgressIndicator loadingIndicator;
    private LinearLayout contentLayout;
    private ChipGroup languageChips;
    private HorizontalScrollView chipScroll;
    /**
     * Parent picker sheet, found by tag. It may be null, and every use checks for that.
     */
    private FontPickerSheet bottomSheet;

    private FontViewModel viewModel;
    private Language language;
    /**
     * The LiveData of the current request, kept so that loadFonts can detach its observers before
     * starting another one.
     */
    private LiveData<RemoteFontState> remoteFonts;
    /**
     * Registered in a field initializer, so registration happens while the fragment is
     * constructed, which is before it is created as the Activity Result API requires.
     */
    private final ActivityResultLauncher<String> filePicker =
                    registerForActivityResult(
                                    new ActivityResultContracts.GetMultipleContents(),
                                    this::onFilesPicked
                    );

    public RemoteFontListFragment() {
        // Required empty public constructor
    }

    /**
     * Values set here live only in fields. newInstance also copies the language into arguments.
     */
    public RemoteFontListFragment(FontViewModel viewModel, Language language) {
        this.viewModel = viewModel;
        this.language = language;
    }

    /**
     * The flag and the language go into arguments because a bundle outlives recreation, while the
     * constructor fields do not.
     */
    public static Fragment newInstance(FontViewModel viewModel, Language language, boolean selectCurrentLanguage) {
        RemoteFontListFragment fragment = new RemoteFontListFragment(viewModel, language);

        Bundle args = new Bundle();
        args.putBoolean("selected_language", selectCurrentLanguage);
        args.putSerializable("language", language);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fragment rebuilt through the empty constructor has no view model, so it takes the
        // activity-scoped one, which the activity's other fragments share.
        if (viewModel == null) {
            ViewModelProvider viewModelProvider = new ViewModelProvider(requireActivity());
            viewModel = viewModelProvider.get(FontViewModel.class);
        }
        // A fragment recreated by the system has only its arguments.
        if (language == null && getArguments() != null) {
            language = (Language) getArguments().getSerializable("language");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(LayoutIds.fragmentRemoteFontList, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Repeats the onCreate fallback, so it only applies if the view model is still null here.
        if (this.viewModel == null) {
            ViewModelProvider viewModelProvider = new ViewModelProvider(requireActivity());
            this.viewModel = viewModelProvider.get(FontViewModel.class);
        }

        this.bottomSheet = (FontPickerSheet) getParentFragmentManager().findFragmentByTag("ModalBottomFonts");

        boolean selectCurrentLanguage = false;
        Bundle arguments = getArguments();

        if (arguments != null && arguments.containsKey("selected_language")) {
            selectCurrentLanguage = getArguments().getBoolean("selected_language");
        }

        // Without the flag the language given at construction is kept
        if (selectCurrentLanguage) {
            // Uses the view model's current language when it is set, and otherwise falls back to
            // ALL.
            if (this.viewModel != null && this.viewModel.language != null && this.viewModel.language.getValue() != null) {
                this.language = this.viewModel.language.getValue();
            } else {
                this.language = Language.ALL;
            }
        }

        fontList = view.findViewById(IdRes.fontRecycler);
        loadingIndicator = view.findViewById(IdRes.loadingIndicator);
        errorState = view.findViewById(IdRes.errorLayout);
        contentLayout = view.findViewById(IdRes.contentLayout);
        chipScroll = view.findViewById(IdRes.chipScroll);

        // Content stays hidden until a successful load makes it visible.
        contentLayout.setVisibility(View.INVISIBLE);
        FloatingActionButton button = view.findViewById(IdRes.importFab);

        // Attaches an adapter right away so the list has one before the first result. Each success
        // replaces it again.
        setupAdapter();

        // A scroll with dy of zero leaves the button as it is.
        fontList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // dy > 0 → scrolling down
                if (dy > 0) {
                    // hide FAB when it is visible
                    if (button.getVisibility() == View.VISIBLE) {
                        button.hide();
                    }

                    // dy < 0 → scrolling up
                } else if (dy < 0) {
                    // show FAB when it is hidden
                    if (button.getVisibility() != View.VISIBLE) {
                        button.show();
                    }
                }
            }
        });

        button.setOnClickListener(this::onImportClicked);

        // Chips are added in this array order, and the checked-state listener maps a chip back by
        // comparing its text with the entry at the same position. So the array order and the
        // comparison branches must stay in step. For example, the third chip matches
        // languageLabels[2] and gives BENGALI.
        String[] languageLabels = {
                getString(AppStrings.languageAll),
                getString(AppStrings.languageArabic),
                getString(AppStrings.languageBengali),
                getString(AppStrings.languageChineseHk),
                getString(AppStrings.languageChineseSimplified),
                getString(AppStrings.languageChineseTraditional),
                getString(AppStrings.languageCyrillic),
                getString(AppStrings.languageGreek),
                getString(AppStrings.languageGujarati),
                getString(AppStrings.languageHebrew),
                getString(AppStrings.languageJapanese),
                getString(AppStrings.languageKannada),
                getString(AppStrings.languageKhmer),
                getString(AppStrings.languageKorean),
                getString(AppStrings.languageLatin),
                getString(AppStrings.languageMalayalam),
                getString(AppStrings.languageMyanmar),
                getString(AppStrings.languageOriya),
                getString(AppStrings.languageSinhala),
                getString(AppStrings.languageTamil),
                getString(AppStrings.languageTelugu),
                getString(AppStrings.languageThai),
                getString(AppStrings.languageVietnamese)
        };

        languageChips = view.findViewById(IdRes.remoteLanguageChips);

        for (String label : languageLabels) {
            Chip chip = createChip(label, languageChips);
            languageChips.addView(chip);
        }

        // A one-element array, so the lambda below can write to it.
        final boolean[] shouldAutoLoadFonts = {false};

        languageChips.check(FontUtils.chipIndexFor(language, languageChips));
        languageChips.setOnCheckedStateChangeListener((group, checkedIds) -> {
            // When no chip is checked, the language stays as it was, but the fonts still reload.
            if (!checkedIds.isEmpty()) {
                Chip chip = group.findViewById(checkedIds.get(0));
                // The first label whose text equals the chip text wins. Text matching none of them
                // leaves the language unchanged.
                if (chip.getText().equals(languageLabels[0])) {
                    language = Language.ALL;
                } else if (chip.getText().equals(languageLabels[1])) {
                    language = Language.ARABIC;
                } else if (chip.getText().equals(languageLabels[2])) {
                    language = Language.BENGALI;
                } else if (chip.getText().equals(languageLabels[3])) {
                    language = Language.CHINESE_HK;
                } else if (chip.getText().equals(languageLabels[4])) {
                    language = Language.CHINESE_SIMPLIFIED;
                } else if (chip.getText().equals(languageLabels[5])) {
                    language = Language.CHINESE_TRADITIONAL;
                } else if (chip.getText().equals(languageLabels[6])) {
                    language = Language.CYRILLIC;
                } else if (chip.getText().equals(languageLabels[7])) {
                    language = Language.GREEK;
                } else if (chip.getText().equals(languageLabels[8])) {
                    language = Language.GUJARATI;
                } else if (chip.getText().equals(languageLabels[9])) {
                    language = Language.HEBREW;
                } else if (chip.getText().equals(languageLabels[10])) {
                    language = Language.JAPANESE;
                } else if (chip.getText().equals(languageLabels[11])) {
                    language = Language.KANNADA;
                } else if (chip.getText().equals(languageLabels[12])) {
                    language = Language.KHMER;
                } else if (chip.getText().equals(languageLabels[13])) {
                    language = Language.KOREAN;
                } else if (chip.getText().equals(languageLabels[14])) {
                    language = Language.LATIN;
                } else if (chip.getText().equals(languageLabels[15])) {
                    language = Language.MALAYALAM;
                } else if (chip.getText().equals(languageLabels[16])) {
                    language = Language.MYANMAR;
                } else if (chip.getText().equals(languageLabels[17])) {
                    language = Language.ORIYA;
                } else if (chip.getText().equals(languageLabels[18])) {
                    language = Language.SINHALA;
                } else if (chip.getText().equals(languageLabels[19])) {
                    language = Language.TAMIL;
                } else if (chip.getText().equals(languageLabels[20])) {
                    language = Language.TELUGU;
                } else if (chip.getText().equals(languageLabels[21])) {
                    language = Language.THAI;
                } else if (chip.getText().equals(languageLabels[22])) {
                    language = Language.VIETNAMESE;
                }
            }

            shouldAutoLoadFonts[0] = true;
            loadFonts(language);
        });

        // The listener is attached after the chip is checked, so the flag is still false here and
        // this initial load runs for the starting language.
        if (!shouldAutoLoadFonts[0]) {
            loadFonts(language);
        }

        View reloadButton = view.findViewById(IdRes.reloadButton);
        // Reload requests the current language field again, which is the last one chosen or the
        // initial one.
        reloadButton.setOnClickListener(this::onReloadClicked);
    }

    private Chip createChip(String languageLabel, ViewGroup parentGroup) {
        Chip chip = (Chip) LayoutInflater.from(requireContext()).inflate(LayoutIds.itemLanguageChip, parentGroup, false);
        chip.setId(ViewCompat.generateViewId());
        chip.setText(languageLabel);
        return chip;
    }

    private void onImportClicked(View view) {
        // The MIME filter limits the picker to font types. The callback receives the chosen URIs,
        // and the list may be empty on cancel.
        filePicker.launch("font/*");
    }

    private void onFilesPicked(List<Uri> uris) {
        // A null or empty result shows no message.
        if (uris == null || uris.isEmpty()) return;

        int count = 0;

        for (Uri uri : uris) {
            try {
                // Only a non-null returned file counts as imported. An exception is printed and
                // skips that file without stopping the loop.
                File internal = FontUtils.importFont(requireContext(), uri);
                new FontPreferences(requireContext()).saveFile(internal);
                if (internal != null) count++;
            } catch (Throwable ex) {
                ex.printStackTrace();
            }
        }

        // Counts decide the message: with 3 picked and 2 imported the partial message shows, with
        // 0 the failure message shows, and with 3 of 3 the success message shows.
        if (count != uris.size() && count > 0) {
            Toast.makeText(requireContext(), getText(AppStrings.importPartial), Toast.LENGTH_SHORT).show();

        } else if (count == 0) {
            Toast.makeText(requireContext(), getText(AppStrings.importFailed), Toast.LENGTH_SHORT).show();

        } else {
            Toast.makeText(requireContext(), getText(AppStrings.importSuccess), Toast.LENGTH_SHORT).show();

        }
    }

    private void onReloadClicked(View view) {
        loadFonts(this.language);
    }

    /**
     * Each call observes a new LiveData for the lifetime of the view and stops observing the
     * previous one, so an earlier request that ends later is not shown. Nothing loads while the
     * view model is null.
     */
    private void loadFonts(Language language) {
        if (viewModel != null) {
            System.out.println("FragmentRemoteFontList.setuUpFonts fazendo requsi\u00e7\u00e3o");
            if (remoteFonts != null) {
                remoteFonts.removeObservers(getViewLifecycleOwner());
            }
            remoteFonts = viewModel.loadRemoteFonts(language);
            remoteFonts.observe(getViewLifecycleOwner(), this::updateUiState);
        }
    }


    private void updateUiState(RemoteFontState result) {
        if (result instanceof RemoteFontState.Loading) {
            System.out.println("FragmentRemoteFontList.setUiResult CARREGANDO");
            // INVISIBLE keeps the list's space in the layout, while setViewVisible uses GONE.
            fontList.setVisibility(View.INVISIBLE);
            setViewVisible(loadingIndicator, true);
            setViewVisible(errorState, false);

        } else if (result instanceof RemoteFontState.Success) {
            System.out.println("FragmentRemoteFontList.setUiResult SUCESSO ");
            // A new adapter is built on each success before the fonts are submitted, which drops
            // any item state held by the old one.
            setupAdapter();
            List<Fontsource> fonts = result.getFonts();

            if (fonts != null) {
                // Sets the language before the list is submitted, replacing the LATIN default
                // given in setupAdapter.
                adapter.setLanguage(this.language);
                adapter.submitList(fonts);
                contentLayout.setVisibility(View.VISIBLE);
                fontList.setVisibility(View.VISIBLE);
                setViewVisible(loadingIndicator, false);
                setViewVisible(errorState, false);
                FontUtils.scrollToCheckedChip(chipScroll, languageChips);
            } else {
                // A success without a font list leaves the views as they were, so the spinner from
                // Loading stays shown.
                System.out.println("FragmentRemoteFontList.setUiResult ERRO DENTRO DE SUCESSO");
            }
        } else if (result instanceof RemoteFontState.Error) {
            System.out.println("FragmentRemoteFontList.setUiResult ERRO: " + result.getMessage());
            contentLayout.setVisibility(View.INVISIBLE);
            fontList.setVisibility(View.INVISIBLE);
            setViewVisible(loadingIndicator, false);
            setViewVisible(errorState, true);
        } else {
            System.out.println("FragmentRemoteFontList.setUiResult ERRO");
            contentLayout.setVisibility(View.INVISIBLE);
            fontList.setVisibility(View.INVISIBLE);
            setViewVisible(loadingIndicator, false);
            setViewVisible(errorState, true);
        }
    }

    private void setViewVisible(View view, boolean visible) {
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }


    private void setupAdapter() {
        // Starts with LATIN, and a successful load then sets the chosen language.
        adapter = new FontAdapter(Language.LATIN);
        fontList.setLayoutManager(new LinearLayoutManager(requireContext()));
        fontList.setHasFixedSize(true);
        fontList.setAdapter(adapter);
        adapter.setItemListener(new FontAdapter.ItemListener() {
            @Override
            public void onLoadFont(Fontsource source, Language language, FontAdapter.ItemHolder holder) {
                // Each item that asks for its font starts a prepareFont request, observed for the
                // life of the view and rebinding that holder on every emitted state.
                LiveData<FontState> livedata =
                                viewModel.prepareFont(requireContext(), source, language);

                livedata.observe(getViewLifecycleOwner(), item -> bindBadge(holder, item));
            }

            @Override
            public void onItemSelected(FontItem item) {
                if (bottomSheet != null) {
                    // Forwards the selection to the parent sheet with the flag set to true.
                    // Nothing happens when no sheet was found.
                    bottomSheet.onFontSelected(item, true);
                }
            }

            private void bindBadge(
                            FontAdapter.ItemHolder holder,
                            FontState state
            ) {
                com.google.android.material.badge.BadgeDrawable badge = null;

                if (bottomSheet != null) {
                    // Fetches or creates the badge for the sheet's tab at index 1. Without a
                    // sheet, bind receives a null badge.
                    badge = bottomSheet.getOrCreateTabBadge(1);

                    if (state instanceof FontState.Loaded) {
                        // A loaded font marks a scroll as pending on the sheet, and each loaded
                        // state repeats that.
                        bottomSheet.setScrollPending(true);
                    }
                }

                holder.bind(state, badge);
            }
        });
    }
}

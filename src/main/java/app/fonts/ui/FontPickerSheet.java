/*
 * Shows a bottom sheet with four font pages (recents, fonts, favorites, more) in a ViewPager2
 * linked to a TabLayout, and applies each chosen font to the shared FontOption, then re-renders
 * the text bitmap on the tattoo image. onViewCreated picks the language (the saved one, else the
 * device's), publishes it to the view model and builds the pager opened on page 1. A page-change
 * callback rebuilds the whole pager when the stored favorites string differs from the one captured
 * at the last rebuild, or when a scroll is pending. The adapter reports picks back through
 * onFontSelected. show() needs the activity given to the four-argument constructor, and a sheet
 * recreated after a state save closes itself.
 */
package app.fonts.ui;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager2.widget.ViewPager2;

import br.com.jalsavex.photo.tattoosimulator.EditionActivity;
import br.com.jalsavex.photo.tattoosimulator.fonts.FontPages;
import br.com.jalsavex.photo.tattoosimulator.fonts.data.FontItem;
import br.com.jalsavex.photo.tattoosimulator.fonts.data.Language;
import br.com.jalsavex.photo.tattoosimulator.util.ImageViewAlpha;

import com.google.android.material.badge.BadgeDrawable;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import app.colorpicker.FontPersistence;

import app.editor.fragments.DimenRes;
import app.editor.fragments.IdRes;
import app.editor.fragments.LayoutIds;
import app.editor.fragments.TextMenuFragment;

import app.tattoo.sim.FontOption;

import app.fonts.chooser.FontChooser;

import viewmodel.FontViewModel;

public class FontPickerSheet extends BottomSheetDialogFragment implements FontChooser.Listener {
    private EditionActivity activity;
    private FontPagerAdapter adapter;
    private ViewPager2 pager;
    private FontViewModel viewModel;
    private FontOption selection;
    private Language language;
    private FontPreferences preferences;
    private TabLayout tabLayout;
    private TabLayoutMediator mediator;
    private ImageViewAlpha tattooImage;
    /**
     * When true, the next selection of page 1 rebuilds the pager even if favorites did not change;
     * cleared by that rebuild.
     */
    private boolean scrollPending = false;
    /**
     * Favorites string as read at the last pager build; page changes compare the current stored
     * string against it to detect edits made on other pages.
     */
    private String lastFavorites = null;

    /**
     * TabLayoutMediator calls this for each position: the More page shows titleOrIcon as an icon,
     * every other page shows it as text.
     */
    private static void configureTab(FontPages[] pages, TabLayout.Tab tab, int position) {
        FontPages page = pages[position];
        if (page != FontPages.More) {
            tab.setText(page.titleOrIcon);
        } else {
            tab.setIcon(page.titleOrIcon);
        }
    }

    /**
     * Each call builds a new adapter and mediator, replacing the previous ones (the old mediator is
     * detached) and relinking the tabs. The jump to the page is not animated.
     */
    private void setupPager(final ViewPager2 pager, final View rootView, FontPages[] pages, int page) {
        FontPagerAdapter adapter = new FontPagerAdapter(requireActivity(), selection, pages, viewModel, language, this);
        pager.setAdapter(this.adapter = adapter);
        pager.setCurrentItem(page, false);
        com.google.android.material.tabs.TabLayout tabLayout = this.tabLayout = rootView.findViewById(IdRes.tab_layout);
        if (mediator != null) {
            mediator.detach();
        }
        mediator = new TabLayoutMediator(tabLayout, pager, (tab, position) -> {
            configureTab(pages, tab, position);
        });
        mediator.attach();
    }

    public FontPickerSheet() {
        super();
    }

    /**
     * Runs on every page selection, dropping the count and hiding the badge of the tab just
     * opened; does nothing before the tabs exist or when the tab has no badge.
     */
    private void clearBadge(int tabIdx){
        BadgeDrawable badge = getTabBadge(tabIdx);
        if ( badge != null ) {
            badge.clearNumber();
            badge.setVisible(false);
        }
    }

    /**
     * Takes the system's primary locale language (first entry of the locale list on API 24+, the
     * single locale before) and keeps it only when it exactly equals an entry of
     * FontUtils.supportedLanguageCodes; for example "ja" gives Language.makeByCode("ja"), while
     * "en" falls through to Language.ALL.
     */
    private Language detectLanguage(){
        final String deviceDefaultLanguage;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            deviceDefaultLanguage = Resources.getSystem().getConfiguration().getLocales().get(0).getLanguage();
        } else {
            deviceDefaultLanguage = Resources.getSystem().getConfiguration().locale.getLanguage();
        }
        for (int i = 0; i < FontUtils.supportedLanguageCodes.length; i++) {
            String language = FontUtils.supportedLanguageCodes[i];
            if (language.equals(deviceDefaultLanguage)) {
                return Language.makeByCode(deviceDefaultLanguage);
            }
        }
        return Language.ALL;
    }

    private void configureSheet(final View rootView){
        // The sheet container is the root view's parent, so this runs from a global layout
        // listener; peek and maximum height get the same dimension, pinning the sheet to one
        // height.
        BottomSheetBehavior behavior = BottomSheetBehavior.from((View) rootView.getParent());
        behavior.setPeekHeight( (int) getResources().getDimension(DimenRes.adjust_peek_height));
        behavior.setMaxHeight( (int) getResources().getDimension(DimenRes.adjust_peek_height));
    }

    public FontPickerSheet(EditionActivity activity, FontOption selection, ImageViewAlpha tattooImage, FontViewModel fontViewModel) {
        super();
        this.activity = activity;
        this.selection = selection;
        this.viewModel = fontViewModel;
        this.tattooImage = tattooImage;
    }

    public void setScrollPending(boolean scrollPending) {
        this.scrollPending = scrollPending;
    }

    public void show() {
        // Shown under the tag "ModalBottomFonts" on the fragment manager of the activity passed to
        // the constructor.
        super.show(activity.getSupportFragmentManager(), "ModalBottomFonts");
    }

    @Override
    public void onFontSelected(FontItem item, boolean persist) {
        if ( item != null ) {
            FontPersistence.addRecentFont( requireActivity(), item.getName() );
            selection.setTypeface( item.getTypeface(), item.getName() );
            selection.loadedTypeface = item.getTypeface();
            Bitmap textBitmap = TextMenuFragment.createTextBitmap(getContext(), selection, tattooImage);
            tattooImage.setBitmap(textBitmap);

            if ( persist ) {
                dismiss();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A sheet recreated from saved state is closed right away
        if ( savedInstanceState != null && savedInstanceState.containsKey("CLOSE_KEY")){
            dismiss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
        return inflater.inflate(LayoutIds.modal_bottom_fonts, container, false);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // This marker is what onCreate looks for to dismiss a recreated sheet.
        outState.putString("CLOSE_KEY", "close");
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewCreated(final View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        System.out.println("ModalBottomFonts.onViewCreated");
        preferences = new FontPreferences(requireActivity());
        // A stored language always wins; device detection is used only when none has been saved.
        language = preferences.getLastLanguage() == null ? detectLanguage() : preferences.getLastLanguage();
        viewModel.language.setValue(language);
        rootView.getViewTreeObserver().addOnGlobalLayoutListener( () -> {
            configureSheet(rootView);
        });
        final ViewPager2 pager = this.pager = rootView.findViewById(IdRes.view_pager);
        // Baseline for the favorites comparison made in the page-change callback below.
        lastFavorites = preferences.getFavoritesString();

        final FontPages[] pages = {
            FontPages.Recents,
            FontPages.Fonts,
            FontPages.Favorites,
            FontPages.More,
        };

        // Opens on index 1, the Fonts page in the order above, without animation.
        setupPager(pager, rootView, pages, 1);

        pager.registerOnPageChangeCallback( new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                clearBadge(position);
                Boolean languageLoading = viewModel.languageLoading.getValue();
                // Rebuild the pages when the favorites changed since the last build
                if ( position == 1 && !preferences.getFavoritesString().equals( lastFavorites) ||
                        scrollPending && position == 1){
                    lastFavorites = preferences.getFavoritesString();
                    pager.post( () -> setupPageOne(rootView, pages) );
                    scrollPending = false;
                }
                // Page 2 rebuilds only when favorites changed and the view model holds an explicit
                // false for languageLoading; a null value (never set) or true blocks it.
                if ( position == 2 && !preferences.getFavoritesString().equals( lastFavorites) && languageLoading != null && !languageLoading ){
                    lastFavorites = preferences.getFavoritesString();
                    viewModel.languageLoading.setValue(false);
                    pager.post( () -> setupPageTwo(rootView, pages) );
                }
            }
            private void setupPageOne(final View rootView, FontPages[] pages){
                setupPager( pager, rootView, pages, 1);
            }
            private void setupPageTwo(final View rootView, FontPages[] pages){
                setupPager( pager, rootView, pages, 2);
            }
        });
    }

    /**
     * Returns null before the tabs are set up, for a position with no tab, or when that tab has no
     * badge yet.
     */
    public BadgeDrawable getTabBadge(int position){
        com.google.android.material.tabs.TabLayout tabLayout = this.tabLayout;
        if ( tabLayout != null ){
            TabLayout.Tab tab = tabLayout.getTabAt( position);
            if ( tab != null ){
                return tab.getBadge();
            }
        }
        return null;
    }

    /**
     * Reuses an existing badge and creates one only when the tab has none; null when the tabs do
     * not exist or the position is out of range.
     */
    public BadgeDrawable getOrCreateTabBadge(int position){
        com.google.android.material.tabs.TabLayout tabLayout = this.tabLayout;
        if ( tabLayout != null ){
            TabLayout.Tab tab = tabLayout.getTabAt( position);
            if ( tab != null ){
                BadgeDrawable badge = tab.getBadge();
                return badge != null ? badge : tab.getOrCreateBadge();
            }
        }
        return null;
    }

    /**
     * Index 3 is the More page in the order built in onViewCreated; the animated jump and the
     * adapter flag happen only once both pager and adapter exist.
     */
    public void scrollToMorePage(){
        if ( pager != null ){
            if ( adapter != null ){
                pager.setCurrentItem( 3, true);
                adapter.setSelectCurrentLanguage(true);
            }
        }
    }
}

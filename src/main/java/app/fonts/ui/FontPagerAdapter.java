/*
 * Supplies the chooser's ViewPager2 with one fragment per FontPages entry, in array order. Every
 * page except More shows a FontListFragment built with the shared FontViewModel, FontOption and
 * listener. More shows a RemoteFontListFragment that gets the language and the
 * selectCurrentLanguage flag.
 */
package app.fonts.ui;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import br.com.jalsavex.photo.tattoosimulator.fonts.FontPages;
import br.com.jalsavex.photo.tattoosimulator.fonts.data.Language;

import app.fonts.chooser.FontChooser;
import viewmodel.FontViewModel;
import app.tattoo.sim.FontOption;

public class FontPagerAdapter extends FragmentStateAdapter {

    private final FontPages[] pages;

    private final FontOption settings;
    private final FontChooser.Listener listener;
    private final FontViewModel fontsProvider;
    private final Language language;

    private boolean selectCurrentLanguage;

    public FontPagerAdapter(FragmentActivity fragmentActivity,
                            FontOption settings,
                            FontPages[] pages,
                            FontViewModel fontsProvider,
                            Language language,
                            FontChooser.Listener listener) {
        super(fragmentActivity);
        this.pages = pages;
        this.listener = listener;
        this.settings = settings;
        this.fontsProvider = fontsProvider;
        this.language = language;
    }

    /**
     * The flag is read only when the More fragment is created, so it must be set before that page
     * is first built to take effect.
     */
    public void setSelectCurrentLanguage(boolean selectCurrentLanguage) {
        this.selectCurrentLanguage = selectCurrentLanguage;
    }

    @Override
    public int getItemCount() {
        return pages.length;
    }

    @Override
    public Fragment createFragment(int position) {
        // The position indexes the pages array directly, so it must stay below getItemCount(),
        // which is the array length.
        final FontPages page = this.pages[position];
        if (page != FontPages.More)
            return FontListFragment.newInstance(fontsProvider, settings, page, listener);
        else
            return RemoteFontListFragment.newInstance(fontsProvider, language, selectCurrentLanguage);
    }

}

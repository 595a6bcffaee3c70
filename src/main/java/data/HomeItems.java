/*
 * Builds the home screen's rows once, as a fixed list of twelve items with ids 1 to 12 in display
 * order: one SectionItem title, the camera and gallery cards, one ad row, a second title and seven
 * more cards. Each card pairs a row kind with an icon and a label resource, and getItems hands out
 * that same list.
 */
package data;

import java.util.Arrays;
import java.util.List;

import br.com.jalsavex.photo.tattoosimulator.R;
import model.CardItem;
import model.HomeItem;
import model.ItemType;
import model.SectionItem;

/**
 * The rows of the home screen: photo sources first, then the ad row, then the app's other cards.
 */
public class HomeItems {

    /**
     * One list for every call, so a resubmitted list changes no row.
     */
    private static final List<HomeItem> ITEMS = Arrays.asList(
            new SectionItem(1, R.string.home_section_start),
            new CardItem(2, ItemType.CARD_CAMERA, R.drawable.home_camera, R.string.home_camera),
            new CardItem(3, ItemType.CARD_GALLERY, R.drawable.home_gallery, R.string.home_gallery),
            new HomeItem(4, ItemType.AD_VIEW),
            new SectionItem(5, R.string.home_section_more),
            new CardItem(6, ItemType.CARD_RATE_APP, R.drawable.home_rate_app, R.string.home_rate_app),
            new CardItem(7, ItemType.CARD_REMOVE_ADS, R.drawable.home_remove_ads, R.string.home_remove_ads),
            new CardItem(8, ItemType.CARD_SHARE_APP, R.drawable.home_share_app, R.string.home_share_app),
            new CardItem(9, ItemType.CARD_PRIVACY, R.drawable.home_privacy, R.string.home_privacy),
            new CardItem(10, ItemType.CARD_TERMS, R.drawable.home_terms, R.string.home_terms),
            new CardItem(11, ItemType.CARD_CUSTOMER_SUPPORT, R.drawable.home_customer_support, R.string.home_customer_support),
            new CardItem(12, ItemType.CARD_PERSONALIZED_ADS, R.drawable.home_personalized_ads, R.string.home_personalized_ads)
    );

    /**
     * Returns the shared list itself. Arrays.asList gives a fixed-size list, so an add or a remove
     * throws UnsupportedOperationException, and a set would change the rows every later caller
     * sees.
     */
    public static List<HomeItem> getItems() {
        return ITEMS;
    }
}

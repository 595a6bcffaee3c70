package model;

/**
 * Row kinds of the home list; the ordinal is the adapter's view type.
 */
public enum ItemType {
    SECTION_TITLE,
    AD_VIEW,
    CARD_CAMERA,
    CARD_GALLERY,
    CARD_RATE_APP,
    CARD_REMOVE_ADS,
    CARD_SHARE_APP,
    CARD_PRIVACY,
    CARD_TERMS,
    CARD_CUSTOMER_SUPPORT,
    CARD_PERSONALIZED_ADS
}

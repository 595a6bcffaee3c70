package model;

/**
 * A card with an icon and a label; its type says what a tap does.
 */
public class CardItem extends HomeItem {

    private final int iconRes;
    private final int labelRes;

    public CardItem(long id, ItemType type, int iconRes, int labelRes) {
        super(id, type);
        this.iconRes = iconRes;
        this.labelRes = labelRes;
    }

    public int getIconRes() {
        return iconRes;
    }

    public int getLabelRes() {
        return labelRes;
    }
}

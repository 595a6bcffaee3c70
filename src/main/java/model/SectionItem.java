/*
 * Holds a section title row: its kind is always SECTION_TITLE, and its title is a string resource
 * id.
 */
package model;

/**
 * A full-width section title.
 */
public class SectionItem extends HomeItem {

    private final int titleRes;

    public SectionItem(long id, int titleRes) {
        super(id, ItemType.SECTION_TITLE);
        this.titleRes = titleRes;
    }

    public int getTitleRes() {
        return titleRes;
    }
}

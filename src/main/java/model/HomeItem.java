package model;

/**
 * One row of the home list. Each row has its own id.
 */
public class HomeItem {

    private final long id;
    private final ItemType type;

    public HomeItem(long id, ItemType type) {
        this.id = id;
        this.type = type;
    }

    public long getId() {
        return id;
    }

    public ItemType getType() {
        return type;
    }
}

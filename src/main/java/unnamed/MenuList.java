/*
 * Builds a ListMenu whose command types are 0 to n - 1, so a chosen item's command equals its
 * index, and starts on a selection the caller gives.
 */
package unnamed;

/**
 * A popup list whose items report their position as the command type.
 */
public class MenuList extends ListMenu {
    protected boolean modal;

    public MenuList(String[] items, int selected) {
        // For 3 items the command types are {0, 1, 2}.
        super(items, positions(items.length));
        // This is set after the superclass constructor, so it replaces any selection that
        // constructor made.
        selectedIndex = selected;
    }

    private static int[] positions(int count) {
        int[] positions = new int[count];
        for (int i = 0; i < count; i++) {
            positions[i] = i;
        }
        return positions;
    }

    public void setModal(boolean modal) {
        this.modal = modal;
    }
}

package unnamed;

/**
 * Record store names: the game's records and, apart, the shop inventory.
 */
public class RecordNames {
    public static final String flags = GameData.store;
    public static final String inventory = "antinventory";
}

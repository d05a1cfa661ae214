/*
 * Holds the record-store name that ItemStore reads counts from and writes them to.
 */
package unnamed;

/**
 * The shop inventory's record store, apart from the game's records (GameData.store).
 */
public class RecordNames {
    public static final String inventory = "antinventory";
}

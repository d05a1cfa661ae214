/*
 * Shared tile constants: the edge size and the empty-tile code.
 */
package unnamed;

/**
 * Tile constants.
 */
public class Frame {
    public static final int TILE_SIZE = 24;
    public static final int TILE_BLANK = 0;
}

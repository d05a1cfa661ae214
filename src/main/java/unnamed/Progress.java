/*
 * Tracks the current level (row, col), the furthest level reached (bestRow, bestCol) and a 4x10
 * byte grid with one entry per level. They are stored in records 100, 108 and 117. The no-argument
 * constructor loads a save if one exists. The other constructor takes a position, reads the best
 * level and the grid, and marks that level 0 when it comes before the best. advance moves forward
 * and raises the best, and save writes all three records back.
 */
package unnamed;

/**
 * Progress over 4 rows of 10 levels. Record 100 holds the current row and col, 108 the best, and
 * 117 the 40-byte level grid.
 */
public class Progress {
    private int col = 0;
    private int row = 0;
    private int bestRow = 0;
    private int bestCol = 0;
    // number of levels in each row
    private static final byte[] ROW_LENGTHS = {10, 10, 10, 10};
    Progress next = null;
    // cleared status for rows
    public byte[][] levelGrid = new byte[4][10];
    public static final byte[][] DEFAULT_GRID = {
            {19, 12, 13, 13, 15, 16, 10, 14, 18, 29},
            {43, 36, 19, 58, 64, 48, 65, 40, 73, 58},
            {29, 48, 77, 62, 58, 56, 41, 56, 72, 62},
            {45, 62, 51, 61, 52, 53, 61, 54, 66, 71}
    };

    public Progress(int row, int col) {
        this.row = row;
        this.col = col;
        if (RecordStoreHelper.exists(GameData.store, 108)) {
            byte[] array = RecordStoreHelper.read(GameData.store, 108);
            // Record 108 holds two bytes: the best row, then the best column.
            bestRow = array[0];
            bestCol = array[1];
        }
        if (RecordStoreHelper.exists(GameData.store, 117)) {
            byte[] array = RecordStoreHelper.read(GameData.store, 117);
            // Grid record is row-major, array[i * 10 + j], and must hold at least 40 bytes.
            for (int i = 0; i < 4; i++)
                for (int j = 0; j < 10; j++) {
                    levelGrid[i][j] = array[i * 10 + j];
                }
        } else
            for (int i = 0; i < 4; i++)
                for (int j = 0; j < 10; j++) {
                    // Without a grid record, every level starts at 1.
                    levelGrid[i][j] = 1;
                }
        // A level before the best one is marked 0, after the grid is filled.
        if (row < bestRow || (row == bestRow && col < bestCol))
            levelGrid[row][col] = 0;
    }

    /**
     * Without record 100 everything stays 0, including the whole grid.
     */
    public Progress() {
        // try loading previous save data
        if (RecordStoreHelper.exists(GameData.store, 100))
            load();
    }

    /**
     * Whether the column is the last one of the row.
     */
    public boolean isRowEnd(int col, int row) {
        // Any col at or past the last index counts as the end; col 9 ends a 10-level row.
        if (col >= ROW_LENGTHS[row] - 1)
            return true;
        return false;
    }

    /**
     * Whether it's the end of the last row.
     */
    public boolean isLastRow(int col, int row) {
        // Only column 9 or more of row 3 counts as the end of the last row.
        if (isRowEnd(col, row) && row == ROW_LENGTHS.length - 1) {
            return true;
        }
        return false;
    }

    /**
     * Get the current level number.
     *
     * @return the current level.
     */
    public int getCol() {
        return col;
    }

    /**
     * Get the current row number.
     *
     * @return the current row.
     */
    public int getRow() {
        return row;
    }

    /**
     * Advance to the next level, moving to the next row at the end of a row.
     */
    public void advance() {
        // Col 9 of a row moves on to col 0 of the next row.
        col++;
        // Example: at (0, 9), col becomes 10, which equals the row length, so the position becomes
        // (1, 0).
        if (col >= ROW_LENGTHS[row]) {
            row++;
            col = 0;
        }
        // Entering a new row makes (row, col) the best; within the best row bestCol only rises.
        if (row > bestRow) {
            bestRow = row;
            bestCol = col;
        }
        // Example: with the best at (1, 4), advancing from (1, 4) to (1, 5) raises bestCol to 5,
        // while advancing within row 0 leaves the best unchanged.
        if (row == bestRow && bestCol <= col)
            bestCol = col;
    }

    /**
     * Load saved game data.
     */
    public void load() {
        // retrieve the current level and row
        byte[] array = RecordStoreHelper.read(GameData.store, 100);
        // Record 100 holds two bytes: the row, then the column.
        row = array[0];
        col = array[1];
        // Record 108 is read without a check; save always writes it together with 100.
        array = RecordStoreHelper.read(GameData.store, 108);
        bestRow = array[0];
        bestCol = array[1];
        // Without record 117, the grid keeps whatever values it already had, which are zeros for a
        // new object.
        if (RecordStoreHelper.exists(GameData.store, 117)) {
            array = RecordStoreHelper.read(GameData.store, 117);
            for (int i = 0; i < 4; i++)
                for (int j = 0; j < 10; j++) {
                    levelGrid[i][j] = array[i * 10 + j];
                }
        }
    }

    /**
     * Save the current game.
     */
    public void save() {

        // save the current level and row
        byte[] array = new byte[]{(byte) row, (byte) col};
        RecordStoreHelper.write(GameData.store, 100, array);

        array = new byte[]{(byte) bestRow, (byte) bestCol};
        RecordStoreHelper.write(GameData.store, 108, array);

        // save the score grid.
        array = new byte[levelGrid.length * 10];
        // Each row is copied as 10 bytes at offset i * 10, the layout load reads back.
        for (int i = 0; i < levelGrid.length; i++)
            System.arraycopy(levelGrid[i], 0, array, i * 10, 10);
        // The grid is 4 rows of 10, so record 117 holds 40 bytes.
        RecordStoreHelper.write(GameData.store, 117, array);
    }

    public int getBestRow() {
        return bestRow;
    }

    public int getBestCol() {
        return bestCol;
    }

    public int getRowLength(int row) {
        // Rows past the last have length 0.
        if (row >= ROW_LENGTHS.length)
            return 0;
        return ROW_LENGTHS[row];
    }
}

/*
 * Reads a level file and a PNG straight from the classpath and checks that TileMap and PaletteSwap
 * see the same data as the raw read.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import java.io.InputStream;

import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;

/** The level files TileMap reads and the palette PaletteSwap rewrites. */
public class ResourcesTest {

    @Before
    public void setUp() {
        EmulatorSetup.start();
        GameData.deleteSave();
    }

    @Test
    public void tileMapReadsRowsColsAndCellsOfTheLevelFile() throws Exception {
        InputStream in = getClass().getResourceAsStream("/maps/bgs0_0");
        // The level file holds one byte for rows, one for columns, then rows times columns cell
        // bytes, row by row. Cell (x, y) is therefore at y * cols + x.
        int rows = in.read();
        int cols = in.read();
        byte[] cells = new byte[rows * cols];
        in.read(cells);
        Progress level = new Progress(0, 0);
        TileMap map = new TileMap(new GameImages(level), level);
        assertEquals(rows, map.getRows());
        assertEquals(cols, map.getCols());
        // Each column is 24 pixels wide, so a 10-column map is 240 wide.
        assertEquals(cols * 24, map.getWidth());
        for (int y = 0; y < rows; y++)
            for (int x = 0; x < cols; x++)
                assertEquals(cells[y * cols + x], map.getTiles()[y][x]);
        assertEquals("the player starts in layer 2", 7, map.getLayer2()[1][1]);
    }

    @Test
    public void paletteSwapRecoloursAPngThatMidpStillDecodes() {
        byte[] png = Assets.loadBytes("/images/teleport");
        Image before = Assets.createImage(png);
        int[] pixel = new int[1];
        before.getRGB(pixel, 0, 1, 12, 12, 1, 1);
        // Masking with 0xFFFFFF drops the alpha byte, so only the colour is compared.
        assertEquals(0xFF0606, pixel[0] & 0xFFFFFF);
        // replaceColors changes the array in place, mapping each colour in the first list to the
        // colour at the same index in the second. Decoding it again below checks that the result
        // is still an image MIDP can read.
        PaletteSwap.replaceColors(png, new int[]{0xFF0606, 0x8E0000}, new int[]{0x39B44A, 0x197A30});
        Assets.createImage(png).getRGB(pixel, 0, 1, 12, 12, 1, 1);
        assertEquals(0x39B44A, pixel[0] & 0xFFFFFF);
    }
}

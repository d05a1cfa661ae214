/*
 * Loads a level's tile grids from resources named by the Progress row and column and draws them
 * from a one-row tileset of 24 px cells. Each map file holds a row count byte, a column count
 * byte, then the tile bytes row by row. drawTiles paints a range of base tiles at a screen offset,
 * plus filler tiles around the map when the offset is positive. drawOutline paints the outline
 * layer over it. For two levels the whole base layer is also pre-rendered into an image that draw
 * copies to the screen.
 */
package unnamed;

import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class TileMap extends Entity {

	/**
	 * Grids are indexed [row][column].
	 */
	private byte tiles[][];
	private byte layer2[][];
	private byte layer3[][];

	private Image imgcache;
	private int numTileAcross;
	private int numTileHigh;
	GameImages zone;
	public Progress level;
	private int col1;
	private int row1;

	public boolean enabled = true;

	public TileMap(GameImages zone, Progress level) {

		this.zone = zone;
		this.level = level;
		byte[][] back = loadMap("/maps/bgs" + level.getRow() + "_"
				+ level.getCol());
		setTiles(back);

		// Map size is taken from the base grid, and loadGrid and the empty outline both rely on
		// it, so setTiles must come first.
		numTileHigh = tiles.length;
		numTileAcross = tiles[0].length;
		width = numTileAcross * 24;
		height = numTileHigh * 24;

		// When record 103 exists, layer2 comes from that saved record instead of the resource
		// file. The outline layer is loaded on both paths.
		if (RecordStoreHelper.exists(GameData.store, 103)) {
			// đã lưu
			loadGrid();
		} else {
			setLayer2(loadMap("/maps/layer2" + level.getRow() + "_"
					+ level.getCol()));
		}

		try {
			layer3 = loadMap("/maps/outline" + level.getRow() + "_"
					+ level.getCol());
		} catch (Exception e) {
			Logger.log("loi maps/outline");
		}
		// An all-zero outline draws nothing, because drawOutline skips values of 3 or less.
		if (layer3 == null) {
			layer3 = new byte[numTileHigh][numTileAcross];
		}

		// Screen size in tiles plus two, capped at the map size: a 240 px wide screen gives 12
		// columns.
		col1 = GameCanvas.screenWidth / 24 + 2;
		row1 = GameCanvas.screenHeight / 24 + 2;
		col1 = col1 >= numTileAcross ? numTileAcross : col1;
		row1 = row1 >= numTileHigh ? numTileHigh : row1;

		// Only row 2, columns 1 and 6, get the cached image; on every other level imgcache stays
		// null and draw paints nothing.
		switch (level.getRow()) {
		case 2:
			switch (level.getCol()) {
			case 6:
			case 1:
				buildCache(tiles);
				break;
			}
			break;
		}
	}

	public int getCols() {
		return numTileAcross;
	}

	public int getRows() {
		return numTileHigh;
	}

	// ********************************************************
	// draw
	// ********************************************************
	private void drawWrapX(Graphics g, int a, int b, int c, int d, int e, int f) {
		// Draws k rows of tileset cell 3 (x = 72) above the map and k rows just below it, over
		// columns c to d. The rows below start at b + height, the map's bottom edge.
		int k, topY, bottomY;
		// top->bottom
		k = b / 24 + 1;
		// topY is negative, so the first filler row starts above the screen edge. For b = 30,
		// k = 2 and rows land at -18 and 6, covering 0 to 30.
		topY = b - k * 24;

		for (int i = 0; i < k; i++) {
			for (int j = c; j < d; j++) {
				GraphicsUtils.drawAnchoredRegion(g, zone.getBackground(), (72), 0,
						24, 24, j * 24 + a, i * 24 + topY, 0);

			}
		}
		// top->bottom

		bottomY = b + height;

		for (int i = 0; i < k; i++) {
			for (int j = c; j < d; j++) {
				GraphicsUtils.drawAnchoredRegion(g, zone.getBackground(), (72), 0,
						24, 24, j * 24 + a, i * 24 + bottomY, 0);

			}
		}
	}

	/**
	 * Draws l columns of the same filler cell to the left of the map and l columns starting at its
	 * right edge (a + width), over rows e to f.
	 */
	private void drawWrapY(Graphics g, int a, int b, int c, int d, int e, int f) {
		int l, leftX, rightX;
		// left->right
		l = a / 24 + 1;
		leftX = a - l * 24;

		for (int i = e; i < f; i++) {
			for (int j = 0; j < l; j++) {
				GraphicsUtils.drawAnchoredRegion(g, zone.getBackground(), (72), 0,
						24, 24, j * 24 + leftX, i * 24 + b, 0);
			}
		}

		// left->right
		rightX = a + width;

		for (int i = e; i < f; i++) {
			for (int j = 0; j < l; j++) {
				GraphicsUtils.drawAnchoredRegion(g, zone.getBackground(), (72), 0,
						24, 24, j * 24 + rightX, i * 24 + b, 0);
			}
		}
	}

	/**
	 * a, b are the screen position of the map's origin; c..d and e..f are the column and row
	 * ranges to draw, with the end excluded.
	 */
	public void drawTiles(Graphics g, int a, int b, int c, int d, int e, int f) {

		// top->bottom
		if (b > 0) {
			drawWrapX(g, a, b, c, d, e, f);
			if (a > 0) {
				int k = b / 24 + 1;
				// When both offsets are positive, the side strips are extended k rows up and down
				// so the corners are filled too.
				drawWrapY(g, a, b, c, d, e - k, f + k);
			}
		} else {
			if (a > 0) {
				drawWrapY(g, a, b, c, d, e, f);
			}

		}

		byte code; int k;
		k = 0;
	    for (int i = e; i < f; i++) {
			for (int j = c; j < d; j++) {
				// The break only ends the current row, so ranges larger than the map are cut off
				// cell by cell.
				if (i >= tiles.length || j >= tiles[i].length)
					break;
				// Codes 0, 98, 99, negatives and 100 or more all become 3, the first tileset cell;
				// any other code n uses cell n - 3, so code 7 reads from x = 96.
				code = (tiles[i][j] == 99 || tiles[i][j] == 98 || tiles[i][j] >= 100|| tiles[i][j] < 0 || tiles[i][j] == 0 ? (byte) 3: tiles[i][j]);
				

				k = (code & 0xFF) - 3;

				GraphicsUtils.drawAnchoredRegion(g, zone.getBackground(), (k) * 24, 0, 24,
						24, j * 24 + a, i * 24 + b, 0);
			}
		}
	}

	public void drawOutline(Graphics g, int a, int b, int c, int d, int e, int f) {

		int k;
		for (int i = e; i < f; i++) {
			for (int j = c; j < d; j++) {

				// layer3 is indexed without a bounds check, so the ranges must lie inside the map;
				// value 4 draws cell 1.
				if ((k = layer3[i][j] - 3) > 0) {
					GraphicsUtils.drawAnchoredRegion(g, zone.getBackground(), (k) * 24, 0, 24,
							24, j * 24 + a, i * 24 + b, 0);
				}

			}
		}

	}

	public void onTick() {
	}

	/**
	 * Renders every base tile into a map-sized offscreen image, using the same code mapping as
	 * drawTiles. A failing cell is logged and skipped, so the rest of the cache is still built.
	 * Filler tiles are not included.
	 */
	private void buildCache(byte[][] back) {

		Image img = zone.getBackground();
		try {

			imgcache = Image.createImage(width, height);
			Graphics g = imgcache.getGraphics();
			byte code;
			int k;

			for (int i = 0; i < numTileHigh; i++) {
				for (int j = 0; j < numTileAcross; j++) {
					code = (back[i][j] == 99 || back[i][j] == 98 || back[i][j] >= 100|| back[i][j] < 0 || back[i][j] == 0 ? (byte) 3: back[i][j]);
					k = (code & 0xFF) - 3;
					try {
						g.drawRegion(img, (k) * 24, 0, 24, 24, 0, j
								* 24, i * 24, 0);
					} catch (Exception ex) {
						ex.printStackTrace();
						Logger.log(i + "   " + j + "      " + code
								+ "                            " + k);
					}
				}
			}
			System.gc();

		} catch (Exception e) {
			Logger.log("       " + imgcache + "        " + img);
			e.printStackTrace();
		}

	}

	/**
	 * Returns null when the resource is missing or any read throws. An empty stream gives -1 for
	 * the row count, which throws, is caught, and returns null. A file that ends early fills the
	 * remaining cells with -1, which draws as cell 0.
	 */
	public static byte[][] loadMap(String path) {
		// line: so hang map

		// col: so cot map
		try {

			InputStream is = TileMap.class.getResourceAsStream(path);
			if (is == null) {
				Logger.log("loadmap null " + path);
				return null;
			}
			// The first two bytes are the grid size, so a map is at most 255 x 255.
			int rows = is.read();
			int cols = is.read();
			byte[][] m = new byte[rows][cols];

			for (int i = 0; i < m.length; i++) {
				for (int j = 0; j < m[0].length; j++) {
					m[i][j] = (byte) is.read();
				}
			}

			is.close();

			return m;

		} catch (Exception ex) {
			ex.printStackTrace();
			System.err.println(path);
			return null;
		}
	}

	public void setTiles(byte[][] tiles) {
		this.tiles = tiles;
	}

	public byte[][] getTiles() {
		return tiles;
	}

	public void setLayer2(byte[][] layer2) {
		this.layer2 = layer2;
	}

	public byte[][] getLayer2() {
		return layer2;
	}

	public void loadGrid() {
		try {

			byte[] data = null;
			// The record is read row by row with numTileAcross bytes per row. A short record
			// throws partway through, the exception is caught, and the rows not yet reached stay
			// zero.
			data = RecordStoreHelper.read(GameData.store, 103);

			layer2 = new byte[numTileHigh][numTileAcross];
			for (int i = 0; i < numTileHigh; i++) {
				for (int j = 0; j < numTileAcross; j++) {
					layer2[i][j] = data[i * numTileAcross + j];
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public byte[][] getOutline() {
		return layer3;
	}

	/**
	 * Only the pre-rendered image is drawn here; levels without a cache must be painted through
	 * drawTiles.
	 */
	public void draw(Graphics g, int x, int y) {
		if (imgcache != null)
			g.drawImage(imgcache, x, y, 0);
	}
}

package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class TiledFrameDrawer {
	// used for drawing an image frame or rounded rectangle frame for dialog drawing
	// pass in any color for color to use for filling background of rounded rectangle
	// set arcWidth and arcHeight != 0 to get a rounded rectangle frame
	public static void drawTiledFrame(Graphics g, Image corner, Image edge, int color, int x0, int y0, int w, int h, int arcWidth, int arcHeight) {
		// Background is filled only when both arc sizes are nonzero; otherwise whatever is
		// underneath shows through.
		if (arcWidth != 0 && arcHeight != 0) {
			g.setColor(color);
			g.fillRoundRect(x0, y0,
					w, h,
					arcWidth, arcHeight
					);
		}
		// draw corners
		g.drawImage(corner, x0, y0, Graphics.TOP | Graphics.LEFT);
		// One corner image serves all four corners by rotation, each anchored to its outer corner
		// of the frame.
		g.drawRegion(corner, 0, 0, corner.getWidth(), corner.getHeight(), Sprite.TRANS_ROT90, x0 + w, y0, Graphics.TOP | Graphics.RIGHT);
		g.drawRegion(corner, 0, 0, corner.getWidth(), corner.getHeight(), Sprite.TRANS_ROT270, x0, y0 + h, Graphics.BOTTOM | Graphics.LEFT);
		g.drawRegion(corner, 0, 0, corner.getWidth(), corner.getHeight(), Sprite.TRANS_ROT180, x0 + w, y0 + h, Graphics.BOTTOM | Graphics.RIGHT);
		
		// tiled edge drawing
		int width = w - (corner.getWidth() << 1);
		// The space left between the corners, e.g. w = 100 with 8 px corners leaves 84 px.
		int height = h - (corner.getHeight() << 1);
		// The edge width is the tile step on all four sides; the side edges are rotated, so that
		// width runs vertically there.
		int tileStep = edge.getWidth();
		

		
		// draw top and bottom
		int tilesX = width / tileStep;
		// e.g. 84 / 10 gives 8 whole tiles and a 4 px remainder. If the frame is narrower than two
		// corners, both are zero or negative and nothing is tiled.
		int restX = width % tileStep;
		
		for (int j = 0; j < tilesX; j++) {
			// draw top
			g.drawImage(edge, corner.getWidth() + x0 + j * tileStep, y0, Graphics.TOP | Graphics.LEFT);
			// draw bottom
			g.drawRegion(edge, 0, 0, edge.getWidth(), edge.getHeight(), Sprite.TRANS_ROT180, x0 + corner.getWidth() + j * tileStep, y0 + h, Graphics.BOTTOM | Graphics.LEFT);
		}
		// draw partial image end to end for width % tileStep
		if (restX > 0)
		{
			// The remainder crops the first restX columns of the edge image.
			g.drawRegion(edge, 0, 0, restX, edge.getHeight(), Sprite.TRANS_NONE, x0 + corner.getWidth() + tilesX * tileStep, y0,	Graphics.TOP | Graphics.LEFT);
			g.drawRegion(edge, 0, 0, restX, edge.getHeight(), Sprite.TRANS_ROT180, x0 + corner.getWidth() + tilesX * tileStep, y0 + h, Graphics.BOTTOM | Graphics.LEFT);
		}
		
		// draw left and right
		int tilesY = height / tileStep;
		int restY = height % tileStep;
		
		for (int j = 0; j < tilesY; j++) {
			// draw left
			g.drawRegion(edge, 0, 0, edge.getWidth(), edge.getHeight(), Sprite.TRANS_ROT270, x0, y0 + corner.getHeight() + j * tileStep, Graphics.TOP | Graphics.LEFT);
			// draw right
			g.drawRegion(edge, 0, 0, edge.getWidth(), edge.getHeight(), Sprite.TRANS_ROT90, x0 + w, y0 + corner.getHeight() + j * tileStep, Graphics.TOP | Graphics.RIGHT);
		}
		// draw partial image end to end for height % tileStep
		if (restY > 0)
		{
			// The crop is restY wide before rotation, so after rotation it covers restY pixels down
			// the side.
			g.drawRegion(edge, 0, 0, restY, edge.getHeight(), Sprite.TRANS_ROT270, x0, y0 + corner.getHeight() + tilesY * tileStep, Graphics.TOP | Graphics.LEFT);
			g.drawRegion(edge, 0, 0, restY, edge.getHeight(), Sprite.TRANS_ROT90, x0 + w, y0 + corner.getHeight() + tilesY * tileStep, Graphics.TOP | Graphics.RIGHT);
		}
	}
	
	/**
	 * colors[0] is the outline and each later color paints one row from the top, up to
	 * indicatorWidth wide. Needs at least one color.
	 */
	public static void drawSegmentedBar(Graphics g, Rect r, int indicatorWidth, int[] colors, int x0, int y0) {
		// draw outline
		g.setColor(colors[0]);
		g.drawLine(r.x + x0 + 1, r.y + y0, r.x + x0 + r.width - 2, r.y + y0);
		g.drawLine(r.x + x0 + 1, r.y + y0 + r.height - 1, r.x + x0 + r.width - 2, r.y + y0 + r.height - 1);
		g.drawLine(r.x + x0, r.y + y0 + 1, r.x + x0, r.y + y0 + r.height - 2);
		g.drawLine(r.x + x0 + r.width - 1, r.y + y0 + 1, r.x + x0 + r.width - 1, r.y + y0 + r.height - 2);
		int yOff = 1;
		if (indicatorWidth > 0) {
			// draw colors
			// first color is the outline
			for (int k = 1; k < colors.length; k++)
			{
				g.setColor(colors[k]);
				g.drawLine(r.x + x0 + 1, r.y + y0 + yOff, r.x + x0 + indicatorWidth, r.y + y0 + yOff);
				yOff++;
			}
			// fill the remaining height with the last drawn color
			if (r.height > colors.length) {
				// e.g. height 10 with 4 colors: rows 1 to 3 are lines, and the fill starts at row
				// 4 for 5 rows, leaving row 9 to the bottom outline.
				int yDif = r.height - colors.length - 1;
				g.fillRect(r.x + x0 + 1, r.y + y0 + yOff, indicatorWidth, yDif);
			}
		}
	}
	
	/**
	 * Corner pixels are left undrawn for a rounded look. Any negative fillColor skips the fill.
	 */
	public static final void drawOutlineBox(Graphics g, int x0, int y0, int width, int height, int outlineColor, int fillColor) {
		// can specify not to draw a fill with any negative valued color
		if (fillColor >= 0) {
			g.setColor(fillColor);
			g.fillRect(x0 + 1, y0 + 1, width - 2, height - 2);
		}
		g.setColor(outlineColor);
		g.fillRect(x0 + 1, y0, width - 2, 1);
		g.fillRect(x0 + 1, y0 + height - 1, width - 2, 1);
		g.fillRect(x0, y0 + 1, 1, height - 2);
		g.fillRect(x0 + width - 1, y0 + 1, 1, height - 2);
	}
	
	public static void drawPanel(Graphics g, int x, int y, int width, int height, int fill, int outline, int corner) {
		g.setColor(fill);
		g.fillRect(x, y, width, height);
		// The outline sits 1 px outside the panel and the corner frame 2 px outside.
		drawOutlineBox(g, x - 1, y - 1, width + 2, height + 2, outline, -1);
		GraphicsUtils.drawCornerFrame(g, corner, x - 2, y - 2, width + 4, height + 4);
	}
	
}

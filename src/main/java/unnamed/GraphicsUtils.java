/*
 * Static drawing helpers for an MIDP Graphics context: clip handling, anchored region drawing, a
 * diagonal hatch, and several framed boxes. saveClip copies the current clip into a Rect so it can
 * later be put back with restoreClip; the intersect methods narrow the clip in between. Each frame
 * drawer sets its own colors, so the context's color is left changed afterwards.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class GraphicsUtils {
	static int alphaMax = 255;
	public static byte[][] kernel3 = {{1, 2, 1}, {2, 4, 2}, {1, 2, 1}};
	public static byte[][] kernel5 = {{0, 1, 2, 1, 0}, {1, 3, 5, 3, 1}, {2, 5, 9, 5, 2}, {1, 3, 5, 3, 1}, {0, 1, 2, 1, 0}};
	/**
	 * Sized from GameCanvas when the class loads, so it only matches the screen if those sizes are
	 * already set by then.
	 */
	public static Rect screenRect = new Rect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
	private static Rect tempRect = new Rect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);

	public static void saveClip(Graphics g, Rect r) {
		r.x = g.getClipX();
		r.y = g.getClipY();
		r.width = g.getClipWidth();
		r.height = g.getClipHeight();
	}

	/**
	 * Replaces the current clip rather than narrowing it; only the limit rectangle constrains the
	 * Rect.
	 */
	public static void setClipFromRect(Graphics g, Rect a, int limitX, int limitY, int limitWidth, int limitHeight) {
		intersectRegion(g, a.x, a.y, a.width, a.height, limitX, limitY, limitWidth, limitHeight);
	}

	public static void intersectClip(Graphics g, int x, int y, int width, int height) {
		intersectRegion(g, g.getClipX(), g.getClipY(), g.getClipWidth(), g.getClipHeight(), x, y, width, height);
	}
	
	/**
	 * The far edges are summed as longs so that a large x plus width cannot wrap. With
	 * a=(0,0,10,10) and b=(5,5,10,10), the start becomes (5,5) and the far edges stay at 10, which
	 * gives a 5x5 clip. With no overlap, the width or height comes out negative.
	 */
	public static void intersectRegion(Graphics g, int aX, int aY, int aWidth, int aHeight, int bx, int by, int bw, int bh) {
		int ix = aX;
		int iy = aY;
		long iex = (long) ix + (long) aWidth;
		long iey = (long) iy + (long) aHeight;
		long cex = (long) bx + (long) bw;
		long cey = (long) by + (long) bh;
		if (ix < bx) {
			ix = bx;
		}
		if (iy < by) {
			iy = by;
		}
		if (iex > cex) {
			iex = cex;
		}
		if (iey > cey) {
			iey = cey;
		}
		iex -= ix;
		iey -= iy;
		if (iex < Integer.MIN_VALUE) iex = Integer.MIN_VALUE;
		if (iey < Integer.MIN_VALUE) iey = Integer.MIN_VALUE;
		g.setClip(ix, iy, (int) iex, (int) iey);
	}
	
	public static void restoreClip(Graphics g, Rect r) {
		g.setClip(r.x, r.y, r.width, r.height);
	}

	public static final void drawAnchoredRegion(Graphics g, Image image, int srcX, int srcY,
			int srcW, int srcH, int dx, int dy, int anchor) {
		// The half-size shift rounds down for odd sizes: srcW 7 moves dx left by 3.
		if ((anchor & Graphics.HCENTER) > 0)
			dx -= (srcW >> 1);
		else if ((anchor & Graphics.RIGHT) > 0)
			dx -= srcW;
		if ((anchor & Graphics.VCENTER) > 0)
			dy -= (srcH >> 1);
		else if ((anchor & Graphics.BOTTOM) > 0)
			dy -= srcH;
		// The anchor passed is 0 because dx and dy already hold the top-left corner.
		g.drawRegion(image, srcX, srcY,
				srcW, srcH,
	            Sprite.TRANS_NONE,
	            dx, dy, 0);
	}

	public static void drawHatch(Graphics g, int color, int x, int y, int width, int height) {
		g.setColor(color);
		int startX = x;
		int startY = y;
		int endX = x;
		int endY = y;
		do {
			g.drawLine(startX, startY, endX, endY);
			// start point walks down the left edge, then along the bottom
			if (startY < y + height) {
				startY += 2;
			}
			else {
				startX += 2;
				if (startX > x + width)
					break;
			}
			// end point walks along the top edge, then down the right
			if (endX < x + width) {
				endX += 2;
			}
			else {
				endY += 2;
				if (endY > y + height)
					break;
			}
		} while (true);
	}
	
	/**
	 * Omits the four corner pixels and puts one pixel inward at each corner instead, so the
	 * outline looks rounded. Width and height must be at least 4.
	 */
	public static void drawCornerFrame(Graphics g, int color, int x1, int y1, int width, int height) {
		g.setColor(color);
		// draw top and bottom 1 pixel lines
		g.fillRect(x1 + 2, y1, width - 4, 1);
		g.fillRect(x1 + 2, y1 + height - 1, width - 4, 1);
		// draw left and right 1 pixel lines
		g.fillRect(x1, y1 + 2, 1, height - 4);
		g.fillRect(x1 + width - 1, y1 + 2, 1, height - 4);
		// draw 1 pixel indents near corners
		g.fillRect(x1 + 1, y1 + 1, 1, 1);
		g.fillRect(x1 + 1, y1 + height - 2, 1, 1);
		g.fillRect(x1 + width - 2, y1 + 1, 1, 1);
		g.fillRect(x1 + width - 2, y1 + height - 2, 1, 1);
	}
	
	/**
	 * The outline starts one row below y; drawRect's width-1 still covers width pixels, so the box
	 * spans rows y+1 to y+height.
	 */
	public static void drawOutlinedRect(Graphics g, int fill, int outline, int x, int y, int width, int height) {
		g.setColor(outline);
		g.drawRect(x, y + 1, width - 1, height - 1);
		g.setColor(fill);
		g.fillRect(x + 1, y + 2, width - 2, height - 2);
	}

	/**
	 * Drawn inside out: fill, then the GameCanvas.frameColor ring, then the outline. The corner
	 * image goes over all of them, mirrored or rotated to fit each corner.
	 */
	public static void drawImageFrame(Graphics g, int fill, int outline, int x, int y, int width, int height) {
		int metal = GameCanvas.frameColor;
		g.setColor(fill);
		g.fillRect(x + 3, y + 3, width - 6, height - 6);
		g.setColor(metal);
		g.drawRect(x + 2, y + 2, width - 5, height - 5);
		g.setColor(outline);
		g.drawRect(x + 1, y + 1, width - 3, height - 3);
		g.drawRegion(ImageBank.corners, 0, 0, ImageBank.corners.getWidth(), ImageBank.corners.getHeight(), Sprite.TRANS_NONE, x, y, Graphics.TOP | Graphics.LEFT);
		g.drawRegion(ImageBank.corners, 0, 0, ImageBank.corners.getWidth(), ImageBank.corners.getHeight(), Sprite.TRANS_MIRROR, x + width, y, Graphics.TOP | Graphics.RIGHT);
		g.drawRegion(ImageBank.corners, 0, 0, ImageBank.corners.getWidth(), ImageBank.corners.getHeight(), Sprite.TRANS_MIRROR_ROT180, x, y + height, Graphics.BOTTOM | Graphics.LEFT);
		g.drawRegion(ImageBank.corners, 0, 0, ImageBank.corners.getWidth(), ImageBank.corners.getHeight(), Sprite.TRANS_ROT180, x + width, y + height, Graphics.BOTTOM | Graphics.RIGHT);
	}

}

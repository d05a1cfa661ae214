/*
 * Animates a unit by cycling through all rows * cols frame slots and drawing either the whole
 * image or one cell placed with the unit's anchor. Entering state 2 hides the unit. Finishing a
 * full cycle while in state 2 also hides it.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class LoopSprite extends Unit {

	protected int loopCount;

	public LoopSprite(Image img, int rows, int cols) {
		image = img;
		width = img.getWidth() / cols;
		height = img.getHeight() / rows;
		// Every slot starts at 0, so all frames draw the first cell until the array is filled in.
		frames = new byte[rows * cols];
	}

	public void onTick() {
		// A hidden single-image unit does not advance its timer, so it resumes on the same frame.
		if (singleImage && !visible)
			return;
		frameTimer++;
		// With >=, the frame changes every frameDelay ticks, one tick sooner than
		// DirectionalSprite.
		if (frameTimer >= frameDelay) {
			frameIndex++;
			if (frameIndex >= frames.length) {
				frameIndex = 0;
				if (state == 2)
					setVisible(false);
			}

			frameTimer = 0;
		}

	}

	public void setState(byte sta) {
		super.setState(sta);

		if (state == 2) {
			visible = false;
		}

	}

	public void draw(Graphics g, int x, int y) {
		if (!visible)
			return;
		if (singleImage) {
			g.drawImage(image, this.x + x, this.y + y, Graphics.TOP | Graphics.LEFT);
		} else {
			GraphicsUtils.drawAnchoredRegion(g, image, frames[frameIndex]
					* width, 0, width, height, this.x + x, this.y + y, anchor);
		}
	}

	public void setPosition(int xx, int yy) {
		// Centers the unit horizontally in a 24 px tile and aligns its bottom with the tile's
		// bottom: width 16 gives x + 4, and height 30 gives y - 6.
		this.x = xx + (24 - width >> 1);
		this.y = yy + (24 - height);
	}

	public int getLoopCount() {
		return loopCount;
	}

	public void setLoopCount(int loopCount) {
		this.loopCount = loopCount;
	}

}

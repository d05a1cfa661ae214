/*
 * A star that rises one pixel per tick, switching between a bright and a twinkle image after
 * random delays. Every fourth tick it drifts one pixel sideways and reverses direction after a
 * random number of drifts. When its y passes floorY it is clamped there and marked done, and both
 * draw methods then paint nothing. reset prepares the same object for reuse.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class StarParticle extends Unit {

	public static Image starImage = Assets.loadImage("/images/star01");
	public static Image twinkleImage = Assets.loadImage("/images/star02");

	private int floorY;
	private int driftX;
	private int driftCount;
	private int flipTimer;
	private int tickCount;
	private boolean bright;
	public boolean done;

	/**
	 * The size is always that of the bright image, even while the twinkle image is shown.
	 */
	public int getImageWidth() {
		return starImage.getWidth();
	}

	public int getImageHeight() {
		return starImage.getHeight();
	}

	public StarParticle(int x, int y, int floorY) {
		reset(x, y, floorY);
	}

	public final void reset(int x, int y, int floorY) {
		this.x = x;
		this.y = y;
		this.floorY = floorY;
		driftCount = RandomUtil.nextInt(5) + 1;
		driftX = 1;
		// The timer counts down in onTick, and the image flips when it reaches exactly 0.
		flipTimer = RandomUtil.nextInt(10) + 5;
		bright = true;
		tickCount = 0;
		done = false;
	}

	public void onTick() {
		this.y--;
		// floorY is an upper limit, because this.y decreases. Once it is passed, done stays set
		// until reset is called.
		if (this.y < floorY) {
			this.y = floorY;
			bright = true;
			done = true;
		}
		flipTimer--;
		if (flipTimer == 0) {
			flipTimer = RandomUtil.nextInt(10) + 5;
			bright = !bright;
		}
		tickCount++;
		// Drift example: with driftCount 2 and driftX 1, ticks 4 and 8 each move x by +1, then
		// driftX becomes -1 and a new count is drawn.
		if (tickCount % 4 == 0) {
			this.x += driftX;
			driftCount--;
			if (driftCount == 0) {
				driftCount = RandomUtil.nextInt(5) + 1;
				driftX = -driftX;
			}
		}
	}

	public void draw(Graphics g) {
		if (!done) {
			if (bright) {
				g.drawImage(starImage, this.x, this.y, 0);
			} else {
				// The twinkle image is drawn one pixel up and left of the star's position.
				g.drawImage(twinkleImage, this.x - 1, this.y - 1, 0);
			}
		}
	}

	public void draw(Graphics g, int x, int y) {
		if (!done) {
			if (bright) {
				g.drawImage(starImage, x + this.x, y + this.y, 0);
			} else {
				g.drawImage(twinkleImage, x + this.x - 1, y + this.y - 1, 0);
			}
		}
	}

}

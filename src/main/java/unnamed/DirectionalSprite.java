/*
 * Plays one of three two-frame sequences, chosen by state, and draws the current frame with a
 * stored drawRegion transform. State 0 plays its sequence once and then holds the last frame.
 * State 1 plays its sequence once and then switches itself to state 2, which loops until the state
 * changes again.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class DirectionalSprite extends Sprite {

	// frame sequences indexed by state
	public static final byte[][] DIRECTION_FRAMES = new byte[][] {
							{ 0, 1 }, 
							{ 2, 3 }, 
							{ 4, 5 } };

	private boolean loop = false;
	private int transform = 0;

	public DirectionalSprite(Image img, int rows, int cols, byte startDir) {

		super(img, rows, cols);
		facing = startDir;
		active = true;
		// Transform 2 is the MIDP horizontal mirror, so a sprite that starts facing direction 3 is
		// drawn flipped.
		if (startDir == 3)
			transform = 2;
	}

	/**
	 * The drawRegion transform the sprite is drawn with.
	 */
	public void setTransform(int transform) {
		this.transform = transform;
	}

	public void onTick() {
		frameTimer++;

		// The strict greater-than means a frame lasts frameDelay + 1 ticks: with frameDelay 2, the
		// index moves on ticks 3, 6, 9.
		if (frameTimer > frameDelay) {
			frameTimer = 0;
			if (frameIndex < frames.length - 1) {
				frameIndex++;
			} else {
				// Without looping, the index stays on the last frame.
				if (loop)
					frameIndex = 0;
				if (state == 1)
					setState((byte) 2);
			}
		}

	}

	public void setState(byte sta) {
		super.setState(sta);

		switch (state) {
		case 0:
			setFrames(DIRECTION_FRAMES[0]);
			loop = false;
			break;
		case 1:
			setFrames(DIRECTION_FRAMES[1]);
			loop = false;
			break;
		case 2:
			setFrames(DIRECTION_FRAMES[2]);
			loop = true;
			break;
		}
	}

	/**
	 * setFrames swaps the array without resetting frameIndex, so the index is clamped here to the
	 * last frame of a shorter sequence.
	 */
	public void draw(Graphics g, int x, int y) {
		if (frameIndex >= frames.length)
			frameIndex = frames.length - 1;
		// Frames sit in one horizontal strip, so a frame number times the cell width gives the
		// source x.
		g.drawRegion(image, frames[frameIndex] * width, 0, width, height, transform,
				this.x + x, this.y + y, 0);
	}

}

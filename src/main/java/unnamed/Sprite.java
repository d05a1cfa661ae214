/*
 * Base sprite that walks one tile at a time and is drawn from a single row of frame cells. On each
 * tick it advances the animation, drops from state 1 to state 0 once a move has ended, and then
 * steps the position by speed pixels along DIR_DX/DIR_DY until 24 px are covered. Any overshoot is
 * pulled back at that point. Subclasses replace setState, advanceFrame and onTick to add their own
 * behavior.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Sprite extends Unit {

	protected byte ownerId = 0;

	/**
	 * Indexed by facing: 0 moves up (y falls), 1 down, 2 left, 3 right, and 4 stays in place.
	 */
	public static final byte[] DIR_DX = new byte[] { 0, 0, -1, 1, 0 };
	public static final byte[] DIR_DY = new byte[] { -1, 1, 0, 0, 0 };

	public Sprite(Image img, int rows, int cols) {
		image = img;
		width = image.getWidth() / cols;
		height = image.getHeight() / rows;
		// One frame of value 0 draws the first cell until setFrames replaces the array.
		frames = new byte[1];
	}

	public void onTick() {
		advanceFrame();

		// char stop
		if (state == 1) {
			// The check runs before moveStep, so the tick that finishes a move stays in state 1;
			// the switch to state 0 happens on the next tick.
			if (!moving) {
				setStateDir((byte) 0, facing);
			}
		}
		moveStep();
	}

	protected void advanceFrame() {
		if (!visible)
			return;
		frameTimer++;
		if (frameTimer >= frameDelay) {
			if (frameIndex < frames.length - 1)
				frameIndex++;
			else {
				// In state 2 the sequence plays once, then the sprite hides and the index wraps to
				// 0.
				if (state == 2)
					setVisible(false);
				frameIndex = 0;
			}
			frameTimer = 0;
		}
	}

	public void draw(Graphics g, int x, int y) {
		if (!visible)
			return;

		if (frameIndex >= frames.length) {
			frameIndex = frames.length - 1;
		}

		int srcX = frames[frameIndex] * width;
		// A frame number whose cell would fall outside the image is skipped, not drawn.
		if (srcX + width > image.getWidth()) {
			return;
		}

		GraphicsUtils.drawAnchoredRegion(g, image, srcX, 0, width, height, this.x + x, this.y + y, Graphics.TOP | Graphics.LEFT);
	}

	public void setPosition(int xx, int yy) {
		//set position of char in a tile
		this.x = xx + (24 - width >> 1);
		this.y = yy + (24 - height);
	}

	public void setFrames(byte[] frm) {
		frames = frm;
	}

	public void setStateDir(byte sta, byte dir) {
		facing = dir;
		setState(sta);
	}

	protected void moveStep() {
		if (!moving)
			return;
		this.x += speed * DIR_DX[facing];
		this.y += speed * DIR_DY[facing];

		moveProgress += speed;
		// With speed 5, the fifth step reaches 25, so fix = 1 pulls the position back 1 px to
		// exactly one tile. Clearing registered lets the next move register again.
		if (moveProgress >= 24) {
			int fix = moveProgress - 24;
			this.x -= fix * DIR_DX[facing];
			this.y -= fix * DIR_DY[facing];
			registered = false;
			moving = false;
			moveProgress = 0;
		}
	}

	protected void startMove(byte dir) {
		// The direction comes from facing, which moveStep reads on every step.
		moving = true;
		moveProgress = 0;
	}

	public Image[] getImages() {
		return images;
	}

}

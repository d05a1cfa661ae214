/*
 * Cursor-like sprite with a countdown: while not in state 10, each tick spends one health and at
 * zero switches to state 10. State 0 idles on frames 3 and 4, state 1 asks the grid once to move
 * it one tile along facing and steps toward it, and state 10 swaps to the second image, awards 50,
 * switches the game screen and draws its frames over the 3x3 tiles around it. After the last frame
 * of state 10 it hides and clears its tile.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Selector extends Sprite {
	private static byte[][] FRAMES = {
		{3,4},
		{3},
	};
	/**
	 * Vertical draw offset: state 1 raises the sprite 4 pixels, state 0 draws it level.
	 */
	int yOffset = -4;

	public Selector(Image[] images, int rows, int cols) {
		super(images[0], rows, cols);
        this.images = images;
        speed = 6;
	}

    public void setStateDir(byte newState, byte dir) {
        this.facing = dir;
        setState(newState);
    }
    
    public void setState(byte newState) {
        super.setState(newState);
        frameIndex = 0;
        switch (state) {
            case 0:
                yOffset = 0;
                frames = FRAMES[0];
                break;
			case 1:
				yOffset = -4;
				frames = FRAMES[1];
                int nx = tileX + Sprite.DIR_DX[facing];
                int ny = tileY + Sprite.DIR_DY[facing];
				// registered stops repeated setState(1) calls from sending the grid more than one
				// move request.
				if (!registered) {
					world.moveActor(tileX, tileY, nx, ny, this, ownerId);
					registered = true;
				}
                startMove(facing);
				break;
			case 10:
                setImage(images[1], 1, 4);
				frames = new byte[]{0, 1, 2, 3};
				score = 50;
				setPosition(tileX * 24, tileY * 24);
				startMove(2);
				Game.getInstance().setScreen(3);
				break;
			default:
				break;
		}
    }

    public void draw(Graphics g, int cameraX, int cameraY) {
		if (!visible) return;
		switch (state) {
			case 0:
			case 1:
				GraphicsUtils.drawAnchoredRegion(g, image, frames[frameIndex] * width, 0, width,
						height, x + cameraX, y + cameraY + yOffset, Graphics.TOP | Graphics.LEFT);
				break;
			case 10:
				int left = tileX - 1;
				int top = tileY - 1;
				int right = tileX + 1;
				int bottom = tileY + 1;
				int mx;
				int my;
				// Draws the same frame at each of the nine tiles from (tileX-1, tileY-1) to
				// (tileX+1, tileY+1).
				for (mx = left; mx <= right; mx++)
					for (my = top; my <= bottom; my++)
                        GraphicsUtils.drawAnchoredRegion(g, image, frames[frameIndex] * width, 0,
                                width, height, mx * 24 + cameraX,
                                my * 24 + cameraY, Graphics.TOP | Graphics.LEFT);
				break;
        }
    }

    public void onTick() {
		if (state != 10) {
			if (health > 0)
				health--;
			else
				setState((byte) 10);
			if (state == 1) moveStep();
		}
        advanceFrame();
    }

    protected void advanceFrame() {
        if (!visible) return;
        frameTimer++;
        if (frameTimer < frameDelay) return;
        if (frameIndex < frames.length - 1) {
            frameIndex++;
        } else {
			if (state == 10) {
				setVisible(false);
				world.placeActor(getTileX(), getTileY(), (byte) 0, this);
			}
            frameIndex = 0;
        }
        frameTimer = 0;
    }
}

/*
 * Toggling lever: state 0 plays frames 1 to 5 and then holds, marking the tile below as -1 at the
 * fifth frame; state 1 plays frames 4 back to 0, putting any visible actor below into state 2 as
 * each frame advances. Every setState() marks the tile below 80, and each sequence's end toggles
 * the state.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public class Lever extends Sprite {
	
	public static final byte[][] FRAMES = {
		{1, 2, 3, 4, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5},
		{4, 3, 2, 1, 0, 0, 0},
	};
	
	public Lever(Image image, int rows, int cols) {
		super(image, rows,cols);
	}
	
	public void setState(byte newState) {
		prevState = state;
		state = newState;
		frameIndex = 0;
		setFrames(FRAMES[state]);
		if (state == 0) {
			if (world != null)
				world.setTileValue(tileX, tileY + 1, (byte) 80);
		} else {
			world.setTileValue(tileX, tileY + 1, (byte) 80);
		}
	}
	
	public void onTick() {
		frameTimer++;
		if (frameTimer >= frameDelay) {
			if (frameIndex < frames.length - 1) {
				frameIndex++;
				if (state == 1) {
					if (frameIndex > 0) {
						Unit actor = world.peekActor(tileX, tileY + 1);
						if (actor != null) {
							if (actor.visible)
								actor.setState((byte) 2);
						}
					}
				} else if (frameIndex == 4) {
					world.setTileValue(tileX, tileY + 1, (byte) -1);
				}
			} else {
				setState(state == 0 ? (byte) 1 : (byte) 0);
			}
			frameTimer = 0;
		}
	}
	
	public void setPosition(int x, int y) {
		this.x = x + ((24 - width)  >> 1);
		this.y = y;
	}
}

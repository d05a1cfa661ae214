/*
 * A projectile sprite. Entering state 1 registers a one-tile move with the world from its current
 * tile, then starts moving in its facing direction. In state 2 it plays its frames once, then
 * stops moving and hides.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public class ShotSprite extends Sprite {

	public ShotSprite(Image img, int rows, int cols) {
		super(img, rows, cols);
	}

	protected void advanceFrame() {
		if (!visible)
			return;
		frameTimer++;
		if (frameTimer >= frameDelay) {
			// Unlike Sprite, the index may reach frames.length, one past the end; Sprite.draw
			// clamps it back when drawing.
			if (frameIndex < frames.length)
				frameIndex++;
			frameTimer = 0;
		}
	}

	public void onTick() {
		super.onTick();
		// With three frames, the shot hides as soon as the index reaches 2.
		if (state == 2 && frameIndex >= frames.length - 1) {
			moving = false;
			setVisible(false);
		}
	}

	public void setStateDir(byte sta, byte dir) {
		facing = dir;
		setState(sta);
	}

	public void setState(byte sta) {
		super.setState(sta);
		switch (state) {
		case 1:// go to
			// registered stays true until moveStep finishes a tile, so calling setState(1) again
			// mid-move does not register the move twice.
			if (!registered) {
				setPosition(tileX * 24, tileY * 24);
				world.moveActor(tileX, tileY, tileX + DIR_DX[facing], tileY
						+ DIR_DY[facing], this, ownerId);
				registered = true;
			}
			startMove(facing);
			break;
		}
	}

	public Rect getHitBox() {
		int padding = 6;
		// A fixed 12 x 12 box, inset 6 px from the sprite's top-left corner.
		return new Rect(this.x + padding, this.y + padding, 12, 12);
	}

}

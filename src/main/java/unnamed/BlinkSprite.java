/*
 * Plays a short frame row once per state and then holds on its last frame.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public class BlinkSprite extends Sprite {
    public static final byte[][] FRAMES = {{2, 1, 0, 1, 0}, {0, 1, 2}};

    public BlinkSprite(Image image, int rows, int cols) {
        super(image, rows, cols);
    }

    public void setState(byte newState) {
        this.frameIndex = 0;
        this.state = newState;
        setFrames(FRAMES[this.state]);
    }

    /**
     * Frames stop advancing at the end of the row, unlike the looping sprites; state 0 shows
     * 2,1,0,1,0.
     */
    public void onTick() {
        if (!this.visible) {
            return;
        }
        
        this.frameTimer++;
        if (this.frameTimer >= this.frameDelay) {
            if (this.frameIndex < this.frames.length - 1) {
                this.frameIndex++;
            }
            this.frameTimer = 0;
        }
    }
}

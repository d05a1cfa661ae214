/*
 * Plays up to three animation phases from a set of sheets, drawn with the position as the
 * bottom-right corner. State 0 loops three frames of sheet 0. State 1 plays frames 0 to 2 of sheet
 * 1, then hands on to state 2. State 2 plays frames 3 to 6 of the same sheet once and hides the
 * sprite.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class FrameAnimator extends Sprite {

    public FrameAnimator(Image[] sheets, int rows, int cols) {
        super(sheets[0], rows, cols);
        this.images = sheets;
    }

    public void setState(byte newState) {
        // Unlike the other sprites, it sets state directly rather than through super.setState.
        this.state = newState;
        this.frameIndex = 0;
        
        switch(this.state) {
            case 0:
                setImage(this.images[0], 1, 3);
                setFrames(new byte[]{0, 1, 2});
                setFrameDelay(10);
                break;
            case 1:
                setImage(this.images[1], 1, 7);
                setFrames(new byte[]{0, 1, 2});
                setFrameDelay(3);
                break;
            case 2:
                // State 2 keeps the current image, so it relies on state 1 having loaded the
                // seven-column sheet 1 first.
                setFrames(new byte[]{3, 4, 5, 6});
                setFrameDelay(4);
                break;
        }
    }

    public void onTick() {
        if (!this.visible) {
            return;
        }
        
        this.frameTimer++;
        if (this.frameTimer >= this.frameDelay) {
            if (this.frameIndex < this.frames.length - 1) {
                this.frameIndex++;
            } else {
                // At the end of a row, state 0 loops, state 1 moves to state 2, and any other
                // state hides the sprite.
                switch(this.state) {
                    case 0:
                        this.frameIndex = 0;
                        break;
                    case 1:
                        setState((byte) 2);
                        break;
                    default:
                        setVisible(false);
                        break;
                }
            }
            this.frameTimer = 0;
        }
    }

    public void draw(Graphics g, int camX, int camY) {
        if (!this.visible) {
            return;
        }
        
        // BOTTOM|RIGHT makes x and y the sprite's bottom-right corner.
        GraphicsUtils.drawAnchoredRegion(g, this.image, 
            this.frames[this.frameIndex] * this.width, 0, 
            this.width, this.height, 
            this.x + camX, this.y + camY, Graphics.BOTTOM | Graphics.RIGHT);
    }

    public void setPosition(int x, int y) {
        // Stores the point as given, without the tile alignment other sprites apply.
        this.x = x;
        this.y = y;
    }
}

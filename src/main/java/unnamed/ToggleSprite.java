/*
 * Plays one of three frame rows chosen by state, starting in state 0.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public class ToggleSprite extends Sprite {
    public static final byte[][] FRAMES = new byte[][]
        {{0, 1, 2, 1}, {3, 4, 5, 6, 0}, {6, 5, 4, 3}};

    public ToggleSprite(Image image, int rows, int cols) {
        super(image, rows, cols);
        setState((byte)0);
    }

    public void setState(byte newState) {
        super.setState(newState);
        setFrames(FRAMES[this.state]);
    }

    public void onTick() {
        // Frame stepping is left to advanceFrame.
        advanceFrame();
        
        switch(this.state) {
            case 1:
            case 2:
                break;
            default:
                // State 0 is looped by resetting at its last frame; states 1 and 2 are left as
                // advanceFrame ends them.
                if (isLastFrame()) {
                    this.frameIndex = 0;
                }
                break;
        }
    }
}

/*
 * Gives every state a one-frame row, state n showing frame n for states 0 to 5, so the sprite
 * holds a still picture per state.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public class CyclicSprite extends AnimSprite {
    public CyclicSprite(Image image, int rows, int cols) {
        super(image, rows, cols);

        this.stateFrames = new byte[][]{new byte[1], {1}, {2}, {3}, {4}, {5}};
    }

}

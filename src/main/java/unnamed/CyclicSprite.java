package unnamed;

import javax.microedition.lcdui.Image;

public class CyclicSprite extends AnimSprite {
    public CyclicSprite(Image image, int x, int y) {
        super(image, x, y);

        // Six one-frame states: state n always shows frame n.
        byte[][] frames = new byte[][]{new byte[1], {1}, {2}, {3}, {4}, {5}};
        this.frames4 = frames;
    }

}

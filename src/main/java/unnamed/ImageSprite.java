/*
 * Holds an image, a position and a Graphics anchor and draws the image there on each paint;
 * BaseScreen keeps these as decorations.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * An image that stays in one place.
 */
public class ImageSprite {
    private Image image;
    private int x, y, anchor;

    public ImageSprite(Image image, int x, int y, int anchor) {
        this.image = image;
        this.x = x;
        this.y = y;
        this.anchor = anchor;
    }

    public void paint(Graphics g) {
        g.drawImage(image, x, y, anchor);
    }
}

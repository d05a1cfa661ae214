package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class TransformSprite extends Sprite {
    public int transform = 0;

    public TransformSprite(Image image, int rows, int cols) {
        super(image, rows,cols);
    }

    public void draw(Graphics g, int x, int y) {
        if (!visible) return;
        // transform goes to drawRegion as is, so it must be one of the MIDP Sprite TRANS_
        // constants; 0 draws unchanged.
        g.drawRegion(image, frames[frameIndex] * width, 0, width, height, transform, this.x + x, this.y + y, Graphics.TOP | Graphics.LEFT);
    }

}

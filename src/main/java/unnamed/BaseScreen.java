/*
 * Paints in two passes: paintBackground draws every ImageSprite decoration in the order added,
 * then paintSprites, which does nothing here, draws on top. screenWidth and screenHeight copy
 * GameCanvas's size when the screen is constructed, so a later GameCanvas.setSize does not change
 * them.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * A full screen drawn as its background (the decorations, in the order added) and then its
 * sprites.
 */
public class BaseScreen extends Screen {
    protected int screenWidth = GameCanvas.screenWidth, screenHeight = GameCanvas.screenHeight;
    private Vector decorations = new Vector();

    public BaseScreen() {
        super(0);
    }

    public void addDecoration(ImageSprite decoration) {
        decorations.addElement(decoration);
    }

    public void paint(Graphics g) {
        paintBackground(g);
        paintSprites(g);
    }

    protected void paintBackground(Graphics g) {
        for (int i = 0; i < decorations.size(); i++) {
            ((ImageSprite) decorations.elementAt(i)).paint(g);
        }
    }

    protected void paintSprites(Graphics g) {
    }
}

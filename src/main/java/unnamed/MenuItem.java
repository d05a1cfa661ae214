/*
 * Turns a soft key into a text label: the key's width follows the label, and the face is the label
 * instead of an icon.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A soft-key item shown as a text label.
 */
public class MenuItem extends SoftKey {
    private String label;

    public MenuItem(String label, int commandType) {
        // Icon -1 is passed because paintFace is overridden here and never draws an icon.
        super(commandType, -1);
        this.label = label;
    }

    protected int getWidth() {
        // Adds 3 pixels of padding on each side of the text; paintFace draws at x + 3 to match.
        return Font.defaultFont.stringWidth(label) + 6;
    }

    protected void paintFace(Graphics g, int x, int y, int w, int h) {
        Font.defaultFont.drawString(g, label, x + 3, y + 1, Graphics.LEFT);
    }
}

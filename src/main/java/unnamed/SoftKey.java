/*
 * Draws a soft-key item as a black box whose bottom edge sits at the given y, aligned left,
 * centred or right by the anchor, with a white face on top. Subclasses change getWidth and
 * paintFace. commandType is what Screen.onSoftKey sends.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A soft-key item shown as an icon: 0 and 5 a cross (back, no, close), 1 a tick (yes), 3 a plus
 * (buy), any other a play mark (select). Pressing its key sends commandType to the screen's
 * listener.
 */
public class SoftKey {
    public int commandType;
    protected int icon;

    public SoftKey(int commandType, int icon) {
        this.commandType = commandType;
        this.icon = icon;
    }

    protected int getWidth() {
        // Icon keys are a fixed 13 pixels wide.
        return 13;
    }

    /** Draws the item in a black box whose bottom edge is at y, aligned to x by anchor. */
    void paint(Graphics g, int x, int y, int anchor) {
        int w = getWidth();
        // The box is one font line tall plus 2 pixels.
        int h = Font.defaultFont.getLineHeight() + 2;
        if (anchor == Graphics.RIGHT) {
            // The anchor moves x to the box's left edge: RIGHT subtracts the full width, HCENTER
            // half of it, and LEFT keeps x. Example: a 13-pixel box centred at 120 starts at 114.
            x -= w;
        } else if (anchor == Graphics.HCENTER) {
            x -= w >> 1;
        }
        // y is the bottom edge, so the box covers rows y - h up to y - 1.
        y -= h;
        g.setColor(0);
        g.fillRect(x, y, w, h);
        g.setColor(0xFFFFFF);
        paintFace(g, x, y, w, h);
    }

    protected void paintFace(Graphics g, int x, int y, int w, int h) {
        // Icons are drawn around the box's centre, within 4 pixels of it.
        int cx = x + (w >> 1), cy = y + (h >> 1);
        switch (icon) {
        case 0:
        case 5:
            g.drawLine(cx - 4, cy - 4, cx + 4, cy + 4);
            g.drawLine(cx - 4, cy + 4, cx + 4, cy - 4);
            break;
        case 1:
            g.drawLine(cx - 4, cy, cx - 1, cy + 3);
            g.drawLine(cx - 1, cy + 3, cx + 4, cy - 4);
            break;
        case 3:
            g.drawLine(cx - 4, cy, cx + 4, cy);
            g.drawLine(cx, cy - 4, cx, cy + 4);
            break;
        default:
            g.fillTriangle(cx - 3, cy - 4, cx - 3, cy + 4, cx + 4, cy);
        }
    }
}

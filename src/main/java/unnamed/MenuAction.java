/*
 * Stores a rectangle set by setBounds and paints it as a dark filled bar with a lighter line along
 * its bottom row.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A bar drawn across the screen, such as the bottom soft-key bar; the soft-key items are drawn
 * over it.
 */
public class MenuAction {
    /**
     * A shared static height; each bar's actual size comes from setBounds.
     */
    public static int barHeight = 18;
    protected int x, y, width, height;

    public void setBounds(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public void paint(Graphics g) {
        g.setColor(0x203040);
        g.fillRect(x, y, width, height);
        g.setColor(0x8090A0);
        // The line is drawn at y + height - 1, the bar's last pixel row, so it stays inside the
        // filled area.
        g.drawLine(x, y + height - 1, x + width - 1, y + height - 1);
    }
}

/*
 * Wraps a system-face font of the given style and size together with one colour, and turns
 * image-style anchors into ones that Graphics.drawString accepts.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Draws text in one of the phone's own fonts and one colour.
 */
public class TextPainter {
    private javax.microedition.lcdui.Font font;
    private int color;

    public TextPainter(int style, int size, int color) {
        font = javax.microedition.lcdui.Font.getFont(javax.microedition.lcdui.Font.FACE_SYSTEM, style, size);
        this.color = color;
    }

    /**
     * Callers pass image anchors: VCENTER centres the line on y, and a missing vertical or
     * horizontal part means TOP or LEFT.
     */
    public void drawString(Graphics g, String s, int x, int y, int anchor) {
        if ((anchor & Graphics.VCENTER) != 0) {
            // Text anchors have no VCENTER, so the line is moved up by half its height and the bit
            // is dropped. With a font height of 14 and y of 100, the top goes to 93.
            y -= font.getHeight() >> 1;
            anchor &= ~Graphics.VCENTER;
        }
        // Graphics.drawString needs one vertical and one horizontal part, so an anchor of 0
        // becomes TOP | LEFT.
        if ((anchor & (Graphics.TOP | Graphics.BOTTOM | Graphics.BASELINE)) == 0) anchor |= Graphics.TOP;
        if ((anchor & (Graphics.LEFT | Graphics.RIGHT | Graphics.HCENTER)) == 0) anchor |= Graphics.LEFT;
        // Font and colour are set on every call because the Graphics is shared with other drawing.
        g.setFont(font);
        g.setColor(color);
        g.drawString(s, x, y, anchor);
    }

    public int stringWidth(String s) {
        return font.stringWidth(s);
    }

    public int getLineHeight() {
        return font.getHeight();
    }
}

/*
 * Shared TextPainter styles (MIDP style, size and RGB colour) and two text helpers. wrap splits a
 * string into lines that fit a pixel width, measured with the TextPainter's stringWidth. drawLines
 * draws those lines one line height apart until the box is full.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * The fonts the screens draw with, and the text wrapping helpers.
 */
public class Font {
    /**
     * The full lcdui name is needed here because this class's own name, Font, hides the platform
     * class.
     */
    private static final int PLAIN = javax.microedition.lcdui.Font.STYLE_PLAIN;
    private static final int BOLD = javax.microedition.lcdui.Font.STYLE_BOLD;
    private static final int SMALL = javax.microedition.lcdui.Font.SIZE_SMALL;
    private static final int MEDIUM = javax.microedition.lcdui.Font.SIZE_MEDIUM;

    public static final TextPainter defaultFont = new TextPainter(PLAIN, SMALL, 0xFFFFFF);
    public static final TextPainter textFont = new TextPainter(PLAIN, SMALL, 0xFFFFFF);
    public static final TextPainter altFont = new TextPainter(PLAIN, SMALL, 0xFFFF80);
    public static final TextPainter bodyFont = new TextPainter(PLAIN, SMALL, 0x00204A);
    public static final TextPainter titleFont = new TextPainter(BOLD, MEDIUM, 0xFFCC00);
    public static final TextPainter normal = new TextPainter(PLAIN, SMALL, 0x003300);
    public static final TextPainter selected = new TextPainter(BOLD, SMALL, 0x8A0000);
    public static final TextPainter small = new TextPainter(BOLD, SMALL, 0xFFFF00);

    /**
     * Breaks text into lines no wider than width, at spaces and at '\n'. A word wider than the
     * line gets a line of its own.
     */
    public static String[] wrap(String text, int width, TextPainter font) {
        Vector lines = new Vector();
        int start = 0;
        // Using <= makes a text that ends in '\n' yield a final empty line, and makes an empty
        // text give one empty line; for example "a\n" gives "a" and "".
        while (start <= text.length()) {
            int end = text.indexOf('\n', start);
            if (end < 0) end = text.length();
            String line = "";
            int pos = start;
            while (pos < end) {
                int space = text.indexOf(' ', pos);
                // A space found past this line's newline is clamped to end, so the word stops at
                // the line break.
                if (space < 0 || space > end) space = end;
                String word = text.substring(pos, space);
                String joined = line.length() == 0 ? word : line + " " + word;
                // The first word of a line is taken whatever its width; each later word starts a
                // new line when the joined text would be too wide. Example: if "ab cd" fits but
                // "ab cd ef" does not, the result is "ab cd" then "ef".
                if (line.length() > 0 && font.stringWidth(joined) > width) {
                    lines.addElement(line);
                    line = word;
                } else {
                    line = joined;
                }
                pos = space + 1;
            }
            lines.addElement(line);
            start = end + 1;
        }
        String[] result = new String[lines.size()];
        lines.copyInto(result);
        return result;
    }

    /**
     * Draws the lines down from y inside the box x, y, w, h; align is 0 for left-aligned lines and
     * Graphics.HCENTER for centred ones. Lines that would pass the box bottom are left out.
     */
    public static void drawLines(Graphics g, TextPainter font, String[] lines, int x, int y, int w, int h,
            int align) {
        int lineX = align == Graphics.HCENTER ? x + (w >> 1) : x;
        // A line is drawn only if its bottom stays within y + h. Example: with a line height of 12
        // and h of 30, lines at y and y+12 are drawn, and a third would end at y+36 and is
        // dropped.
        for (int i = 0, lineY = y; i < lines.length && lineY + font.getLineHeight() <= y + h; i++) {
            font.drawString(g, lines[i], lineX, lineY, align);
            lineY += font.getLineHeight();
        }
    }
}

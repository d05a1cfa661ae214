/*
 * Draws text from a single image strip. Each character is mapped to a glyph index by its position
 * in GLYPHS, and the string's full width is added up first so an HCENTER or RIGHT anchor can move
 * the start point. Each glyph's column of the strip is then copied to the screen from left to
 * right. The charWidths and glyphOffsets arrays must be filled, with an entry for every index of
 * GLYPHS, before anything is drawn.
 */
package com.mg.smsgame.main;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.Assets;

/**
 * A font drawn from a one-row strip of glyphs. Glyph i is charWidths[i] wide and starts at
 * glyphOffsets[i]; GLYPHS gives the character of each glyph. A character not in the strip is drawn
 * as a space.
 */
public class BitmapFont {
    private static final String GLYPHS = " 0123456789.,:!?()-/+\"%*@abcdefghijklmnopqrstuvwxyz"
            + "àáảãạăằắẳẵặâầấẩẫậèéẻẽẹêềếểễệìíỉĩịòóỏõọôồốổỗộơờớởỡợùúủũụưừứửữựỳýỷỹỵđ"
            + "ABCDEFGHIJKLMNOPQRSTUVWXYZ"
            + "ÀÁẢÃẠĂẰẮẲẴẶÂẦẤẨẪẬÈÉẺẼẸÊỀẾỂỄỆÌÍỈĨỊÒÓỎÕỌÔỒỐỔỖỘƠỜỚỞỠỢÙÚỦŨỤƯỪỨỬỮỰỲÝỶỸỴĐ";

    protected int spacing;
    protected int[] charWidths;
    protected int[] glyphOffsets;
    protected Image fontData;

    public BitmapFont(String path) {
        fontData = Assets.loadImage(path);
    }

    public int getLineHeight() {
        // One pixel of gap is added under the strip's height to separate lines.
        return fontData.getHeight() + 1;
    }

    public void drawString(Graphics g, String s, int x, int y, int anchor) {
        draw(g, s, x, y, anchor, spacing);
    }

    /** The colour comes from the strip itself. */
    public void drawString(Graphics g, String s, int x, int y, int layout, int space, int color) {
        draw(g, s, x, y, layout, space);
    }

    private void draw(Graphics g, String s, int x, int y, int anchor, int space) {
        int width = 0;
        for (int i = 0; i < s.length(); i++) {
            // The width adds the spacing after every glyph, the last one included, so a centred
            // string sits space/2 pixels left of its true centre. Example: "abc" with glyphs 4
            // wide and space 1 gives 15, so HCENTER at x 60 starts at 60 - 7 = 53.
            width += charWidths[glyph(s.charAt(i))] + space;
        }
        if ((anchor & Graphics.HCENTER) != 0) {
            x -= width >> 1;
        } else if ((anchor & Graphics.RIGHT) != 0) {
            x -= width;
        }
        for (int i = 0; i < s.length(); i++) {
            int glyph = glyph(s.charAt(i));
            // The glyph's column is copied at the strip's full height with no transform and
            // anchored TOP|LEFT, so a VCENTER or BOTTOM anchor has no effect and y is always the
            // top.
            g.drawRegion(fontData, glyphOffsets[glyph], 0, charWidths[glyph], fontData.getHeight(), 0, x, y,
                    Graphics.TOP | Graphics.LEFT);
            x += charWidths[glyph] + space;
        }
    }

    private static int glyph(char c) {
        int glyph = GLYPHS.indexOf(c);
        // indexOf gives -1 for an unknown character, and this turns it into index 0.
        return glyph < 0 ? 0 : glyph;
    }
}

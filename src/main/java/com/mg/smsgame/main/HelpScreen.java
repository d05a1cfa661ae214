/*
 * Builds a popup that draws a background image, a centred heading, an optional animated unit and
 * word-wrapped text. It advances the unit on each update and closes itself on any command. The
 * constructor sizes the popup and centres it on the screen before the text is wrapped, and setText
 * can replace the default text later.
 */
package com.mg.smsgame.main;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.Font;
import unnamed.ImageBank;
import unnamed.Screen;
import unnamed.GameCanvas;
import unnamed.Unit;

// Popup with a background, an optional animated unit and wrapped text.
public class HelpScreen extends Screen implements CommandListener {
    Image background;
    Unit content;
    String[] wrappedLines;

    public HelpScreen(Image bkg) {
        super(1);
        setCommandListener(this);
        background = bkg;
        String text = "H\u00e3y ti\u00eau di\u1ec7t Ch\u00e2u Ch\u1ea5u Hopper \u0111\u1ed9c \u00e1c v\u00e0 thu th\u1eadp \u0111\u1ee7 s\u1ed1 l\u01b0\u1ee3ng"
                + " kim c\u01b0\u01a1ng \u0111\u1ec3 m\u1edf c\u00e1nh c\u1eeda gi\u1ea3i tho\u00e1t cho c\u00f4ng ch\u00faa Ki\u1ebfn.";
        // When the popup is taller than the background image, both of its dimensions are taken
        // from the image, so the text is laid out inside it.
        if (height > background.getHeight()) {
            width = background.getWidth();
            height = background.getHeight();
        }
        // The text is wrapped to the width after that resize.
        setText(text);

        x = (GameCanvas.screenWidth - width) >> 1;
        y = (GameCanvas.screenHeight - height) >> 1;
    }

    public void setContent(Unit content) {
        this.content = content;
    }

    public void setText(String text) {
        // Leaves 10 pixels of width unused in total, so a 200 pixel wide popup wraps its text at
        // 190.
        wrappedLines = Font.wrap(text, width - 10, Font.textFont);
    }

    public void paint(Graphics graphics) {
        if (background != null) {
            graphics.drawImage(background, x, y, 0);
        }
        int startY = y + 10;
        Font.titleFont.drawString(graphics, "Ch\u00fa \u00fd", x + (width >> 1), startY,
                Graphics.HCENTER);

        // Each block is pushed down by its own height plus a 7 pixel gap: the heading first, then
        // the unit if one is set, then the text.
        startY += Font.titleFont.getLineHeight() + 7;
        if (content != null) {
            content.draw(graphics, (width - content.getImageWidth() >> 1) + x,
                    startY);
            startY += content.getImageHeight() + 7;
        }

        if (wrappedLines != null) {
            int offsetY = 0;
            for (int index = 0; index < wrappedLines.length; ++index) {
                // Text lines are centred on the middle of the screen rather than on the popup's x,
                // and each sits one text line height below the previous one.
                Font.textFont.drawString(graphics, wrappedLines[index],
                        GameCanvas.screenWidth >> 1, offsetY + startY,
                        Graphics.HCENTER);
                offsetY += Font.textFont.getLineHeight();
            }
        }
    }

    protected void update() {
        if (content != null) {
            content.onTick();
        }
    }

    public void onCommand(int menuId, int commandType) {
        // Any command closes the popup, whatever its id or type.
        ImageBank.getInstance().closePopup(false);
    }
}

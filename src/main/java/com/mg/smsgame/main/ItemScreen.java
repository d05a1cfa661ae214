/*
 * Builds the item grid screen on ItemGridScreen, handing it the unlocked value and
 * GameData.itemNames. The constructor adds a centred background sprite and renders a tile pattern
 * once into bgImage, which the backdrop shows and paint redraws each frame. loadImages and
 * initPositions fill inherited image and layout fields for a 3x3 grid, and paint layers a red
 * fill, bgImage and the title bar beneath the base class drawing.
 */
package com.mg.smsgame.main;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.Assets;
import unnamed.ImageSprite;
import unnamed.ItemGridScreen;

// vatpham gösterimi sırasında
public class ItemScreen extends ItemGridScreen {

    private Image bgImage;

    public ItemScreen(int unlocked) {
        super(unlocked, GameData.itemNames);
        // background
        Image background = Assets.loadImage("/images/vatpham/background");
        addDecoration(new ImageSprite(background, width >> 1, height >> 1,
                Graphics.VCENTER | Graphics.HCENTER));
        // bakgrunn
        Image tile = Assets.loadImage("/images/choicescreen/bg");
        // columns counts tiles across the width and rows counts tiles down the
        // height, each rounded up. For example, a width of 240 with 50 px tiles gives 5.
        int columns = width / tile.getWidth() + (width % tile.getWidth() > 0 ? 1 : 0);
        int rows = height / tile.getHeight()
                + (height % tile.getHeight() > 0 ? 1 : 0);
        // The canvas is sized in whole tiles, so it can exceed the screen; 240 px with 50 px tiles
        // gives 250 px, and centring splits the overhang between both sides.
        bgImage = Image.createImage(columns * tile.getWidth(), rows
                * tile.getHeight());
        // background.insert in graphics
        Graphics g = bgImage.getGraphics();
        for (int i = 0; i <= rows; i++) {
            for (int j = 0; j <= columns; j++) {
                g.drawImage(tile, j * tile.getWidth(), i * tile.getHeight(), 0);
            }
        }
        // ekran arka plani
        backdrop.addDecoration(new ImageSprite(bgImage, width >> 1, height >> 1,
                Graphics.VCENTER | Graphics.HCENTER));
        backdrop.setMenu(null);

    }

    protected void loadImages() {
        try {
            // Item pictures come from files 1 to 4; an exception stops loading and is only
            // printed, so images after the failing one stay unset.
            itemImages = new Image[4];
            questionImage = Assets.loadImage("/images/vatpham/question");
            messageImage = Assets.loadImage("/images/vatpham/message");
            for (int i = 0; i < itemImages.length; i++) {
                itemImages[i] = Assets.loadImage("/images/vatpham/" + (i + 1));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void initPositions() {
        neighbours = new int[10][4];
        // Each row lists four neighbour cells of that cell, wrapping around the grid, so cell 0
        // can lead to cells 8, 1 and 3.
        neighbours[0] = new int[] { 8, 1, 3, 8 };
        neighbours[1] = new int[] { 6, 2, 4, 0 };
        neighbours[2] = new int[] { 7, 3, 5, 1 };
        neighbours[3] = new int[] { 0, 4, 6, 2 };
        neighbours[4] = new int[] { 1, 5, 7, 3 };
        neighbours[5] = new int[] { 2, 6, 8, 4 };
        neighbours[6] = new int[] { 3, 7, 1, 5 };
        neighbours[7] = new int[] { 4, 8, 2, 6 };
        neighbours[8] = new int[] { 5, 0, 0, 7 };
        final int centerX = width / 2;
        final int centerY = height / 2 + 30;
        final int spacing = 50;
        // Cells are numbered row by row on a 3x3 grid 50 px apart, centred 30 px below the screen
        // middle: cell 4 sits at (centerX, centerY) and cell 0 at (centerX - 50, centerY - 50).
        cellX = new int[] { centerX - spacing, centerX, centerX + spacing, centerX - spacing, centerX, centerX + spacing,
                centerX - spacing, centerX, centerX + spacing };
        cellY = new int[] { centerY - spacing, centerY - spacing, centerY - spacing, centerY, centerY, centerY, centerY + spacing,
                centerY + spacing, centerY + spacing };
    }

    public void paint(Graphics g) {
        // 16711680 is 0xFF0000, so the screen is cleared to red before bgImage is drawn.
        g.setColor(16711680);
        g.fillRect(0, 0, width, height);
        g.drawImage(bgImage, width >> 1, height >> 1, Graphics.VCENTER
                | Graphics.HCENTER);
        titleBar.paint(g);
        // The title bar is painted first, so the base class drawing covers it where they overlap.
        super.paint(g);
    }

}

/*
 * Shows a black screen with a centred caption and two animated sprites, a fly above a walking
 * player, whose frames advance once per update.
 */
package com.mg.smsgame.main;

import javax.microedition.lcdui.Graphics;

import unnamed.Assets;
import unnamed.BaseScreen;
import unnamed.Font;
import unnamed.GameCanvas;
import unnamed.Sprite;

public class SplashScreen extends BaseScreen {

    private Sprite playerSprite;
    private Sprite flySprite;

    public SplashScreen() {
        playerSprite = new Sprite(Assets.loadImage("/images/player/playerwalkdown"), 1, 4);
        playerSprite.setFrames(new byte[] {0, 1, 2, 3});
        playerSprite.startMove(2);

        flySprite = new Sprite(Assets.loadImage("/images/bosshopper/fly_down"), 1, 2);
        flySprite.setFrames(new byte[] {0, 1});
        flySprite.startMove(2);

        setMenu(null);
    }

    @Override
    public void paintBackground(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        Font.defaultFont.drawString(g, "PORTAL.EXAMPLE", GameCanvas.screenWidth / 2, GameCanvas.screenHeight / 2 + 40, 1);
    }

    @Override
    protected void paintSprites(Graphics g) {
        // Clearing to black first erases the previous frame before the sprites are drawn over it.
        paintBackground(g);
        if (flySprite != null) {
            // Centres horizontally by halving the spare width, so a screen of 240 and an image of
            // 32 give x = 104; the fly sits 40 pixels above the vertical middle.
            flySprite.draw(g, (screenWidth - flySprite.getImageWidth()) >> 1, (screenHeight >> 1) - 40);
        }
        if (playerSprite != null) {
            playerSprite.draw(g, (screenWidth - playerSprite.getImageWidth()) >> 1, screenHeight >> 1);
        }
    }

    @Override
    public void update() {
        // The base update runs first, then each sprite ticks once to step its animation.
        super.update();
        if (playerSprite != null) playerSprite.onTick();
        if (flySprite != null) flySprite.onTick();
    }
}

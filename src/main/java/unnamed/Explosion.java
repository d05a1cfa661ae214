/*
 * Drives an effect sprite through states 10, 11 and 12: state 10 loops frame 0, state 11 flashes
 * frames 1 and 2 then moves to 12, and state 12 swaps to a second 4-frame image, awards 50,
 * switches the game screen and draws over a 3x3 block of tiles. When state 12's frames run out,
 * onTick() hides it and clears its grid tile with id 0. setState(1) instead slides it one tile
 * along facing, which moveStep() carries out pixel by pixel.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Explosion extends Sprite {
    /**
     * Top-left pixel positions of the nine 24-pixel cells around the sprite, rebuilt by
     * setPosition(); state 12 draws into each.
     */
    private int[][] cells = null;

    public static final byte[][] FRAMES = {
            {0},
            {1, 2, 1, 2},
            {0, 1, 2, 3},
    };

    public Explosion(Image[] images, int rows, int cols) {
        super(images[0], rows, cols);
        this.images = images;
        setState((byte) 10);
    }

    public void setState(byte newState) {
        // A request for state 0 keeps the current state and only halts movement.
        if (newState == 0) {
            newState = state;
            moving = false;
        }
        if (newState == 1) {
            if (newState != 12) {
                int nx = tileX + Sprite.DIR_DX[facing];
                int ny = tileY + Sprite.DIR_DY[facing];
                world.moveActor(tileX, tileY, nx, ny, this, 0);
                moveProgress = 0;
                moving = true;
            }
        } else {
            super.setState(newState);
        }
        switch (state) {
            case 10:
                frames = FRAMES[0];
                break;
            case 11:
                frames = FRAMES[1];
                break;
            case 12:
                score = 50;
                frames = FRAMES[2];
                setImage(images[1], 1, 4);
                setPosition(tileX * 24, tileY * 24);
                startMove(2);
                Game.getInstance().setScreen(3);
                break;
        }
    }

    /**
     * Stores the table in tileFrames and leaves frames, which setState() assigns directly,
     * unchanged.
     */
    public void setFrames(byte[][] frames) {
        this.tileFrames = frames;
    }

    public void draw(Graphics g, int x, int y) {
        if (!visible) return;
        switch (state) {
            case 12:
                {
                    for (int i = 0; i < cells.length; i++) {
                        GraphicsUtils.drawAnchoredRegion(g, image, frames[frameIndex] * width, 0, width, height, cells[i][0] + x, cells[i][1] + y, Graphics.TOP | Graphics.LEFT);
                    }
                }
            break;
            default:
                GraphicsUtils.drawAnchoredRegion(g, image, frames[frameIndex] * width, 0, width,
                        height, this.x + x, this.y + y,
                        Graphics.TOP | Graphics.LEFT);
        }
    }

    public void setPosition(int x, int y) {
        // Centers the image in a 24-pixel tile: width 16 gives an x offset of (24 - 16) >> 1 = 4.
        this.x = x + ((24 - width) >> 1);
        this.y = y + ((24 - height) >> 1);
        cells = new int[][] {
            {this.x - 24, this.y - 24},
            {this.x, this.y - 24},
            {this.x + 24, this.y - 24},

            {this.x - 24, this.y},
            {this.x, this.y},
            {this.x + 24, this.y},

            {this.x - 24, this.y + 24},
            {this.x, this.y + 24},
            {this.x + 24, this.y + 24}
        };
    }

    public void onTick() {
        frameTimer++;
        // frameDelay sets how many ticks each frame lasts; frameTimer restarts at 0 after every
        // advance.
        if (frameTimer >= frameDelay) {
            frameIndex++;
            if (frameIndex >= frames.length) {
                switch (state) {
                        case 11:
                            setState((byte) 12);
                            break;
                        case 12:
                            visible = false;
                            world.placeActor(tileX, tileY, (byte) 0, this);
                            break;
                        default:
                            frameIndex = 0;
                }
            }
            frameTimer = 0;
        }
		moveStep();
    }

    protected void moveStep() {
        if (!moving) return;
        x += speed * DIR_DX[facing];
        y += speed * DIR_DY[facing];
        moveProgress += speed;
        // If finished a tile step
        if (moveProgress >= 24) {
            int over = moveProgress - 24;
            x -= over * DIR_DX[facing];
            y -= over * DIR_DY[facing];
            registered = false;
            moving = false;
            moveProgress = 0;
        }
    }
}

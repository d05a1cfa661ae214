/*
 * Draws a tile-sized block that, in state 2, shows one piece chosen by facing and then disappears.
 * setState picks a frame list from stateFrames, whose entries index the rects table of sheet
 * regions. draw copies that region with the piece offsets. onTick plays state 2 at frameDelay pace
 * until the list runs out, then hides the sprite and places a type 0 actor on its tile.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SpriteEntity extends Unit {

    public static final byte[][] frames3 = {
        new byte[]{
            0, 0
        },
        new byte[]{
            0, 0x12
        },
        new byte[]{
            0, 0
        },
        new byte[]{
            0x12, 0x0
        },};
    /**
     * Each rect is x, y, width, height in sheet pixels. The top and bottom pieces stack into one
     * 24-pixel column (11 + 13), and the left and right pieces sit side by side (10 + 14).
     */
    public static final int[][] rects = new int[][]{
        new int[]{
            0, 0, 24, 24
        },// 0 = Idle
        new int[]{
            24, 0, 24, 11
        },//1 TOP (0)
        new int[]{
            24, 11, 24, 13
        },//2 BOTTOM (1)
        new int[]{
            48, 0, 10, 24
        },//3 LEFT (2)
        new int[]{
            58, 0, 14, 24
        }//4 RIGHT(3)

    };
    public static final byte[][] stateFrames = {
        {0}, {1}, {2}, {3}, {4}
    };
    private Image sheet;
    /**
     * Pixel shifts added in draw so that the bottom or right piece lands where it sits within the
     * full tile.
     */
    int pieceOffsetX = 0;
    int pieceOffsetY = 0;
    private boolean useAltLayout = false;

    public SpriteEntity(Image sheet) {
        this.sheet = sheet;
        width = 24;
        height = 24;

    }

    @Override
    public void onTick() {
        if (!visible) {
            return;
        }
        if (state == 2) {
            frameTimer++;
            if (frameTimer >= frameDelay) {
                frameTimer = 0;
                frameIndex++;
                // Each stateFrames list holds one frame, so after the first frameDelay ticks
                // frameIndex reaches 1, is stepped back to 0, and the sprite hides.
                if (frameIndex >= frames.length) {
                    frameIndex--;
                    visible = false;
                    world.placeActor(tileX, tileY, ((byte) 0), this);
                }
            }
        }
    }

    @Override
    public void draw(Graphics g, int ox, int oy) {
        if (!visible) {
            return;
        }

        if (useAltLayout) {
            // Frames laid out in a single row of equal cells
            GraphicsUtils.drawAnchoredRegion(g, sheet, frames[frameIndex] * width, 0, width, height, x + ox, y + oy, anchor);

        } else {
            // In this layout frames holds rect indices rather than cell numbers; state 2 frames
            // come from stateFrames rows 1 to 4.
            GraphicsUtils.drawAnchoredRegion(g,
                    sheet, rects[frames[frameIndex]][0], rects[frames[frameIndex]][1],
                    rects[frames[frameIndex]][2], rects[frames[frameIndex]][3], x + ox + pieceOffsetX, y + oy + pieceOffsetY, 0);
        }
    }

    public void setState(byte s) {
        super.setState(s);

        // pieceOffsetX and pieceOffsetY are only ever set here, so they keep their values into later
        // states.
        switch (s) {
            case 2:
                switch (facing) {
                    case 0://Up
                        setFrames(stateFrames[1]);
                        break;

                    case 1://DOWN
                        setFrames(stateFrames[2]);
                        // The bottom piece starts below the top piece's height: 11 + 13 = 24.
                        pieceOffsetY = rects[1][3];
                        break;

                    case 2://Left
                        setFrames(stateFrames[3]);
                        break;

                    case 3://Right
                        setFrames(stateFrames[4]);
                        // The right piece starts after the 10-pixel width of the left piece.
                        pieceOffsetX = rects[3][2];
                        break;

                }
                break;

            default:
                setFrames(stateFrames[0]);
        }
    }

    @Override
    public void placeAt(int xx, int yy) {
        // Centres the frame in a 24-pixel tile. '-' binds tighter than '>>', so a 10-wide frame at
        // x 48 gets x 48 + 7 = 55.
        x = xx + (24 - width >> 1);
        y = yy + (24 - height >> 1);
    }

    @Override
    public void setTilePos(int x, int y) {
        super.setTilePos(x, y);

    }
}

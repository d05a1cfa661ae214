/*
 * Runs a tile-sized animated actor through a small state machine. setState picks a row of frames2
 * by state, or by facing while moving, and onTick, after the parent's tick, decides what happens
 * once a row runs out. State 2 hands the tile back to the world as a type 1 actor. State 3 plays
 * once and returns to idle, and state 4 freezes on its last frame while health counts down.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public class AnimatedSprite extends ShotSprite {

    /**
     * Frame rows indexed by setState: row 0 is idle, and rows 1 and 2 play the same five cells
     * forward and backward. Rows 3 to 7 are chosen by 3 + facing in state 1, and row 7 is also the
     * state 2 row.
     */
    public static final byte[][] frames2 = {
        {
            4
        },//0

        {
            0, 0x1, 0x2, 0x3, 0x4
        },//1

        {
            0x4, 0x3, 0x2, 0x1, 0
        },//2

        {
            0x5, 0x6, 0x7, 0x6,
        },//3

        {
            0x5, 0x6, 0x8, 0x6,
        },//4

        {
            0x05, 0x06, 0x07, 0x04
        }, // 5

        {
            0x05, 0x06, 0x07, 0x06
        }, //6

        {
            0x09, 0xa, 0xb, 0xc
        }//7

    };

    public AnimatedSprite(Image sheet, int rows, int cols) {
        super(sheet, rows, cols);
        speed = 0x01;
        setLifetime(1);
        ownerId = 1;

    }

    public void setStateDir(byte state, byte dir) {
        this.facing = dir;
        setState(state);
    }

    public void setState(byte s) {
        super.setState(s);
        if (state == 2) {
            setFrames(frames2[6]);
        }

        switch (state) {
            case 0:
                setFrames(frames2[0]);
                break;

            case 1:
                // Example: facing 1 selects frames2[4], the cells 5, 6, 8, 6.
                setFrames(frames2[3 + facing]);

                startMove(facing);
                moving = false;
                break;

            case 2:
                setFrames(frames2[7]);
                break;

            case 3:
                setFrames(frames2[1]);
                break;

            case 4:
                setFrames(frames2[2]);
                // onTick lowers health by one per tick until it reaches 0, so this sets a
                // countdown.
                health = RandomUtil.range(50, 100);
                break;
        }
    }

    public void onTick() {
        super.onTick();
        if (health > 0) {
            health--;
        }

        if (frameIndex >= frames.length) {
            switch (state) {
                case 2:
                    visible = false;
                    frameIndex = 0;
                    world.placeActor(tileX, tileY, (byte) 1, this);
                    break;

                case 3:
                    frameIndex = 0;
                    setState((byte) 0);
                    break;

                case 4:
                    // Holding the index at length - 1 keeps the final frame on screen instead of
                    // looping.
                    frameIndex = frames.length - 1; //Always show last slot
                    break;

                default:
                    frameIndex = 0;
            }
        }
    }
}

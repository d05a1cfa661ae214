/*
 * Door animation on top of ShotSprite: state 1 loops frames 0 to 3, while state 2 stops movement,
 * plays frames 4 to 7 and, once past the last frame, makes the door visible and places it on the
 * grid at its tile with owner 1.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public class Door extends ShotSprite {
    public static final byte[][] FRAMES = {{0, 1, 2, 3}, {4, 5, 6, 7}};

    public Door(Image image, int rows, int cols) {
        super(image, rows, cols);
        speed = 1;
        setLifetime(1);
        ownerId = 1;
    }

    public void setState(byte newState) {
        super.setState(newState);
        if (state == 1) {
            setFrames(FRAMES[0]);
        } else if (state == 2) {
            setFrames(FRAMES[1]);
            moving = false;
        }
    }

    public void onTick() {
        super.onTick();
        if (frameIndex >= frames.length) {
            switch (state) {
                case 2:
                    visible = true;
                    world.placeActor(tileX, tileY, ownerId, this);
                    break;
                default:
                    frameIndex = 0;
            }
        }
    }
}

/*
 * A tile-sized sprite with three states. States 0 and 2 share one three-frame animation and reset
 * health to 50, which MinionSystem counts down. State 1 plays a five-frame animation chosen by
 * facing, and when it ends onTick puts the sprite back into state 0 with frame delay 5.
 */
package unnamed;

import javax.microedition.lcdui.Image;

/**
 * A minion sprite; state 1 has one animation per facing.
 */
public class Minion extends Sprite {
    /**
     * Row 0 serves states 0 and 2, and rows 1 to 4 serve state 1, picked by facing 0 to 3.
     */
    protected byte[][] animations = {
            {0, 1, 2},
            {0, 1, 2, 3, 4},
            {0, 1, 2, 3, 4},
            {0, 1, 2, 3, 4},
            {0, 1, 2, 3, 4},
    };
    protected boolean stuck;
    protected boolean hasExit;

    public Minion(Image[] images, byte state) {
        super(images[0], 1, 1);
        // images must be stored before setState, because setState indexes it.
        this.images = images;
        stuck = false;
        hasExit = false;
        setState(state);
        hitBox = new Rect(0, 0, 24, 24);
    }

    public void onTick() {
        if (!visible) return;
        frameTimer++;
        if (frameTimer >= frameDelay) {
            if (frameIndex < frames.length - 1) frameIndex++;
            else {
                switch (state) {
                    case 1:
                        setStateDir((byte) 0, facing);
                        setFrameDelay(5);
                        break;
                    default:
                        break;
                }
                frameIndex = 0;
            }
            frameTimer = 0;
        }
    }

    public void setStateDir(byte newState, byte direction) {
        facing = direction;
        setState(newState);
    }

    public void setState(byte newState) {
        super.setState(newState);
        switch (newState) {
            case 0:
                setImage(images[0], 1, 3);
                frames = animations[0];
                health = 50;
                score = 100;
                break;
            case 1:
                setImage(images[facing + 1], 1, 5);
                frames = animations[1 + facing];
                score = 50;
                break;
            case 2:
                setImage(images[0], 1, 3);
                frames = animations[0];
                health = 50;
                score = 100;
                break;
            default:
                break;
        }
    }

    public void setPosition(int x, int y) {
        // Centres the sprite in the 24-pixel tile while the hit box keeps the tile corner: a
        // 20-wide frame at x 48 is drawn at 50.
        this.x = x + ((24 - width) >> 1);
        this.y = y + ((24 - height) >> 1);
        hitBox.x = x;
        hitBox.y = y;
    }

    public void save() {
        super.save();
    }

    public void load() {
        super.load();
    }
}

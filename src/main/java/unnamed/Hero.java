/*
 * Grid-walking unit sprite whose setState() drives behavior: 0 idles on its tile, 1 asks the grid
 * to move it one tile along facing and starts the move, 2 removes it from the grid and hides it
 * when its animation ends, 3 sets a health value, and 5 plays a special animation. onTick()
 * advances frames, steps movement and counts down the selection highlight that addFollower() and
 * setSelected() start. Keys 19 and 20 make state 5 return to state 0 when its frames end.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Hero extends Sprite {
    protected boolean selected = false;
    protected Unit[] followers;
    protected int countdown = 0;
    protected boolean looping;
    protected byte lastDir = 0;
    private int inset = 5;
    public static final int SPEED_STANDING = 0;

    public Hero(Image image, int rows, int cols, GameMap map) {
        super(image, rows, cols);
        followers = null;
        speed = 2;
        setAnimated(false);

        // Inset 5 on each side leaves a 14x14 box.
        hitBox = new Rect(this.x + inset, this.y + height - 24 + inset, 24 - inset - inset, 24 - inset - inset);
    }

    public void setStateDir(byte newState, byte dir) {
        // lastDir keeps the old facing so setState() can tell whether the direction changed.
        lastDir = facing;
        facing = dir;
        setState(newState);
    }

    public void setState(byte newState) {
        // remember the current frame so it can be kept when state and
        // direction do not change
        int prevFrame = frameIndex;
        super.setState(newState);
        switch (state) {
            case 0:
                setSpeed(lifetime);
                startMove(5);
                // tileFrames holds one frame row per index; passing a single row resolves to the
                // inherited one-row setFrames overload, while setFrames(byte[][]) here replaces
                // the whole table.
                setFrames(tileFrames[0]);
                setPosition(tileX * 24, tileY * 24);
                break;

            case 1:
                // determine new target tileX/tileY based on facing
                int nx = tileX, ny = tileY;
                // Facing 0 is up, 1 down, 2 left and 3 right; rows 2, 4 and 3 of tileFrames hold
                // their walk frames, with right reusing row 2.
                switch (facing) {
                    case 0:
                        setFrames(tileFrames[2]);
                        ny -= 1;
                        break;
                    case 1:
                        setSpeed(lifetime);
                        setFrames(tileFrames[4]);
                        ny += 1;
                        break;
                    case 2:
                        setFrames(tileFrames[3]);
                        nx -= 1;
                        break;
                    case 3:
                        setFrames(tileFrames[2]);
                        nx += 1;
                        break;
                }
                // keep the current frame when state and direction are unchanged
                if (prevState == state && lastDir == facing) {
                    frameIndex = prevFrame;
                }
                // only request the map to move the actor once; avoid repeated requests on repeated state updates
				if (!registered) {
					world.moveActor(tileX, tileY, nx, ny, this, ownerId);
					registered = true;
				}
                startMove(facing);
                break;
            case 2:
                // Leaves the grid at once; advanceFrame() hides the sprite when this state's last
                // frame is reached.
                world.clearTile(tileX, tileY, ownerId);
                moving = false;
                clearFollowers();
                break;

            case 3:
                offsetX = tileX;
                offsetY = tileY;
                setFrames(tileFrames[1]);
                // Types 17, 19 and 20 get 12; any other type gets 10.
                health = typeId == 19 || typeId == 20 ||
                        typeId == 17 ? 12 : 10;
                break;
            case 5:
                frames = tileFrames[5];
                startMove(1);
                break;
        }
    }

    public void setFrames(byte[][] frames) {
        this.tileFrames = frames;
    }

    public void draw(Graphics g, int cameraX, int cameraY) {
        if (!visible) return;
        // Clamps frameIndex so a frame row shorter than the current index still draws its last
        // frame.
        if (frameIndex >= frames.length) frameIndex = frames.length - 1;
        // draw using inherited screen-space coordinates (x,y)
        GraphicsUtils.drawAnchoredRegion(g, image, frames[frameIndex] * width, 0, width, height, x + cameraX, y + cameraY, Graphics.TOP | Graphics.LEFT);
    }

    protected void advanceFrame() {
        // per-tick frame update
        frameTimer++;
        if (frameTimer >= frameDelay) {
            if (frameIndex < frames.length - 1) {
                frameIndex++;
            } else {
                // Only when the last key was 19 or 20 does state 5 end by returning to state 0;
                // otherwise it loops.
                if (looping && state == 5)
                    setState((byte) 0);
                // State 2 ends hidden on its last frame instead of restarting.
                if (state == 2) {
                    visible = false;
                    return;
                }
                // restart animation
                frameIndex = 0;
            }
            frameTimer = 0;
        }
    }

    public void onTick() {
        advanceFrame();
        moveStep();
        if (selected) {
            countdown--;
            if (countdown <= 0) {
                countdown = 0;
                selected = false;
            }
        }
    }

    public void addFollower(Unit follower) {
        int i;
        // The table is made on first use with 10 slots; a follower goes into the first empty one
        // and is dropped when all are taken.
        if (followers == null)
            followers = new Unit[10];
        for (i = 0; i < followers.length; i++)
            if (followers[i] == null) {
                followers[i] = follower;
                followers[i].setSelected(true);
                break;
            }
    }

    public void setSelected(boolean s) {
        selected = s;
        // 25 is the number of onTick() calls the selection lasts before onTick() clears it.
        countdown = selected ? 25 : 0;
    }

    public void onKey(int key) {
        super.onKey(key);
        switch (key) {
            case 19:
            case 20:
                looping = true;
                break;
            default:
                looping = false;
        }
    }

    public void clearFollowers() {
        if (followers != null) {
            Unit h = null;
            for (int i = 0; i < followers.length; i++) {
                // Deselects every follower before dropping the array, so the next addFollower()
                // starts a fresh table.
                if ((h = followers[i]) != null) h.setSelected(false);
            }
            followers = null;
        }
    }

    public void setSpeed(int s) {
        super.setSpeed(s);
    }

    /**
     * Returns the collision hitbox.
     */
    public Rect getHitBox() {
        // The same Rect is updated in place from the current x and y and returned on every call. It
        // stays on the bottom 24x24 cell of the frame, as the constructor sets it.
        hitBox.x = this.x + inset;
        hitBox.y = this.y + height - 24 + inset;
        return hitBox;
    }

}

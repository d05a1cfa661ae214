package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Boss actor with its own state animations, hit points, timers and save
 * record. It may carry an attachment that is drawn on top of it.
 */
public class Boss extends Actor {

    private boolean shielded;
    private boolean stunned;
    public int lives;
    private int rageTimer;
    private int guardTimer;

    /** Frame sequences per state; states 8, 12 and 16 use one row per facing. */
    public static final byte[][] frameTable = new byte[][]{
            {0, 1, 0, 2},
            {0, 1, 0, 2},
            {0, 1, 2, 3, 2, 3, 2, 3},
            {}, {}, {},
            {0},
            {0, 1},
            {0, 1, 0, 1},
            {0, 1, 0, 1},
            {0, 1, 0, 1},
            {0, 1, 0, 1},
            {0, 0, 1, 2},
            {0, 0, 1, 2},
            {0, 0, 1, 2},
            {0, 0, 1, 2},
            {0, 0, 1, 1},
            {0, 0, 1, 1},
            {0, 0, 1, 1},
            {0, 0, 1, 1},
    };

    /**
     * Starts with 5 lives, 300 hitPoints, a rage timer of 200 and a guard timer of 100. States 12
     * and 16 restore the same two timer values when their animations end.
     */
    public Boss(Image[] images, int tileX, int tileY) {
        super(images, tileX, tileY);
        this.lives = 5;
        shielded = false;
        stunned = false;
        rageTimer = 200;
        guardTimer = 100;
        hitPoints = 300;
        maxHealth = 300;
    }

    protected void init() {
    }

    /** Sets state and facing direction together. */
    public void setStateDir(byte newState, byte direction) {
        facing = direction;
        setState(newState);
    }

    /** Configures animation and position for each state. */
    public void setState(byte newState) {
        prevState = state;
        state = newState;
        frameIndex = 0;
        // States without a case here (3 to 5, 9 to 11, 13 to 15, 17 to 19) only record prevState,
        // set state and reset frameIndex. Image and frames stay as they were.
        switch (state) {
            case 0:
                setImage(images[0], 1, 3);
                frames = frameTable[0];
                placeAt(tileX * 24, tileY * 24);
                setFrameDelay(3);
                break;
            case 1:
                // With extra 0 this is the plain walk. Otherwise it uses the state 8 sheet and
                // frames for the current facing and spends one life per step.
                if (extra == 0) {
                    setImage(images[1 + facing], 1, 3);
                    frames = frameTable[1];
                } else {
                    // alternate walk animation per facing, uses up one life
                    setImage(images[8 + facing], 1, 2);
                    frames = frameTable[8 + facing];
                    lives--;
                    // On the last life, stunned is cleared and setExtra(0) is called. This step
                    // still uses the alternate frames chosen above.
                    if (lives == 0) {
                        lives = 0;
                        setStunned(false);
                        setExtra(0);
                    }
                }
                // walk() must come after the frames are chosen. It moves tileX and tileY to the
                // destination tile at once.
                walk();
                break;
            case 2:
                setImage(images[5], 1, 4);
                frames = frameTable[2];
                placeAt(tileX * 24, tileY * 24);
                setFrameDelay(3);
                break;
            case 6:
                setImage(images[6], 1, 1);
                frames = frameTable[6];
                // step back to the previous tile if the walk was at most half done
                if (prevState == 1 && moveProgress <= 12) {
                    placeAt((tileX - Unit.DX[facing]) * 24,
                            (tileY - Unit.DY[facing]) * 24);
                } else {
                    placeAt(tileX * 24, tileY * 24);
                }
                break;
            case 7:
                setImage(images[7], 1, 2);
                frames = frameTable[7];
                placeAt(tileX * 24, tileY * 24);
                break;
            case 8:
                // Rows 8+facing, 12+facing and 16+facing of frameTable need facing in 0 to 3.
                // Frame values are sheet columns and must stay below the column count given to
                // setImage, e.g. 2 here, so only 0 and 1 appear.
                setImage(images[8 + facing], 1, 2);
                frames = frameTable[8 + facing];
                placeAt(tileX * 24, tileY * 24);
                setFrameDelay(2);
                break;
            case 12:
                setImage(images[12 + facing], 1, 3);
                frames = frameTable[12 + facing];
                placeAt(tileX * 24, tileY * 24);
                setFrameDelay(7);
                setShielded(false);
                setFrameDelay(2);
                break;
            case 16:
                setImage(images[16 + facing], 1, 2);
                frames = frameTable[16 + facing];
                placeAt(tileX * 24, tileY * 24);
                setStunned(false);
                setFrameDelay(2);
                break;
            default:
                break;
        }
    }

    // ── Movement ─────────────────────────────────────────────────────

    /** Initiates a step toward the facing direction. */
    public void walk() {
        setFrameDelay(facing);
        // Snaps the drawn position to the starting tile before the tile coordinates move ahead.
        // moveStep then carries the offset toward the new tile.
        placeAt(tileX * 24, tileY * 24);
        int oldX = tileX;
        int oldY = tileY;
        tileX += Unit.DX[facing];
        tileY += Unit.DY[facing];
        registered = true;
        moving = true;
        updateGrid(oldX, oldY, tileX, tileY);
    }

    // ── Animation ────────────────────────────────────────────────────


    /** Handles the end of each state's frame sequence. */
    public void advanceFrame2() {
        switch (state) {
            case 0:
                if (frameIndex >= frames.length) {
                    frameIndex = 0;
                }
                break;
            case 1:
                if (frameIndex >= frames.length) {
                    frameIndex = 0;
                }
                break;
            case 2:
                if (frameIndex >= frames.length) {
                    // The death animation plays once. The boss is then hidden and stays in state
                    // 2.
                    frameIndex = 0;
                    setVisible(false);
                }
                break;
            case 6:
                if (frameIndex >= frames.length) {
                    frameIndex = 0;
                }
                // Hurt frames loop until stunTimer is 0, which takeDamage set to 60. The boss is
                // then shown again and returns to idle.
                if (stunTimer == 0) {
                    setVisible(true);
                    setState((byte) 0);
                }
                break;
            case 7:
                if (frameIndex >= frames.length) {
                    setState((byte) 0);
                }
                break;
            case 8:
                // While moving, frameIndex is left past the end, and moveStep clamps it to the
                // last frame.
                if (frameIndex >= frames.length && !moving) {
                    frameIndex = 0;
                }
                break;
            case 12:
                if (frameIndex >= frames.length) {
                    setState((byte) 0);
                    rageTimer = 200;
                }
                break;
            case 16:
                if (frameIndex >= frames.length) {
                    setState((byte) 0);
                    guardTimer = 100;
                }
                break;
            default:
                break;
        }
    }

    /** Advances the step offset and trims the overshoot at the end of a tile. */
    protected void moveStep() {
        // Clamping runs even when not moving, so draw reads the last frame instead of past the
        // end.
        if (frameIndex >= frames.length) {
            frameIndex = frames.length - 1;
        }
        if (!moving) {
            return;
        }
        // extra slows the step. Example: speed 5 and extra 0 reach 25 on the fifth tick, and the
        // 1-pixel overshoot is taken back, so a tile is always exactly 24 pixels.
        int step = speed - extra;
        moveProgress += step;
        this.x += step * Unit.DX[facing];
        this.y += step * Unit.DY[facing];
        if (moveProgress >= 24) {
            int over = moveProgress - 24;
            this.x -= over * Unit.DX[facing];
            this.y -= over * Unit.DY[facing];
            moveProgress = 0;
            moving = false;
        }
    }

    // ── Getters / Setters ────────────────────────────────────────────

    public void setShielded(boolean shielded) {
        this.shielded = shielded;
    }

    public boolean isShielded() {
        return shielded;
    }

    public void setStunned(boolean stunned) {
        this.stunned = stunned;
    }

    public boolean isStunned2() {
        return stunned;
    }

    public void setRageTimer(int val) {
        rageTimer = val;
    }

    public int getRageTimer() {
        return rageTimer;
    }

    public void setGuardTimer(int val) {
        guardTimer = val;
    }

    public int getGuardTimer() {
        return guardTimer;
    }

    // ── Persistence ──────────────────────────────────────────────────

    public void save() {
        // 37 bytes: four-byte ints at 0, 4, 25, 29 and 33, and single bytes at 8 to 24, with 15
        // and 19 left 0. Byte fields keep only the low 8 bits and read back signed, so a tileX of
        // 130 returns as -126.
        byte[] buf = new byte[4 * 9 + 1];
        System.arraycopy(ByteUtil.intToBytes(this.x), 0, buf, 0, 4);
        System.arraycopy(ByteUtil.intToBytes(this.y), 0, buf, 4, 4);
        buf[8] = (byte) tileX;
        buf[9] = (byte) tileY;
        buf[10] = state;
        buf[12] = (byte) frameIndex;
        // frameIndex and facing are written out of order. Offsets 11 and 12 are what load reads.
        buf[11] = facing;
        buf[13] = (byte) moveProgress;
        buf[14] = (byte) stunTimer;
        buf[16] = (byte) points;
        buf[17] = shielded ? (byte) 1 : 0;
        buf[18] = stunned ? (byte) 1 : 0;
        buf[20] = (byte) speed;
        buf[21] = moving ? (byte) 1 : 0;
        buf[22] = (byte) extra;
        buf[23] = registered ? (byte) 1 : 0;
        buf[24] = (byte) lives;
        System.arraycopy(ByteUtil.intToBytes(guardTimer), 0, buf, 25, 4);
        System.arraycopy(ByteUtil.intToBytes(rageTimer), 0, buf, 29, 4);
        System.arraycopy(ByteUtil.intToBytes(hitPoints), 0, buf, 33, 4);
        RecordStoreHelper.write(GameData.store, 114, buf);
    }

    public void load() {
        byte[] buf = RecordStoreHelper.read(GameData.store, 114);
        // guard: corrupt or missing data
        if (buf == null || buf.length <= 4) {
            RecordStoreHelper.delete(GameData.store, 114);
            return;
        }
        byte[] tmp = new byte[4];
        // Tile position is set before setStateDir because setState places the boss at tileX*24 and
        // tileY*24, and state 1 calls walk(). walk() steps the tile on and snaps the pixels, so the
        // saved tile, pixels and moving flag are put back after it.
        setTilePos(buf[8], buf[9]);
        setStateDir(buf[10], buf[11]);
        setTilePos(buf[8], buf[9]);
        System.arraycopy(buf, 0, tmp, 0, 4);
        this.x = ByteUtil.bytesToInt(tmp);
        System.arraycopy(buf, 4, tmp, 0, 4);
        this.y = ByteUtil.bytesToInt(tmp);
        moving = buf[21] == 1;
        setFrameIndex(buf[12]);
        Logger.log("load boss  1:  ");
        registered = buf[23] == 1;
        shielded = buf[17] == 1;
        stunned = buf[18] == 1;
        points = buf[16];
        moveProgress = buf[13];
        setSpeed(buf[20]);
        stunTimer = buf[14];
        setExtra(buf[22]);
        // The listener runs before lives, the timers and hitPoints are read, so it sees their values
        // from before the load.
        if (listener != null) {
            listener.handle(this);
        }
        lives = buf[24];
        System.arraycopy(buf, 25, tmp, 0, 4);
        guardTimer = ByteUtil.bytesToInt(tmp);
        System.arraycopy(buf, 29, tmp, 0, 4);
        rageTimer = ByteUtil.bytesToInt(tmp);
        System.arraycopy(buf, 33, tmp, 0, 4);
        hitPoints = ByteUtil.bytesToInt(tmp);
        // The record is used up by loading. save() must run again before another load can restore
        // anything.
        RecordStoreHelper.delete(GameData.store, 114);
    }


    /** Reduces boss health, triggers the state for death or for a hit. */
    public void takeDamage(int amount) {
        // A zero hit, or any hit while stunTimer is above 0, is ignored. Example: at 100 health a
        // hit of 150 clamps to 0 and starts state 2, while a hit of 40 leaves 60 and starts state
        // 6.
        if (amount == 0 || stunTimer > 0) {
            return;
        }
        hitPoints -= amount;
        if (hitPoints <= 0) {
            hitPoints = 0;
            setState(STATE_DEAD);
        } else {
            stunTimer = 60;
            setState((byte) 6);
        }
    }

    /** Assigns the attachment drawn with the boss. */
    public void setWeapon(Attachment weapon) {
        this.weapon = weapon;
    }

    public void draw(Graphics g, int x, int y) {
        if (!visible) {
            return;
        }
        // frames holds column numbers, so the source x is the column times width.
        GraphicsUtils.drawAnchoredRegion(g, sheet, frames[frameIndex] * width, 0, width, height, this.x + x, this.y + y, Graphics.TOP | Graphics.LEFT);
        if (weapon != null) {
            weapon.draw(g, x, y);
        }
    }
}

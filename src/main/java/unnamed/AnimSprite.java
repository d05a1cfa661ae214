/*
 * Animates a sprite by picking one frame row per state from stateFrames and cycling it on a timer.
 * It also counts a remaining value down while the sprite is active. setState swaps the row and
 * resets remaining to the shared DEFAULT_DELAY. adjustLevel changes that delay for every instance
 * at once, so a change only reaches a sprite at its next setState.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public class AnimSprite extends Sprite {
    public static byte DEFAULT_DELAY = 30;
    public byte[][] stateFrames;
    boolean flipped;
    private int remaining;

    public AnimSprite(Image image, int rows, int cols) {
        super(image, rows, cols);
        
        this.stateFrames = new byte[][]{
            {0, 1, 2, 1},
            {3, 4, 5, 4},
            {6, 7, 8, 7},
            {9, 10, 11, 10},
            {12, 13, 14, 13},
            {15}
        };
        
        // Starts from the shared delay as it stands now, not from the initial value of 30.
        this.remaining = DEFAULT_DELAY;
        this.active = false;
    }

    public void setFlipped(boolean flipped) {
        this.flipped = flipped;
    }

    public boolean isFlipped() {
        return this.flipped;
    }

    public void setState(byte newState) {
        super.setState(newState);
        // The row is chosen by state, so state must be below stateFrames.length (6 by default).
        setFrames(this.stateFrames[this.state]);
        setRemaining(DEFAULT_DELAY);
    }

    /**
     * Called once per game tick; it loops the current row and counts remaining down.
     */
    public void onTick() {
        this.frameTimer++;
        
        // The test is strictly greater, so with frameDelay 3 the frame changes every fourth tick.
        if (this.frameTimer > this.frameDelay) {
            if (this.frameIndex < this.frames.length - 1) {
                this.frameIndex++;
            } else {
                this.frameIndex = 0;
            }
            this.frameTimer = 0;
        }
        
        // Counts down only while active and stops at zero, so getRemaining never goes negative
        // from ticking.
        if (this.active && this.remaining > 0) {
            this.remaining--;
        }
    }

    public void setRemaining(int remaining) {
        this.remaining = remaining;
    }

    public int getRemaining() {
        return this.remaining;
    }

    public void setFrameIndex(int index) {
        super.setFrameIndex(index);
    }

    public void setActive(boolean active) {
        super.setActive(active);
    }

    // keeps the shared value within 5..25 once it has been moved there
    public static void adjustLevel(int delta) {
        // Only the current value is checked, not the result: from 24, a delta of +3 gives 27, and
        // after that every positive delta is refused.
        if (delta > 0 && DEFAULT_DELAY >= 25 || 
            delta < 0 && DEFAULT_DELAY <= 5) {
            return;
        }
        DEFAULT_DELAY += delta;
    }
}

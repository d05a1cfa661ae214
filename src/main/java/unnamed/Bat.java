/*
 * Animates a bat from one horizontal image strip, keeping its position in hundredths of a pixel.
 * Before flying, advance() moves it by dx and dy each tick, cycles the variant's first sequence
 * and swings a bob offset between -4 and 4. Each restart() spends one restart; when none remain it
 * switches to the second sequence, which advance() plays once and isFinished() then reports as
 * done. draw() reads the seq, frameIndex and tick that advance() and restart() update.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Bat extends Entity {
    private int variant;
    /**
     * Per variant, index 0 is the looping pre-flight sequence and index 1 the sequence played once
     * in flight; values are frame columns in the strip.
     */
    private static final int[][][] VARIANTS = {
            {{2, 2, 3, 3}, {4, 5, 6}},
            {{0, 1, 2, 3, 4, 5}, {6, 7, 8}},
            {{0, 1, 2, 3, 4, 5, 6}, {5}},
            {{0, 1, 2, 3, 4, 5, 6, 7}, {0}},
            {{0, 1, 2, 3, 4, 5}, {6, 7, 8}}
    };
    private int seq[];
    private static final int[] OFFSETS = {5, 10, 0, 0, 20};
    private static final int[] WIDTHS = {7, 9, 7, 8, 9};
    private Image sheet;
    private boolean flying;
    private boolean dead;
    private int bob = 0;
    private boolean rising;
    private int lifetime;
    private int frameIndex = 0;
    private int tick = 0;
    public boolean hovering;
    private int dx, dy;
    private int restartsLeft;
    private boolean flashing;
    private int subTick;
    private int minY;

    public Bat(Image sheet, int variant, int riseSpeed, int restarts) {
        init(sheet, variant, riseSpeed, restarts);
    }

    private void init(Image sheet, int variant, int riseSpeed, int restarts) {
        this.variant = variant;
        // restartsLeft counts the restart() calls before the bat switches to its flying sequence.
        restartsLeft = restarts;
        this.sheet = sheet;
        this.lifetime = riseSpeed;
        // For a strip 90 pixels wide and variant 1, width is 90 / 9 = 10, so frame 6 starts at x
        // 60.
        width = this.sheet.getWidth() / WIDTHS[this.variant];
        height = this.sheet.getHeight();
        seq = VARIANTS[this.variant][0];
        flying = false;
        rising = true;
        hovering = false;
        dx = 0;
        // Moves up by riseSpeed hundredths of a pixel per tick until flying.
        dy = -riseSpeed;
    }

    public void setX(int x) {
        this.x = x * 100;
    }

    public int getX() {
        return x / 100 + bob;
    }

    public void setY(int y) {
        this.y = y * 100;
    }

    public int getY() {
        return y / 100;
    }

    public void restart() {
        if (!flying) {
            restartsLeft--;
            if (restartsLeft <= 0) {
                tick = 0;
                frameIndex = 0;
                seq = VARIANTS[variant][1];
                flying = true;
            } else {
                // getX() includes bob, so the current bob offset becomes part of the stored
                // position as the bat shifts 4 pixels right; tick restarts so the flash in draw()
                // runs from 0.
                setX(getX() + 4);
                tick = 0;
                flashing = true;
            }
        }
    }

    public void advance() {
        tick++;
        if (dead) return;
        if (!flying) {
            x += dx;
            y += dy;
            // Frames and bob step only on even ticks; hovering freezes bob but not the frame
            // cycle.
            if (tick % 2 == 0) {
                frameIndex = (frameIndex + 1) % seq.length;
                if (!hovering) {
                    if (rising) {
                        bob++;
                        if (bob >= 4) rising = false;
                    } else {
                        bob--;
                        if (bob <= -4) rising = true;
                    }
                }
            }
        } else if (tick % 2 == 0 && frameIndex < seq.length - 1) {
            subTick++;
            if (subTick > 2) {
                frameIndex++;
                subTick = 0;
            }
        }
    }

    public boolean isFinished() {
        if (dead && tick >= 10) return true;
        if (flying && frameIndex >= seq.length - 1) return true;
        return false;
    }

    public void draw(Graphics g, int offX, int offY) {
        if (!dead) {
            // Flashing draws only on even ticks and ends once tick passes 10; restart() resets tick
            // to 0.
            if (flashing) {
                if (tick % 2 == 0)
                    g.drawRegion(sheet, seq[frameIndex] * width, 0, width, height, 0, offX + getX(), offY + getY(), 0);
                if (tick > 10)
                    flashing = false;
            } else {
                g.drawRegion(sheet, seq[frameIndex] * width, 0, width, height, 0, offX + getX(), offY + getY(), 0);
            }
        } else {
            if (tick % 2 == 0)
                g.drawRegion(sheet, 0, 0, width, height, 0, offX + getX(), offY + getY(), 0);
        }
    }

    public void setHeight(int h) {
        minY = h;
    }

    public int getMinY() {
        return minY;
    }

    /**
     * Seeds the flight counter: a value of 2 makes the next even tick advance a frame, so higher
     * values shorten the first flight frame.
     */
    public void setSpeed(int subTick) {
        this.subTick = subTick;
    }
}

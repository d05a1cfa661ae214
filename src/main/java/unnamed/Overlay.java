/*
 * Counts ticks down and, on the ticks it is visible, draws three nested rectangles one pixel apart
 * just inside the view's edge. The owner calls update each tick and drops the overlay once
 * isFinished is true.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A short effect over the whole map: a coloured frame that blinks for a number of ticks.
 */
public class Overlay {
    private final int color;
    private int ticks;

    public Overlay(int color, int ticks) {
        this.color = color;
        this.ticks = ticks;
    }

    public void update() {
        ticks--;
    }

    public boolean isFinished() {
        return ticks <= 0;
    }

    public void draw(Graphics g, int x, int y) {
        // Bit 1 of ticks changes every two ticks, so the frame shows for two ticks and hides for
        // two: ticks 3 and 2 draw, ticks 1 and 0 do not.
        if ((ticks & 2) == 0) {
            return;
        }
        g.setColor(color);
        for (int i = 0; i < 3; i++) {
            g.drawRect(i, i, Camera.viewWidth - 1 - 2 * i, Camera.viewHeight - 1 - 2 * i);
        }
    }
}

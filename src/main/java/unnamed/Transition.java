/*
 * A transition starts fully closed, with step equal to frames, and opens by one step each tick.
 * Each curtain covers half the screen times step / frames.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A screen-change effect: black curtains that open over the new screen, from the top and bottom
 * for an even kind and from the sides for an odd one, in 6 + extraFrames frames.
 */
public class Transition {
    private int kind, frames, step;

    public Transition(int kind, int extraFrames) {
        this.kind = kind;
        // An extraFrames of 0 gives 6 frames.
        frames = step = 6 + extraFrames;
    }

    /** Advances one frame; false once the curtains are open. */
    boolean tick() {
        // With 6 frames, tick returns true five times and then false, leaving step at 0.
        return --step > 0;
    }

    void paint(Graphics g, int w, int h) {
        g.setColor(0);
        if ((kind & 1) == 0) {
            // Example: with h 320, frames 6 and step 3, each curtain is 160 * 3 / 6 = 80 pixels.
            int cover = (h >> 1) * step / frames;
            g.fillRect(0, 0, w, cover);
            g.fillRect(0, h - cover, w, cover);
        } else {
            int cover = (w >> 1) * step / frames;
            g.fillRect(0, 0, cover, h);
            g.fillRect(w - cover, 0, cover, h);
        }
    }
}

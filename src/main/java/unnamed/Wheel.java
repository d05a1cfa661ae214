/*
 * Looping wheel animation whose 16-step sequence rests on image frame 0 for seven steps, then runs
 * frames 1 to 5 and back. getScore() maps the current image frame through frameScores.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Wheel extends Sprite {
    private byte[] frameScores;

    public Wheel(Image image, int rows, int cols) {
        super(image, rows,cols);
        frameScores = new byte[]{0, 0, 50, 50, 50, 50};
        frames = new byte[]{0, 0, 0, 0, 0, 0, 0, 1, 2, 3, 4, 5, 4, 3, 2, 1};
    }


    public void onTick() {
        if (!visible) return;
        frameTimer++;
        if (frameTimer < frameDelay) return;
        if (frameIndex < frames.length - 1) {
            frameIndex++;
        } else {
            frameIndex = 0;
        }
        frameTimer = 0;
    }
    
    public int getScore() {
    	// Frames 2 to 5 score 50 and frames 0 and 1 score 0; frameIndex 9 shows frame 2 and scores
    	// 50.
    	return frameScores[frames[frameIndex]];
    }

    public void draw(Graphics g, int x, int y) {
        if (!visible) return;
        if (frameIndex < frames.length) {
        	GraphicsUtils.drawAnchoredRegion(g, image, frames[frameIndex] * width, 0, width,
                height, this.x + x, this.y + y,
                Graphics.TOP | Graphics.LEFT);
        }
    }
    
    public void setPosition(int x, int y) {
		super.setPosition(x,y);
	}
}

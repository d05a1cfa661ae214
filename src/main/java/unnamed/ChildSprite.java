/*
 * Draws a looping frame strip from row 0 of its sheet, mirrored when facing 3. Switching it active
 * or inactive moves the shared AnimSprite delay by its speed.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ChildSprite extends Sprite {
    public GameMap map;
    private int transform = 0;

    public ChildSprite(Image image, int rows, int cols, byte facing, GameMap map) {
        super(image, rows, cols);
        this.map = map;
        this.facing = facing;
        
        if (this.facing == 3) {
            // Transform 2 is the MIDP mirror transform used by drawRegion.
            this.transform = 2;
        }
        
        // With speed 0, setActive calls adjustLevel(0), which leaves the shared delay unchanged.
        this.speed = 0;
    }

    public void onTick() {
        this.frameTimer++;
        if (this.frameTimer > this.frameDelay) {
            this.frameIndex++;
            if (this.frameIndex >= this.frames.length) {
                this.frameIndex = 0;
            }
            this.frameTimer = 0;
        }
    }

    public void draw(Graphics g, int camX, int camY) {
        if (!this.visible) {
            return;
        }
        
        // The source x is the frame number times the width; anchor 0 is treated as top-left.
        g.drawRegion(this.image, 
            this.frames[this.frameIndex] * this.width, 0, 
            this.width, this.height, this.transform, 
            this.x + camX, this.y + camY, 0);
    }

    public void setActive(boolean active) {
        super.setActive(active);
        
        if (active) {
            // Activating lowers the shared delay by speed, and deactivating raises it by the same
            // amount.
            AnimSprite.adjustLevel(-this.speed);
        } else {
            AnimSprite.adjustLevel(this.speed);
        }
    }
}

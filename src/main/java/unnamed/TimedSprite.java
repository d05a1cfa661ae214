/*
 * Shot-type sprite with three states. In state 0 it idles and flips its mirror transform each time
 * the frame row wraps. In state 1 it animates and moves until moveStep stops it, then drops back
 * to idle. In state 2 it swaps to the dust sheet, plays it once and hides. Facing 3 is drawn
 * mirrored through setMode.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class TimedSprite extends ShotSprite {
    public static final byte[][] FRAMES = {{0, 1, 2}};
    protected int transform = 0;

    public TimedSprite(Image image, int rows, int cols) {
        super(image, rows, cols);
        
        this.speed = 3;
        setLifetime(3);
        this.ownerId = 1;
        
        // Height under 24 shrinks by 6 and width by 4, so a 20 by 20 sprite gets a 16 by 14 hit
        // box; exactly 24 gives 14.
        int hitHeight = this.height > 24 ? 24 : (this.height == 24 ? this.height - 10 : this.height - 6);
        int hitWidth = this.width > 24 ? 24 : (this.width == 24 ? this.width - 10 : this.width - 4);
        
        this.hitBox = new Rect(this.x + (this.width - hitWidth) / 2, this.y + (this.height - hitHeight) / 2, hitWidth, hitHeight);
    }

    public void setState(byte newState) {
        super.setState(newState);
        
        switch(this.state) {
            case 1:
                setFrames(FRAMES[0]);
                // Applies facing as the mode, which sets the mirror transform.
                setMode(this.facing);
                break;
            case 2:
                // Replaces the sheet with the three-frame dust image for the finishing phase.
                setImage(GameImages.getInstance().getDust(), 1, 3);
                setFrames(new byte[]{0, 1, 2});
                break;
        }
    }

    public void setMode(byte mode) {
        super.setMode(mode);
        
        if (mode == 3) {
            // Transform 2 is the MIDP mirror transform.
            this.transform = 2;
        } else {
            this.transform = 0;
        }
    }

    public void onTick() {
        if (!this.visible) {
            return;
        }
        
        this.frameTimer++;
        
        switch(this.state) {
            // In state 0, frameIndex is not advanced here; when isLastFrame reports true, the
            // index resets and the mirror flips.
            case 0:
                if (isLastFrame()) {
                    this.frameIndex = 0;
                    this.transform = (this.transform == 0) ? 2 : 0;
                }
                break;
                
            case 1:
                if (this.frameTimer >= this.frameDelay) {
                    this.frameIndex++;
                    if (this.frameIndex >= this.frames.length) {
                        this.frameIndex = 0;
                    }
                    this.frameTimer = 0;
                }
                
                moveStep();
                // When moveStep clears moving, the sprite returns to state 0 with its current
                // facing.
                if (!this.moving) {
                    setStateDir((byte) 0, this.facing);
                }
                break;
                
            case 2:
                if (this.frameTimer >= this.frameDelay) {
                    this.frameIndex++;
                    if (this.frameIndex >= this.frames.length) {
                        // Clamps to the last dust frame, stops movement and hides, so the effect
                        // plays only once.
                        this.frameIndex = this.frames.length - 1;
                        this.moving = false;
                        setVisible(false);
                    }
                    this.frameTimer = 0;
                }
                break;
        }
    }

    public void draw(Graphics g, int camX, int camY) {
        if (!this.visible) {
            return;
        }
        
        g.drawRegion(this.image, 
            this.frames[this.frameIndex] * this.width, 0, 
            this.width, this.height, this.transform, 
            this.x + camX, this.y + camY, Graphics.TOP | Graphics.LEFT);
    }

    public Rect getHitBox() {
        // Minus binds before the shift, so the hit box is centred on the sprite each time it is
        // read.
        this.hitBox.x = this.x + (this.width - this.hitBox.width >> 1);
        this.hitBox.y = this.y + (this.height - this.hitBox.height >> 1);
        return this.hitBox;
    }
}

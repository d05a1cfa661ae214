/*
 * Shot-type sprite whose four frame rows are chosen by facing. States are 0 idle, 1 looping and 2
 * finishing, after which it hides. A charge counter fills on repeated idle calls and absorbs later
 * requests to loop.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public class ButtonSprite extends ShotSprite {
    /**
     * Goes up by one on each repeated idle setState, to at most 5; each unit cancels one request
     * to enter state 1.
     */
    private int charge;
    public static final byte[][] FRAMES = new byte[][]{{0, 1, 2, 3}, {4, 5, 6, 7}, {8, 9, 10, 11}, {12, 13, 14, 15}};

    public ButtonSprite(Image image, int rows, int cols) {
        super(image, rows, cols);
        
        this.speed = 2;
        setLifetime(2);
        this.state = 0;
        this.ownerId = 1;
        
        // Taller than 24 clamps to 24, exactly 24 gives 14, and smaller loses 4, so a height of 20
        // gives 16.
        int hitHeight = this.height > 24 ? 24 : (this.height == 24 ? this.height - 10 : this.height - 4);
        int hitWidth = this.width > 24 ? 24 : (this.width == 24 ? this.width - 10 : this.width - 4);
        
        this.hitBox = new Rect(this.x + (this.width - hitWidth) / 2, this.y + (this.height - hitHeight) / 2, hitWidth, hitHeight);
    }

    public void onTick() {
        super.onTick();
        
        switch(this.state) {
            case 1:
                // State 1 restarts the row from frame 0 once the last frame is reached.
                if (this.frameIndex >= this.frames.length - 1) {
                    this.frameIndex = 0;
                }
                break;
            case 2:
                // State 2 hides the sprite once the last frame is reached.
                if (this.frameIndex >= this.frames.length - 1) {
                    this.visible = false;
                }
                break;
        }
    }

    public void setState(byte newState) {
        if (this.charge > 0 && newState == 1) {
            this.charge--;
            return;
        }
        
        super.setState(newState);
        
        switch(this.state) {
            case 0:
                // Only a repeated idle call, where prevState equals the new state, adds charge and
                // reloads the row.
                if (this.prevState == this.state) {
                    if (this.charge < 5) {
                        this.charge++;
                    }
                    // FRAMES has four rows, so facing must be 0 to 3.
                    setFrames(FRAMES[this.facing]);
                }
                break;
            case 1:
                setFrames(FRAMES[this.facing]);
                break;
            case 2:
                this.moving = false;
                break;
        }
    }

    public Rect getHitBox() {
        // Minus binds tighter than the shift, so width 32 with a hit box 24 wide gives x plus 4.
        this.hitBox.x = this.x + (this.width - this.hitBox.width >> 1);
        
        // Tall sprites keep the hit box on their bottom edge, and others centre it vertically.
        if (this.height > 24) {
            this.hitBox.y = this.y + this.height - this.hitBox.height;
        } else {
            this.hitBox.y = this.y + (this.height - this.hitBox.height >> 1);
        }
        
        return this.hitBox;
    }
}

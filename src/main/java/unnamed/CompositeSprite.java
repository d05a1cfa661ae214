/*
 * A sprite placed on a 24-pixel tile grid, facing up (0), left (2) or right (3), that owns a
 * TransformSprite child. The child sits on the tile next to it in the facing direction. Its state
 * sets how many of the two cells ahead count as blocked: state 0 none, 1 one, 2 two. In states 1
 * and 2 the child is shown with the matching sheet. setTilePos fills blockedCells and the child's
 * tile, so it must run before a state above 0 is used. collidesWith then tests actors against the
 * blocked cells.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class CompositeSprite extends Sprite {
    public TransformSprite child;
    public int transform = 0;
    /**
     * Holds the two tiles ahead in the facing direction, nearest first.
     */
    public int[][] blockedCells;
    /**
     * Number of blockedCells entries that collidesWith checks, from 0 to 2.
     */
    public int cellCount;

    public CompositeSprite(Image image, Image[] sheets, int rows, int cols, byte facing) {
        super(image, rows, cols);
        this.images = sheets;
        this.lifetime = 50;
        this.child = new TransformSprite(this.images[0], 1, 2);
        // Each of the child's two frames appears twice in the sequence, so each stays on screen
        // longer.
        this.child.setFrames(new byte[]{0, 0, 1, 1});
        this.child.setFrameDelay(2);
        this.facing = facing;
    }

    public void setStateDir(byte state, byte facing) {
        this.facing = facing;
        setState(state);
    }

    public void setState(byte newState) {
        // Repeating the current state returns early, so the child and cellCount are not reset.
        if (this.state == newState) {
            return;
        }
        
        super.setState(newState);
        
        switch(this.state) {
            case 0:
                this.child.visible = false;
                this.cellCount = 0;
                break;
            case 1:
                this.child.visible = true;
                this.child.setImage(this.images[0], 1, 2);
                // Puts the child at its tile's pixel origin, 3 pixels lower; setTilePos places it
                // without that offset.
                this.child.setPosition(this.child.getTileX() * 24, this.child.getTileY() * 24 + 3);
                this.cellCount = 1;
                break;
            case 2:
                this.child.visible = true;
                this.child.setImage(this.images[1], 1, 2);
                this.child.setPosition(this.child.getTileX() * 24, this.child.getTileY() * 24 + 3);
                this.cellCount = 2;
                break;
        }
    }

    public void onTick() {
        if (!this.visible) {
            return;
        }
        
        this.frameTimer++;
        // Frames advance when the timer reaches the delay, then the row loops; the child is ticked
        // every visible tick as well.
        if (this.frameTimer >= this.frameDelay) {
            if (this.frameIndex < this.frames.length - 1) {
                this.frameIndex++;
            } else {
                this.frameIndex = 0;
            }
            this.frameTimer = 0;
        }
        
        this.child.onTick();
    }

    public void draw(Graphics g, int camX, int camY) {
        // The drawRegion transform: 0 none, 6 rotate 270, 5 rotate 90.
        g.drawRegion(this.image, 
            this.frames[this.frameIndex] * this.width, 0, 
            this.width, this.height, this.transform, 
            this.x + camX, this.y + camY, Graphics.TOP | Graphics.LEFT);
        
        // The child is drawn after this sprite, so it appears on top.
        if (this.child != null) {
            this.child.draw(g, camX, camY);
        }
    }

    /**
     * Fits the sprite into the 24-pixel tile at x, y. Facing 0 centres it horizontally and rests
     * it on the tile bottom: width 16 and height 20 give x plus 4 and y plus 4. Other facings not
     * listed leave position and transform unchanged.
     */
    public void setPosition(int x, int y) {
        switch(this.facing) {
            case 0:
                this.x = x + (24 - this.width >> 1);
                this.y = y + (24 - this.height);
                this.transform = 0;
                break;
            case 2:
                this.x = x;
                this.y = y + (24 - this.height >> 1);
                this.transform = 6;
                break;
            case 3:
                this.x = x + (24 - this.width);
                this.y = y + (24 - this.height >> 1);
                this.transform = 5;
                break;
        }
    }

    public void setTilePos(int x, int y) {
        super.setTilePos(x, y);
        
        switch(this.facing) {
            case 0:
                // Facing 0 blocks the two tiles above; facings 2 and 3 block the two tiles to the
                // left or right.
                this.blockedCells = new int[][]{{x, y - 1}, {x, y - 2}};
                this.child.setTilePos(x, y - 1);
                break;
            case 2:
                this.blockedCells = new int[][]{{x - 1, y}, {x - 2, y}};
                this.child.setTilePos(x - 1, y);
                break;
            case 3:
                this.blockedCells = new int[][]{{x + 1, y}, {x + 2, y}};
                this.child.setTilePos(x + 1, y);
                break;
        }
        
        this.child.setPosition(this.child.getTileX() * 24, this.child.getTileY() * 24);
    }

    /**
     * Only the first cellCount cells are tested, so in state 0 no actor ever collides.
     */
    public boolean collidesWith(Actor actor) {
        for (int i = 0; i < this.cellCount; i++) {
            if (actor.occupies(this.blockedCells[i][0], this.blockedCells[i][1])) {
                return true;
            }
        }
        return false;
    }
}

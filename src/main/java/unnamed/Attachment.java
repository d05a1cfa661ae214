/*
 * A Unit whose x and y are the beam's start point and whose facing is its direction. draw tiles
 * the image along that line, up to the attached target's centre, or for 24 pixels when no target
 * is attached. onTick advances the frame counter that shifts the beam sideways, and serialize
 * writes only the origin.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A gun's beam: drawn from its origin along its direction up to the unit it is attached to.
 * State 0 is the magnet ray, 1 the laser.
 */
public class Attachment extends Unit {
    private Unit target;

    public Attachment(Image image) {
        this.image = image;
        this.width = image.getWidth();
        this.height = image.getHeight();
        this.frames = new byte[1];
        this.active = true;
    }

    public void attach(Unit target) {
        this.target = target;
    }

    public void setAlign(int direction) {
        this.facing = (byte) direction;
    }

    public void setOrigin(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public void onTick() {
        this.frameTimer++;
    }

    public void draw(Graphics g, int offX, int offY) {
        if (!this.active || !this.visible) {
            return;
        }
        // The length is the distance along the beam's axis to the target's centre: a facing below
        // 2 measures y, and any other measures x. Example: an origin y of 40 and a target at y 100
        // with height 16 give 100 + 8 - 40 = 68.
        int length = 24;
        if (this.target != null) {
            length = Math.abs(this.facing < 2 ? this.target.getY() + this.target.getHeight() / 2 - this.y
                    : this.target.getX() + this.target.getWidth() / 2 - this.x);
        }
        // The beam flickers: every other tick it is drawn one pixel across.
        int shift = (this.frameTimer >> 1) & 1;
        int step = this.facing < 2 ? this.height : this.width;
        // The image repeats every step pixels, one image length, until the length is covered, so
        // the last copy can overrun the target by up to one step.
        for (int d = 0; d < length; d += step) {
            // In a negative direction, each copy is placed by its far edge, so the beam still
            // begins at the origin rather than one image beyond it.
            g.drawImage(this.image, offX + this.x + DX[this.facing] * d - (DX[this.facing] < 0 ? this.width : 0) + shift,
                    offY + this.y + DY[this.facing] * d - (DY[this.facing] < 0 ? this.height : 0),
                    Graphics.TOP | Graphics.LEFT);
        }
    }

    /** Origin x and y as two 4-byte ints. */
    public byte[] serialize() {
        byte[] data = new byte[8];
        System.arraycopy(ByteUtil.intToBytes(this.x), 0, data, 0, 4);
        System.arraycopy(ByteUtil.intToBytes(this.y), 0, data, 4, 4);
        return data;
    }
}

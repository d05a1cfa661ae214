/*
 * Base type for everything on screen, with public pixel fields and a type code. draw and onTick do
 * nothing here.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Root of everything placed on screen: a pixel position, a frame size and a type code.
 */
public class Entity {
    /** Type of the 13-frame monster (tile code 11). */
    public static final int SPEC_MONCEY = 11;
    /** Row count of the monster death sheet. */
    public static final int SPEC_DAMAGING = 1;

    public int x;
    public int y;
    public int width;
    public int height;
    protected int offsetX;
    protected int offsetY;
    protected int typeId;

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public void setX(int x) {
        this.x = x;
    }

    public void setY(int y) {
        this.y = y;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getImageWidth() {
        return width;
    }

    public int getImageHeight() {
        return height;
    }

    public int getType() {
        return typeId;
    }

    public void setType(int type) {
        typeId = type;
    }

    /**
     * Goes through setX and setY, so a subclass that overrides them is still honoured.
     */
    public void placeAt(int x, int y) {
        setX(x);
        setY(y);
    }

    public void draw(Graphics g, int x, int y) {
    }

    public void onTick() {
    }

}

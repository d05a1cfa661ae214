/*
 * Holds a rectangle whose left and top edges count as inside and whose right and bottom edges
 * count as outside.
 */
package unnamed;

/**
 * A mutable rectangle: public x, y, width and height.
 */
public class Rect {
    public int x;
    public int y;
    public int width;
    public int height;

    public Rect() {
    }

    public Rect(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public boolean contains(int px, int py) {
        // For (0, 0, 10, 10), the point (9, 9) is inside and (10, 0) is not.
        return px >= x && py >= y && px < x + width && py < y + height;
    }

    public boolean intersects(Rect r) {
        // Rectangles that only share an edge do not intersect, and null never intersects.
        return r != null && r.x < x + width && x < r.x + r.width && r.y < y + height && y < r.y + r.height;
    }
}

/*
 * Links a tile to the step it came from, so a found path is read back by following getParent to
 * the start step, whose parent is null.
 */
package unnamed;

/**
 * A search node: a tile and the step it was reached from.
 */
public class PathStep extends Point {
    private PathStep parent;

    public PathStep(int x, int y) {
        super(x, y);
    }

    public PathStep(int x, int y, PathStep parent) {
        super(x, y);
        this.parent = parent;
    }

    public PathStep getParent() {
        return parent;
    }
}

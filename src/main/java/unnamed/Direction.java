/*
 * Facing codes 0 to 3; ChaseBehavior uses them as indexes into Unit.DX and Unit.DY.
 */
package unnamed;

/**
 * Facing codes and their tile steps.
 */
public class Direction {
    public static final byte UP = 0;
    public static final byte DOWN = 1;
    public static final byte LEFT = 2;
    public static final byte RIGHT = 3;
}

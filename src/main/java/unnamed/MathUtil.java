/*
 * Holds a static integer absolute value that negates negative inputs and returns others unchanged.
 */
package unnamed;

/**
 * Integer helpers missing from CLDC's Math.
 */
public class MathUtil {
    public static int abs(int v) {
        return v < 0 ? -v : v;
    }
}

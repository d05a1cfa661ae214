/*
 * Wraps one shared Random. nextInt clears the sign bit so the modulo is never negative, and
 * returns 0 for any n of 0 or less.
 */
package unnamed;

import java.util.Random;

/**
 * Random numbers.
 */
public class RandomUtil {
    private static final Random random = new Random();

    /** A number in [0, n). */
    public static int nextInt(int n) {
        return n <= 0 ? 0 : (random.nextInt() >>> 1) % n;
    }

    /** A number in [min, max], both ends included. */
    public static int range(int min, int max) {
        // Example: range(3, 5) is 3 + nextInt(3), so it gives 3, 4 or 5.
        return min + nextInt(max - min + 1);
    }
}

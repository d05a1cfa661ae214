/*
 * Writes each debug message to standard output as its own line.
 */
package unnamed;

/**
 * Debug log to the console.
 */
public class Logger {
    public static void log(String message) {
        System.out.println(message);
    }
}

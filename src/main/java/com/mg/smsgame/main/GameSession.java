/*
 * Holds the lives count in a static shared across levels, and reset puts it back to START_LIVES.
 */
package com.mg.smsgame.main;

/**
 * The session: the lives left in the current game.
 */
public class GameSession {
    public static final int START_LIVES = 3;
    public static int lives = START_LIVES;

    public static void reset() {
        lives = START_LIVES;
    }
}

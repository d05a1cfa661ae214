package com.mg.smsgame.main;

import unnamed.Logger;

/**
 * Debug messages, to the console.
 */
public class DebugLog {
    public static void log(String message) {
        Logger.log(message);
    }
}

package com.mg.smsgame.main;

import unnamed.Audio;

/**
 * Starts the music.
 */
public class AntMidlet {
    /** Plays the named track ("menu", "story", "ending"); loops -1 repeats it. The last argument is not used. */
    public static void playMusic(String track, int loops, int length) {
        Audio.getInstance().play(track, loops);
    }
}

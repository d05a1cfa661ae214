/*
 * Runs the application lifecycle. The first startApp shows the canvas, records its size, opens the
 * splash and starts a thread that switches to scene -100003 after two seconds. Every startApp,
 * including a resume, restarts the canvas loop. pauseApp stops the loop, tells the current scene
 * it is hidden and pauses the music, and destroyApp stops the loop and the music.
 */
package com.mg.smsgame.main;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.Audio;
import unnamed.ImageBank;
import unnamed.GameCanvas;

/**
 * The MIDlet: it shows the full-screen canvas, runs the frame loop, and opens the main menu two
 * seconds after the splash.
 */
public class MGMIDlet extends MIDlet implements Runnable {
    private static MGMIDlet instance;
    private boolean started;

    public MGMIDlet() {
        instance = this;
    }

    public static MGMIDlet getInstance() {
        return instance;
    }

    protected void startApp() {
        GameCanvas canvas = ImageBank.getCanvas();
        // started keeps a resumed MIDlet from showing the splash again or starting a second timer
        // thread.
        if (!started) {
            started = true;
            Display.getDisplay(this).setCurrent(canvas);
            GameCanvas.setSize(canvas.getWidth(), canvas.getHeight());
            ImageBank.getInstance().changeScene(new SplashScreen(), false);
            new Thread(this).start();
        }
        canvas.start();
    }

    /** Leaves the splash for the main menu. */
    public void run() {
        try {
            Thread.sleep(2000);
        } catch (InterruptedException e) {
            // If the wait is interrupted, the thread gives up without leaving the splash.
            return;
        }
        // Holding the ImageBank's lock keeps this switch from overlapping any other code that
        // synchronizes on the same object.
        synchronized (ImageBank.getInstance()) {
            ImageBank.getInstance().switchScene(-1, -100003, ImageBank.getInstance().defaultTransition());
        }
    }

    /** The phone hides the game: the loop stops and the scene is told it is hidden. */
    protected void pauseApp() {
        ImageBank.getCanvas().stop();
        if (ImageBank.getInstance().scene != null) {
            ImageBank.getInstance().scene.onHide();
        }
        Audio.getInstance().pause();
    }

    protected void destroyApp(boolean unconditional) {
        ImageBank.getCanvas().stop();
        Audio.getInstance().stop();
    }

    public void exit() {
        destroyApp(true);
        notifyDestroyed();
    }

    /** Plays the named track ("menu", "story", "ending"); loops -1 repeats it. The last argument is not used. */
    public static void playMusic(String track, int loops, int length) {
        Audio.getInstance().play(track, loops);
    }
}

/*
 * Keeps a single MMAPI Player. play closes the old player before opening the new track, pause and
 * resume stop and start that same player, and stop releases it. Any failure leaves the player
 * null, so the other calls then do nothing.
 */
package unnamed;

import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * Plays one music track at a time through MMAPI, from /sounds/<name>.wav. Where the machine has
 * no sound device the player cannot be made and the game goes on silently.
 */
public class Audio {
    private static Audio instance;
    private Player player;

    public static Audio getInstance() {
        if (instance == null) instance = new Audio();
        return instance;
    }

    /** loops -1 repeats the track until it is stopped. */
    public void play(String name, int loops) {
        // Stopping first means two tracks never play at once.
        stop();
        try {
            // A missing file gives a null stream, and creating the player from it fails into the
            // catch below.
            InputStream in = getClass().getResourceAsStream("/sounds/" + name + ".wav");
            player = Manager.createPlayer(in, "audio/x-wav");
            player.setLoopCount(loops);
            player.start();
        } catch (Throwable e) {
            // no sound device or no such track
            player = null;
        }
    }

    public void stop() {
        if (player != null) {
            // A closed Player cannot be started again, so the reference is dropped and the next
            // play builds a new one.
            player.close();
            player = null;
        }
    }

    public void pause() {
        try {
            if (player != null) player.stop();
        } catch (Exception e) {
            // already stopped
        }
    }

    public void resume() {
        try {
            if (player != null) player.start();
        } catch (Exception e) {
            // cannot play
        }
    }
}

/*
 * Static helpers only, all working on the one store name, and BaseData inherits them. Record 109
 * is skipped by deleteSave, so whatever it holds outlives a deleted game while the other records
 * from 100 to 117 go.
 */
package unnamed;

import com.mg.smsgame.main.GameSession;

/**
 * The record store every game record (ids 100..117) lives in, and the helpers that start, reset
 * and delete a game.
 */
public class GameData {
    public static final String store = "antgame";

    /** A game has been started: the progress record 100 exists. */
    public static boolean hasSavedGame() {
        return RecordStoreHelper.exists(store, 100);
    }

    /** Deletes the progress and the saved level. */
    public static void deleteSave() {
        for (int id = 100; id <= 117; id++)
            if (id != 109)
                RecordStoreHelper.delete(store, id);
    }

    /** Starts the progress at world 1 level 1, keeping what was already unlocked. */
    public static void initialize() {
        new Progress(0, 0).save();
    }

    /** Resets the session: lives and the level being played. */
    public static void resetState() {
        GameSession.reset();
    }
}

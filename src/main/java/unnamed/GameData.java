package unnamed;

import com.mg.smsgame.main.GameSession;

/**
 * The record store every game record (ids 100..117) lives in, under the names its callers use,
 * and the helpers that start, reset and delete a game.
 */
public class GameData {
    public static final String store = "antgame";
    public static final String storeName = store;
    public static final String saveStore = store;
    public static final String recordStoreName = store;
    public static final String bossStore = store;
    public static final String mapStore = store;
    public static final String mainStore = store;
    public static final String records = store;
    public static final String systemFlags = store;
    public static final String purchaseFlags = store;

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
        new SaveData2(0, 0).save();
    }

    public static void init() {
        initialize();
    }

    /** Resets the session: lives and the level being played. */
    public static void resetState() {
        GameSession.reset();
    }

    public static void reset() {
        resetState();
    }
}

/*
 * Shared base and static helpers for the level tests. setUp starts the emulator with no saved game
 * and a fresh GameSession, play sets the level select's static choice and swaps in a new GameView,
 * and open keeps that view, its map and its player in fields. The other helpers find tiles, place
 * the player, clear cells, and run frames while closing HelpScreen pop-ups so tests never stall on
 * a hint.
 */
package com.mg.smsgame.main;

import org.junit.Before;

import unnamed.Actor;
import unnamed.EmulatorSetup;
import unnamed.GameMap;
import unnamed.ImageBank;

/** A level opened as the level select opens it, and the helpers the level tests share. */
public abstract class LevelFixture {
    protected GameView view;
    protected GameMap map;
    protected Actor player;

    @Before
    public void setUp() {
        EmulatorSetup.start();
        unnamed.GameData.deleteSave();
        GameSession.reset();
    }

    /** Opens level (world, level) as the level select does and shows it. */
    static GameView play(int world, int level) {
        LevelSelectScreen.selectedWorld = world;
        LevelSelectScreen.selectedLevel = level;
        // The level is chosen only through these statics, so they must be set before the GameView
        // is created.
        ImageBank.getInstance().changeScene(new GameView(), false);
        GameView view = (GameView) EmulatorSetup.scene();
        // One frame runs before returning, so tests start from a view that has ticked once.
        frames(1);
        return view;
    }

    protected void open(int world, int level) {
        view = play(world, level);
        map = view.getMap();
        player = view.getPlayer();
    }

    /** The first cell holding the tile code, as {x, y}. */
    static int[] find(GameMap map, int code) {
        // Scans row by row, left to right, so the first match is the top-most and then the
        // left-most; returns null when the code is absent.
        for (int y = 0; y < map.getRows(); y++)
            for (int x = 0; x < map.getCols(); x++)
                if (map.getTile(x, y) == code)
                    return new int[]{x, y};
        return null;
    }

    /** Puts the player on a tile, standing. */
    static void placePlayer(Actor player, int x, int y) {
        player.setTilePos(x, y);
        // The state is forced to stand after the move, whatever the player was doing.
        player.setState(Actor.state_stand);
    }

    /** Runs frames, closing the hints that pop up on the way. */
    static void frames(int count) {
        for (int i = 0; i < count; i++) {
            EmulatorSetup.frames(1);
            // Checked after every frame, so a hint shown in the middle of a run is closed with key
            // -7 before the next frame.
            if (EmulatorSetup.top() instanceof HelpScreen)
                EmulatorSetup.key(-7);
        }
    }

    /** Runs frames until the scene is of the class, 200 at most. */
    static boolean awaitScene(Class type) {
        for (int i = 0; i < 200 && !type.isInstance(EmulatorSetup.scene()); i++)
            frames(1);
        // Returns whether the scene matched; false after 200 frames without a match.
        return type.isInstance(EmulatorSetup.scene());
    }

    protected void clear(int x, int y) {
        // Puts floor (tile 0) there and passes the cell's item back unchanged.
        map.placeActor(x, y, (byte) 0, map.getItemAt(x, y));
    }
}

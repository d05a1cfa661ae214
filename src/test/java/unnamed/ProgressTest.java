/*
 * Covers how progress is started, advanced, saved and used, both through the screens and directly
 * through Progress and RecordStoreHelper. The assertions show record 100 as the current row and
 * column that Progress reads and record 108 as the best reached. Record 109 is the finished flag,
 * which a new game clears. Rows are worlds and columns are levels, both zero-based. The level
 * select ignores keys until about 30 frames after it opens.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static unnamed.EmulatorSetup.action;
import static unnamed.EmulatorSetup.frames;
import static unnamed.EmulatorSetup.key;
import static unnamed.EmulatorSetup.menu;
import static unnamed.EmulatorSetup.scene;
import static unnamed.EmulatorSetup.tap;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.Test;

import com.mg.smsgame.main.GameView;
import com.mg.smsgame.main.HelpScreen;
import com.mg.smsgame.main.LevelSelectScreen;
import com.mg.smsgame.main.MainMenu;
import com.mg.smsgame.main.SceneSwitcher;
import com.mg.smsgame.main.StoryScreen;

/** New game, story, level select and continue, and the progress they keep in the record store. */
public class ProgressTest {

    private static void save(int id, int row, int col) {
        // Writes, under the given id, the two-byte row and column record that Progress reads.
        RecordStoreHelper.write(GameData.store, id, new byte[]{(byte) row, (byte) col});
    }

    /** Taps the icon of level index (0-9) of the level select at 240x320. */
    private static void tapLevel(int index) {
        Image map = Assets.loadImage("/images/choicescreen/wbackground1");
        Image icon = Assets.loadImage("/images/choicescreen/unlock01");
        // Levels 0 to 8 sit in a 3-by-3 grid, 50 pixels apart across and 45 down, with level 9
        // alone below. For index 4, x = 30 + 1*50 = 80 and y = 20 + 1*45 = 65.
        int x = index == 9 ? 80 : 30 + index % 3 * 50;
        int y = index == 9 ? 155 : 20 + index / 3 * 45;
        // The map is centred on the 240-pixel-wide screen and starts 85 pixels down; adding half
        // the icon size taps the icon's centre.
        tap(((240 - map.getWidth()) >> 1) + x + icon.getWidth() / 2, 85 + y + icon.getHeight() / 2);
    }

    @Test
    public void newGameStoryPlaysThroughToTheLevelSelect() {
        menu(240, 320, false);
        action(Canvas.FIRE);
        for (int i = 0; i < 3000 && !(scene() instanceof LevelSelectScreen); i++) {
            frames(1);
            // Every frame up to the level select may show only the switcher, the story or the
            // level select, so no other screen can appear along the way.
            assertTrue(scene() instanceof SceneSwitcher || scene() instanceof StoryScreen
                    || scene() instanceof LevelSelectScreen);
        }
        assertTrue(scene() instanceof LevelSelectScreen);
        // Reaching the level select by a new game is enough to leave a save behind.
        assertTrue(GameData.hasSavedGame());
    }

    @Test
    public void afterNewGameOnlyTheFirstLevelStarts() {
        menu(240, 320, false);
        action(Canvas.FIRE);
        frames(2);
        // Key -7 skips the story straight to the level select.
        key(-7);
        Screen levels = scene();
        assertTrue(levels instanceof LevelSelectScreen);
        // The level select ignores keys for its first frames, so the test waits.
        frames(30);
        action(Canvas.RIGHT);
        // A null second soft key marks the selected level as locked.
        assertNull("level 2 is locked", levels.softKeys[1]);
        action(Canvas.FIRE);
        // Two taps on the same icon start an unlocked level, as the taps on level 0 below show; on
        // locked level 4 they must not.
        tapLevel(4);
        tapLevel(4);
        frames(3);
        assertSame("a locked level starts neither by FIRE nor by a second tap", levels, scene());
        tapLevel(0);
        tapLevel(0);
        assertTrue(scene() instanceof SceneSwitcher);
        assertEquals(0, LevelSelectScreen.selectedWorld);
        assertEquals(0, LevelSelectScreen.selectedLevel);
    }

    @Test
    public void poundMovesUpToTheBestWorldOnly() {
        EmulatorSetup.start();
        GameData.deleteSave();
        save(100, 0, 0);
        save(108, 1, 3);
        // Opens the level select directly, using the id pair that SceneTest shows leading to
        // LevelSelectScreen.
        ImageBank.getInstance().switchScene(-100003, 6, null);
        frames(30);
        // Each pound press, after a 30-frame wait, moves up a world. The second press stays at
        // world 1 because the best record is row 1.
        key(Canvas.KEY_POUND);
        frames(30);
        key(Canvas.KEY_POUND);
        frames(30);
        action(Canvas.FIRE);
        assertEquals(1, LevelSelectScreen.selectedWorld);
        // A world change selects that world's first level, not the best column 3.
        assertEquals(0, LevelSelectScreen.selectedLevel);
    }

    @Test
    public void continueOpensTheLevelSelectOrTheSavedLevel() {
        menu(240, 320, true);
        action(Canvas.FIRE);
        frames(2);
        assertTrue(scene() instanceof LevelSelectScreen);

        LevelSelectScreen.selectedWorld = 1;
        LevelSelectScreen.selectedLevel = 4;
        ImageBank.getInstance().changeScene(new GameView(), false);
        frames(1);
        // The level may open a HelpScreen first; it is closed so that the next soft key reaches
        // the game.
        if (EmulatorSetup.top() instanceof HelpScreen)
            key(-7);
        // Key -6 opens the in-game menu; the entry four DOWNs below the first is the one that
        // saves and quits.
        key(-6);
        for (int i = 0; i < 4; i++)
            action(Canvas.DOWN);
        action(Canvas.FIRE);
        frames(2);
        assertTrue("save and quit returns to the menu", scene() instanceof MainMenu);
        // With the save in place, FIRE on the first slot resumes the saved level instead of
        // opening the level select.
        action(Canvas.FIRE);
        frames(2);
        assertTrue(scene() instanceof GameView);
        assertEquals(1, LevelSelectScreen.selectedWorld);
        assertEquals(4, LevelSelectScreen.selectedLevel);
        // With the selection back at world 1 level 1, a new GameView shows whether the saved level
        // is used only once.
        LevelSelectScreen.selectedWorld = 0;
        LevelSelectScreen.selectedLevel = 0;
        assertEquals("the saved level is used once: the next one starts from its map", 33,
                new GameView().getMap().getTile(4, 1));
    }

    @Test
    public void newGameOverASaveClearsTheProgress() {
        menu(240, 320, true);
        // Written after the menu is built, so these records are exactly what the confirmed new
        // game must wipe.
        save(100, 2, 5);
        save(108, 2, 5);
        RecordStoreHelper.write(GameData.store, 109);
        action(Canvas.LEFT);
        action(Canvas.FIRE);
        // The left soft key confirms the new game over the save.
        key(-6);
        Progress progress = new Progress();
        assertEquals(0, progress.getRow() + progress.getCol());
        assertEquals(0, progress.getBestRow() + progress.getBestCol());
        assertFalse(RecordStoreHelper.exists(GameData.store, 109));
        frames(2);
        key(-7);
        Screen levels = scene();
        frames(30);
        // After the story is skipped and the level select is ready, RIGHT from world 1 level 1
        // must land on a locked level again.
        action(Canvas.RIGHT);
        assertNull("world 1 level 2 is locked again", levels.softKeys[1]);
    }

    @Test
    public void gameRecordsShareOneStoreThatOutlivesEachCall() {
        EmulatorSetup.start();
        try {
            for (int id = 100; id <= 117; id++)
                RecordStoreHelper.write(GameData.store, id, new byte[]{(byte) id});
            for (int id = 100; id <= 117; id++)
                assertEquals((byte) id, RecordStoreHelper.read(GameData.store, id)[0]);
            assertTrue(RecordStoreHelper.exists(GameData.store, 102));
            // Deleting one record leaves its neighbour 103 in place.
            RecordStoreHelper.delete(GameData.store, 102);
            assertFalse(RecordStoreHelper.exists(GameData.store, 102));
            assertTrue(RecordStoreHelper.exists(GameData.store, 103));
            RecordStoreHelper.write(GameData.store, 112, new byte[0]);
            assertEquals("a saved empty list exists and reads back empty", 0,
                    RecordStoreHelper.read(GameData.store, 112).length);
        } finally {
            // Clears what these writes left, so later tests start without a save.
            GameData.deleteSave();
        }
    }

    @Test
    public void inventoryStoreIsApart() {
        EmulatorSetup.start();
        // initialize leaves a record 100 in the game store, and deleting the inventory store must
        // not remove it.
        GameData.initialize();
        RecordStoreHelper.write(RecordNames.inventory, 100, new byte[]{7});
        RecordStoreHelper.deleteStore(RecordNames.inventory);
        assertFalse(RecordStoreHelper.exists(RecordNames.inventory, 100));
        assertTrue(RecordStoreHelper.exists(GameData.store, 100));
    }

    @Test
    public void lastLevelOfAWorldOpensTheNextAndTheBestOnlyRises() {
        EmulatorSetup.start();
        GameData.deleteSave();
        save(100, 0, 9);
        save(108, 0, 9);
        assertEquals("a level before the best is marked", 0, new Progress(0, 3).levelGrid[0][3]);
        Progress progress = new Progress();
        // From column 9, the last level of world 0, advance moves to row 1, column 0; the best
        // rises with it because it was lower.
        progress.advance();
        progress.save();
        progress = new Progress();
        assertEquals(1, progress.getRow());
        assertEquals(0, progress.getCol());
        assertEquals(1, progress.getBestRow());
        assertEquals(0, progress.getBestCol());

        Progress replay = new Progress(0, 3);
        // Replaying an earlier level moves one column on, from 3 to 4. The best saved above stays
        // at row 1, column 0.
        replay.advance();
        assertEquals(4, replay.getCol());
        assertEquals(1, replay.getBestRow());
        assertEquals(0, replay.getBestCol());
    }
}

/*
 * Tests the pause menu that the left soft key opens in a running level. Each entry of the ListMenu
 * is chosen with DOWN presses and then FIRE, and the tests check the effect on the level, the
 * record stores and the billing flag. Every test starts with no saved game, an empty inventory
 * store and a reset GameSession. Billing is unset after each test, so a paid state never reaches
 * the next one. Pausing is seen through a monster's pixel x, which must hold still while paused
 * and change once play resumes.
 */
package com.mg.smsgame.main;

import static com.mg.smsgame.main.LevelFixture.awaitScene;
import static com.mg.smsgame.main.LevelFixture.frames;
import static com.mg.smsgame.main.LevelFixture.placePlayer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import sms.Billing;
import unnamed.Actor;
import unnamed.ByteUtil;
import unnamed.EmulatorSetup;
import unnamed.ImageBank;
import unnamed.ItemStore;
import unnamed.ListMenu;
import unnamed.RecordNames;
import unnamed.RecordStoreHelper;
import unnamed.Unit;

/** The in-game menu: bag, replay, view map, continue, save and quit; and the pause. */
public class InGameMenuTest {
    /**
     * Set by each test from LevelFixture.play; the helpers read the map through it.
     */
    private GameView view;

    @Before
    public void setUp() {
        EmulatorSetup.start();
        unnamed.GameData.deleteSave();
        RecordStoreHelper.deleteStore(RecordNames.inventory);
        GameSession.reset();
    }

    @After
    public void unpaid() {
        Billing.setPaid(false);
    }

    /** Opens the menu with the left soft key and chooses entry n (0 bag ... 4 save and quit). */
    private void choose(int entry) {
        // Checking that the top screen is the ListMenu before moving makes a menu that failed to
        // open fail here, not at the chosen entry.
        EmulatorSetup.key(-6);
        assertTrue(EmulatorSetup.top() instanceof ListMenu);
        // Each DOWN moves one entry on from the first, so entry 3 takes three presses.
        for (int i = 0; i < entry; i++)
            EmulatorSetup.action(Canvas.DOWN);
        EmulatorSetup.action(Canvas.FIRE);
    }

    private Unit monster() {
        // Needs a level with at least one monster; the cast is there because elements come back as
        // Object.
        return (Unit) view.getMap().monsters.get(0);
    }

    @Test
    public void menuPausesTheGameAndContinueResumesIt() {
        view = LevelFixture.play(0, 6);
        EmulatorSetup.key(-6);
        // With the menu open, 50 frames leave the monster's x unchanged. Three DOWNs and FIRE then
        // pick entry 3, which puts the view back on top, and the monster moves again.
        int x = monster().getX();
        frames(50);
        assertEquals("paused under the menu", x, monster().getX());
        for (int i = 0; i < 3; i++)
            EmulatorSetup.action(Canvas.DOWN);
        EmulatorSetup.action(Canvas.FIRE);
        assertTrue(EmulatorSetup.top() == view);
        frames(50);
        assertTrue(monster().getX() != x);
    }

    @Test
    public void replayRestartsTheLevel() {
        view = LevelFixture.play(0, 0);
        // A step right before replay, so the check on the new GameView's x 1 shows the level
        // really restarted.
        view.move(unnamed.Direction.RIGHT);
        frames(10);
        choose(1);
        frames(3);
        assertTrue(awaitScene(GameView.class));
        assertNotSame(view, EmulatorSetup.scene());
        assertEquals(1, ((GameView) EmulatorSetup.scene()).getPlayer().getTileX());
    }

    @Test
    public void viewMapScrollsAndAKeyReturnsToThePlayer() {
        view = LevelFixture.play(0, 4);
        // The map's x offset before viewing. Scrolling right makes it smaller, and KEY_NUM1 brings
        // back exactly this offset.
        int x = view.getMap().getMapData().getX();
        choose(2);
        EmulatorSetup.action(Canvas.RIGHT);
        frames(6);
        assertTrue("the map scrolled", view.getMap().getMapData().getX() < x);
        EmulatorSetup.key(Canvas.KEY_NUM1);
        frames(2);
        assertEquals(x, view.getMap().getMapData().getX());
    }

    @Test
    public void saveAndQuitThenResumeWhereItWasLeftOnce() {
        view = LevelFixture.play(0, 0);
        // Sets tile (3,1), a key, 20 seconds off the clock, 200 points and item 39 in the bag.
        // After FIRE, the state check makes sure the save is taken while armed.
        placePlayer(view.getPlayer(), 3, 1);
        view.getPlayer().addKey(2);
        view.getCountdown().addTime(-20);
        view.getPlayer().addPoints(200);
        view.getPlayer().getBag().setItem(39);
        EmulatorSetup.action(Canvas.FIRE);
        assertEquals("saved aiming the gun", Actor.state_armed, view.getPlayer().getState());
        choose(4);
        assertTrue(awaitScene(MainMenu.class));
        assertTrue(unnamed.GameData.hasSavedGame());

        // Changing to this SceneSwitcher resumes the saved game; the resumed view must keep tile,
        // points and key.
        ImageBank.getInstance().changeScene(new SceneSwitcher(-100003, 5), false);
        assertTrue(awaitScene(GameView.class));
        GameView resumed = (GameView) EmulatorSetup.scene();
        assertEquals(3, resumed.getPlayer().getTileX());
        assertEquals(200, resumed.getPlayer().getPoints());
        assertTrue("the key is kept", resumed.getPlayer().getBag().isFlagSet(2));
        // Writes the clock now and reads it back as an int. 20 seconds were taken off, and the 38
        // to 40 window leaves room for the time that passes during save, quit and resume.
        resumed.getCountdown().save();
        int seconds = ByteUtil.bytesToInt(RecordStoreHelper.read(unnamed.GameData.store, 101));
        assertTrue(seconds <= 40 && seconds >= 38);
        assertFalse("resumed once", RecordStoreHelper.exists(unnamed.GameData.store, 102));
    }

    /** The level's boss, or else its first walker. */
    private static Actor mover(GameView view) {
        return view.getMap().getBoss() != null ? view.getMap().getBoss() : view.getMap().getExtra(0);
    }

    @Test
    public void aWalkerAndTheBossSavedMidStepResumeWhereTheyWere() {
        // Each pair is {world, level}, one level with a boss and one with a walker.
        int[][] levels = {{1, 6}, {3, 9}};
        for (int l = 0; l < levels.length; l++) {
            view = LevelFixture.play(levels[l][0], levels[l][1]);
            Actor mover = mover(view);
            // Dug: the tile to its right, where it can step.
            int x = mover.getTileX() + 1;
            // Byte 0 puts floor there and keeps whatever item the cell holds.
            view.getMap().placeActor(x, mover.getTileY(), (byte) 0, view.getMap().getItemAt(x, mover.getTileY()));
            // Waits up to 200 frames for the mover to leave tile alignment, so the save catches it
            // in the middle of a step.
            for (int i = 0; i < 200 && mover.isAligned(); i++)
                frames(1);
            // Tile and pixel position at the moment of saving.
            int[] saved = {mover.getTileX(), mover.getTileY(), mover.getX(), mover.getY()};
            choose(4);
            assertTrue(awaitScene(MainMenu.class));
            ImageBank.getInstance().changeScene(new SceneSwitcher(-100003, 5), false);
            assertTrue(awaitScene(GameView.class));
            mover = mover((GameView) EmulatorSetup.scene());
            assertEquals(saved[0], mover.getTileX());
            assertEquals(saved[1], mover.getTileY());
            // The check allows a combined x and y gap of up to 8 pixels between the saved and
            // resumed positions.
            assertTrue("on its way between the tiles",
                    Math.abs(mover.getX() - saved[2]) + Math.abs(mover.getY() - saved[3]) <= 8);
        }
    }

    @Test
    public void bagBuysOnlyWhenPaidAndUseAppliesTheItem() {
        view = LevelFixture.play(0, 0);
        // setUp emptied the inventory store, so every count starts at 0.
        ItemStore store = new ItemStore();
        choose(0);
        // Key -6 in the bag buys the selected item: unpaid it adds nothing, paid it adds 2.
        EmulatorSetup.key(-6);
        assertEquals("not paid: nothing added", 0, store.getCount(1));
        Billing.setPaid(true);
        EmulatorSetup.key(-6);
        assertEquals(2, store.getCount(1));
        // FIRE uses one, leaving 1, and sets the shoe level to 1.
        EmulatorSetup.action(Canvas.FIRE);
        assertEquals(1, store.getCount(1));
        assertEquals("faster shoes", 1, view.getPlayer().getBag().getShoe());
        // Item 3 gets one count. FIRE after the two LEFT presses uses it, restoring health to 100
        // and leaving 0.
        store.setCount(3, 1);
        EmulatorSetup.action(Canvas.LEFT);
        EmulatorSetup.action(Canvas.LEFT);
        view.getPlayer().takeDamage(50);
        EmulatorSetup.action(Canvas.FIRE);
        assertEquals("health restored", 100, view.getPlayer().getHitPoints());
        assertEquals(0, store.getCount(3));
        // Key -7 leaves the bag; the RIGHT press that follows moves the player one tile, showing
        // play resumed.
        EmulatorSetup.key(-7);
        int x = view.getPlayer().getTileX();
        EmulatorSetup.action(Canvas.RIGHT);
        frames(10);
        assertEquals("back in play", x + 1, view.getPlayer().getTileX());
    }

    @Test
    public void hiddenGamePausesUntilKeyZero() {
        view = LevelFixture.play(0, 6);
        // pauseApp freezes the monster for 30 frames. KEY_NUM0 resumes it, and the player must not
        // be dying afterwards.
        MGMIDlet.getInstance().pauseApp();
        int x = monster().getX();
        frames(30);
        assertEquals(x, monster().getX());
        EmulatorSetup.key(Canvas.KEY_NUM0);
        frames(30);
        assertTrue(monster().getX() != x);
        assertFalse(view.getPlayer().getState() == Actor.state_die);
    }
}

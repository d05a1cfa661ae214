/*
 * Checks the main menu through EmulatorSetup's canvas. menu(width, height, flag) builds the menu:
 * 240x320 gives the slot layout with a third soft key, and 176x220 gives a vertical list. Each
 * test then presses actions, soft keys or taps and looks at what is on top. With the flag true,
 * one LEFT from the start reaches a new-game slot that asks before starting. openInfo is the
 * shared path into the info submenu, which shows as currentMenu 2.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static unnamed.EmulatorSetup.action;
import static unnamed.EmulatorSetup.frames;
import static unnamed.EmulatorSetup.key;
import static unnamed.EmulatorSetup.menu;
import static unnamed.EmulatorSetup.scene;
import static unnamed.EmulatorSetup.tap;
import static unnamed.EmulatorSetup.top;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

import com.mg.smsgame.main.ItemScreen;
import com.mg.smsgame.main.MainMenu;
import com.mg.smsgame.main.MessageScreen;
import com.mg.smsgame.main.SceneSwitcher;
import com.mg.smsgame.main.SplashScreen;
import com.mg.smsgame.main.StoryScreen;

/** The main menu's jobs, driven through the canvas keys. */
public class MainMenuTest {
    /**
     * These are the raw key codes of the two soft keys as the canvas receives them; the other test
     * classes pass the same numbers to key() directly.
     */
    private static final int LEFT_SOFT = -6, RIGHT_SOFT = -7;

    @Test
    public void startsWithTheSplashThenTheMenu() {
        // launch stops at the splash, while start runs on to the menu at a 240x320 screen.
        EmulatorSetup.launch();
        assertTrue(scene() instanceof SplashScreen);
        EmulatorSetup.start();
        assertTrue(scene() instanceof MainMenu);
        assertEquals(240, GameCanvas.screenWidth);
        assertEquals(320, GameCanvas.screenHeight);
    }

    @Test
    public void slotMenuMovesByNavLinksAndTaps() {
        MenuScreen menu = (MenuScreen) menu(240, 320, false);
        assertNotNull(menu.softKeys[2]);
        // The first tap on the slot at (62, 259) only selects it and leaves the top menu at 0; the
        // second tap opens the info submenu, 2.
        tap(62, 259);
        assertEquals(0, menu.currentMenu);
        tap(62, 259);
        assertEquals(2, menu.currentMenu);
        // A fresh menu again, so RIGHT starts from the first slot and lands on the items slot.
        menu(240, 320, false);
        action(Canvas.RIGHT);
        action(Canvas.FIRE);
        assertTrue(top() instanceof ItemScreen);
    }

    @Test
    public void listMenuMovesDownAndTaps() {
        // At 176x220 the menu is a vertical list, so DOWN rather than RIGHT reaches the items row.
        menu(176, 220, false);
        action(Canvas.DOWN);
        action(Canvas.FIRE);
        assertTrue(top() instanceof ItemScreen);
        Screen menu = menu(176, 220, false);
        // The rows are centred at x 88, from y 80 down, one label strip row apart.
        int row = Assets.loadImage("/images/menu/text2").getHeight() / 10;
        tap(88, 80 + row);
        assertSame("a tap selects the second row", menu, top());
        tap(88, 80 + row);
        assertTrue("a second tap opens it", top() instanceof ItemScreen);
    }

    @Test
    public void newGameWithoutSaveGoesToTheStory() {
        menu(240, 320, false);
        action(Canvas.FIRE);
        // A new game passes through a SceneSwitcher first and shows the story two frames later.
        assertTrue(scene() instanceof SceneSwitcher);
        frames(2);
        assertTrue(scene() instanceof StoryScreen);
    }

    @Test
    public void newGameWithSaveAsksFirst() {
        Screen menu = menu(240, 320, true);
        // With a save, LEFT moves to the new-game slot, and FIRE then asks for confirmation
        // instead of starting.
        action(Canvas.LEFT);
        action(Canvas.FIRE);
        assertTrue(top() instanceof MessageScreen);
        // The right soft key declines and returns to the same menu object; the left soft key later
        // confirms and removes the popup.
        key(RIGHT_SOFT);
        assertSame(menu, top());
        action(Canvas.FIRE);
        assertTrue(top() instanceof MessageScreen);
        key(LEFT_SOFT);
        assertSame(scene(), top());
        frames(2);
        assertTrue(scene() instanceof StoryScreen);
    }

    @Test
    public void itemsGridMovesAndCloses() {
        Screen menu = menu(240, 320, false);
        action(Canvas.RIGHT);
        action(Canvas.FIRE);
        ItemGridScreen items = (ItemGridScreen) top();
        // The grid is three cells wide: from 0, RIGHT gives 1, DOWN adds 3 to give 4, LEFT gives
        // 3, and UP subtracts 3 back to 0.
        action(Canvas.RIGHT);
        assertEquals(1, items.selected);
        action(Canvas.DOWN);
        assertEquals(4, items.selected);
        action(Canvas.LEFT);
        assertEquals(3, items.selected);
        action(Canvas.UP);
        assertEquals(0, items.selected);
        key(RIGHT_SOFT);
        assertSame(menu, top());
    }

    @Test
    public void infoMenuAndBack() {
        MenuScreen menu = (MenuScreen) menu(240, 320, false);
        action(Canvas.LEFT);
        action(Canvas.FIRE);
        assertEquals(2, menu.currentMenu);
        // The right soft key inside the info submenu returns to the top menu (0) and, unlike at
        // the top level, keeps the midlet running.
        key(RIGHT_SOFT);
        assertEquals(0, menu.currentMenu);
        assertTrue(EmulatorSetup.running());
    }

    @Test
    public void creditsShowAndClose() {
        Screen menu = openInfo();
        // The label two RIGHTs from the first info label opens the credits popup, which FIRE
        // closes.
        action(Canvas.RIGHT);
        action(Canvas.RIGHT);
        action(Canvas.FIRE);
        assertTrue(top() instanceof MessageScreen);
        action(Canvas.FIRE);
        assertSame(menu, top());
    }

    @Test
    public void giftChatAndOtherGamesGoToThePhone() {
        // Cleared first because requests keeps every URL the menu hands to the platform, across
        // tests.
        EmulatorSetup.requests.removeAllElements();
        openInfo();
        action(Canvas.FIRE);
        action(Canvas.RIGHT);
        action(Canvas.FIRE);
        action(Canvas.LEFT);
        action(Canvas.FIRE);
        // Three presses give three requests in order: an sms: address, then the chat URL, then the
        // portal URL.
        assertEquals(3, EmulatorSetup.requests.size());
        assertTrue(((String) EmulatorSetup.requests.elementAt(0)).startsWith("sms:"));
        assertEquals("http://chat.example", EmulatorSetup.requests.elementAt(1));
        assertEquals("http://portal.example", EmulatorSetup.requests.elementAt(2));
    }

    @Test
    public void lastInfoLabelAndExitKeyEndTheMidlet() {
        openInfo();
        // Two LEFTs from the first info label reach the label that ends the midlet.
        action(Canvas.LEFT);
        action(Canvas.LEFT);
        action(Canvas.FIRE);
        assertFalse(EmulatorSetup.running());
        menu(240, 320, false);
        // On a new top-level menu, the right soft key also ends the midlet.
        key(RIGHT_SOFT);
        assertFalse(EmulatorSetup.running());
    }

    private static Screen openInfo() {
        Screen menu = menu(240, 320, false);
        action(Canvas.LEFT);
        action(Canvas.FIRE);
        return menu;
    }
}

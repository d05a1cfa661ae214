/*
 * Checks scene changes through ImageBank. changeScene shows a SceneSwitcher, which hands over to
 * its target on the second frame, and switchScene opens a scene by id. setUp builds the 240x320
 * menu first, so each test starts from it. Key -7 and key -6 are the right and left soft keys.
 */
package unnamed;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static unnamed.EmulatorSetup.frames;
import static unnamed.EmulatorSetup.key;
import static unnamed.EmulatorSetup.scene;
import static unnamed.EmulatorSetup.top;

import javax.microedition.lcdui.Canvas;

import org.junit.Before;
import org.junit.Test;

import com.mg.smsgame.main.HelpScreen;
import com.mg.smsgame.main.LevelSelectScreen;
import com.mg.smsgame.main.MainMenu;
import com.mg.smsgame.main.MessageScreen;
import com.mg.smsgame.main.SceneSwitcher;
import com.mg.smsgame.main.StoryScreen;

/** Scene changes: SceneSwitcher's table, the story's skip and the level select's keys and popups. */
public class SceneTest {

    @Before
    public void setUp() {
        EmulatorSetup.menu(240, 320, false);
    }

    private static void assertSwitch(int from, int to, Class expected) {
        ImageBank.getInstance().changeScene(new SceneSwitcher(from, to), false);
        // After one frame the switcher is still the scene; on the second frame the target replaces
        // it.
        frames(1);
        assertTrue(scene() instanceof SceneSwitcher);
        frames(1);
        assertTrue(expected.getName(), expected.isInstance(scene()));
    }

    @Test
    public void sceneSwitcherTargets() {
        assertSwitch(-100003, 6, LevelSelectScreen.class);
        assertSwitch(5, 6, LevelSelectScreen.class);
        assertSwitch(-100003, 12, StoryScreen.class);
        assertSwitch(5, -100003, MainMenu.class);
        // Going from 6 to -100003, the switcher is still showing after two frames.
        assertSwitch(6, -100003, SceneSwitcher.class);
    }

    @Test
    public void storySkipsToLevelSelect() {
        ImageBank.getInstance().switchScene(-100003, 12, null);
        // The story skips on the right soft key at once, without any frames passing.
        key(-7);
        assertTrue(scene() instanceof LevelSelectScreen);
    }

    @Test
    public void levelSelectTakesKeysAfterSlidingIn() {
        ImageBank.getInstance().switchScene(-100003, 6, null);
        Screen levels = scene();
        // Before the level select has run its first frames, RIGHT is ignored and level 1 stays
        // selected. After 30 frames, RIGHT moves to locked level 2, whose second soft key is null.
        EmulatorSetup.action(Canvas.RIGHT);
        assertTrue(levels.softKeys[1] != null);
        frames(30);
        EmulatorSetup.action(Canvas.RIGHT);
        assertTrue(levels.softKeys[1] == null);
    }

    @Test
    public void levelSelectAsksBeforeGoingBackToTheMenu() {
        ImageBank.getInstance().switchScene(-100003, 6, null);
        Screen levels = scene();
        // The right soft key asks first, and pressing it again declines and leaves the level
        // select on top. Right then left soft key confirms and returns to the main menu.
        key(-7);
        assertTrue(top() instanceof MessageScreen);
        key(-7);
        assertSame(levels, top());
        key(-7);
        key(-6);
        assertTrue(top() instanceof MainMenu);
    }

    @Test
    public void levelHelpClosesWithDong() {
        RecordStoreHelper.write(GameData.store, 100, new byte[]{2, 2});
        RecordStoreHelper.write(GameData.store, 108, new byte[]{2, 2});
        ImageBank.getInstance().switchScene(-100003, 6, null);
        // With progress at row 2, column 2, FIRE opens a HelpScreen before the level. Key -7
        // closes it, and a SceneSwitcher takes over.
        EmulatorSetup.action(Canvas.FIRE);
        assertTrue(top() instanceof HelpScreen);
        key(-7);
        assertTrue(top() instanceof SceneSwitcher);
    }
}

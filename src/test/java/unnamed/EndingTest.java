/*
 * Drives the ending from start to finish. setUp places the save on world 4 level 10, and
 * winLastLevel kills that level's boss and runs frames until the EndingScreen asks its question.
 * Each test then answers with a soft key or replays the walk. All state lives in EmulatorSetup's
 * statics, the shared record store and GameSession, so setUp rebuilds it before every test.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static unnamed.EmulatorSetup.frames;
import static unnamed.EmulatorSetup.key;
import static unnamed.EmulatorSetup.scene;
import static unnamed.EmulatorSetup.top;

import javax.microedition.lcdui.Canvas;

import org.junit.Before;
import org.junit.Test;

import com.mg.smsgame.main.EndingScreen;
import com.mg.smsgame.main.GameSession;
import com.mg.smsgame.main.GameView;
import com.mg.smsgame.main.HelpScreen;
import com.mg.smsgame.main.LevelSelectScreen;
import com.mg.smsgame.main.MainMenu;

/** The ending: winning the last level, the walk to the queen, and the answers to its question. */
public class EndingTest {

    @Before
    public void setUp() {
        EmulatorSetup.start();
        GameData.deleteSave();
        // With record 109 gone, assertReset's check that 109 exists can only pass if the answer
        // wrote it.
        RecordStoreHelper.delete(GameData.store, 109);
        // Row 3, column 9 is the zero-based form of world 4 level 10. ProgressTest's checks show
        // record 100 as the level Progress reads as current and 108 as the best.
        RecordStoreHelper.write(GameData.store, 100, new byte[]{3, 9});
        RecordStoreHelper.write(GameData.store, 108, new byte[]{3, 9});
        // Lives drop to 1 before the ending, and assertReset expects START_LIVES afterwards.
        GameSession.lives = 1;
    }

    /** Wins world 4 level 10 by beating its boss; returns the frames the ending ran to its question. */
    private static int winLastLevel() {
        LevelSelectScreen.selectedWorld = 3;
        LevelSelectScreen.selectedLevel = 9;
        ImageBank.getInstance().changeScene(new GameView(), false);
        frames(1);
        ((GameView) scene()).getMap().getBoss().setState(Actor.state_die);
        for (int i = 0; i < 200 && !(scene() instanceof EndingScreen); i++) {
            frames(1);
            // A HelpScreen that opens on top is closed with key -7 (MainMenuTest's RIGHT_SOFT), so
            // it does not stand between the loop and the ending.
            if (top() instanceof HelpScreen)
                key(-7);
        }
        assertTrue(scene() instanceof EndingScreen);
        return toQuestion(false);
    }

    /** Runs the ending until it asks its question, pressing RIGHT each frame when hurried. */
    private static int toQuestion(boolean hurry) {
        int count = 0;
        // Stops at the first frame on which the ending shows a first soft key, or after 2000
        // frames; count is the frames that took.
        for (; count < 2000 && top().softKeys[0] == null; count++) {
            if (hurry)
                EmulatorSetup.action(Canvas.RIGHT);
            frames(1);
        }
        assertTrue("the ending asks its question", top() instanceof EndingScreen && top().softKeys[0] != null);
        return count;
    }

    /** Progress is back at world 1 level 1 and the session has its lives again. */
    private static void assertReset() {
        assertTrue("the game is marked finished", RecordStoreHelper.exists(GameData.store, 109));
        Progress progress = new Progress();
        assertEquals(0, progress.getRow());
        assertEquals(0, progress.getCol());
        assertEquals(GameSession.START_LIVES, GameSession.lives);
    }

    @Test
    public void walkPlaysFasterOnRight() {
        int plain = winLastLevel();
        // A fresh EndingScreen restarts the walk, so the hurried run is timed from the same start
        // as the plain one.
        ImageBank.getInstance().changeScene(new EndingScreen(), false);
        int hurried = toQuestion(true);
        // Requiring plain above 40 keeps the comparison meaningful, since a walk of a few frames
        // could not show RIGHT speeding it up.
        assertTrue(plain + " frames, hurried " + hurried, hurried < plain && plain > 40);
    }

    @Test
    public void yesOpensThePortalAndEndsTheGame() {
        winLastLevel();
        // Cleared so the single URL checked below can only come from this answer.
        EmulatorSetup.requests.removeAllElements();
        // Key -6, MainMenuTest's LEFT_SOFT, answers yes.
        key(-6);
        assertReset();
        assertEquals("[http://portal.example]", EmulatorSetup.requests.toString());
        assertFalse(EmulatorSetup.running());
        EmulatorSetup.start();
        assertTrue(EmulatorSetup.running());
        assertTrue(scene() instanceof MainMenu);
    }

    @Test
    public void yesEndsTheGameEvenWhenThePortalCannotOpen() {
        winLastLevel();
        // The flag is static, so finally clears it even if the key throws, and later tests still
        // get their requests.
        EmulatorSetup.refuseRequests = true;
        try {
            key(-6);
        } finally {
            EmulatorSetup.refuseRequests = false;
        }
        assertReset();
        assertFalse(EmulatorSetup.running());
    }

    @Test
    public void noReturnsToTheMainMenu() {
        winLastLevel();
        // Key -7 answers no. Checking that scene and top are the same object below shows that no
        // popup remains over the menu.
        key(-7);
        assertReset();
        assertTrue(scene() instanceof MainMenu);
        assertSame(scene(), top());
        assertTrue(EmulatorSetup.running());
    }
}

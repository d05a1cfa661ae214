/*
 * Keeps one scene and a Vector of popups whose last element is on top, and top() returns that
 * popup or, when there is none, the scene. GameCanvas calls update and paint each frame while
 * holding a lock on this object. update advances the current Transition and the top screen only.
 * paint draws the scene, every popup from bottom to top, and then the transition over everything.
 * Showing a scene or popup, or closing a popup, swaps in that screen's own transition and replaces
 * one still running.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import com.mg.smsgame.main.EndingScreen;
import com.mg.smsgame.main.GameView;
import com.mg.smsgame.main.LevelSelectScreen;
import com.mg.smsgame.main.MainMenu;
import com.mg.smsgame.main.MessageScreen;
import com.mg.smsgame.main.StoryScreen;

/**
 * The screen manager: one scene, with popups and dialogs stacked over it. Only the top screen gets
 * the frame updates and the input; a popup stays up across a scene change until it is closed.
 * Scene ids: -100003 main menu, 5 game, 6 level select, 11 ending, 12 story.
 */
public class ImageBank {
    private static ImageBank instance;
    private static GameCanvas canvas;
    /**
     * Loaded once, by the private constructor, when the singleton is first created.
     */
    public static Image corners;

    public Screen scene;
    Vector popups = new Vector();
    private Transition effect;

    private ImageBank() {
        corners = Assets.loadImage("/images/board/corner");
    }

    public static ImageBank getInstance() {
        if (instance == null) instance = new ImageBank();
        return instance;
    }

    public static GameCanvas getCanvas() {
        // Created on first use, and GameCanvas.release also goes through here.
        if (canvas == null) canvas = new GameCanvas();
        return canvas;
    }

    /** A two-button MessageScreen. */
    public static Screen createDialog(String title, String message, String leftLabel, int leftCommand,
            String rightLabel, int rightCommand, int margin) {
        return new MessageScreen(title, message, new String[]{leftLabel, rightLabel},
                new int[]{leftCommand, rightCommand}, margin);
    }

    public Transition defaultTransition() {
        return new Transition(0, 0);
    }

    public Transition transition(int kind) {
        return new Transition(kind, 0);
    }

    /** Makes the screen the scene, with its own transition when none is given. */
    public void changeScene(Screen screen, Transition transition) {
        // Showing the current scene again skips onHide but still calls onShow.
        if (scene != null && scene != screen) scene.onHide();
        scene = screen;
        // When the screen's own transition is null too, effect becomes null and no transition
        // plays.
        effect = transition != null ? transition : screen.transition;
        screen.onShow();
    }

    public void changeScene(Screen screen, boolean dispose) {
        changeScene(screen, (Transition) null);
    }

    /** Builds the screen of scene id to and makes it the scene; an unknown id changes nothing. */
    public void switchScene(int from, int to, Transition transition) {
        switch (to) {
        case -100003:
            changeScene(new MainMenu(), transition);
            break;
        case 5:
            changeScene(new GameView(), transition);
            break;
        case 6:
            changeScene(new LevelSelectScreen(), transition);
            break;
        case 11:
            changeScene(new EndingScreen(), transition);
            break;
        case 12:
            changeScene(new StoryScreen(), transition);
            break;
        }
    }

    public void showPopup(Screen screen, boolean modal) {
        popups.addElement(screen);
        // A popup without its own transition leaves the running effect in place.
        if (screen.transition != null) effect = screen.transition;
        screen.onShow();
    }

    /** Closes the top popup, if any. */
    public void closePopup(boolean dispose) {
        // Closing works by id, so other popups that share the top one's id are closed as well.
        if (!popups.isEmpty()) closeDialog(((Screen) popups.lastElement()).getId(), dispose);
    }

    public void closeDialog(int id, boolean dispose) {
        // Walking from the top down keeps removeElementAt from shifting the entries still to be
        // visited.
        for (int i = popups.size() - 1; i >= 0; i--) {
            Screen screen = (Screen) popups.elementAt(i);
            if (screen.getId() == id) {
                popups.removeElementAt(i);
                screen.onHide();
                if (screen.closeTransition != null) effect = screen.closeTransition;
            }
        }
    }

    Screen top() {
        return popups.isEmpty() ? scene : (Screen) popups.lastElement();
    }

    void update() {
        // When tick returns false the transition is finished; it is dropped and no longer painted.
        if (effect != null && !effect.tick()) effect = null;
        // Screens below the top one get no update while a popup is up.
        if (top() != null) top().update();
    }

    void paint(Graphics g) {
        if (scene != null) scene.paintAll(g);
        // Every popup is painted, not just the top one, so lower popups stay visible under it.
        for (int i = 0; i < popups.size(); i++) {
            ((Screen) popups.elementAt(i)).paintAll(g);
        }
        if (effect != null) effect.paint(g, GameCanvas.screenWidth, GameCanvas.screenHeight);
    }
}

/*
 * Runs a menu screen. Keys move a wrapping selection through the current menu's items and report
 * moves and choices to hooks that subclasses override. The screen is its own command listener, and
 * soft-key command 1 steps back to the first menu shown. Subclasses fill menuLabels and menuItems
 * in initMenuData, which the constructor calls last. Sound pauses when the screen hides and
 * resumes when it shows. Other helpers open the treasure grid, show a text popup or hand a link to
 * the platform.
 */
package unnamed;

import javax.microedition.lcdui.Image;

import com.mg.smsgame.main.CommandListener;
import com.mg.smsgame.main.ItemScreen;
import com.mg.smsgame.main.MGMIDlet;
import com.mg.smsgame.main.MessageScreen;

/**
 * A full-screen menu. menuItems lists, for each menu, the menuLabels shown in it; currentMenu is
 * the one on screen. As a vertical list, keys 99 and 98 move the selection and 95 chooses the
 * item. The right soft key's command 1 goes back to the first menu shown, or exits from it.
 */
public abstract class MenuScreen extends Screen implements CommandListener {
    protected boolean active, hasSavedGame, fixedLayout, fullscreen;
    protected int currentMenu;
    protected String[] menuLabels;
    protected int[][] menuItems;
    protected int selected;
    /**
     * Holds -1 until the first onShow(int) call; it then records the menu that back navigation
     * returns to.
     */
    private int firstMenu = -1;

    public MenuScreen(boolean fullscreen, int margin) {
        super(margin);
        this.fullscreen = fullscreen;
        setCommandListener(this);
        // This runs inside the constructor, so an override runs before the subclass's own field
        // initialisers.
        initMenuData();
    }

    public MenuScreen() {
        this(false, 0);
    }

    protected void initMenuData() {
    }

    /** Makes the screen the scene. */
    protected void setActiveScreen(Screen screen) {
        ImageBank.getInstance().changeScene(screen, false);
    }

    /** Shows menu number menu with its first item selected. */
    protected void onShow(int menu) {
        // Only the first call sets firstMenu; later calls switch menus without changing the back
        // target.
        if (firstMenu < 0) firstMenu = menu;
        currentMenu = menu;
        selected = 0;
    }

    public void onShow() {
        resumeSound();
    }

    public void onHide() {
        pauseSound();
    }

    public void pauseSound() {
        Audio.getInstance().pause();
    }

    public void resumeSound() {
        Audio.getInstance().resume();
    }

    public void update() {
        updateAnimation();
        super.update();
    }

    public void updateAnimation() {
    }

    public void selectItem(int index) {
    }

    public void onItemChosen(String label, int position) {
    }

    public MenuList createSubMenu(String[] src, int index) {
        return new MenuList(src, index);
    }

    public void onKeyPressed(int key) {
        onKey(key);
    }

    public void onKey(int key) {
        // Keys are ignored until a subclass sets menuItems.
        if (menuItems == null) {
            return;
        }
        // The current menu needs at least one item, because count is the divisor in the wraps
        // below.
        int count = menuItems[currentMenu].length;
        switch (key) {
        case 99:
            // Adding count before subtracting keeps the value non-negative: from 0 in a 4-item
            // menu, (0 + 4 - 1) % 4 = 3 wraps to the last item.
            selected = (selected + count - 1) % count;
            selectItem(selected);
            break;
        case 98:
            // From the last item in a 4-item menu, (3 + 1) % 4 = 0 wraps to the top.
            selected = (selected + 1) % count;
            selectItem(selected);
            break;
        case 95:
            // menuItems maps each position in the current menu to an index in menuLabels; the hook
            // gets both the label and the position.
            onItemChosen(menuLabels[menuItems[currentMenu][selected]], selected);
            break;
        }
    }

    public void onPointerPressed(int x, int y) {
        handlePointer(x, y);
    }

    public void handlePointer(int x, int y) {
    }

    public void onCommand(int menuId, int commandType) {
        // Every other command type is ignored here.
        if (commandType == 1) {
            if (currentMenu != firstMenu) {
                onShow(firstMenu);
            } else {
                // Canvas resources are released before the MIDlet exits.
                GameCanvas.release();
                MGMIDlet.getInstance().exit();
            }
        }
    }

    /** Opens the treasure grid, with one treasure for each world reached after the first. */
    protected void showItems() {
        // The grid is built from the best row in the saved progress.
        ItemScreen items = new ItemScreen(new Progress().getBestRow());
        // The backdrop is shown first and the grid after it.
        ImageBank.getInstance().showPopup(items.backdrop, false);
        ImageBank.getInstance().showPopup(items, false);
    }

    /** Shows text[0][0] as the title and each other group as "header: name, name". */
    protected void showText(String[][] text, Image image) {
        StringBuffer body = new StringBuffer();
        for (int i = 0; i < text.length; i++) {
            // Example: {{"T", "a"}, {"H", "x", "y"}} gives the body "a\nH: x, y". Group 0 has no
            // header, so its entries are joined with ", " and nothing before the first.
            String line = i == 0 ? "" : text[i][0] + ":";
            for (int j = 1; j < text[i].length; j++) {
                line += (j > 1 ? ", " : i == 0 ? "" : " ") + text[i][j];
            }
            // A newline goes before every group but the first, so the body never starts with a
            // blank line.
            body.append(i > 0 ? "\n" : "").append(line);
        }
        MessageScreen screen = new MessageScreen(text[0][0], body.toString(), new String[]{"\u0110\u00f3ng"},
                new int[]{0}, 1);
        // The popup listens for its own single button's command.
        screen.setCommandListener(screen);
        ImageBank.getInstance().showPopup(screen, true);
    }

    protected void giftGame() {
        request("sms:?body=http://portal.example");
    }

    protected void openChat(Image icon) {
        request("http://chat.example");
    }

    protected void showOtherGames() {
        request("http://portal.example");
    }

    private void request(String url) {
        // A failing platformRequest is only printed, so the menu stays up.
        try {
            MGMIDlet.getInstance().platformRequest(url);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

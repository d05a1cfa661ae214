/*
 * Base of every screen. Each screen gets a unique id, starts at screen size, and holds an optional
 * bar and three soft-key slots. The input entry points forward to hooks that subclasses override.
 * onSoftKey sends a slot's command to the listener together with the screen's id. paintAll draws
 * the screen, then the bar, then the soft keys along the bottom edge.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import com.mg.smsgame.main.CommandListener;

/**
 * Root of everything the canvas shows: a scene or a popup over it. It starts as large as the
 * screen, holds the bottom bar and the three soft-key items, and passes input to the hooks the
 * screens override.
 */
public abstract class Screen {
    private static int lastId = 0;
    /**
     * Ids start at 1 and go up with each screen constructed, so none is reused.
     */
    private final int id = ++lastId;

    public int width, height, left, top, x, y;
    public boolean needsRepaint = true;
    /** False hides the bottom bar; the soft-key items are still drawn. */
    public boolean menuVisible = true;
    protected CommandListener listener;
    protected MenuAction menu;
    /** Left, center and right soft-key items. */
    protected SoftKey[] softKeys = new SoftKey[3];
    protected Transition transition, closeTransition;

    public Screen(int margin) {
        width = GameCanvas.screenWidth;
        height = GameCanvas.screenHeight;
    }

    public abstract void paint(Graphics g);

    /** Runs once a frame. */
    protected void update() {
        tick();
    }

    protected void tick() {
    }

    public void onKeyPressed(int key) {
        keyPressed(key);
    }

    public void keyPressed(int key) {
    }

    public void onPointerPressed(int x, int y) {
        pointerPressed(x, y);
    }

    public void pointerPressed(int x, int y) {
    }

    /** x and y are the distance the pointer travelled from where it was pressed. */
    public void onPointerDragged(int x, int y) {
    }

    public void onShow() {
    }

    public void onHide() {
    }

    public int getId() {
        return id;
    }

    public void setNeedsRepaint(boolean needsRepaint) {
        this.needsRepaint = needsRepaint;
    }

    public void setCommandListener(CommandListener listener) {
        this.listener = listener;
    }

    public void setMenu(MenuAction menu) {
        this.menu = menu;
    }

    public void setLeftSoftKey(SoftKey key) {
        softKeys[0] = key;
    }

    public void setCenterSoftKey(SoftKey key) {
        softKeys[1] = key;
    }

    public void setRightSoftKey(SoftKey key) {
        softKeys[2] = key;
    }

    /** Puts the item on the right soft key, or on the left one when the right is taken. */
    public void addMenuItem(MenuItem item) {
        // When both the right and left slots are taken, the new item replaces the left one.
        softKeys[softKeys[2] == null ? 2 : 0] = item;
    }

    public void setTransition(Transition transition) {
        this.transition = transition;
    }

    public void setCloseTransition(Transition transition) {
        closeTransition = transition;
    }

    /** A soft key (0 left, 1 center, 2 right) sends its item's command to the listener. */
    boolean onSoftKey(int slot) {
        SoftKey key = softKeys[slot];
        if (key != null && listener != null) {
            // The listener receives this screen's id as menuId; MenuScreen, for example, gets
            // commandType 1 and goes back.
            listener.onCommand(getId(), key.commandType);
        }
        // Returns true whenever the slot holds a key, even without a listener, so the press counts
        // as handled.
        return key != null;
    }

    void paintAll(Graphics g) {
        // The clip is reset to the full screen before paint and again after it, so a clip set by a
        // subclass cannot cut off the bar or the keys.
        g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        // Every full paint sets needsRepaint to true.
        setNeedsRepaint(true);
        paint(g);
        g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        if (menu != null && menuVisible) {
            menu.paint(g);
        }
        // The soft keys' boxes end on the last pixel row of the screen.
        int bottom = GameCanvas.screenHeight - 1;
        if (softKeys[0] != null) softKeys[0].paint(g, 1, bottom, Graphics.LEFT);
        // The center key's x is half the screen width and is anchored at HCENTER.
        if (softKeys[1] != null) softKeys[1].paint(g, GameCanvas.screenWidth >> 1, bottom, Graphics.HCENTER);
        if (softKeys[2] != null) softKeys[2].paint(g, GameCanvas.screenWidth - 1, bottom, Graphics.RIGHT);
    }
}

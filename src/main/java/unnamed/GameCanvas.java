/*
 * A thread started by start runs tick about every 40 ms until stop clears the thread field, and
 * tick updates the ImageBank screens and then paints them before returning. Key, pointer, paint
 * and update all lock the ImageBank singleton, so input handled on the UI thread does not
 * interleave with a frame's update or drawing. The static fields hold the screen size and the
 * display flags that screens read.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * The full-screen canvas and the display state the screens share. It runs the frame loop (25
 * updates a second) and turns device keys into the codes the screens compare: FIRE 95, RIGHT 96,
 * LEFT 97, DOWN 98, UP 99, and 100 + the key code for the digits, '*' and '#'. The soft keys
 * (-6 left, -7 right) go to the soft-key items; FIRE goes to the center item when there is one.
 */
public class GameCanvas extends Canvas implements Runnable {
    /**
     * Set through setSize. BaseScreen copies these at construction, so they need to be set before
     * screens are built.
     */
    public static int screenWidth, screenHeight;
    public static boolean menuShown, menuMode, cinematic;
    public static int frameColor = 0x808080;

    public ImageBank screens = ImageBank.getInstance();
    private boolean loading;
    private Thread thread;
    private int pressX, pressY;

    public GameCanvas() {
        setFullScreenMode(true);
    }

    public static void setSize(int w, int h) {
        screenWidth = w;
        screenHeight = h;
    }

    /** Frees what the game holds before it exits: the music and the frame loop. */
    public static void release() {
        Audio.getInstance().stop();
        // Stops the shared canvas from getCanvas, and its frame loop ends at its next check.
        ImageBank.getCanvas().stop();
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public void start() {
        thread = new Thread(this);
        thread.start();
    }

    public void stop() {
        // Clearing the field ends run at its next loop test; the thread is not interrupted, so a
        // frame already in progress finishes.
        thread = null;
    }

    public void run() {
        while (thread == Thread.currentThread()) {
            long start = System.currentTimeMillis();
            tick();
            // Keeps a 40 ms period: a 15 ms tick is followed by a 25 ms sleep, and a tick of 40 ms
            // or more still sleeps 1 ms.
            long wait = 40 - (System.currentTimeMillis() - start);
            try {
                Thread.sleep(wait > 0 ? wait : 1);
            } catch (InterruptedException e) {
                // An interrupt ends the frame loop.
                return;
            }
        }
    }

    /** One frame: update the screens, then draw them. */
    public void tick() {
        synchronized (screens) {
            screens.update();
        }
        repaint();
        // serviceRepaints waits for paint to run, so a frame's drawing is done before the next
        // update.
        serviceRepaints();
    }

    public void paint(Graphics g) {
        synchronized (screens) {
            g.setColor(0);
            g.fillRect(0, 0, screenWidth, screenHeight);
            screens.paint(g);
            // While loading, the screens are painted and then covered with black and a centred
            // message.
            if (loading) {
                g.setColor(0);
                g.fillRect(0, 0, screenWidth, screenHeight);
                Font.defaultFont.drawString(g, "\u0110ang t\u1ea3i...", screenWidth >> 1, screenHeight >> 1, Graphics.HCENTER);
            }
        }
    }

    public void keyPressed(int keyCode) {
        synchronized (screens) {
            Screen screen = screens.top();
            if (screen == null) {
                return;
            }
            if (keyCode == -6 || keyCode == -7) {
                // The left soft key becomes item 0 and the right soft key item 2; item 1 is the
                // center item, which FIRE uses.
                screen.onSoftKey(keyCode == -6 ? 0 : 2);
                return;
            }
            int code = -1;
            if ((keyCode >= KEY_NUM0 && keyCode <= KEY_NUM9) || keyCode == KEY_STAR || keyCode == KEY_POUND) {
                // MIDP digit, star and pound key codes are their character values, so '5' (53)
                // becomes 153 and '#' (35) becomes 135.
                code = 100 + keyCode;
            } else {
                try {
                    switch (getGameAction(keyCode)) {
                    case FIRE:
                        // When the screen takes FIRE as its center item, code stays -1 and no key
                        // event follows.
                        code = screen.onSoftKey(1) ? -1 : 95;
                        break;
                    case RIGHT:
                        code = 96;
                        break;
                    case LEFT:
                        code = 97;
                        break;
                    case DOWN:
                        code = 98;
                        break;
                    case UP:
                        code = 99;
                        break;
                    }
                } catch (IllegalArgumentException e) {
                    // not a key the device knows
                }
            }
            // Keys with no mapping keep -1 and are dropped.
            if (code >= 0) {
                screen.onKeyPressed(code);
            }
        }
    }

    public void pointerPressed(int x, int y) {
        synchronized (screens) {
            pressX = x;
            pressY = y;
            if (screens.top() != null) screens.top().onPointerPressed(x, y);
        }
    }

    /** A press that ends elsewhere is a drag: the screen gets the distance travelled. */
    public void pointerReleased(int x, int y) {
        synchronized (screens) {
            // A release at the press point sends nothing; otherwise the screen gets the offset,
            // e.g. a press at (10,50) and a release at (40,20) give (30,-30).
            if ((x != pressX || y != pressY) && screens.top() != null) {
                screens.top().onPointerDragged(x - pressX, y - pressY);
            }
        }
    }
}

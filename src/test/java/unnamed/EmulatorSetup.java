/*
 * One Common instance is kept in a static field and reused by every test in the JVM. start builds
 * it once, relaunches the MIDlet only when it is no longer current, and stops the canvas loop only
 * after a launch. launch, menu and the input helpers all reach the game through start or
 * ImageBank's canvas, so start must run first.
 */
package unnamed;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Vector;


import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.ui.noui.NoUiDisplayComponent;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;

import com.mg.smsgame.main.MGMIDlet;

/**
 * Runs the game in MicroEmulator without a window, as org.microemu.app.Headless does (default
 * device, 240x320, record stores in memory), and lets a test drive it: the frame loop is stopped,
 * so frames(n) runs frames and key/action press keys on the canvas. URLs the game hands to the
 * phone are collected in requests.
 */
public class EmulatorSetup {
    /**
     * Each URL passed to platformRequest, in order.
     */
    public static final Vector requests = new Vector();
    /** While set, the phone fails every platform request, as with no connection. */
    public static boolean refuseRequests;
    private static Common emulator;
    /**
     * Set by relaunch and cleared by start after its wait; it tells start that a fresh MIDlet
     * still has its own loop running.
     */
    private static boolean launched;

    /**
     * Starts the emulator and the game (again if it has exited), waits for its main menu, and stops
     * the frame loop.
     */
    public static synchronized MGMIDlet start() {
        // Built once; later calls reuse it.
        if (emulator == null) {
            emulator = new Common(new EmulatorContext() {
                private DisplayComponent displayComponent = new NoUiDisplayComponent();
                private InputMethod inputMethod = new J2SEInputMethod();
                private DeviceDisplay deviceDisplay = new J2SEDeviceDisplay(this);
                private FontManager fontManager = new J2SEFontManager();

                public DisplayComponent getDisplayComponent() {
                    return displayComponent;
                }

                public InputMethod getDeviceInputMethod() {
                    return inputMethod;
                }

                public DeviceDisplay getDeviceDisplay() {
                    return deviceDisplay;
                }

                public FontManager getDeviceFontManager() {
                    return fontManager;
                }

                public InputStream getResourceAsStream(String name) {
                    // Resources are loaded through the current MIDlet's class.
                    return MIDletBridge.getCurrentMIDlet().getClass().getResourceAsStream(name);
                }

                public boolean platformRequest(String url) {
                    if (refuseRequests) {
                        throw new IllegalStateException("no connection");
                    }
                    requests.addElement(url);
                    // Returning false tells the MIDlet it need not exit before the request is
                    // served.
                    return false;
                }
            });
            // The system class loader makes the MIDlet run on the same classes the tests load, so
            // tests read MGMIDlet.getInstance and static fields directly.
            emulator.initParams(new ArrayList(Arrays.asList(new String[]{"--rms", "memory", "--appclassloader",
                    "system", "--resizableDevice", "240", "320", MGMIDlet.class.getName()})),
                    new DeviceEntry("Default device", null, "org/microemu/device/default/device.xml", true, false),
                    J2SEDevice.class);
        }
        if (!running()) {
            relaunch();
        }
        if (launched) {
            // Polls every 20 ms, up to 500 times (about 10 seconds), for the main menu before
            // stopping the loop.
            for (int i = 0; i < 500 && !(scene() instanceof com.mg.smsgame.main.MainMenu); i++) {
                sleep(20);
            }
            // From here on, frames advance only when a test ticks. The sleep lets the loop settle
            // first.
            ImageBank.getCanvas().stop();
            sleep(100);
            launched = false;
        }
        return MGMIDlet.getInstance();
    }

    private static void relaunch() {
        if (MGMIDlet.getInstance() != null) {
            // The old scene and popups are dropped before a relaunch, so scene() stays null until
            // the new MIDlet shows its first screen; launch waits on exactly that.
            ImageBank.getInstance().scene = null;
            ImageBank.getInstance().popups.removeAllElements();
        }
        emulator.initMIDlet(true);
        launched = true;
    }

    /** True while the game MIDlet is the emulator's current MIDlet (it has not exited). */
    public static boolean running() {
        return MIDletBridge.getCurrentMIDlet() instanceof MGMIDlet;
    }

    /** Launches the game MIDlet anew and returns as soon as it shows its first screen. */
    public static MGMIDlet launch() {
        start();
        // exit followed by relaunch forces a new MIDlet even when one is running. launched stays
        // set, so the next start waits for the main menu and stops the loop.
        MGMIDlet.getInstance().exit();
        relaunch();
        // Up to 100 polls of 20 ms for a first scene.
        for (int i = 0; i < 100 && scene() == null; i++) {
            sleep(20);
        }
        return MGMIDlet.getInstance();
    }

    /**
     * A fresh main menu on a w x h screen with nothing over it, past its intro. With save false
     * there is no saved game; with true a game has been started.
     */
    public static Screen menu(int w, int h, boolean save) {
        start();
        // Size, save state and popups are all set before the scene switch, so the menu is built
        // with them.
        GameCanvas.setSize(w, h);
        if (save) {
            GameData.initialize();
        } else {
            GameData.deleteSave();
        }
        ImageBank.getInstance().popups.removeAllElements();
        ImageBank.getInstance().switchScene(-1, -100003, null);
        // Ticks until the top screen has softKeys[2] set, 200 frames at most, and returns the top
        // screen either way.
        for (int i = 0; i < 200 && top().softKeys[2] == null; i++) {
            frames(1);
        }
        return top();
    }

    public static Screen scene() {
        return ImageBank.getInstance().scene;
    }

    public static Screen top() {
        return ImageBank.getInstance().top();
    }

    public static void frames(int count) {
        for (int i = 0; i < count; i++) {
            // Each tick runs one frame on the test thread; with the loop stopped, nothing advances
            // between calls.
            ImageBank.getCanvas().tick();
        }
    }

    /** Presses the device key that gives the game action (Canvas.FIRE, UP...). */
    public static void action(int gameAction) {
        // Looks up the device's key code for the game action, so tests do not depend on device key
        // numbers.
        key(ImageBank.getCanvas().getKeyCode(gameAction));
    }

    public static void key(int keyCode) {
        ImageBank.getCanvas().keyPressed(keyCode);
    }

    public static void tap(int x, int y) {
        // A tap is a press and a release at the same point, with no drag between them.
        ImageBank.getCanvas().pointerPressed(x, y);
        ImageBank.getCanvas().pointerReleased(x, y);
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // Rethrows the interrupt unchecked, so callers need no throws clause.
            throw new RuntimeException(e);
        }
    }
}

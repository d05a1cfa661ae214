/*
 * Checks how the canvas turns raw device input into what a Screen receives. An anonymous Screen
 * records each key code, drag and command as text in events, and is shown as a popup. Each test
 * compares the whole recorded list. The popup is closed by its id after every test, so the next
 * show starts with nothing over it.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

import org.junit.After;
import org.junit.Test;

import com.mg.smsgame.main.CommandListener;

/** What the canvas hands the top screen for each device key and pointer event. */
public class CanvasKeysTest {
    private final Vector events = new Vector();

    private final Screen screen = new Screen(0) {
        public void paint(Graphics g) {
        }

        public void onKeyPressed(int key) {
            events.addElement("key " + key);
        }

        public void onPointerDragged(int x, int y) {
            events.addElement("drag " + x + "," + y);
        }
    };

    private void show() {
        EmulatorSetup.start();
        // Only the command type is recorded; the menu id is ignored.
        screen.setCommandListener(new CommandListener() {
            public void onCommand(int menuId, int commandType) {
                events.addElement("command " + commandType);
            }
        });
        ImageBank.getInstance().showPopup(screen, false);
    }

    @After
    public void close() {
        ImageBank.getInstance().closeDialog(screen.getId(), false);
    }

    @Test
    public void keysBecomeScreenCodes() {
        show();
        // Five game actions and five number or symbol keys; the expected list pins the screen code
        // each one becomes, in the same order.
        EmulatorSetup.action(Canvas.FIRE);
        EmulatorSetup.action(Canvas.RIGHT);
        EmulatorSetup.action(Canvas.LEFT);
        EmulatorSetup.action(Canvas.DOWN);
        EmulatorSetup.action(Canvas.UP);
        EmulatorSetup.key(Canvas.KEY_NUM0);
        EmulatorSetup.key(Canvas.KEY_NUM4);
        EmulatorSetup.key(Canvas.KEY_NUM5);
        EmulatorSetup.key(Canvas.KEY_STAR);
        EmulatorSetup.key(Canvas.KEY_POUND);
        assertEquals("[key 95, key 96, key 97, key 98, key 99, key 148, key 152, key 153, key 142, key 135]",
                events.toString());
    }

    @Test
    public void softKeysSendTheirItemsCommands() {
        show();
        // Pressed before any soft key is set, this -6 records nothing.
        EmulatorSetup.key(-6);
        screen.setLeftSoftKey(new MenuItem("Có", 10));
        screen.setCenterSoftKey(new SoftKey(2, 4));
        screen.setRightSoftKey(new SoftKey(3, 0));
        // -6, -7 and FIRE give the commands of the left, right and centre soft keys: 10, 3 and 2.
        // A MenuItem's command is its second argument and a SoftKey's is its first.
        EmulatorSetup.key(-6);
        EmulatorSetup.key(-7);
        EmulatorSetup.action(Canvas.FIRE);
        assertEquals("[command 10, command 3, command 2]", events.toString());
    }

    @Test
    public void pointerDragGivesTheDistance() {
        show();
        // A press and a release with no move events between them still give one drag, the release
        // point minus the press point: 110 - 200 = -90 and 104 - 100 = 4.
        ImageBank.getCanvas().pointerPressed(200, 100);
        ImageBank.getCanvas().pointerReleased(110, 104);
        assertEquals("[drag -90,4]", events.toString());
    }
}

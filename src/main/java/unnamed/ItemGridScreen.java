/*
 * A BaseScreen whose constructor calls the empty loadImages and initPositions hooks, which
 * subclasses override to fill the images, cell centres and neighbour table that paint and
 * onKeyPressed read. Each paint draws the decorations, every cell's image centred on its point, a
 * yellow corner frame around the selected cell, and then the name or the message. The right soft
 * key is an item with id 0, and any command closes the two top popups.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import com.mg.smsgame.main.CommandListener;

/**
 * The treasure grid, shown over its full-screen backdrop. Cell i shows treasure i once the player
 * has it (i below unlocked) and the question image otherwise. Keys 99, 96, 98 and 97 move to the
 * cell's neighbours[cell] entry 0 (up), 1 (right), 2 (down) and 3 (left); the right soft key
 * closes the grid and its backdrop.
 */
public class ItemGridScreen extends BaseScreen implements CommandListener {
    protected BaseScreen backdrop = new BaseScreen();
    protected MenuAction titleBar = new MenuAction();
    protected Image[] itemImages;
    protected Image questionImage, messageImage;
    protected int[][] neighbours;
    protected int[] cellX, cellY;
    private String[] names;
    private int unlocked;
    int selected;

    public ItemGridScreen(int unlocked, String[] names) {
        this.unlocked = unlocked;
        this.names = names;
        // The hooks run inside this constructor, before a subclass's own field initializers have
        // run.
        loadImages();
        initPositions();
        titleBar.setBounds(0, 0, width, MenuAction.barHeight);
        setCommandListener(this);
        setRightSoftKey(new MenuItem("\u0110\u00f3ng", 0));
    }

    protected void loadImages() {
    }

    protected void initPositions() {
    }

    /** The selected treasure's name goes in the title bar; a cell not yet won shows the message. */
    public void paint(Graphics g) {
        super.paint(g);
        for (int i = 0; i < cellX.length; i++) {
            // A cell with no entry in itemImages also shows the question image.
            Image image = i < unlocked && i < itemImages.length ? itemImages[i] : questionImage;
            g.drawImage(image, cellX[i], cellY[i], Graphics.VCENTER | Graphics.HCENTER);
        }
        // The frame reaches 20 pixels each way from the cell centre, so a centre of (60,80) gives
        // a 40 by 40 box starting at (40,60).
        GraphicsUtils.drawCornerFrame(g, 0xFFFF00, cellX[selected] - 20, cellY[selected] - 20, 40, 40);
        if (selected < unlocked && selected < names.length) {
            Font.textFont.drawString(g, names[selected], width >> 1, MenuAction.barHeight >> 1, Graphics.VCENTER | Graphics.HCENTER);
        } else {
            g.drawImage(messageImage, width >> 1, MenuAction.barHeight + 2, Graphics.TOP | Graphics.HCENTER);
        }
    }

    public void onKeyPressed(int key) {
        if (key >= 96 && key <= 99) {
            // The inline table turns a key code into a neighbour index: 97 (left) picks index 3. A
            // neighbour entry equal to the current cell leaves the selection where it is.
            selected = neighbours[selected][(new int[]{1, 3, 2, 0})[key - 96]];
        }
    }

    public void onCommand(int menuId, int commandType) {
        // Closes twice: once for this grid and once for the popup under it.
        ImageBank.getInstance().closePopup(false);
        ImageBank.getInstance().closePopup(false);
    }
}

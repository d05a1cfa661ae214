/*
 * Shows a centered pop-up list of labels, each paired with an int value that is reported to the
 * listener as onCommand(-1, value). The constructor sizes the box to the widest label and stacks
 * one row rectangle per label, relative to the box's top-left corner. Keys 99 and 98 move the
 * selection and key 95 confirms at once. A tap selects a row and confirms on a later tick. Soft
 * keys with code 1 confirm through onCommand.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import com.mg.smsgame.main.CommandListener;

public class ListMenu extends Screen implements CommandListener {

	Rect[] items;
	int selectedIndex;
	Image cornerImage = Assets.loadImage("/images/board/corner");
	Image lineImage = Assets.loadImage("/images/board/line");
	String[] labels;
	int[] values;
	int pressTimer = -1;

	public ListMenu(String[] names, int[] itemValues) {
		super(1);
		setCommandListener(this);
		labels = names;
		values = itemValues;
		// Rows are made per label while values is indexed by the same selection, so values needs
		// at least as many entries as names.
		items = new Rect[names.length];
		int maxWidth = 0;
		for (int i = 0; i < names.length; i++) {
			int w = Font.normal.stringWidth(names[i]);
			maxWidth = w > maxWidth ? w : maxWidth;
		}
		// Each row is one line of text plus 6 px: with a 12 px line and 3 items, h = 18 and the
		// box is 18 * 3 + 32 = 86 px tall, with rows spanning y 16 to 70.
		int h = Font.normal.getLineHeight() + 6;
		width = maxWidth + 10 + 10;
		int y = 16;
		for (int i = 0; i < items.length; i++) {
			// Rows are inset 3 px on both sides, the same as the innermost fill in paint, so the
			// highlight lines up with the border.
			items[i] = new Rect(3, y, width - 6, h);
			y += h;
		}
		height = h * items.length + 10 + 10 + 6 + 6;
		// Subtraction binds tighter than the shift, so this is (GameCanvas.screenWidth - width) / 2.
		left = GameCanvas.screenWidth - width >> 1;
		top = GameCanvas.screenHeight - height >> 1;
		setLeftSoftKey(new MenuItem("GIAITRI321", 1));
		setCenterSoftKey(new MenuItem("", 1));
		setRightSoftKey(new MenuItem("Đóng", 0));
		setMenu(null);
	}

	public void paint(Graphics g) {
		g.setColor(0x7131);
		// Four fills, each inset one more pixel, draw a 3 px layered border.
		g.fillRect(left, top, width, height);
		g.setColor(0xe8ffca);
		g.fillRect(left + 1, top + 1, width - 2, height - 2);
		g.setColor(0x73CE00);
		g.fillRect(left + 2, top + 2, width - 4, height - 4);
		g.setColor(0xceff8c);
		g.fillRect(left + 3, top + 3, width - 6, height - 6);

		for (int i = 0; i < items.length; i++) {
			TextPainter font = Font.normal;
			if (i == selectedIndex) {
				g.setColor(0xE2FF77);
				g.fillRect(items[i].x + left, items[i].y + top, items[i].width,
						items[i].height);
				font = Font.selected;
			}
			// Labels are centered in their row and placed 4 px below the row's top.
			font.drawString(g, labels[i], left + items[i].x + items[i].width / 2, top
					+ items[i].y + 3 + 1, Graphics.HCENTER);
		}
	}

	protected void tick() {
		if (pressTimer > -1) {
			pressTimer++;
			// A tap sets the timer to 0. The command fires once, on the second tick, and the timer
			// is cleared.
			if (pressTimer > 1 && listener != null) {
				// The timer is cleared before the listener runs, so one tap gives exactly one
				// command.
				pressTimer = -1;
				listener.onCommand(-1, values[selectedIndex]);
			}
		}
	}

	public void keyPressed(int k) {
		switch (k) {
		case 99:
			if (selectedIndex > 0) {
				selectedIndex--;
			}
			break;
		case 98:
			// The upper bound comes from values, not from items.
			if (selectedIndex < values.length - 1) {
				selectedIndex++;
			}

			break;
		case 95:
			if (listener != null) {
				listener.onCommand(-1, values[selectedIndex]);
			}
			break;
		}
	}

	public void pointerPressed(int x, int y) {
		// Pointer coordinates are made relative to the box because the row rectangles are stored
		// that way.
		x -= left;
		y -= top;
		for (int i = 0; i < items.length; i++) {
			if (items[i].contains(x, y)) {
				selectedIndex = i;
				pressTimer = 0;
				break;
			}
		}
	}

	/**
	 * Code 0, used by the right soft key, falls to the default branch and does nothing here.
	 */
	public void onCommand(int id, int code) {
		switch (code) {
		case 1:
			listener.onCommand(-1, values[selectedIndex]);
			break;
		default:
			break;
		}
	}
}

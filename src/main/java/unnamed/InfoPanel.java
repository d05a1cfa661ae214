/*
 * Draws the bottom status panel: border, head, a health bar filled to a set percentage, held keys,
 * the equipped throwable and shoe, and a counter. Images load once into static fields when the
 * class initializes; the constructor centers the panel horizontally at the screen bottom from the
 * border's size. setInventory must be called before draw, which reads flags, item and shoe from
 * it.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class InfoPanel {

	/**
	 * Offsets from the panel's corner for key flags 0, 1 and 2; the draw loop indexes this table
	 * and keyImages by flag number, so the flag array must not exceed three entries.
	 */
	private static final int[][] slotOffsets = new int[][] { { 129, 32 },
			{ 139, 32 }, { 149, 32 } };

	private static final int[] weaponOffset = new int[]{109,32};
	
	private static final int[] itemOffset = new int[]{119,32};
	
	private static Image borderImage = Assets.loadImage("/images/information/border");

	private static Image headImage = Assets.loadImage("/images/information/head");

	private static Image bloodImage = Assets.loadImage("/images/information/blood");

	private static Image[] keyImages = new Image[] {
			Assets.loadImage("/images/information/iconcopperkey"),
			Assets.loadImage("/images/information/iconsilverkey"),
			Assets.loadImage("/images/information/icongoldkey") };
	
	private static Image[] shoeImages = new Image[] {
		Assets.loadImage("/images/information/canvasshoes"),
		Assets.loadImage("/images/information/sportshoes")
	};
	
	private static Image[] tankImages = new Image[] {
		Assets.loadImage("/images/information/glassic"),
		Assets.loadImage("/images/information/oxygentank")
	};
	
	private static Image[] grenadeImages = new Image[] {
		Assets.loadImage("/images/information/grenade"),
		Assets.loadImage("/images/information/laser"),
		Assets.loadImage("/images/information/field")
	};
	
	private int count;

	private int bloodAmount;

	private int panelX = 0, panelY = 0, panelHeight, panelWidth;

	private boolean wideScreen;

	private SaveData inventory = null;

	private Image hudIcon = Assets.loadImage("/images/h0");

	public InfoPanel() {
		// Centers horizontally: a 240-pixel screen and a 176-pixel border give (240 - 176) >> 1 =
		// 32.
		panelX = (GameCanvas.screenWidth - borderImage.getWidth()) >> 1;
		panelY = GameCanvas.screenHeight - borderImage.getHeight();
		panelWidth = borderImage.getWidth();
		panelHeight = borderImage.getHeight();

		if (GameCanvas.screenWidth > 240)
			wideScreen = true;
	}

	public void draw(Graphics g) {

		g.drawImage(borderImage, panelX, panelY, Graphics.LEFT | Graphics.TOP);

		// On screens wider than 240, the border's left 48-pixel strip is drawn once ending at the
		// panel's left edge and once starting at its right edge, widening the frame.
		if (wideScreen) {

			GraphicsUtils.drawAnchoredRegion(g, borderImage, 0, 0,
					48, panelHeight, panelX, panelY, Graphics.RIGHT | Graphics.TOP);
			GraphicsUtils.drawAnchoredRegion(g, borderImage, 0, 0,
					48, panelHeight, panelX + panelWidth, panelY,
					Graphics.LEFT | Graphics.TOP);

		}

		g.drawImage(headImage, panelX + 82, panelY + 2, Graphics.LEFT | Graphics.TOP);
		
		g.setColor(0x272727);
		
		// The four lines stop one pixel short of each corner, framing the bar with the corners
		// left open.
		int bx = panelX + 102, by = panelY + 8;

		g.drawLine(bx+1, by, bx+bloodImage.getWidth() - 2, by);
		g.drawLine(bx, by+1, bx, by+bloodImage.getHeight() - 2);
		
		int barRight= bx + bloodImage.getWidth() - 1;
		g.drawLine(barRight, by + 1,barRight, by +bloodImage.getHeight() - 2);
		
		int barBottom = by +bloodImage.getHeight() - 1;
		g.drawLine(bx + 1, barBottom, barRight - 1, barBottom);
		
		// Only the leftmost bloodAmount pixels of the bar image are drawn.
		GraphicsUtils.drawAnchoredRegion(g, bloodImage, 0, 0,
				bloodAmount, bloodImage.getHeight(), panelX + 102, panelY + 8, 0);
		
		for (int i = 0; i < inventory.getFlags().length; i++) {
			if (inventory.isFlagSet(i))
				g.drawImage(keyImages[i], slotOffsets[i][0] + panelX, slotOffsets[i][1]
						+ panelY, Graphics.BOTTOM | Graphics.LEFT);
		}
		
		
		int imgIdx = -1;
		
		// Item codes 37, 38 and 39 select the grenade, field and laser icons; any other code
		// leaves imgIdx at -1 and draws nothing.
		switch ( inventory.getItem()){
			case 37:
				imgIdx = 0;
			break;
			case 38:
				imgIdx = 2;
				break;
			case 39:
				imgIdx = 1;
			break;
		}
		
		int iy = itemOffset[1] + panelY;
		
		if (imgIdx !=-1)
		g.drawImage(grenadeImages[imgIdx], weaponOffset[0] + panelX, iy, Graphics.BOTTOM | Graphics.LEFT);
	
		// The shoe index: -1 draws nothing, otherwise it must be 0 or 1.
		int shoe = inventory.getShoe();
		
		if (shoe != -1){
			g.drawImage(shoeImages[shoe], itemOffset[0] + panelX, iy, Graphics.BOTTOM | Graphics.LEFT);
		}

		
		// The counter icon and text sit 4 pixels above the item row.
		iy -= 4;
		int tx = panelX + 77;

		// Draws the 9-by-9 region that starts 27 pixels into hudIcon.
		GraphicsUtils.drawAnchoredRegion(g, hudIcon, 27, 0,
				9, 9, tx, iy, Graphics.BOTTOM | Graphics.LEFT);
		tx += 10;

		Font.defaultFont.drawString(g, count + "", tx,
				iy - hudIcon.getHeight() - 2, 0);

	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setBloodPercent(int percent) {
		// Converts a percentage to bar pixels with truncation: 50 percent of a 61-pixel bar gives
		// 3050 / 100 = 30.
		bloodAmount = (percent * bloodImage.getWidth()) / 100;
	}

	public void setInventory(SaveData inventory) {
		this.inventory = inventory;
	}

}

/*
 * Runs an item shop over four items. The selected item sits in the middle slot between its
 * wrapping neighbours, each slot shows its count from an ItemStore, and the selected item's
 * description is drawn below. Keys and taps on the side buttons move the selection through the
 * navigation table and flash the pressed button for a few ticks, which updateTimers counts down.
 * handleCommand adds to the selected item's count, uses one on the player or resets all counts,
 * and each case then calls selectItem, which shows the use key only while the count is above zero.
 */
package com.mg.smsgame.main;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import unnamed.Actor;
import unnamed.Assets;
import unnamed.Font;
import unnamed.Game;
import unnamed.GraphicsUtils;
import unnamed.ImageBank;
import unnamed.ItemStore;
import unnamed.Point;
import unnamed.Rect;
import unnamed.RecordNames;
import unnamed.RecordStoreHelper;
import unnamed.SaveData;
import unnamed.GameCanvas;
import unnamed.SoftKey;

// Item shop: shows the selected item between its neighbours, buys more of it and uses it.
public class ShopScreen {

 private Image backgroundImage = Assets.loadImage("/images/shop/bg_shop");
 private Image buttonImage = Assets.loadImage("/images/shop/bt");
 
 private Image[] sideIcons = null;
 private Image[] centerIcons = null;
 
 // Positions of the left, middle and right item slots
 private int[][] slotPositions = new int[][] { { 52, 85 }, { 88, 96},  { 124, 85 } };
 /**
  * slotImages and priceLabels share one index: 0 is the left slot, 1 the centre and 2 the right.
  */
 private Image[] slotImages = new Image[3];
 private int originX, originY, textX, textY;
 private int selected = 0;
 
 // Neighbour of each item per direction, -1 for none
 private int[][] navigation;
 private ItemStore purchases;
 private SaveData bag;
 private String[][] descriptions = new String[5][];
 private GameView owner = null;
 private int screenWidth;
 private int screenHeight;
 private Actor player;
 
 private String[] priceLabels = new String[3];

 /**
  * Side button hit boxes in background coordinates, left first and then right.
  */
 private Rect[] buttonRects = new Rect[] { new Rect(3, 57, 27, 53),
            new Rect(146, 57, 27, 53) };
 
 /**
  * Ticks left to draw each side button; a press sets its timer to 4.
  */
 private int[] flashTimers = new int[2];
 
 private Point[] arrowPoints = new Point[] { new Point(12, 78),
            new Point(157, 78) };
 
 public ShopScreen(GameView owner, Actor player) {
  // The navigation table has to exist before moveSelection(0), which fills the slots for item 0.
  this.owner = owner;
  this.player = player;
  
  screenWidth = GameCanvas.screenWidth;
  screenHeight = GameCanvas.screenHeight;
  
  purchases = new ItemStore();
  sideIcons = this.owner.getResources().getShopImages();
  centerIcons = this.owner.getResources().getShopImagesB();
  
  originX = (screenWidth - backgroundImage.getWidth()) >> 1;
  originY = (screenHeight - backgroundImage.getHeight()) >> 1;
  
  // Wrap the text
  textX = originX + 10;
  // Text starts 10 pixels in from the left and 135 pixels below the top of the background.
  textY = originY + 50 + 85;
  
  initNavigation();

  // Descriptions are wrapped to the background width minus 20, which leaves the same 10 pixel
  // margin on both sides as textX.
  for (int index = 0; index < descriptions.length; index++) {
   descriptions[index] = Font.wrap(GameData.hintTexts[index],
                    backgroundImage.getWidth() - 20, Font.textFont);
  }
  
  moveSelection(0);
  
  bag = player.getBag();
 }
 
 public void refreshCommands() {
  owner.setRightSoftKey(new SoftKey(15, 5));
  owner.setLeftSoftKey(new SoftKey(11, 3));
  if (purchases.getCount(selected) > 0) {
   owner.setCenterSoftKey(new SoftKey(13, 4));
  } else {
   owner.setCenterSoftKey(null);
  }
  owner.refreshSoftKeys();
 }
 
 public void paint(Graphics g) {
  GraphicsUtils.drawHatch(g, 0xffffff, 0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
  
  g.drawImage(backgroundImage, originX, originY, 0);
  
  // A button is drawn only while its flash timer runs. Index 0 is drawn mirrored
  // for the left side.
  for (int index = 0; index < flashTimers.length; ++index) {
   if (flashTimers[index] > 0) {
    g.drawRegion(buttonImage, 0, 0, buttonImage
                     .getWidth(), buttonImage.getHeight(),
                     index == 0 ? Sprite.TRANS_MIRROR : Sprite.TRANS_NONE, arrowPoints[index].x
                                 + originX,
                     arrowPoints[index].y + originY, 0);
   }
  }
  
  int x = 0;
  int y = 0;
  for (int index = 0; index < slotImages.length; ++index) {
   if (slotImages[index] != null) {
    x = slotPositions[index][0] + originX;
    y = slotPositions[index][1] + originY;
    g.drawImage(slotImages[index], x, y,
                    Graphics.VCENTER | Graphics.HCENTER);
    // Only the centre slot gets a red circle, sized to its image.
    if (index == 1) {
     g.setColor(0xff0000);
     g.drawArc(
                     x - slotImages[index].getWidth()
                                     / 2,
                     y - slotImages[index].getHeight()
                                     / 2,
                     slotImages[index].getWidth(),
                     slotImages[index].getHeight(), 0, 360);
    }
   }
   // Count labels are drawn for every slot, anchored top-left at the slot's centre point.
   Font.textFont.drawString(g, priceLabels[index],
                    slotPositions[index][0] + originX,
                    slotPositions[index][1] + originY,
                    0);
  }
  
  Font.drawLines(g, Font.textFont,
                  this.descriptions[this.selected], this.textX,
                  this.textY + 12, backgroundImage.getWidth(),
                  backgroundImage.getHeight(), 0);
 }
 
 public void updateTimers() {
  for (int index = 0; index < flashTimers.length; ++index) {
   if (flashTimers[index] > 0)
    --flashTimers[index];
  }
 }
 
 private void initNavigation() {
  navigation = new int[8][4];
  // Items 0 to 3 form a ring: right adds one and wraps from 3 to 0, left subtracts one and wraps
  // from 0 to 3, and -1 for down and up keeps the current selection.
  navigation[0] = new int[] { 1, 3, -1, -1 };
  navigation[1] = new int[] { 2, 0, -1, -1 };
  navigation[2] = new int[] { 3, 1, -1, -1 };
  navigation[3] = new int[] { 0, 2, -1, -1 };

  navigation[4] = new int[] { 5, 7, -1, 0 };
  navigation[5] = new int[] { 6, 4, -1, 1 };
  navigation[6] = new int[] { 7, 5, -1, 2 };
  navigation[7] = new int[] { 4, 6, -1, 3 };
 }
 
 public void handleCommand(int command) {
  switch (command) {
  case 1:
   int purchaseAmount;

   // Items 0 to 2 add 2 per purchase and item 3 adds 3, so item 3 at a count of 1 becomes 4.
   switch (selected) {
   case 0:
    purchaseAmount = 2;
    break;
   case 1:
    purchaseAmount = 2;
    break;
   case 2:
    purchaseAmount = 2;
    break;
   case 3:
    purchaseAmount = 3;
    break;
   default:
    purchaseAmount = 0;
   }

   purchases.setCount(selected,
                   purchases.getCount(selected) + purchaseAmount);

   updateCommands(selected);
   ImageBank.getInstance().closePopup(false);
   
   selectItem(selected);
   break;
  case 3: // use the selected item
   // Using an item applies its effect first, then lowers its count by one and refreshes the slots,
   // so the use key disappears when the count reaches 0.
   ItemStore.onItemUsed((byte) selected);
   switch (selected) {
   case 0:
    bag.setItem(37);
    break;
   case 1:
    bag.setShoe((byte) 1);
    player.applyDelay(8, 1000);
    break;
   case 2:
    owner.showEffect(5, 10);
    break;
   case 3:
    player.heal(100);
    break;
   default:
    break;
   }
   
   selectItem(selected);
   
   purchases.setCount(selected,
                   purchases.getCount(selected) - 1);
   selectItem(selected);
   owner.showEffect(5, 15);
   
   Game.getInstance().increment(1);
   
   break;
  case 5: // reset the item counts
   // Clears both the in-memory counts and the stored inventory record, then refreshes the labels
   // and the use key.
   purchases.reset();
   RecordStoreHelper.deleteStore(RecordNames.inventory);
   selectItem(selected);
   break;
  }
 }
 
 /**
     * @param direction
     *                direction, 0: right 1: left 2: down 3: up
     */
 private void moveSelection(int direction) {
  // Codes outside 0 to 3 are ignored, which lets onKeyPressed pass any key through.
  if ((direction < 0) || (direction > 3))
   return;
  selectItem(navigation[selected][direction] == -1 ? selected
                  : navigation[selected][direction]);
 }
 
 public void selectItem(int index) {
  selected = index;
  updateCommands(index);
  
  // Fill the center slot
  slotImages[1] = centerIcons[index];
  priceLabels[1] = "x" + purchases.getCount(index);
  
  // Fill the left slot
  int i = index - 1 < 0 ? 3 : index - 1;
  slotImages[0] = sideIcons[i];
  priceLabels[0] = "x" + purchases.getCount(i);
  
  // Fill the right slot
  i = index + 1 > 3 ? 0 : index + 1;
  slotImages[2] = sideIcons[i];
  priceLabels[2] = "x" + purchases.getCount(i);
 }
 
 private void updateCommands(int index) {
  if (purchases.getCount(index) > 0) {
   owner.setCenterSoftKey(new SoftKey(13, 4));
  } else {
   owner.setCenterSoftKey(null);
  }
  owner.refreshSoftKeys();
 }
 
 public void onKeyPressed(int key) {
  // key - 96 gives the direction; 97 (left) also flashes the left button and 96 (right) the right
  // one.
  moveSelection(key - 96);

  switch (key) {
  case 97:
   flashTimers[0] = 4;
   break;
  case 96:
   flashTimers[1] = 4;
   break;
  }
 }
 
 public void onPointerPressed(int pointerx, int pointery) {
    // Tap coordinates are made relative to the background so they match buttonRects; the left box
    // acts as key 97 and the right box as key 96.
    pointerx = pointerx - originX;
    pointery = pointery - originY;

    for (int index = 0; index < buttonRects.length; index++) {
        if (buttonRects[index].contains(pointerx, pointery)) {
            onKeyPressed(index == 0 ? 97 : 96);
        }
    }
}
}

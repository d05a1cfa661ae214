/*
 * Animates a walking actor from a 9-frame strip: setState with state 1 snaps the pixel position to
 * the current tile, moves the tile coordinates on to the next tile and sets moving, after which
 * repeated moveStep calls slide the pixels across until 24 pixels are covered. draw picks the
 * strip column from the current frame. save, load, restoreState and toBytes share one 30-byte
 * layout, and load and restoreState replay setStateDir before overwriting the position so a saved
 * mid-step state survives.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Walker extends Actor {
   public boolean marked;
   private int stepCounter = 0;
   public ActorList actors = new ActorList();
   public boolean paused = false;
   /**
    * One row per facing 0 to 3, holding columns of the walking strip; up uses 6 to 8, down 0 to 2,
    * and left and right share 3 to 5.
    */
   public static final byte[][] ANIM_FRAMES = new byte[][]{{6, 7, 8}, {0, 1, 2}, {3, 4, 5}, {3, 4, 5}};
   public int transform = 0;
   public boolean mirrored = false;
   public int spawnDelay = 0;

   public Walker(Image[] images, int x, int y) {
      super(images, x, y);
      this.setFrameDelay(4);
      this.setImage(images[0], 1, 9);
      this.frames = ANIM_FRAMES[1];
      // The constructor takes tile coordinates; pixels are 24 per tile.
      this.placeAt(x * 24, y * 24);
      int boxWidth = 18;
      int boxHeight = 18;
      // An 18 by 18 box, centred horizontally, with its bottom 3 pixels above the frame bottom.
      // For a 24 by 24 frame it sits at x+3, y+3.
      this.hitBox = new Rect(this.x + (this.width - boxWidth) / 2, this.y + this.height - boxHeight - 3, boxWidth, boxHeight);
   }

   /**
    * Unlike Unit.setState, frame 0 is restored only when the state changes, while frameTimer
    * always restarts.
    */
   public void setState(byte state) {
      this.prevState = this.state;
      this.state = state;
      if(this.prevState != this.state) {
         this.frameIndex = 0;
      }

      this.frameTimer = 0;
      switch(state) {
      case 1:
         this.setImage(this.images[0], 1, 9);
         this.setFrameDelay(this.facing);
         // Facing right reuses the left frames mirrored
         if(this.facing == 3) {
            this.transform = 2;
         } else {
            this.transform = 0;
         }

         this.frames = ANIM_FRAMES[this.facing];
         // Speed 8 gets a frame delay of 2 calls, any other speed 3.
         if(this.speed == 8) {
            this.setFrameDelay(2);
         } else {
            this.setFrameDelay(3);
         }

         // From here tileX and tileY name the destination while x and y travel: facing 3 on tile
         // (3, 5) sets the pixels to (72, 120) and the tile to (4, 5).
         this.placeAt(this.tileX * 24, this.tileY * 24);
         this.setTilePos(this.tileX + DX[this.facing], this.tileY + DY[this.facing]);
         this.moving = true;
         break;
      case 2:
         // State 2 switches to the second image, split into 3 columns.
         this.setImage(this.images[1], 1, 3);
         this.frames = ANIM_FRAMES[1];
      }

   }

   public void draw(Graphics graphics, int x, int y) {
      // The frame number selects a column of the strip. Transform 2 is Sprite.TRANS_MIRROR.
      graphics.drawRegion(this.sheet, this.frames[this.frameIndex] * this.width, 0, this.width, this.height, this.transform, this.x + x, this.y + y, Graphics.TOP | Graphics.LEFT);
   }

   protected void init() {
   }

   /**
    * Pixels advance only on every third call, by speed each time. With speed 5 the progress goes
    * 5, 10, 15, 20, 25; the 1-pixel overshoot is pulled back, so the step ends exactly on the tile
    * after 15 calls.
    */
   protected void moveStep() {
      if(this.moving) {
         ++this.stepCounter;
         if(this.stepCounter > 2) {
            this.moveProgress += this.speed;
            this.x += this.speed * DX[this.facing];
            this.y += this.speed * DY[this.facing];
            // Clamp the overshoot once a full tile has been crossed
            if(this.moveProgress >= 24) {
               int overshoot = this.moveProgress - 24;
               this.x -= overshoot * DX[this.facing];
               this.y -= overshoot * DY[this.facing];
               this.moveProgress = 0;
               this.moving = false;
            }

            this.stepCounter = 0;
         }

      }
   }

   /**
    * Same 30-byte layout as toBytes, stored as record 113 of GameData.store.
    */
   public void save() {
      // Bytes 17 to 19 and 24 to 29 stay zero; tile values, counters and speed keep only their low
      // 8 bits and are read back as signed bytes, so a tile of 130 returns as -126.
      byte[] data = new byte[30];
      System.arraycopy(ByteUtil.intToBytes(this.x), 0, data, 0, 4);
      System.arraycopy(ByteUtil.intToBytes(this.y), 0, data, 4, 4);
      data[8] = (byte)this.tileX;
      data[9] = (byte)this.tileY;
      data[10] = this.state;
      data[12] = (byte)this.frameIndex;
      data[11] = this.facing;
      data[13] = (byte)this.moveProgress;
      data[14] = (byte)this.stunTimer;
      data[15] = (byte)this.hitPoints;
      data[16] = (byte)this.points;
      data[20] = (byte)this.speed;
      data[21] = (byte)(this.moving?1:0);
      data[22] = (byte)this.extra;
      data[23] = this.locked?(byte)1:(byte)0;
      RecordStoreHelper.write(GameData.store, 113, data);
   }

   public void load() {
      // Restores only when record 113 exists and deletes it afterwards, so the same record is not
      // restored again.
      if(RecordStoreHelper.exists(GameData.store, 113)) {
         byte[] data = RecordStoreHelper.read(GameData.store, 113);
         byte[] intBytes = new byte[4];
         this.setTilePos(data[8], data[9]);
         this.setStateDir(data[10], data[11]);
         // The walk state snaps the pixels to the tile and steps the tile on, so the saved tile,
         // pixels and moving flag are put back after it.
         this.setTilePos(data[8], data[9]);
         System.arraycopy(data, 0, intBytes, 0, 4);
         this.x = ByteUtil.bytesToInt(intBytes);
         System.arraycopy(data, 4, intBytes, 0, 4);
         this.y = ByteUtil.bytesToInt(intBytes);
         this.moving = data[21] == 1;
         this.setFrameIndex(data[12]);
         this.locked = data[23] == 1;
         this.hitPoints = data[15];
         this.points = data[16];
         this.moveProgress = data[13];
         this.setSpeed(data[20]);
         this.stunTimer = data[14];
         this.setExtra(data[22]);
         // The listener is told only after every field has been put back.
         if(this.listener != null) {
            this.listener.handle(this);
         }

         RecordStoreHelper.delete(GameData.store, 113);
      }

   }

   public void restoreState(byte[] data) {
      byte[] intBytes = new byte[4];
      this.setTilePos(data[8], data[9]);
      this.setStateDir(data[10], data[11]);
      // As in load: the saved tile, pixels and moving flag are put back after the state.
      this.setTilePos(data[8], data[9]);
      System.arraycopy(data, 0, intBytes, 0, 4);
      this.x = ByteUtil.bytesToInt(intBytes);
      System.arraycopy(data, 4, intBytes, 0, 4);
      this.y = ByteUtil.bytesToInt(intBytes);
      this.moving = data[21] == 1;
      this.setFrameIndex(data[12]);
      this.locked = data[23] == 1;
      this.hitPoints = data[15];
      this.points = data[16];
      this.moveProgress = data[13];
      this.setSpeed(data[20]);
      this.stunTimer = data[14];
      this.setExtra(data[22]);
      if(this.listener != null) {
         this.listener.handle(this);
      }

   }

   public byte[] toBytes() {
      byte[] data = new byte[30];
      System.arraycopy(ByteUtil.intToBytes(this.x), 0, data, 0, 4);
      System.arraycopy(ByteUtil.intToBytes(this.y), 0, data, 4, 4);
      data[8] = (byte)this.tileX;
      data[9] = (byte)this.tileY;
      data[10] = this.state;
      data[12] = (byte)this.frameIndex;
      data[11] = this.facing;
      data[13] = (byte)this.moveProgress;
      data[14] = (byte)this.stunTimer;
      data[15] = (byte)this.hitPoints;
      data[16] = (byte)this.points;
      data[20] = (byte)this.speed;
      data[21] = (byte)(this.moving?1:0);
      data[22] = (byte)this.extra;
      data[23] = this.locked?(byte)1:(byte)0;
      return data;
   }

   public Rect getHitBox() {
      // Reuses the one Rect made in the constructor, moved to follow the current pixel position,
      // so callers holding it see it change.
      this.hitBox.x = this.x + (this.width - this.hitBox.width) / 2;
      this.hitBox.y = this.y + this.height - this.hitBox.height - 3;
      return this.hitBox;
   }
}

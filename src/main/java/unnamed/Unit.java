/*
 * Holds the base state of a tile-based sprite: tile coordinates and the inherited pixel position x
 * and y are kept side by side, and DX and DY turn a facing into a one-tile offset. setState and
 * setStateDir change the state and restart the animation, advanceFrame steps through frames every
 * frameDelay calls, and walkTo moves the pixel position toward a target. Many hooks are empty or
 * return fixed values for subclasses to override, and toBytes packs the core fields into 20 bytes.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Unit extends Entity {
   // Tile offsets indexed by facing direction
   public static final byte[] DX = new byte[5];
   public static final byte[] DY = new byte[5];
   protected int tileX;
   protected int tileY;
   protected boolean visible = true;
   protected byte state;
   protected byte prevState;
   protected byte facing;
   protected Image[] images;
   protected Image image;
   protected byte[] frames;
   protected int frameIndex;
   protected boolean moving;
   protected int speed = 2;
   protected int moveProgress;
   protected int frameTimer;
   protected int frameDelay;
   protected boolean blocking = false;
   protected int health = 0;
   public boolean active;
   protected Grid world;
   protected boolean locked;
   protected int score = 0;
   protected int lifetime;
   protected boolean dead;
   protected int extra = 0;
   protected Unit owner;
   protected byte[][] tileFrames;
   protected byte phase = 0;
   public boolean flipped = false;
   public int zOrder = 0;
   protected Rect hitBox;
   public static final byte STATE_IDLE = 0;
   public static final byte STATE_MOVING = 1;
   public static final byte STATE_DEAD = 2;
   // A bomb caught in a blast is lit: it blinks, then blows up.
   public static final byte STATE_LIT = 11;
   // Set when the destination tile of the current step has been claimed in the map.
   protected boolean registered;
   protected boolean singleImage;
   protected int anchor;
   public boolean drawOnTop;
   public boolean hazard;
   protected boolean reversed;

   static {
      // Facing 0 steps to y - 1, 1 to y + 1, 2 to x - 1 and 3 to x + 1; index 4 keeps zero in
      // both, giving no offset.
      DY[0] = -1;
      DY[1] = 1;
      DX[2] = -1;
      DX[3] = 1;
   }

   public void draw(Graphics graphics, int x, int y) {
   }

   public void setWorld(Grid world) {
      this.world = world;
   }

   public void onTick() {
   }

   /**
    * Each frame is shown for frameDelay calls; with frameDelay 4 and three frames a full cycle
    * takes 12 calls. On the wrap back to frame 0 a unit in state 2 is hidden, so that animation
    * plays once. frames must be set first.
    */
   protected void advanceFrame() {
      ++this.frameTimer;
      if(this.frameTimer >= this.frameDelay) {
         if(this.frameIndex < this.frames.length - 1) {
            ++this.frameIndex;
         } else {
            if(this.state == 2) {
               this.visible = false;
            }

            this.frameIndex = 0;
         }

         this.frameTimer = 0;
      }

   }

   /**
    * Always restarts the animation at frame 0 but leaves frameTimer running; Walker overrides
    * this.
    */
   public void setState(byte state) {
      this.prevState = this.state;
      this.state = state;
      this.frameIndex = 0;
   }

   /**
    * Facing is stored first so that a setState override reading facing sees the new value.
    */
   public void setStateDir(byte state, byte facing) {
      this.facing = facing;
      this.setState(state);
   }

   public void setSpeed(int speed) {
      this.speed = speed;
   }

   public int getTileX() {
      return this.tileX;
   }

   public int getTileY() {
      return this.tileY;
   }

   public void setTilePos(int tileX, int tileY) {
      this.tileX = tileX;
      this.tileY = tileY;
   }

   public void setFrameDelay(int frameDelay) {
      this.frameDelay = frameDelay;
   }

   public void setFrames(byte[] frames) {
      this.frames = frames;
   }

   public byte[] getFrames() {
      return this.frames;
   }

   public int getHealth() {
      return this.health;
   }

   public void setHealth(int health) {
      this.health = health;
   }

   public int getScore() {
      return this.score;
   }

   public void setScore(int score) {
      this.score = score;
   }

   public void setLifetime(int lifetime) {
      this.lifetime = lifetime;
   }

   public int getLifetime() {
      return this.lifetime;
   }

   public boolean isDead() {
      return this.dead;
   }

   /**
    * The frame size is the sheet divided into rows and columns: a 216 by 24 sheet split 1 by 9
    * gives 24 by 24 frames.
    */
   public void setImage(Image image, int rows, int cols) {
      this.image = image;
      this.height = image.getHeight() / rows;
      this.width = image.getWidth() / cols;
   }

   public void setSelected(boolean selected) {
   }

   public boolean isBlocking() {
      return false;
   }

   public void setFlipped(boolean flipped) {
   }

   public void setVisible(boolean visible) {
      this.visible = visible;
   }

   public boolean isVisible() {
      return this.visible;
   }

   public void setPathfinder(Pathfinder pathfinder) {
   }

   public void onHit(int value) {
   }

   public void setActive(boolean active) {
      this.active = active;
   }

   public boolean isActive() {
      return this.active;
   }

   public void onAction(int value) {
   }

   public void setFrameIndex(int frameIndex) {
      this.frameIndex = frameIndex;
   }

   public int getFrameIndex() {
      return this.frameIndex;
   }

   public void setGrid(byte[][] grid) {
   }

   public void save() {
   }

   public void load() {
   }

   // Layout: tile position, pixel position, state, facing, frame, progress and flags
   public byte[] toBytes() {
      // Each single-byte field keeps only its low 8 bits, so health 300 is saved as 44. Byte 18
      // takes the reversed flag through isEnabled.
      byte[] data = new byte[20];
      byte[] buffer = new byte[4];
      data[0] = (byte)this.tileX;
      data[1] = (byte)this.tileY;
      // The pixel x fills bytes 2 to 5 and the pixel y bytes 6 to 9.
      System.arraycopy(ByteUtil.intToBytes(this.x), 0, data, 2, 4);
      System.arraycopy(ByteUtil.intToBytes(this.y), 0, data, 6, 4);
      data[10] = this.state;
      data[11] = this.facing;
      data[12] = (byte)this.frameIndex;
      data[13] = (byte)this.moveProgress;
      data[14] = this.visible?(byte)1:(byte)0;
      data[15] = this.locked?(byte)1:(byte)0;
      data[16] = this.active?(byte)1:(byte)0;
      data[17] = (byte)this.health;
      data[18] = this.isEnabled()?(byte)1:(byte)0;
      data[19] = (byte)this.speed;
      return data;
   }

   public byte getState() {
      return this.state;
   }

   public void setExtra(int extra) {
      this.extra = extra;
   }

   public int getExtra() {
      return this.extra;
   }

   public int getDefense() {
      return 0;
   }

   public void onExit(int value) {
   }

   public int getSpeed() {
      return this.speed;
   }

   public void setOffset(int offsetX, int offsetY) {
      this.offsetX = offsetX;
      this.offsetY = offsetY;
   }

   public boolean isLastFrame() {
      return this.frameIndex == this.frames.length - 1;
   }

   public void onMove(int value) {
   }

   public int getPriority() {
      return 0;
   }

   public int getImageWidth() {
      return this.width;
   }

   public int getImageHeight() {
      return this.height;
   }

   public void setOwner(Unit owner) {
      this.owner = owner;
   }

   public Unit getOwner() {
      return this.owner;
   }

   public void setPhase(byte phase) {
      this.phase = phase;
   }

   public byte getPhase() {
      return this.phase;
   }

   public void onReset() {
   }

   public void addPoints(int points) {
   }

   public boolean isStunned() {
      return false;
   }

   public void clearStun() {
   }

   public void takeDamage(int damage) {
   }

   public void setBlocking(boolean blocking) {
      this.blocking = blocking;
   }

   public boolean isArmed() {
      return false;
   }

   public void setArmed(boolean armed) {
   }

   /**
    * Builds a fresh 24 by 24 box at the pixel position on every call; the hitBox field is not used
    * here.
    */
   public Rect getHitBox() {
      return new Rect(this.x, this.y, 24, 24);
   }

   public void setFacing(byte facing) {
      this.facing = facing;
   }

   public void setStateOnly(byte state) {
      this.state = state;
   }

   public void setPosition(int x, int y) {
      this.placeAt(x, y);
   }

   public void setFrames(byte[][] tileFrames) {
      this.tileFrames = tileFrames;
   }

   /**
    * Starts the animation at the given frame delay; a step is started by startMove(byte).
    */
   public void startMove(int frameDelay) {
      this.frameDelay = frameDelay;
   }

   public void setMoving(boolean moving) {
      this.moving = moving;
   }

   /**
    * Whether the unit stands on a tile boundary, between two steps.
    */
   public boolean isAligned() {
      return !this.moving && this.moveProgress == 0;
   }

   public boolean isEnabled() {
      return this.reversed;
   }

   public void setReversed(boolean reversed) {
      this.reversed = reversed;
   }

   public void setRemaining(int remaining) {
   }

   public int getRemaining() {
      return 0;
   }

   public void setTransform(int transform) {
   }

   public void onKey(int key) {
   }

   public void setMode(byte mode) {
   }

   public void setAnimated(boolean animated) {
   }

   public void setIdleState(byte state) {
   }

   public void setOnWater(boolean onWater) {
   }

   /**
    * Steps the pixel x toward the target; true once it is there.
    */
   public boolean walkToX(int targetX, int step) {
      // Moves at most step pixels and never past the target: from 10 toward 15 with step 4 it goes
      // to 14, then to 15 and returns true.
      this.x = this.x < targetX ? Math.min(this.x + step, targetX) : Math.max(this.x - step, targetX);
      return this.x == targetX;
   }

   public boolean walkToY(int targetY, int step) {
      this.y = this.y < targetY ? Math.min(this.y + step, targetY) : Math.max(this.y - step, targetY);
      return this.y == targetY;
   }

   public boolean walkTo(int targetX, int targetY, int stepX, int stepY) {
      // The non-short-circuit & moves both axes on every call; with && the y axis would wait until
      // x had arrived.
      return this.walkToX(targetX, stepX) & this.walkToY(targetY, stepY);
   }
}

/*
 * Caches game images: each getter loads its image from a resource path on first call and returns
 * the stored object afterwards. The constructor that takes save progress builds the area folder
 * used by the area-relative getters (background, stone, heavy stone, evil, trap, soft wall, dirt),
 * loads the player frames at once, and then becomes the shared instance. Frame arrays are filled
 * in the order of the static name tables, so an index into a returned array is a position in its
 * table. The teleport palette variants read the raw image bytes, rewrite listed colors, and decode
 * a new image from the changed bytes.
 */
package unnamed;

import com.mg.smsgame.main.MainMenu;
import javax.microedition.lcdui.Image;

public class GameImages {
	/**
	 * Position in this table is the frame index into getPlayerImages; for example index 3 loads
	 * the left-walk frame, so inserting or reordering entries changes which frame every index
	 * returns.
	 */
	private static final String[] playerFrameNames = new String[]{
		"/images/player/playerstand",
		"/images/player/playerwalkup",
		"/images/player/playerwalkdown",
		"/images/player/playerwalkleft",
		"/images/player/playerwalkright",
		"/images/player/playeraction_02",
		"/images/player/playeraction_04",
		"/images/player/playeraction_01",
		"/images/player/playeraction_03",
		"/images/player/playeraction_05",
		"/images/player/player_01",
		"/images/player/player_02",
		"/images/player/player_03",
		"/images/player/player_04",
		"/images/player/player_05",
		"/images/player/playerdropleft",
		"/images/player/playerdropup",
		"/images/player/playerdropdown",
		"/images/player/player_06",
		};
	
	 /**
	  * Index 0 is the base cell frame and indices 1 to 4 are the up, down, left and right
	  * variants; the lava table below keeps the same order.
	  */
	 private static final String[] cellFrameNames = new String[]{
	     "/images/cell/cell",
	     "/images/cell/cell2_up",
	     "/images/cell/cell2_down",
	     "/images/cell/cell2_left",
	     "/images/cell/cell2_right"
	     };
	 
	 private static final String[]lavaFrameNames = new String[]{
	     "/images/lava/lava",
	     "/images/lava/lava2_up",
	     "/images/lava/lava2_down",
	     "/images/lava/lava2_left",
	     "/images/lava/lava2_right"
	     };
	 
	 /**
	  * The table length, 20, sets the size of the array getBossHopperImages returns.
	  */
	 private static final String[] bossHopperFrameNames = new String[]{
			 "/images/bosshopper/stand", //0
			 "/images/bosshopper/moveup",//1
			 "/images/bosshopper/movedown",//2
			 "/images/bosshopper/moveleft",//3
			 "/images/bosshopper/moveright",//4
			 "/images/bosshopper/die", //5
			 "/images/bosshopper/hurt",//6
			 "/images/bosshopper/win",//7
			 "/images/bosshopper/fly_up",//8
			 "/images/bosshopper/fly_down",//9
			 "/images/bosshopper/fly_left",//10
			 "/images/bosshopper/fly_right",//11
			 "/images/bosshopper/dropup",//12
			 "/images/bosshopper/dropdown",//13
			 "/images/bosshopper/dropleft",//14
			 "/images/bosshopper/dropright",//15
			 "/images/bosshopper/shootup",//16
			 "/images/bosshopper/shootdown",//17
			 "/images/bosshopper/shootleft",//18
			 "/images/bosshopper/shootright",//19
	 };
	 
	 /**
	  * Two frames, loaded together into the array from getFireSpitImages.
	  */
	 private static final String[] firespitFrameNames = new String[]{
	    	  "/images/firespit_lava_01",
	    	  "/images/firespit_lava_02"
	    	 };
	    	 
	 
	/**
	 * Filled at construction when a Progress is given, otherwise on the first getPlayerImages
	 * call.
	 */
	private Image[] playerImages;
	
	/**
	 * Each field stays null until its getter first runs; null is the only "not loaded" marker.
	 */
	private Image 
	background,pinkDiamond,key2,key3,lock2,lock3,diamondMonster,healthAlt,
	health,exitDoor,stone,heavyStone,clock,evil,satan,trap,doorUp,doorDown,doorLeft,
	doorRight,softWall,firespitterLava,worm,blueDiamond,dirt,
	teleportPaletteA,teleportPaletteB,teleport,teleportPaletteC,grenade,ammoField,ammoLazer,ammoLazerAlt,arrowGun,explosion,
	explosive,effectDiamond,laze,magnetic,heatField,hint,bomb,canvasShoes,gameOver,sandTap,sand,water,waterTap,
	waterFall,sandFall,candle,queenLight,lastScreen,arrow,dust;
	
	/**
	 * Same lazy rule as the single images: the array is created and filled on the first call to
	 * its getter.
	 */
	private Image[] 	
	cellImages = null,
	lavaImages = null,
	bossHopperImages = null,
	fireSpitImages;
	private Image[]
	hopperKidImages;
	
	private Image[] queenImages = null;
	
	private Image[] shopImages;
	
	private Image[] shopImagesB;
	
	/**
	 * Set only by the progress constructor; the area-relative getters prepend it to their file
	 * names.
	 */
	private String areaPrefix = null;
	/**
	 * Replaced by every progress construction, or created empty by getInstance when nothing has
	 * been built.
	 */
	private static GameImages instance = null;

	/**
	 * Builds the area folder from the save's row (row 2 gives "/images/area2/") and loads player
	 * frames eagerly. Each construction replaces the shared instance, so getInstance returns the
	 * most recently built one.
	 */
	public GameImages(Progress saveData) {
		// getRow is appended as decimal text between the folder name and the trailing slash.
		areaPrefix = "/images/area" + saveData.getRow() + "/";
		
		loadPlayerImages();
		
		// Published only after the player frames have loaded.
		instance = this;
	}
	
	/**
	 * Leaves every field null, so all images, player frames included, load on first request.
	 */
	public GameImages() {
		
	}
	
	/**
	 * Falls back to the no-arg constructor when no Progress instance exists yet.
	 */
	public static GameImages getInstance() {
		// Only a call that finds no instance creates one; later calls return that same object
		// until a progress construction replaces it.
		if (instance == null)
			instance = new GameImages();
		return instance;
	}

	

	/**
	 * Allocates a fresh array on each call, so calling it again reloads every player frame and
	 * drops the previous array.
	 */
	public void loadPlayerImages() {
		playerImages = new Image[playerFrameNames.length];
		for (int i = 0, len = playerFrameNames.length; i < len; i++) {
			playerImages[i] = Assets.loadImage(playerFrameNames[i]);
		}
	}

	public Image[] getPlayerImages() {
		if (playerImages == null)
			loadPlayerImages();
		return playerImages;
	}
	
	/**
	 * Slot 0 is the hopper kid image; slot 1 is taken from getDust, so it is the same object
	 * getDust returns.
	 */
	public Image[] getHopperKidImages() {
		if (hopperKidImages == null){
			hopperKidImages = new Image[2];
			hopperKidImages[0] = Assets.loadImage("/images/hopperkid");
			hopperKidImages[1] = getDust();
		}
		return hopperKidImages;
	}
	
	/**
	 * Like each single-image getter below, the first call loads and stores the image and later
	 * calls return the stored one.
	 */
	public Image getPinkDiamond() {
		if (pinkDiamond == null)
			pinkDiamond = Assets.loadImage("/images/pinkdiamond");
		return pinkDiamond;
	}
		
	public Image getKey2() {
		if (key2 == null)
			key2 = Assets.loadImage("/images/key2");
		return key2;
	}
	
	public Image getKey3() {
		if (key3 == null)
			key3 = Assets.loadImage("/images/key3");
		return key3;
	}
	
	public Image getLock3() {
		if (lock3 == null)
			lock3 = Assets.loadImage("/images/lock3");

		return lock3;
	}
	
	public Image getDiamondMonster() {
		if (diamondMonster == null)
			diamondMonster = Assets.loadImage("/images/diamondmonster");
		return diamondMonster;
	}
	
	public Image getLock2() {
		if (lock2 == null)
			lock2 = Assets.loadImage("/images/lock2");
		return lock2;
	}
	
	public Image getHealth() {
		if (health == null)
			health = Assets.loadImage("/images/health");
		return health;
	}
	
	/**
	 * Reads the same path as getHealth but caches the result in its own field.
	 */
	public Image getHealthAlt() {
		if (healthAlt == null)
			healthAlt = Assets.loadImage("/images/health");
		return healthAlt;
	}
	
	/**
	 * The path depends on the area folder; with row 2 this loads "/images/area2/bg".
	 */
	public Image getBackground() {
		if (background == null)
			background = Assets.loadImage(areaPrefix + "bg");
		return background;
	}
	
	public Image getExitDoor() {
		if (exitDoor == null)
			exitDoor = Assets.loadImage("/images/exitdoor");
		return exitDoor;
	}
	
	public Image getStone() {
		if (stone == null)
			stone = Assets.loadImage(areaPrefix + "stone");
		return stone;
	}
	
	public Image getHeavyStone() {
		if (heavyStone == null)
			heavyStone = Assets.loadImage(areaPrefix + "heavystone");
		return heavyStone;
	}
	
	public Image getClock() {
		if (clock == null)
			clock = Assets.loadImage("/images/items/clock");
		return clock;
	}

	public Image getEvil() {
		if (evil == null)
			evil = Assets.loadImage(areaPrefix + "evil");
		return evil;
	}
	
	public Image getSatan() {
		if (satan == null)
			satan = Assets.loadImage("/images/satan");
		return satan;
	}
	
	public Image[] getFireSpitImages() {
		if (fireSpitImages == null){
			fireSpitImages = new Image[firespitFrameNames.length];
	         for (int i = 0; i < fireSpitImages.length; i++) {
	  		   fireSpitImages[i] = Assets.loadImage(firespitFrameNames[i]);
	  	      }
		}
	     return fireSpitImages; 
	}
	
	public Image getDoorUp() {
		if (doorUp == null)
			doorUp = Assets.loadImage("/images/door_up");
		return doorUp;
	}
	
	public Image getTrap() {
		if (trap == null)
			trap = Assets.loadImage(areaPrefix + "trap");
		return trap;
	}
	
	public Image getDoorDown() {
		if (doorDown == null)
			doorDown = Assets.loadImage("/images/door_down");
		return doorDown;
	}
	
	public Image getDoorLeft() {
		if (doorLeft == null)
			doorLeft = Assets.loadImage("/images/door_left");
		return doorLeft;
	}
	
	public Image getDoorRight() {
		if (doorRight == null)
			doorRight = Assets.loadImage("/images/door_right");
		return doorRight;
	}
	
	public Image getSoftWall() {
		if (softWall == null)
			softWall = Assets.loadImage(areaPrefix + "softwall");
		return softWall;
	}
	
	public Image getFirespitterLava() {
		if (firespitterLava == null)
			firespitterLava = Assets.loadImage("/images/firespitter_lava");
		return firespitterLava;
	}
	
	public Image getWorm() {
		if (worm == null)
			worm = Assets.loadImage("/images/worm");
		return worm;
	}
	
	public Image getBlueDiamond() {
		if (blueDiamond == null)
			blueDiamond = Assets.loadImage("/images/bluediamond");
		return blueDiamond;
	}
	
	public Image getDirt() {
		if (dirt == null)
			dirt = Assets.loadImage(areaPrefix + "dirt");
		return dirt;
	}
	
	/**
	 * Reads raw bytes instead of an Image so colors can be changed before decoding; the color
	 * arrays are paired by index, original[i] becoming new[i].
	 */
	public Image getTeleportPaletteA() {
		if (teleportPaletteA == null) {
			byte[] imgBuf  = Assets.loadBytes("/images/teleport");
			int[] originalColors = new int[]{ 0x8e0000 };
			 int[] newColors = new int[]{ 0x98e };
			 
			 // The return value is not used; createImage decodes imgBuf, so the replacement takes
			 // effect through changes made to that buffer.
			 PaletteSwap.replaceColors(imgBuf, originalColors, newColors);
			 
			 teleportPaletteA = Assets.createImage(imgBuf);
		}	
		return teleportPaletteA;
	}
	
	/**
	 * Two index-paired replacements: the first listed original color becomes the first new color,
	 * the second becomes the second.
	 */
	public Image getTeleportPaletteB() {
		if (teleportPaletteB == null) {
			byte[] imgBuf  = Assets.loadBytes("/images/teleport");
			  int[] originalColors = new int[]{ 0xff0606, 0x8e0000 };
			  int[] newColors     = new int[]{ 0x39b44a, 0x197a30  };
			 
			 PaletteSwap.replaceColors(imgBuf, originalColors, newColors);
			 
			 teleportPaletteB = Assets.createImage(imgBuf);
		}
		return teleportPaletteB;
	}
	
	// default colors, no palette swap
	public Image getTeleport() {
		if (teleport == null)
			teleport = Assets.loadImage("/images/teleport");
		return teleport;
	}
	
	/**
	 * Builds its own swapped copy from freshly read teleport bytes and caches it apart from the A
	 * and B variants.
	 */
	public Image getTeleportPaletteC() {
		if (teleportPaletteC == null) {
			byte[] imgBuf  = Assets.loadBytes("/images/teleport");
			  int[] originalColors = new int[]{ 0xff0606, 0x8e0000 };
			  int[] newColors     = new int[]{ 0x39b44a, 0x197a30  };
			 
			 PaletteSwap.replaceColors(imgBuf, originalColors, newColors);
			 
			 teleportPaletteC = Assets.createImage(imgBuf);
		}
		return teleportPaletteC;
	}
	
	public Image getGrenade() {
		if (grenade == null)
			grenade = Assets.loadImage("/images/items/grenade");
		return grenade;
	}
	
	public Image getAmmoField() {
		if (ammoField == null)
			ammoField = Assets.loadImage("/images/items/ammofield");
		return ammoField;
	}
	
	public Image getAmmoLazer() {
		if (ammoLazer == null)
			ammoLazer = Assets.loadImage("/images/items/ammolazer");
		return ammoLazer;
	}
	
	public Image getAmmoLazerAlt() {
		if (ammoLazerAlt == null)
			ammoLazerAlt = Assets.loadImage("/images/items/ammolazer");
		return ammoLazerAlt;
	}
	
	public Image getArrowGun() {
		if (arrowGun == null)
			arrowGun = Assets.loadImage("/images/items/arrowgun");
		return arrowGun;
	}
	
	public Image getExplosion() {
		if (explosion == null)
			explosion = Assets.loadImage("/images/explosion");
		return explosion;
	}
	
	public Image getExplosive() {
		if (explosive == null)
			explosive = Assets.loadImage("/images/explosive");
		return explosive;
	}
	
	public Image getLaze() {
		if (laze == null)
			laze = Assets.loadImage("/images/laze");
		return laze;
	}
	
	public Image getMagnetic() {
		if (magnetic == null)
			magnetic = Assets.loadImage("/images/magnetic");
		return magnetic;
	}
	
	public Image getEffectDiamond() {
		if (effectDiamond == null)
			effectDiamond = Assets.loadImage("/images/effdiamond");
		return effectDiamond;
	}
	
	/**
	 * Array length follows the cell table, five frames.
	 */
	public Image[] getCellImages() {
		if (cellImages == null){
			   cellImages = new Image[cellFrameNames.length];
		         for (int i = 0; i < cellFrameNames.length; i++) {
				   cellImages[i] = Assets.loadImage(cellFrameNames[i]);
			      }
		}
	      return cellImages; 
	}
	
	public Image getHeatField() {
		if (heatField == null) {
			 heatField = Assets.loadImage("/images/heatfield");
		}
		return heatField;
	}
	
	/**
	 * 0 stand
	 * 1 moveup
	 * 2 movedown
	 * 3 moveleft
	 * 4 moveright
	 * 5 die
	 * 6 hurt
	 * 7 win
	 * 8 fly_up
	 * 9 fly_down
	 * 10 fly_left
	 * 11 fly_right
	 * 12 dropup
	 * 13 dropdown
	 * 14 dropleft
	 * 15 dropright
	 * 16 shootup
	 * 17 shootdown
	 * 18 shootleft
	 * 19 shootright
	 */
	public Image[] getBossHopperImages() {
		// Each frame loads inside its own try, so one failing path is printed to standard error
		// and leaves only that slot null; the array always has 20 slots, but some may be null.
		if (bossHopperImages == null){
			   bossHopperImages = new Image[bossHopperFrameNames.length];
		         for (int i = 0; i < bossHopperImages.length; i++) {
		        	try{
		  		       bossHopperImages[i] = Assets.loadImage(bossHopperFrameNames[i]);
		        	}catch (Throwable t) {
		        		System.err.println(bossHopperFrameNames[i]);
		        	}
		  		   
		  	      }
		}
	      return bossHopperImages; 
	}
	
	public Image getHint() {
		if (hint == null)
			hint = Assets.loadImage("/images/hint");
		return hint;
	}
	
	public Image getBomb() {
		if (bomb == null)
			bomb = Assets.loadImage("/images/bomb");
		return bomb;
	}
	
	public Image getCanvasShoes() {
		if (canvasShoes == null)
			canvasShoes = Assets.loadImage("/images/items/canvasshoes");
		return canvasShoes;
	}
	
	public Image getGameOver() {
		if (gameOver == null)
			gameOver = Assets.loadImage("/images/information/gameover");
		return gameOver;
	}
	
	/**
	 * Sand images come from the fixed area1 folder whatever the save's area folder is.
	 */
	public Image getSandTap() {
		if (sandTap == null)
			sandTap = Assets.loadImage("/images/area1/sandtap");
		return sandTap;
	}
	
	public Image getSand() {
		if (sand == null)
			sand = Assets.loadImage("/images/area1/sand");
		return sand;
	}
	
	public Image getSandFall() {
		if (sandFall == null)
			sandFall = Assets.loadImage("/images/area1/sandfall");
		return sandFall;
	}
	
	/**
	 * Water images come from the fixed area2 folder.
	 */
	public Image getWater() {
		if (water == null) {
			 // Only the image returned by applyAlpha with argument 2 is cached, not the image as
			 // loaded.
			 water = MainMenu.applyAlpha(Assets.loadImage("/images/area2/water"), 2);
		}
		return water;
	}
	
	public Image getWaterTap() {
		if (waterTap == null)
			waterTap = Assets.loadImage("/images/area2/watertap");
		return waterTap;
	}
	
	public Image getWaterFall() {
		if (waterFall == null)
			waterFall = Assets.loadImage("/images/area2/waterfall");
		return waterFall;
	}
	
	public Image[] getLavaImages() {
		   // Array length follows the lava table, five frames in the cell table's order.
		   if (lavaImages == null){
			   lavaImages = new Image[lavaFrameNames.length];
		         for (int i = 0, len = lavaFrameNames.length; i < len; i++) {
				   lavaImages[i] = Assets.loadImage(lavaFrameNames[i]);
			      }
		   }
	      return lavaImages;
	}
	
	public Image[] getQueenImages() {
		if (queenImages == null) {
			queenImages = new Image[2];
			for (int i = 0;i < 2;i++){
				// Loads "/images/queen/0" and "/images/queen/1".
				queenImages[i] = Assets.loadImage("/images/queen/" + i);
			}
		}
		return queenImages;
	}
	
	public Image getCandle() {
		if (candle == null)
			candle = Assets.loadImage("/images/queen/candle");
		return candle;
	}
	
	public Image getQueenLight() {
		if (queenLight == null)
			queenLight = Assets.loadImage("/images/queen/light");
		return queenLight;
	}
	
	public Image getLastScreen() {
		if (lastScreen == null)
			lastScreen = Assets.loadImage("/images/queen/lastscreen");
		return lastScreen;
	}
	
	public Image[] getShopImages() {
		if (shopImages == null){
			// Index i loads file i+1, so slots 0 to 4 hold "/images/shop/1" to "/images/shop/5".
			shopImages = new Image[5];
			for (int i = 0;i < shopImages.length;i++)
				shopImages[i] = Assets.loadImage("/images/shop/" + (i+1));
		}
		return shopImages;
	}
	
	public Image[] getShopImagesB() {
		if (shopImagesB == null){
			// Same numbering with a "b" suffix: index 0 loads "/images/shop/1b".
			shopImagesB = new Image[5];
			for (int i = 0;i < shopImagesB.length;i++)
				shopImagesB[i] = Assets.loadImage("/images/shop/" + (i+1) + "b");
		}
		return shopImagesB;
	}
	
	public Image[] getBombAndExplosion() {
		// Returns a new two-slot array on every call; the bomb and explosion images inside come
		// from their caches.
		Image[] bombAndExplosion = new Image[2];
		bombAndExplosion[0] = getBomb();
		bombAndExplosion[1] = getExplosion();
		return bombAndExplosion;
	}
	
	public Image getArrow() {
		if (arrow == null) {
			arrow = Assets.loadImage("/images/arrow");
		}
		return arrow;
	}
	
	/**
	 * Shared with slot 1 of the hopper kid array.
	 */
	public Image getDust() {
		if (dust == null)
			dust = Assets.loadImage("/images/dust");
		return dust;
	}

	
}

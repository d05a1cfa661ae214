/*
 * Shows a world's ten levels as icons over a tiled backdrop and lets the player move a blinking
 * highlight between them by keys or touch. It also switches between unlocked worlds and starts the
 * chosen level. The constructor reads saved progress, marks earlier worlds fully unlocked and
 * calls loadWorld, which sets the layout and the unlock limit. updateAnimation then slides the
 * title and level panel in, and key and tap input is ignored until that slide ends. Navigation and
 * touch feed onCommand, which changes world, starts a level through the static selectedWorld and
 * selectedLevel, or asks before leaving to the menu.
 */
package com.mg.smsgame.main;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.Assets;
import unnamed.Audio;
import unnamed.Font;
import unnamed.ImageBank;
import unnamed.MenuItem;
import unnamed.MenuScreen;
import unnamed.Point;
import unnamed.RecordStoreHelper;
import unnamed.Rect;
import unnamed.Progress;
import unnamed.Screen;
import unnamed.GameCanvas;
import unnamed.SoftKey;
import unnamed.Sprite;

public class LevelSelectScreen extends MenuScreen implements CommandListener {
    private Image backBuffer = null;
    private Image[] backgrounds = { Assets.loadImage("/images/choicescreen/wbackground1"),
            Assets.loadImage("/images/choicescreen/wbackground2"),
            Assets.loadImage("/images/choicescreen/wbackground3"),
            Assets.loadImage("/images/choicescreen/wbackground4"), };

    private Image[] titles = { Assets.loadImage("/images/choicescreen/wname1"),
            Assets.loadImage("/images/choicescreen/wname2"),
            Assets.loadImage("/images/choicescreen/wname3"),
            Assets.loadImage("/images/choicescreen/wname4"), };

    private Image lockedIcon = Assets
            .loadImage("/images/choicescreen/locked");

    private Image[] unlockIcons = {
            Assets.loadImage("/images/choicescreen/unlock01"),
            Assets.loadImage("/images/choicescreen/unlock02"),
            Assets.loadImage("/images/choicescreen/unlock03"),
            Assets.loadImage("/images/choicescreen/unlock04"), };

    // Enlarged icons for the blinking selection
    private Image selectedIcon, scaledLockIcon;

    /**
     * worldIndex and levelIndex are the shown world and the highlighted level. slideSpeed grows by
     * slideAccel while the panel slides in, and loadWorld resets the title and background
     * positions for each world.
     */
    private int worldIndex, levelIndex, centerX, slideSpeed = 5, slideAccel = 5, rowSpacing, gridTop,
            gridLeft, frameCounter, titleX, titleY, backgroundX, backgroundY;

    private Progress progress;

    private boolean slideDone = false, slidingBack = false;

    // Highest unlocked level in the current world
    private int lastUnlocked = 0;

    /**
     * Rows are level indexes and columns give the target level for each direction, as filled in by
     * initNavigation.
     */
    private int navigation[][];

    /**
     * Level positions relative to the world background; paint and the hit tests add backgroundX
     * and backgroundY to them.
     */
    private Point levelPoints[] = new Point[10];

    // Level to start from in each world
    private byte[] unlockedLevels;

    /**
     * Set just before a level is started and reset to -1 by each new instance.
     */
    public static int selectedWorld = -1, selectedLevel = -1;

    /**
     * Toggled by updateAnimation to flash the enlarged icon over the highlighted level.
     */
    boolean blinkOn;

    // Offset of the enlarged icon against the normal one
    int lockOffsetX = 0, lockOffsetY = 0;

    // World switch arrows
    boolean[] arrowVisible = new boolean[2];
    String[] arrowLabels = new String[] { "*", "#" };
    private Point[] arrowPoints = new Point[] {
            new Point(13, GameCanvas.screenHeight / 2),
            new Point(GameCanvas.screenWidth - 13, GameCanvas.screenHeight / 2) };
    /**
     * Transforms passed to drawRegion: 2 is Sprite.TRANS_MIRROR, so the left arrow is the mirrored
     * frame, and 0 draws the right arrow unchanged.
     */
    private int[] arrowFrames = new int[] { 2, 0 };
    private Image arrowImage = null;
    private int bobTimer = 0;
    /**
     * Horizontal bob offsets for the two arrows; updateAnimation toggles each one between this
     * value and 0.
     */
    private int[] arrowOffsets = new int[] { 3, -3 };
    /**
     * Places each label 5 pixels further out than its arrow.
     */
    private int[] labelOffsets = new int[] { -5, 5 };

    public LevelSelectScreen() {
        selectedWorld = -1;
        selectedLevel = -1;

        setCommandListener(this);
        setMenu(null);

        fixedLayout = false;
        GameCanvas.menuMode = true;

        fullscreen = true;

        arrowImage = Assets.loadImage("/images/arrow");

        // Khoi tao bg level select
        Image bg = Assets
                .loadImage("/images/choicescreen/bg");
        // Counts round up so the tiles cover the whole area: with a width of 240 and a 50 pixel
        // tile, 240 / 50 = 4, plus 1 for the remainder, gives 5 columns and a 250 pixel buffer.
        int columnCount = (width / bg.getWidth())
                + (width % bg.getWidth() > 0 ? 1 : 0);
        int rowCount = (height / bg.getHeight())
                + (height % bg.getHeight() > 0 ? 1 : 0);
        backBuffer = Image.createImage(
                columnCount * bg.getWidth(),
                rowCount * bg.getHeight());
        Graphics g = backBuffer.getGraphics();
        for (int y = 0; y <= rowCount; ++y) {
            for (int x = 0; x <= columnCount; ++x) {
                g.drawImage(bg, x * bg.getWidth(), y * bg.getHeight(), 0);
            }
        }
        // The lock offsets are half the size difference, which keeps the enlarged lock centred on
        // the normal one; for example, 28 against 20 gives an offset of 4.
        scaledLockIcon = MainMenu.scaleImage(lockedIcon, 1.4f);
        lockOffsetX = (scaledLockIcon.getWidth() - lockedIcon.getWidth()) >> 1;
        lockOffsetY = (scaledLockIcon.getHeight() - lockedIcon.getHeight()) >> 1;

        x = (GameCanvas.screenWidth - backBuffer.getWidth()) >> 1;
        y = (GameCanvas.screenHeight - backBuffer.getHeight()) >> 1;
        // Điều chỉnh lại điểm toạ độ cho cái level map
        centerX = GameCanvas.screenWidth >> 1;

        progress = new Progress();
        // Saved progress gives the current world as its row and the current level as its column.
        levelIndex = progress.getCol();
        worldIndex = progress.getRow();

        unlockedLevels = new byte[4];
        // earlier worlds are fully unlocked
        for (int i = 0; i < worldIndex; i++)
            unlockedLevels[i] = 9;
        // Later worlds stay at 0, so loadWorld starts them on their first level.
        unlockedLevels[worldIndex] = (byte) levelIndex;

        // loadWorld reads unlockedLevels, so the array has to be filled before this call.
        loadWorld(); // Khoi tao thông tin level select

        initNavigation();

        MGMIDlet.playMusic("menu", -1, 180184);
    }

    public void onShow() {
        Audio.getInstance().resume();
    }

    public void onHide() {
        Audio.getInstance().pause();
    }

    private void loadWorld() {
        slideDone = false;
        slideSpeed = 5;
        slidingBack = false;
        // The highlight starts on the level stored for this world in unlockedLevels.
        levelIndex = unlockedLevels[worldIndex];

        // Screens 320 pixels or taller place the title and the panel at fixed heights. Smaller
        // screens put the title half its height from the top and the panel against the bottom
        // edge, with a lower grid and tighter rows.
        if (GameCanvas.screenHeight >= 320) {
            // The title starts just off the right edge and the background just off the left edge,
            // ready for updateAnimation to slide them in.
            titleX = GameCanvas.screenWidth
                    + (titles[worldIndex].getWidth() >> 1);
            titleY = 45;
            backgroundX = -backgrounds[worldIndex].getWidth();
            backgroundY = 85;
            gridTop = 20;
            gridLeft = 30;
            rowSpacing = 45;

            for (int y = 0; y < 3; y++) {
                for (int x = 0; x < 3; x++) {
                    // Nine levels fill a 3 by 3 grid with columns 50 pixels apart; on tall
                    // screens, index 5 (row 1, column 2) lands at 30 + 100 = 130 and 20 + 45 = 65.
                    levelPoints[(y * 3) + x] = new Point(
                            gridLeft + (x * 50), gridTop + (y * rowSpacing));
                }
            }
            // The tenth level sits one row spacing below the middle icon of the last row; on tall
            // screens that is 80, 110 + 45 = 155.
            levelPoints[9] = new Point(levelPoints[7].x,
                    levelPoints[7].y
                            + rowSpacing);
        } else {
            titleX = GameCanvas.screenWidth
                    + (titles[worldIndex].getWidth() >> 1);
            titleY = titles[worldIndex].getHeight() >> 1;
            backgroundX = -backgrounds[worldIndex].getWidth();
            backgroundY = GameCanvas.screenHeight
                    - backgrounds[worldIndex].getHeight();
            gridTop = 60;
            gridLeft = 30;
            rowSpacing = 33;

            for (int y = 0; y < 3; y++) {
                for (int x = 0; x < 3; x++) {
                    levelPoints[(y * 3) + x] = new Point(
                            gridLeft + (x * 50), gridTop + (y * rowSpacing));
                }
            }
            levelPoints[9] = new Point(levelPoints[7].x,
                    levelPoints[7].y
                            + rowSpacing);
        }

        // Arrows are only switched on here; onCommand switches them off when the first world or
        // the best world is reached.
        if (worldIndex > 0) {
            arrowVisible[0] = true;
        }

        if (worldIndex < progress.getBestRow()) {
            arrowVisible[1] = true;
            lastUnlocked = 9;
        }

        setRightSoftKey(new SoftKey(3, 0));
        setCenterSoftKey(new SoftKey(2, 4));

        // This assignment decides lastUnlocked: the best world unlocks up to its best saved
        // column, and any other world unlocks all ten levels (9).
        if (worldIndex == progress.getBestRow()) {
            lastUnlocked = progress.getBestCol();
        } else {
            lastUnlocked = 9;
        }
        // The enlarged icon is rebuilt for each world because every world has its own icon.
        selectedIcon = MainMenu.scaleImage(unlockIcons[worldIndex], 1.4f);
    }

    private void initNavigation() {
        // Moves step through the grid in index order and wrap: right from 8 goes to 9, down from 6
        // goes to 1, and up from 0 goes to 8. Left from level 0 and right from level 9 are the
        // only entries that switch world.
        navigation = new int[10][4];
        // 0: right, 1: left, 2: down, 3: up
        // -1 / -2 switch to the previous / next world
        navigation[0] = new int[] { 1, -1, 3, 8 };
        navigation[1] = new int[] { 2, 0, 4, 6 };
        navigation[2] = new int[] { 3, 1, 5, 9 };

        navigation[3] = new int[] { 4, 2, 6, 0 };
        navigation[4] = new int[] { 5, 3, 7, 1 };
        navigation[5] = new int[] { 6, 4, 8, 2 };

        navigation[6] = new int[] { 7, 5, 1, 3 };
        navigation[7] = new int[] { 8, 6, 9, 4 };
        navigation[8] = new int[] { 9, 7, 0, 5 };
        navigation[9] = new int[] { -2, 8, 2, 7 };
    }

    public void paint(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, this.width, this.height);
        g.drawImage(backBuffer, x, y, 0);

        g.drawImage(backgrounds[worldIndex], backgroundX,
                backgroundY, 0);

        g.drawImage(titles[worldIndex], titleX, titleY,
                Graphics.VCENTER | Graphics.HCENTER);

        Image icon = null;

        for (int y = 0; y < 3; y++) {
            for (int x = 0; x < 3; x++) {
                int index = (y * 3) + x;
                // lastUnlocked is the highest playable index: a value of 9 unlocks
                // all ten levels.
                icon = (index <= this.lastUnlocked)
                        ? unlockIcons[worldIndex]
                        : lockedIcon;
                g.drawImage(icon, levelPoints[index].x
                        + backgroundX, levelPoints[index].y
                        + backgroundY, 0);
            }
        }

        // Level 9 lies outside the 3 by 3 loop, so it is drawn separately under the same unlock
        // rule.
        icon = 9 <= lastUnlocked ? unlockIcons[worldIndex]
                : lockedIcon;

        g.drawImage(icon, levelPoints[9].x + backgroundX,
                levelPoints[9].y + backgroundY, 0);

        // Ve anh scaled nhay
        if (blinkOn) {
            // The enlarged icon follows the highlighted level's lock state and is shifted up and
            // left by the lock offsets to stay centred; the unlocked icon uses the same offsets.
            icon = (levelIndex <= lastUnlocked) ? this.selectedIcon
                    : this.scaledLockIcon;
            g.drawImage(icon, levelPoints[levelIndex].x
                    + backgroundX - lockOffsetX, levelPoints[levelIndex].y
                    + backgroundY - lockOffsetY, 0);
        }

        for (int index = 0; index < arrowVisible.length; ++index) {
            if (arrowVisible[index]) {
                // Draws the left half of the arrow image, transformed by arrowFrames, 5 pixels
                // below the arrow point. The arrow's label is drawn at the point's own height.
                g.drawRegion(
                        arrowImage,
                        0,
                        0,
                        arrowImage.getWidth() >> 1,
                        arrowImage.getHeight(),
                        arrowFrames[index],
                        arrowPoints[index].x + arrowOffsets[index],
                        arrowPoints[index].y + 5,
                        Graphics.VCENTER | Graphics.HCENTER);

                Font.textFont.drawString(
                        g,
                        arrowLabels[index],
                        arrowPoints[index].x + arrowOffsets[index]
                                + labelOffsets[index], arrowPoints[index].y,
                        Graphics.HCENTER);
            }
        }
    }

    public void updateAnimation() {
        if (!slideDone) {
            if (!slidingBack) {
                // With the counter starting at 0, the speed rises by 5 every second frame, so the
                // steps are 5, 5, 10, 10, 15, 15 and then 20 until the title passes 20 pixels left
                // of centre.
                titleX -= slideSpeed;
                backgroundX += slideSpeed;
                // speed up every second frame
                frameCounter++;
                if (frameCounter > 1) {
                    frameCounter = 0;
                    if (slideSpeed < 20)
                        slideSpeed += slideAccel;
                }
                // overshoot past the centre, then slide back
                if (titleX < centerX - 20)
                    slidingBack = true;

            } else {
                // On the way back the speed drops by 5 each frame. Once the title reaches the
                // centre it is pinned there and the background is centred on the screen, which
                // ends the slide and lets input through.
                titleX += slideSpeed;
                backgroundX -= slideSpeed;
                slideSpeed -= slideAccel;
                if (titleX >= centerX) {
                    titleX = centerX;
                    slideDone = true;
                    backgroundX = (GameCanvas.screenWidth - backgrounds[worldIndex]
                            .getWidth()) >> 1;
                }
            }
        } else {
            // After the slide, the highlight toggles and the arrows bob between their offset and
            // 0, each on every sixth frame.
            frameCounter++;
            if (frameCounter > 5) {
                frameCounter = 0;
                blinkOn = !blinkOn;
            }

            bobTimer++;
            if (bobTimer > 5) {
                arrowOffsets[0] = arrowOffsets[0] > 0 ? 0 : 3;
                arrowOffsets[1] = arrowOffsets[1] < 0 ? 0 : -3;
                bobTimer = 0;
            }

        }

    }

    /**
     * Keys 96 to 99 map to directions 0 to 3 (right, left, down, up), and 142 and 135 switch to
     * the previous and the next world. Every key is ignored until slideDone is set.
     */
    public void onKeyPressed(int key) {
        if (slideDone) {
            switch (key) {
            case 96:
            case 97:
            case 98:
            case 99:
                navigate(key - 96);
                break;
            case 142:
                onCommand(-1, 1);
                break;
            case 135:
                onCommand(-1, 0);
                break;
            }
        }
    }

    private void navigate(int direction) {
        if ((direction < 0) || (direction > 3))
            return;
        // A negative entry switches world instead of moving the highlight.
        int i = navigation[levelIndex][direction];
        if (i == -1) {
            // onCommand calls loadWorld, which resets levelIndex, so the new level has to be set
            // after that call; comparing the worlds skips this when no switch happened. Moving
            // left from level 0 lands on the previous world's last level, and moving right from
            // level 9 lands on the next world's first level.
            int oldWorld = worldIndex;
            onCommand(-1, 1);
            if (worldIndex != oldWorld) {
                levelIndex = progress.getRowLength(worldIndex) - 1;
            }
        } else if (i == -2) {
            int oldWorld = worldIndex;
            onCommand(-1, 0);
            if (worldIndex != oldWorld)
                levelIndex = 0;
        } else {
            levelIndex = i;
            // A locked level can be highlighted but loses the centre key, so it cannot be started
            // from that key.
            if (levelIndex > lastUnlocked) {
                setCenterSoftKey(null);
            } else {
                setCenterSoftKey(new SoftKey(2, 4));
            }
            // Restarting the blink counter with the highlight on makes the new selection visible
            // at once.
            frameCounter = 0;
            blinkOn = true;
        }
    }

    /**
     * Types 0 and 1 come from the arrows, keys and drags, and type 2 starts the highlighted level.
     * Type 3 opens the leave dialog, whose soft keys send 4 to leave and 5 to stay, and type 6
     * comes from the help popup's menu item.
     */
    public void onCommand(int menuId, int commandType) {
        switch (commandType) {
        case 0: // next world
            // Only worlds up to the best saved world can be entered.
            if (worldIndex < progress.getBestRow()) {
                worldIndex++;
                arrowVisible[0] = true;

                if (worldIndex == progress.getBestRow()) {
                    arrowVisible[1] = false;
                }
                loadWorld();
            }
            break;
        case 1: // previous world
            if (worldIndex > 0) {
                worldIndex--;
                arrowVisible[1] = true;

                if (worldIndex == 0) {
                    arrowVisible[0] = false;
                }
                loadWorld();
            }
            break;
        case 2:
            // A help popup with an animated sprite is shown before the last level of world 3 and
            // before level 2 of world 2. The scene change below runs whether or not a popup was
            // opened.
            if (worldIndex == 3
                    && levelIndex + 1 >= progress.getRowLength(3)) {
                HelpScreen helpScreen = new HelpScreen(backBuffer);
                Sprite chauChau = new Sprite(Assets.loadImage("/images/bosshopper/stand"),
                        1, 3);
                chauChau.setFrames(new byte[] { 0, 1, 2 });
                chauChau.setFrameDelay(3);
                helpScreen.setContent(chauChau);
                helpScreen.setCommandListener(this);
                helpScreen.setMenu(new StatusBar());
                helpScreen.addMenuItem(new MenuItem("\u0110\u00f3ng", 6));
                ImageBank.getInstance().showPopup(helpScreen, false);
            } else if (worldIndex == 2 && levelIndex == 2) {
                HelpScreen helpScreen = new HelpScreen(backBuffer);
                Sprite hopperKid = new Sprite(Assets.loadImage("/images/hopperkid"), 1, 9);
                hopperKid.setFrames(new byte[] { 0, 1, 2, 3, 4, 5, 6, 7, 8 });
                hopperKid.setFrameDelay(3);
                helpScreen.setContent(hopperKid);
                helpScreen
                        .setText("\u0110\u00e2y l\u00e0 t\u00ean l\u00ednh tham lam. H\u00e3y ti\u00eau di\u1ec7t ch\u00fang tr\u01b0\u1edbc khi ch\u00fang l\u1ea5y tr\u1ed9m h\u1ebft kim c\u01b0\u01a1ng c\u1ee7a b\u1ea1n.");
                helpScreen.setCommandListener(this);
                helpScreen.setMenu(new StatusBar());
                helpScreen.addMenuItem(new MenuItem("\u0110\u00f3ng", 6));
                ImageBank.getInstance().showPopup(helpScreen, false);
            }
            // The selection is published through the static fields before the scene change. Record
            // 102 in the game store is removed first when it exists.
            selectedWorld = this.worldIndex;
            selectedLevel = this.levelIndex;
            if (RecordStoreHelper.exists(GameData.store, 102))
                RecordStoreHelper.delete(GameData.store, 102);

            ImageBank.getInstance().changeScene(
                    new SceneSwitcher(6, 5), null);
            break;
        case 3: // ask before returning to the menu
            Screen dialog = ImageBank.createDialog("Ch\u00fa \u00fd",
                    "B\u1ea1n c\u00f3 ch\u1eafc mu\u1ed1n tr\u1edf v\u1ec1 menu kh\u00f4ng?", "C\u00f3",
                    4, "Kh\u00f4ng", 5, 1);
            dialog.setLeftSoftKey(new SoftKey(4, 1));
            dialog.setRightSoftKey(new SoftKey(5, 0));
            dialog.setCommandListener(this);
            ImageBank.getInstance().showPopup(dialog, false);
            break;
        case 4:
            // Leaving switches the scene and then closes the dialog popup.
            ImageBank.getInstance().switchScene(6, -100003,
                    ImageBank.getInstance().defaultTransition());
            ImageBank.getInstance().closePopup(false);
            break;
        case 5: // No
            ImageBank.getInstance().closePopup(false);
            break;
        case 6:
            ImageBank.getInstance().closePopup(false);
            break;
        }
    }

    public void onPointerPressed(int x, int y) {
        if (!slideDone)
            return;

        for (int i = 0; i < arrowPoints.length; i++) {
            // The hit box is one arrow frame, half the image width, centred on the arrow point and
            // shifted 5 pixels down like the drawn arrow. A tap inside it acts like key 142 or
            // 135.
            if (new Rect(arrowPoints[i].x - (arrowImage.getWidth() >> 2),
                    arrowPoints[i].y - (arrowImage.getHeight() >> 1) + 5,
                    arrowImage.getWidth() >> 1, arrowImage.getHeight())
                    .contains(x, y)) {
                onKeyPressed(i == 0 ? 142 : 135);
            }
        }

        for (int i = 0; i < levelPoints.length; i++) {
            // Every world uses the world 0 icon size for hit boxes. Tapping the highlighted level
            // starts it when it is unlocked; tapping another level selects it.
            if (new Rect(levelPoints[i].x + backgroundX,
                    levelPoints[i].y + backgroundY,
                    unlockIcons[0].getWidth(),
                    unlockIcons[0].getHeight()).contains(x, y)) {
                if (i == levelIndex) {
                    if (levelIndex <= lastUnlocked)
                        onCommand(-1, 2);
                } else {
                    levelIndex = i;
                    if (levelIndex > lastUnlocked) {
                        setCenterSoftKey(null);
                    } else {
                        setCenterSoftKey(new SoftKey(2, 4));
                    }
                    frameCounter = 0;
                    blinkOn = true;
                }
            }
        }
        // The superclass receives every tap, including those already handled here.
        super.onPointerPressed(x, y);
    }

    public void onPointerDragged(int x, int y) {
        // A value below minus a third of the width goes to the previous world, and one at or above
        // a third goes to the next world; values in between only reach the superclass. Unlike key
        // and tap input, this is not blocked during the slide.
        if (x < -this.width / 3) {
            onCommand(-1, 1);
        } else if (x >= this.width / 3) {
            onCommand(-1, 0);
        }
        super.onPointerDragged(x, y);
    }
}

/*
 * Runs the main menu: an intro animation, then a list or slot layout of labels cut from image
 * strips. The constructor loads images, picks a layout by screen size, prepares a faded, enlarged
 * first title frame and starts the menu music. update plays the intro until the static introDone
 * flag is set, then animates the selection offset, leaf bounce and leaf glide, and paint draws
 * whichever stage is current. Keys and taps move through navLinks or pick a position, which
 * onItemChosen maps through menuItems to a scene change, submenu, dialog or exit; onCommand
 * handles the new-game dialog answers by deleting stored records.
 */
package com.mg.smsgame.main;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.Assets;
import unnamed.Audio;
import unnamed.Game;
import unnamed.GameData;
import unnamed.GraphicsUtils;
import unnamed.Logger;
import unnamed.ImageBank;
import unnamed.MenuItem;
import unnamed.RecordStoreHelper;
import unnamed.Rect;
import unnamed.Screen;
import unnamed.GameCanvas;
import unnamed.MenuList;
import unnamed.MenuScreen;

/**
 * Дэлгэцийн үндсэн цэс
 */
public class MainMenu extends MenuScreen {
    private Image bgImage;
    private byte itemGap = 0;
    private int bgX, bgY;

    /**
     * Both item images are vertical strips of ten label pictures in menuLabels order; itemHeight
     * is a tenth of the strip, so label n is cut from y = n * itemHeight.
     */
    private Image normalItemImage = Assets.loadImage("/images/menu/text2");
    private Image selectedItemImage = Assets.loadImage("/images/menu/text");
    private int itemHeight;
    private int itemWidth;

    public MainMenu() {
        super(true, 1);
        setActiveScreen(this);
        GameCanvas.menuShown = true;
        this.active = true;

        setMenu(null);

        bgImage = Assets.loadImage("/images/menu/menu");
        subtitleImage = Assets.loadImage("/images/menu/title2");
        titleImage = Assets.loadImage("/images/menu/title");

        // The background is centred horizontally and bottom-aligned; a 200 px wide image on a 240
        // px screen gives bgX 20.
        bgX = (width - bgImage.getWidth()) >> 1;
        bgY = height - bgImage.getHeight();

        itemHeight = normalItemImage.getHeight() / 10;
        itemWidth = normalItemImage.getWidth();
        itemX = GameCanvas.screenWidth >> 1;
        itemY = GameCanvas.screenHeight >> 1;
        // Screens under 230 px wide shrink title and subtitle to 70% and keep the vertical list;
        // exactly 240x320 keeps the static default slot positions; any other size moves the six
        // slots relative to bgX and the screen bottom.
        if (GameCanvas.screenWidth < 230) {
            titleImage = scaleByRatio(titleImage, 7, 10);
            subtitleImage = scaleByRatio(subtitleImage, 7, 10);
            subtitleOffsetX = 30;
            subtitleOffsetY = 41;
            itemY -= 30;
        } else if (GameCanvas.screenWidth == 240 && GameCanvas.screenHeight == 320) {
            // the default positions fit a 240x320 screen
        } else {
            int rowY = 40;
            // Slots are placed in rows counted up from the bottom: slot 0 at 40 px, slots 1 and 2
            // at 70 px, slots 3 and 4 at 100 px and slot 5 at 55 px. buttonPositions is static, so
            // these values remain for later MainMenu instances.
            buttonPositions[0] = new int[]{bgX + 120, GameCanvas.screenHeight - rowY};
            rowY += 30;
            buttonPositions[1] = new int[]{bgX + 185, GameCanvas.screenHeight - rowY};
            buttonPositions[2] = new int[]{bgX + 62, GameCanvas.screenHeight - rowY};
            rowY += 30;
            buttonPositions[3] = new int[]{bgX + 200, GameCanvas.screenHeight - rowY};
            buttonPositions[4] = new int[]{bgX + 41, GameCanvas.screenHeight - rowY};
            buttonPositions[5] = new int[]{bgX + 120, GameCanvas.screenHeight - 55};
        }
        // Slot mode and the larger subtitle offsets apply from 230 px wide upward, so both the
        // 240x320 case and the repositioned case draw slots.
        if (GameCanvas.screenWidth >= 230) {
            useSlots = true;
            subtitleOffsetX = 44;
            subtitleOffsetY = 62;
        }

        currentTitle = titleImage;
        titleX = (GameCanvas.screenWidth - currentTitle.getWidth()) >> 1;
        titleTopY = 0;
        // titleScale 5 is the intro start: the first frame gets alpha 255 / 5 = 51 and 5/2 of the
        // title size, and update steps it down to 2.
        titleScale = 5;

        Logger.log("bat dau");
        try {
            // Once introDone has been set, a new MainMenu skips the intro and shows the exit soft
            // key at once; during the intro the right soft key is cleared.
            if (!introDone) {
                this.bounceDir = 1;
                setRightSoftKey(null);
                currentTitle = applyAlpha(titleImage, titleScale);

                // A ratio of 5 to 2 makes the title two and a half times its size, e.g. 100 px
                // wide becomes 250 px, and titleX re-centres it.
                currentTitle = scaleByRatio(currentTitle, titleScale, 2);
                titleX = (GameCanvas.screenWidth - currentTitle.getWidth()) >> 1;
            } else {
                bounceDir = 1;
                setRightSoftKey(new MenuItem("Thoát", 1));
            }
        } catch (Exception e) {
            Logger.log("ket thux co loi");
        }
        // The subtitle starts at the screen bottom and rises during the intro until it reaches
        // titleTopY.
        subtitleY = GameCanvas.screenHeight;

        MGMIDlet.playMusic("menu", -1, 180184);
        onShow(currentMenu);
    }

    /**
     * Sets the alpha of each pixel that is not fully transparent to 255 / divisor, keeping its
     * RGB, and returns a new image with alpha; divisor 3 gives 85 and divisor 1 full opacity. A
     * divisor of 0 throws ArithmeticException.
     */
    public static Image applyAlpha(Image image, int divisor) {
        int imageWidth = image.getWidth();
        int imageHeight = image.getHeight();
        int[] pixels = new int[imageWidth * imageHeight];
        image.getRGB(pixels, 0, imageWidth, 0, 0, imageWidth, imageHeight);
        int start = 0;
        // The division runs before the shift, so divisor 5 yields 51 << 24, an alpha byte of 51.
        int alpha = 255 / divisor << 24;

        for (int y = 0; y < imageHeight; ++y) {
            for (int x = 0; x < imageWidth; ++x) {
                int index = x + y * imageWidth;
                // only pixels that are not fully transparent get the new alpha
                if (pixels[index] >>> 24 != 0) {
                    // 16777215 is 0xFFFFFF, keeping the colour bits and dropping the old alpha
                    // before the new one is ORed in.
                    pixels[index] = 16777215 & pixels[index] | alpha;
                }
            }
        }

        Image result = Image.createRGBImage(pixels, imageWidth, imageHeight, true);
        Logger.log("opaceity");
        return result;
    }

    /**
     * Scales both sides by numerator / denominator in integer maths, truncating; a 230 px wide
     * image at 7/10 becomes 161 px. A garbage collection is requested after each scale.
     */
    public static Image scaleByRatio(Image image, int numerator, int denominator) {
        int imageWidth = image.getWidth();
        int imageHeight = image.getHeight();
        image = unnamed.ImageScaler.scale(image, imageWidth * numerator / denominator, imageHeight * numerator / denominator);
        Logger.log("scale  ");
        System.gc();
        return image;
    }

    /**
     * Цэсний өгөгдлийг оноох
     */
    protected void initMenuData() {
        /**
         * Цэсн дээр байрлах зүйлс
         */
        menuLabels = new String[]{
                "Tiếp tục",
                "Chơi mới",
                "Luyện tập",
                "Vật phẩm",
                "Thông tin",
                "Tặng Game",
                "Chat Ola",
                "Game khác",
                "Tác giả",
                "H\u00e1\u00bb\u2014 tr\u00e1\u00bb\u00a3"};
        /**
         * Дэлгэц тус бүрийн цэсний мөрүүд
         */
        menuItems = new int[][]{
                new int[]{1, 3, 4},
                {0, 1, 3, 4},
                {5, 6, 7, 8, 9}};
        // menuItems rows hold label indices per menu: menu 0 shows labels 1, 3 and 4, menu 1 puts
        // label 0 in front of them, and menu 2 shows labels 5 to 9. menuSlots gives each position
        // its buttonPositions row, here 0 to n-1 in order.
        menuSlots = new int[][]{new int[]{0, 1, 2}, new int[]{0, 1, 2, 3},
                new int[]{0, 1, 2, 3, 4}};
        // With a saved game, menu 1 with the continue entry opens; otherwise menu 0.
        hasSavedGame = GameData.hasSavedGame();
        // eğer daha önceden kaydedilmiş bir oyun var ise devam eden oyun
        // gösterilsin
        if (hasSavedGame) {
            onShow(1);
        } else {
            // hicbir oyun kaydedilmemiş ise sadece
            onShow(0);
        }

        buildNavLinks(currentMenu);
    }

    /**
     * @see MenuScreen#createSubMenu(String[], int)
     */
    public MenuList createSubMenu(String src[], int index) {

        // Every index reaches the default branch, which builds a modal MainSubMenu reporting its
        // commands back to this menu.
        MenuList menu = null;

        switch (index) {

        default:
            menu = new MainSubMenu(src, index, this);
            menu.setModal(true);
            menu.setCommandListener(this);
            break;

        }

        return menu;
    }

    /**
     * position is a place in the current menu. The switch works on the label index that position
     * maps to, so the cases follow menuLabels order.
     */
    public void onItemChosen(String label, int position) {
        switch (menuItems[currentMenu][position]) {
        case 0: {
            Game.getInstance().reset();
            Audio.getInstance().stop();
            // A saved level (record 102) resumes in the game (scene 5); without one the level
            // select opens (scene 6).
            if (RecordStoreHelper.exists(GameData.store, 102)) {
                ImageBank.getInstance().changeScene(new SceneSwitcher(-100003, 5),
                        false);
            } else {
                ImageBank.getInstance().changeScene(new SceneSwitcher(-100003, 6),
                        false);
            }
            break;
        }
        case 1: {
            // With a saved game, new play asks first; the dialog's answers return through
            // onCommand as command types 10 (yes) and 11 (no).
            if (hasSavedGame) {
                Screen screen = ImageBank.createDialog("Chú ý",
                        "Bạn có chắc là muốn chơi mới không?", "Có", 10, "Không",
                        11, 1);
                screen.setCommandListener(this);
                ImageBank.getInstance().showPopup(screen, true);
            } else {
                // Without a save, state is reset and scene 12 opens directly, passing true to
                // changeScene where the dialog path passes false.
                GameData.resetState();
                GameData.initialize();
                Game.getInstance().reset();
                Audio.getInstance().stop();
                // oyun acılıyor
                ImageBank.getInstance().changeScene(new SceneSwitcher(-100003, 12),
                        true);
            }
            break;
        }
        case 3: {
            showItems();
            break;
        }
        case 4: {
            // The info entry switches to menu 2, whose labels are 5 to 9.
            onShow(2);
            break;
        }

        case 5: {
            giftGame();
            break;
        }

        case 6: {
            openChat(null);
            break;
        }
        case 7: {
            showOtherGames();
            break;
        }

        case 8: {
            showText(com.mg.smsgame.main.GameData.creditLines, null);
            break;
        }
        case 9: {
            GameCanvas.release();
            MGMIDlet.getInstance().exit();
            break;
        }

        default:
            break;
        }
    }

    /**
     * Deletes the listed game records, then closes the store once.
     */
    public static void clearGameRecords() {
        // Records 109 and 117 are outside this set; onCommand deletes them separately.
        RecordStoreHelper.delete(GameData.store, 100);
        RecordStoreHelper.delete(GameData.store, 101);

        RecordStoreHelper.delete(GameData.store, 102);
        RecordStoreHelper.delete(GameData.store, 103);
        RecordStoreHelper.delete(GameData.store, 104);

        RecordStoreHelper.delete(GameData.store, 105);
        RecordStoreHelper.delete(GameData.store, 106);

        RecordStoreHelper.delete(GameData.store, 115);
        RecordStoreHelper.delete(GameData.store, 116);
        RecordStoreHelper.delete(GameData.store, 107);

        RecordStoreHelper.delete(GameData.store, 108);
        RecordStoreHelper.delete(GameData.store, 110);

        RecordStoreHelper.delete(GameData.store, 111);
        RecordStoreHelper.delete(GameData.store, 112);
        RecordStoreHelper.delete(GameData.store, 113);
        RecordStoreHelper.delete(GameData.store, 114);
        RecordStoreHelper.close(GameData.store);
    }

    /**
     * Хүснэгт дэх зүйлсийн байрлалыг заана эгнээ багана тусгаарая
     */
    private static int buttonPositions[][] = new int[][]{
            {120, 290}, {185, 259}, {62, 259}, {200, 222}, {41, 222},
            {120, 265},};

    /**
     * Index into buttonPositions for each item of each menu
     */
    private int menuSlots[][];

    /**
     * The leaf marks the selected slot: it glides toward targetX and targetY and bobs with
     * bounceDir.
     */
    private Image leafImage = Assets.loadImage("/images/menu/leaf");

    /**
     * After a selection, selectOffset shifts the selected list row 3 px down and selectTimer
     * clears it after 5 updates.
     */
    private int selectedIndex, itemX, itemY, selectOffset,
            selectTimer;
    private boolean selectAnimating;

    private Image titleImage, currentTitle, subtitleImage;
    private int titleX, subtitleY, titleTopY, subtitleOffsetY, subtitleOffsetX;

    /**
     * titleScale counts down during the intro and feeds both the alpha divisor and the scale
     * factor.
     */
    private int titleScale = 0;
    private boolean titleScaleDirection = true;
    private int slideSpeed = 0;
    private int bounceDir;
    private int animStep = 0;
    private boolean useSlots;
    /**
     * Static, so the finished intro holds for every later MainMenu in the same run.
     */
    private static boolean introDone = false;
    /**
     * One row per menu position with four target positions for keys 96 to 99; -1 keeps the current
     * selection.
     */
    private int[][] navLinks;
    /**
     * targetX and targetY are the selected slot's coordinates; leafX and leafY are where the leaf
     * is drawn and move toward them.
     */
    int targetX;
    int targetY;
    int leafX;
    int leafY;

    public void update() {
        try {
            if (!introDone) {
                // The subtitle speed grows by 2 each frame, so it rises 2, 4, 6 px and so on,
                // n(n+1) px after n frames, clamped at titleTopY.
                slideSpeed += 2;
                subtitleY -= slideSpeed;
                if (subtitleY < titleTopY) {
                    subtitleY = titleTopY;
                }
                if (titleScaleDirection) {
                    animStep++;
                    // animStep must pass 1, so the title changes every second frame: titleScale 4
                    // gives alpha 85 at scale 2, 3 gives alpha 127 at scale 1, and 2 gives full
                    // opacity at scale 1 and ends the shrinking.
                    if (animStep > 1) {
                        titleScale--;
                        // opacity effect
                        currentTitle = applyAlpha(titleImage, titleScale - 1);
                        // titleScale / 2 is integer division, so the scale passed is 2 or 1 as
                        // titleScale goes 4, 3, 2.
                        currentTitle = scaleImage(currentTitle, titleScale / 2);
                        titleX = (GameCanvas.screenWidth - currentTitle.getWidth()) >> 1;
                        Logger.log("bo nho   ");
                        if (titleScale == 2) {
                            titleScaleDirection = false;
                        }
                        animStep = 0;
                    }
                } else {
                    // The intro ends only after the title has stopped shrinking and the subtitle
                    // has reached titleTopY; the exit key then appears.
                    if (titleTopY >= subtitleY) {
                        setRightSoftKey(new MenuItem("Thoát", 1));
                        introDone = true;
                    }
                }
            } else {
                super.update();
                if (selectAnimating) {
                    selectTimer--;
                    if (selectTimer == 0) {
                        selectOffset = 0;
                        selectAnimating = false;
                    }
                }
                if (useSlots) {
                    animStep++;
                    // bounceDir flips between 1 and -1 every fifth frame, giving a 1 px bob.
                    if (animStep > 4) {
                        bounceDir *= -1;
                        animStep = 0;
                    }

                    int targetIndex = menuSlots[currentMenu][selectedIndex];
                    if (leafX != targetX) {
                        // Moves the leaf half the remaining distance per frame, rounded away from
                        // zero so the last pixel is covered too. For example, a leaf 100 px away
                        // moves 50 px, and one 1 px away moves 1 px.
                        leafX += (targetX - leafX) / 2 + (targetX - leafX) % 2;
                    } else {
                        // Once the leaf reaches its target it is set to the selected slot's
                        // coordinates, which after selectItem equal the target.
                        leafX = buttonPositions[targetIndex][0];
                    }
                    if (leafY != targetY) {
                        leafY += (targetY - leafY) / 2 + (targetY - leafY) % 2;
                    } else {
                        leafY = buttonPositions[targetIndex][1];
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Scales both sides by a float factor, truncating to int; a 150 px title at 2.0 becomes 300
     * px.
     */
    public static Image scaleImage(Image image, float scale) {
        int width = image.getWidth();
        int height = image.getHeight();

        Logger.log("before scale");

        Image scaledImage = unnamed.ImageScaler.scale(image, (int) (width * scale),
                (int) (height * scale));

        Logger.log("after scale");

        System.gc();
        Logger.log("scale");
        return scaledImage;
    }

    public void paint(Graphics g) {

        try {
            g.setColor(0);
            g.fillRect(0, 0, width, height);
            paintBackground(g);
            if (!introDone) {
                // During the intro the title is centred at half the unscaled title height, while
                // only the subtitle follows subtitleY.
                g.drawImage(currentTitle, width >> 1, titleImage.getHeight() >> 1,
                        Graphics.VCENTER | Graphics.HCENTER);
                g.drawImage(subtitleImage, titleX + subtitleOffsetX, subtitleY
                        + subtitleOffsetY, Graphics.TOP | Graphics.LEFT);
            } else {
                // After the intro, title and subtitle are drawn top-left from titleTopY and the
                // menu items follow.
                g.drawImage(currentTitle, titleX, titleTopY, Graphics.TOP
                        | Graphics.LEFT);
                g.drawImage(subtitleImage, titleX + subtitleOffsetX, titleTopY
                        + subtitleOffsetY, Graphics.TOP | Graphics.LEFT);
                if (useSlots) {
                    drawSlotItems(g);
                } else {
                    drawMenuItems(g);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Lists the current menu's labels in a column centred at itemX, row i at itemY + i *
     * (itemHeight + itemGap); with itemHeight 20 and no gap, row 2 sits 40 px below itemY. The
     * selected row uses the second strip and selectOffset.
     */
    private void drawMenuItems(Graphics g) {
        for (int i = 0; i < menuItems[currentMenu].length; i++) {
            if (i != selectedIndex) {
                GraphicsUtils.drawAnchoredRegion(g, normalItemImage, 0,
                        menuItems[currentMenu][i] * itemHeight, itemWidth, itemHeight, itemX,
                        i * (itemHeight + itemGap) + itemY,
                        Graphics.VCENTER | Graphics.HCENTER);
            } else {
                GraphicsUtils.drawAnchoredRegion(g, selectedItemImage, 0,
                        menuItems[currentMenu][i] * itemHeight, itemWidth, itemHeight, itemX,
                        i * (itemHeight + itemGap) + itemY + selectOffset,
                        Graphics.VCENTER | Graphics.HCENTER);
            }
        }
    }

    /**
     * Draws each position at its slot centre; the selected one uses the second strip and moves up
     * by bounceDir while the leaf 5 px below moves the other way, so their gap swings between 3
     * and 7 px.
     */
    private void drawSlotItems(Graphics g) {
        if (menuSlots != null) {
            for (int i = 0; i < menuSlots[currentMenu].length; i++) {
                int slotIndex = menuSlots[currentMenu][i];
                if (i != selectedIndex) {
                    GraphicsUtils.drawAnchoredRegion(g, normalItemImage, 0,
                            menuItems[currentMenu][i] * itemHeight, itemWidth, itemHeight,
                            buttonPositions[slotIndex][0],
                            buttonPositions[slotIndex][1],
                            Graphics.VCENTER | Graphics.HCENTER);
                } else {
                    g.drawImage(leafImage, leafX, leafY + bounceDir + 5,
                            Graphics.VCENTER | Graphics.HCENTER);
                    GraphicsUtils.drawAnchoredRegion(g, selectedItemImage, 0,
                            menuItems[currentMenu][i] * itemHeight, itemWidth, itemHeight,
                            buttonPositions[slotIndex][0],
                            buttonPositions[slotIndex][1] - bounceDir,
                            Graphics.VCENTER | Graphics.HCENTER);
                }
            }
        }
    }

    /**
     * Hit boxes are itemWidth × itemHeight centred on the slot, or on the list row without slots,
     * matching the centred anchor used for drawing. Tapping the selected item activates it as key
     * 95, while tapping another item only selects it.
     */
    public void handlePointer(int mx, int my) {
        for (int i = 0; i < menuSlots[currentMenu].length; i++) {
            int slotIndex = menuSlots[currentMenu][i];
            int centerX = useSlots ? buttonPositions[slotIndex][0] : itemX;
            int centerY = useSlots ? buttonPositions[slotIndex][1] : i * (itemHeight + itemGap) + itemY;
            // A slot at (120, 290) with 80x20 items gives a box from x 80 to 160 and y 280 to 300.
            if (new Rect(centerX - itemWidth / 2,
                    centerY - itemHeight / 2, itemWidth,
                    itemHeight).contains(mx, my)) {
                if (i == selectedIndex) {
                    onKey(95);
                } else {
                    selectItem(i);
                }
            }
        }
    }

    protected void paintBackground(Graphics g) {
        g.drawImage(bgImage, bgX, bgY, 0);
    }

    public void onCommand(int menuId, int commandType) {
        super.onCommand(menuId, commandType);
        switch (commandType) {
        case 10: {
            // Starting anew deletes records 117 and 109 and the clearGameRecords set, deletes the
            // save and rebuilds the game data before switching scene.
            RecordStoreHelper.delete(GameData.store, 117);
            clearGameRecords();
            RecordStoreHelper.delete(GameData.store, 109);

            GameData.deleteSave();
            GameData.initialize();
            GameData.resetState();

            Game.getInstance().reset();
            Audio.getInstance().stop();
            // oyun acılıyor
            ImageBank.getInstance().changeScene(new SceneSwitcher(-100003, 12),
                    false);
            // The popup is closed and the loading flag cleared after the scene change is
            // requested.
            ImageBank.getInstance().closePopup(true);
            ImageBank.getCanvas().setLoading(false);

            break;
        }
        case 11: {
            ImageBank.getInstance()
                    .closePopup(true);
            break;
        }
        case 12: {

            // Type 12 deletes the same records as a new game but stays on the menu, stopping audio
            // and clearing the loading flag.
            RecordStoreHelper.delete(GameData.store, 117);
            clearGameRecords();
            RecordStoreHelper.close(GameData.store);
            Audio.getInstance().stop();
            ImageBank.getCanvas().setLoading(false);
            break;
        }
        }
    }

    protected void onShow(int menu) {
        super.onShow(menu);
        // Each menu change resets selection to the first position and rebuilds navLinks for that
        // menu.
        selectItem(0);
        buildNavLinks(menu);
    }

    /**
     * Columns follow key - 96 in onKey; menu 0 has three positions, menu 1 four and any other menu
     * five. In menu 1, position 1 with key 97 goes to 2 and with key 98 stays put.
     */
    private void buildNavLinks(int menu) {
        if (menu == 0) {
            navLinks = new int[3][4];
            navLinks[0] = new int[] { 1, 2, -1, 1 };
            navLinks[1] = new int[] { 0, 2, 0, -1 };
            navLinks[2] = new int[] { 1, -1, 0, -1 };
        } else if (menu == 1) {
            navLinks = new int[4][4];
            navLinks[0] = new int[] { 3, 1, -1, 2 };
            navLinks[1] = new int[] { 0, 2, -1, 3 };
            navLinks[2] = new int[] { 1, 3, 0, -1 };
            navLinks[3] = new int[] { 2, 0, 1, -1 };

        } else {
            navLinks = new int[5][4];
            navLinks[0] = new int[] { 1, 2, -1, 2 };
            navLinks[1] = new int[] { 3, 2, 0, 3 };
            navLinks[2] = new int[] { 1, 4, 0, 4 };
            navLinks[3] = new int[] { 0, 4, 1, -1 };
            navLinks[4] = new int[] { 3, 0, 2, -1 };
        }
    }

    public void selectItem(int index) {
        // Sets both selectedIndex and the inherited selected, starts the 3 px offset for 5 updates
        // and points the leaf at the position's slot; the slot lookup runs in list mode as well.
        selectedIndex = index;
        selected = index;
        selectOffset = 3;
        selectAnimating = true;
        selectTimer = 5;
        int targetIndex = menuSlots[currentMenu][index];
        targetX = buttonPositions[targetIndex][0];
        targetY = buttonPositions[targetIndex][1];
    }

    public void pauseSound() {

        Audio.getInstance().pause();
    }

    public void resumeSound() {
        Audio.getInstance().resume();
    }

    public void onKey(int key) {
        // Keys are ignored until the intro is over.
        if (!introDone) {
            return;
        }

        // In list mode the superclass handles keys; in slot mode 95 activates the selection, 96 to
        // 99 move through navLinks and other keys do nothing.
        if (!useSlots) {
            super.onKey(key);
        } else {
            switch (key) {

            case 95: {
                onItemChosen(null, selectedIndex);
            }
                break;
            case 96:
            case 97:
            case 98:
            case 99: {
                // In menu 0 at position 0, key 98 finds -1 so the selection stays at 0, while key
                // 96 moves it to 1.
                int navIndex = navLinks[selectedIndex][key - 96];
                selectItem(navIndex > -1 ? navIndex : selectedIndex);
            }
                break;
            }
        }
    }
}

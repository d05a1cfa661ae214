/*
 * Builds a level either from the mid-level save or from the level-select choice, wiring the tile
 * map, map, camera, player and clock to each other. Each frame, update ticks the clock, player and
 * map, applies monster contact, and then checks for a loss, a beaten boss, the exit score and the
 * extra-life bonus. A key goes first to the pause, then to an open shop, then to map viewing or an
 * aimed gun, and otherwise to move or useWeapon, which act on the tile ahead. Menu, hint and shop
 * commands all return through onCommand and are told apart by their type numbers. A won or lost
 * level keeps animating for endTimer frames before endLevel picks the next scene and updates lives
 * and saved progress.
 */
package com.mg.smsgame.main;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.Actor;
import unnamed.Attachment;
import unnamed.Boss;
import unnamed.Camera;
import unnamed.CanvasScreen;
import unnamed.CountdownTimer;
import unnamed.Direction;
import unnamed.Font;
import unnamed.GameImages;
import unnamed.GameMap;
import unnamed.ImageBank;
import unnamed.InfoPanel;
import unnamed.ListMenu;
import unnamed.Listener;
import unnamed.LoopSprite;
import unnamed.MenuItem;
import unnamed.Overlay;
import unnamed.RecordStoreHelper;
import unnamed.SaveData;
import unnamed.Progress;
import unnamed.GameCanvas;
import unnamed.SoftKey;
import unnamed.Sprite;
import unnamed.TileMap;
import unnamed.Unit;

import sms.Billing;

/**
 * Scene 5, a level being played: it builds the map of the level chosen in the level select (or
 * the level saved mid-way), moves the player on keys 96 to 99, ticks the map, the player and the
 * clock, and ends the level won or lost. It is the player's Listener.
 */
public class GameView extends CanvasScreen implements Listener, CommandListener {
    public static boolean clearScreen;
    public static boolean listExhausted;

    /**
     * These are the command types onCommand tells apart. HINT_CLOSE closes a hint popup and
     * MENU_OPEN opens the in-game menu. Menu entry i arrives as MENU_FIRST + i. Shop commands
     * arrive offset by SHOP_COMMANDS, and SHOP_CLOSE leaves the shop.
     */
    private static final int HINT_CLOSE = 6;
    private static final int MENU_OPEN = 7;
    private static final int MENU_FIRST = 20;
    private static final int SHOP_COMMANDS = 10;
    private static final int SHOP_CLOSE = 15;
    /** Hints already shown in this run, by tile code. */
    private static final boolean[] hintShown = new boolean[128];

    private final Progress level;
    private final GameImages images;
    private final TileMap tileMap;
    private final GameMap map;
    private final Camera camera;
    private final InfoPanel hud;
    private final CountdownTimer countdown;
    private final Actor player;
    /**
     * These are the points needed before the exit opens. The value is fixed at construction from
     * the level's row and column.
     */
    private final int required;
    /**
     * A level counts as a boss level only if its map holds a boss when it is built.
     */
    private final boolean bossLevel;
    /**
     * exitOpen and bonusGiven are one-shot flags, so each change they guard happens at most once
     * per attempt.
     */
    private boolean exitOpen;
    private boolean bonusGiven;
    private boolean won;
    private boolean lost;
    /**
     * These are the frames left before endLevel once the level is won or lost: 60 after a win, 25
     * after a loss with lives to spare, and 75 after losing the last life.
     */
    private int endTimer;
    /**
     * While this is true, the camera scrolls under the direction keys instead of following the
     * player.
     */
    private boolean viewingMap;
    private ListMenu menu;
    /**
     * The shop is non-null while it is open. During that time it takes keys, pointer presses and
     * commands, and the level stops updating.
     */
    private ShopScreen shop;
    private boolean paused;
    /**
     * This message is drawn only while the shop is open, and it is cleared whenever the shop is
     * opened or closed.
     */
    private String shopMessage;
    /** The way the player last moved or faced, where a weapon aims. */
    private byte lastDir = Direction.DOWN;
    /** A gun is out: the next direction key fires it. */
    private boolean aiming;
    /** Weapon tutorials already shown in this run: 0 the magnet gun, 1 the laser. */
    private static final boolean[] tutorialShown = new boolean[2];

    public GameView() {
        // Record 102 marks a level saved mid-way. The level-select values are overwritten to match
        // it, so they always name the level being played.
        if (RecordStoreHelper.exists(unnamed.GameData.store, 102)) {
            // A level saved mid-way: its place is the current level of the progress record.
            level = new Progress();
            LevelSelectScreen.selectedWorld = level.getRow();
            LevelSelectScreen.selectedLevel = level.getCol();
        } else {
            level = new Progress(LevelSelectScreen.selectedWorld, LevelSelectScreen.selectedLevel);
        }
        images = new GameImages(level);
        tileMap = new TileMap(images, level);
        camera = new Camera(tileMap);
        map = new GameMap(tileMap, images);
        map.setView(camera);
        // The player comes from the map, so the map must exist, with its view set, before the
        // player is tied to it and to this listener.
        player = map.getPlayer();
        player.setWorld(map);
        player.setListener(this);
        hud = new InfoPanel();
        hud.setInventory(player.getBag());
        countdown = new CountdownTimer(level);
        // The difficulty table is indexed world first and level second, the same row and column
        // order Progress uses.
        required = GameData.stageDifficulty[level.getRow()][level.getCol()];
        bossLevel = map.getBoss() != null;
        menuVisible = false;
        setCommandListener(this);
        // The left soft key sends MENU_OPEN to onCommand, and closeShop puts this same key back.
        setLeftSoftKey(new SoftKey(MENU_OPEN, 3));
        // This fills the HUD's health and points before the first frame is painted.
        handle(player);
        camera.followEntity(player);
    }

    public GameImages getResources() {
        return images;
    }

    public GameMap getMap() {
        return map;
    }

    public Actor getPlayer() {
        return player;
    }

    public CountdownTimer getCountdown() {
        return countdown;
    }

    public void refreshSoftKeys() {
        setNeedsRepaint(true);
    }

    /**
     * A bag effect over the map: effect 10 is the clock's time bonus (+30 s); any other only
     * flashes.
     */
    public void showEffect(int kind, int effect) {
        if (effect == 10) {
            countdown.addTime(30);
        }
        // The overlay is green for the time bonus and yellow otherwise. Its second argument grows
        // with kind; for example, kind 3 gives 12.
        map.overlay = new Overlay(effect == 10 ? 0x00FF00 : 0xFFFF00, kind * 4);
    }

    // Listener: the player's values changed, it appeared, or it stood on the open exit.
    public void onStart() {
    }

    public void handle(Actor actor) {
        // Health is shown as a whole percent using integer division: 37 of 120 hit points gives
        // 3700 / 120 = 30.
        hud.setBloodPercent(actor.getHitPoints() * 100 / actor.getMaxHealth());
        hud.setCount(actor.getPoints());
    }

    /**
     * The player calls this at the open exit, and update calls it when the boss falls. Either way,
     * 60 frames of the won state play before endLevel.
     */
    public void onStop() {
        won = true;
        endTimer = 60;
    }

    public void update() {
        // The shop's timers keep running even while the shop or a pause freezes the level.
        if (shop != null) {
            shop.updateTimers();
        }
        if (paused || shop != null) {
            return;
        }
        // Once the level is won or lost, the player and map keep animating, but the clock, camera
        // and rule checks stop. endLevel runs on the frame endTimer reaches 0, which is the 60th
        // frame after a win.
        if (won || lost) {
            player.update();
            map.update();
            if (--endTimer <= 0) {
                endLevel();
            }
            return;
        }
        countdown.tick();
        player.update();
        map.update();
        if (viewingMap) {
            camera.updateScroll();
        } else {
            camera.followEntity(player);
        }
        // Contact damage is applied before the death check, so a fatal touch ends the level in the
        // same frame.
        touchMonsters();
        if (player.isDead() || countdown.isFinished()) {
            lost = true;
            // A loss on the last life waits 75 frames, which is the time paint shows the game-over
            // image while lives is 1 or less. Any other loss waits 25 frames.
            endTimer = GameSession.lives > 1 ? 25 : 75;
            return;
        }
        // A boss that is gone from the map, or is in its die state, counts as beaten. This test
        // comes before the exit and bonus checks, so the frame ends here.
        if (bossLevel && (map.getBoss() == null || map.getBoss().getState() == Actor.state_die)) {
            // The boss is beaten: the level is won.
            onStop();
            return;
        }
        // The exit opens the first time the points reach required. clearTarget writes the exit
        // cell, which move then lets the player enter.
        if (!exitOpen && player.getPoints() >= required) {
            exitOpen = true;
            map.clearTarget();
        }
        // One extra life is given when the points reach the map's spawnCount, at most once per
        // attempt. A spawnCount of 0 gives nothing. Example: with a spawnCount of 40, the 40th
        // point raises lives from 3 to 4.
        if (!bonusGiven && map.spawnCount > 0 && player.getPoints() >= map.spawnCount) {
            bonusGiven = true;
            GameSession.lives++;
            map.showHint();
        }
        // Hints are looked for only while the player stands exactly on a tile, not between two
        // tiles.
        if (player.isAligned()) {
            showNearbyHint();
        }
    }

    /** A monster touching the player hurts it by the monster's score. */
    private void touchMonsters() {
        for (int i = 0; i < map.monsters.size(); i++) {
            Unit monster = (Unit) map.monsters.get(i);
            // A visible, living monster whose hit box overlaps the player's deals its score as
            // damage, unless the player is stunned or dying. Several overlapping monsters each
            // deal damage in the same frame.
            if (monster.isVisible() && monster.getState() != Unit.STATE_DEAD && !player.isStunned()
                    && player.getState() != Actor.state_die
                    && monster.getHitBox().intersects(player.getHitBox())) {
                player.takeDamage(monster.getScore());
            }
        }
    }

    /**
     * The four neighbouring tiles are checked in direction order 0 to 3. On each tile an item is
     * checked before a monster, and the first one with an unseen hint opens its popup.
     */
    private void showNearbyHint() {
        int x = player.getTileX();
        int y = player.getTileY();
        for (int dir = 0; dir < 4; dir++) {
            Unit item = map.getItemAt(x + Unit.DX[dir], y + Unit.DY[dir]);
            if (item == null) {
                item = map.getMonsterAt(x + Unit.DX[dir], y + Unit.DY[dir]);
            }
            if (item == null) {
                continue;
            }
            // A unit of type 100 is a LoopSprite, and its hint code is its loop count. Every other
            // unit uses its own type as the code.
            int code = item.getType() == 100 ? ((LoopSprite) item).getLoopCount() : item.getType();
            String hint = GameData.getHint(code);
            // Each code opens its hint only once per run, and a code of 128 or more never opens
            // one because it falls outside hintShown.
            if (hint != null && code < hintShown.length && !hintShown[code]) {
                hintShown[code] = true;
                // The panel is 20 pixels narrower than the screen and half its height, and it is
                // filled with a solid colour before the help text goes on it.
                Image panel = Image.createImage(GameCanvas.screenWidth - 20, GameCanvas.screenHeight / 2);
                Graphics g = panel.getGraphics();
                g.setColor(0x203050);
                g.fillRect(0, 0, panel.getWidth(), panel.getHeight());
                HelpScreen help = new HelpScreen(panel);
                help.setText(hint);
                help.setCommandListener(this);
                help.setMenu(new StatusBar());
                // The popup's only entry sends HINT_CLOSE, which onCommand turns into closePopup.
                help.addMenuItem(new MenuItem("\u0110\u00f3ng", HINT_CLOSE));
                ImageBank.getInstance().showPopup(help, false);
                // Returning here means at most one hint opens per frame.
                return;
            }
        }
    }

    /** After the stage clear, or after the player died or the time ran out. */
    private void endLevel() {
        if (won) {
            // A finished level deletes the mid-level save, so the next GameView builds from the
            // level select rather than from the old save.
            RecordStoreHelper.delete(unnamed.GameData.store, 102);
            // After the last level, the game moves to scene 11 and progress is not advanced or
            // saved.
            if (level.isLastRow(level.getCol(), level.getRow())) {
                ImageBank.getInstance().changeScene(new SceneSwitcher(5, 11), true);
                return;
            }
            // Progress is advanced and saved first, so the level-select values copy the next
            // level.
            level.advance();
            level.save();
            LevelSelectScreen.selectedWorld = level.getRow();
            LevelSelectScreen.selectedLevel = level.getCol();
            ImageBank.getInstance().changeScene(new SceneSwitcher(5, 6), true);
        } else if (--GameSession.lives > 0) {
            ImageBank.getInstance().changeScene(new SceneSwitcher(5, 5), true);
        } else {
            GameSession.reset();
            ImageBank.getInstance().changeScene(new SceneSwitcher(5, 6), true);
        }
    }

    /**
     * Each key goes to exactly one handler, in this order: pause, shop, the end of the level
     * (where keys are dropped), map view, aiming, and then normal play.
     */
    public void onKeyPressed(int key) {
        if (paused) {
            // Only key 148 lifts the pause, and every other key is dropped.
            if (key == 148) {
                paused = false;
            }
            return;
        }
        if (shop != null) {
            shop.onKeyPressed(key);
            return;
        }
        if (won || lost) {
            return;
        }
        if (viewingMap) {
            // In map view, the direction keys scroll the camera and any other key goes back to
            // following the player, without acting on that key.
            if (key >= 96 && key <= 99) {
                camera.onKeyPressed(key);
            } else {
                viewingMap = false;
            }
            return;
        }
        // Aiming lasts for one key press, because the flag is cleared first. Key 152 aims left
        // just as 97 does. A key that is not a direction puts the gun away without firing.
        if (aiming) {
            aiming = false;
            byte dir = key == 96 ? Direction.RIGHT : key == 97 || key == 152 ? Direction.LEFT
                    : key == 98 ? Direction.DOWN : key == 99 ? Direction.UP : -1;
            if (dir >= 0) {
                fire(dir);
            }
            return;
        }
        switch (key) {
            case 95:
            case 153:
                useWeapon();
                break;
            case 96:
                move(Direction.RIGHT);
                break;
            case 97:
                move(Direction.LEFT);
                break;
            case 98:
                move(Direction.DOWN);
                break;
            case 99:
                move(Direction.UP);
                break;
        }
    }

    /**
     * One tile toward dir: walk on floor, dig dirt, collect diamonds and items, push a stone
     * sideways into a free tile, open a door with its key, pass a one-way door its way only.
     */
    void move(byte dir) {
        // A move starts only from a whole tile, and never while the player is dying or clearing
        // the stage.
        if (!player.isAligned() || player.getState() == Actor.state_die || player.getState() == Actor.state_stageclear) {
            return;
        }
        // lastDir is set even when the step is blocked, so a weapon aims where the player last
        // tried to go.
        lastDir = dir;
        int x = player.getTileX() + Unit.DX[dir];
        int y = player.getTileY() + Unit.DY[dir];
        // The open exit's cell holds 99 (GameMap.clearTarget), a wall to isSolid but not to the ant.
        if ((map.isSolid(x, y) && map.getBackground(x, y) != 0x63) || map.getMonsterAt(x, y) != null) {
            // When the step is blocked by a wall or a monster, the player only turns to face it.
            player.setFacing(dir);
            return;
        }
        Unit item = map.getItemAt(x, y);
        int code = map.getTile(x, y);
        SaveData bag = player.getBag();
        // The tile code decides the step. Cases that break walk the player onto the tile, and
        // cases that return leave it where it is.
        switch (code) {
            // Codes 0 and -1 are walked onto with nothing else happening.
            case 0:
            case -1:
                break;
            case 33:
                // The code 33 unit is put in state 2 along dir, and the player still steps in.
                item.setStateDir((byte) 2, dir);
                break;
            case 19:
            case 20:
                // A unit of code 19 or 20 that is between tiles blocks the step. An aligned one
                // adds its phase to the points and is taken.
                if (!item.isAligned()) {
                    return;
                }
                player.addPoints(item.getPhase());
                take(x, y, item);
                break;
            case 17:
                // Only dir 2 or 3 can push, and the cell beyond, bx, is checked on the same row.
                // That cell must be free, hold code 0 and have no spawn data. The player plays its
                // push pose but does not step in, because this case returns before the final
                // setStateDir.
                int bx = x + Unit.DX[dir];
                if (dir < 2 || !item.isAligned() || map.isSolid(bx, y) || map.getTile(bx, y) != 0
                        || map.getSpawnData(bx, y) != 0) {
                    return;
                }
                item.setStateDir(Unit.STATE_MOVING, dir);
                player.setStateDir(Actor.state_push, dir);
                return;
            case 22:
                bag.setShoe((byte) 0);
                player.applyDelay(8, 1000);
                take(x, y, item);
                break;
            case 23:
                player.heal(50);
                take(x, y, item);
                break;
            case 24:
                player.heal(100);
                take(x, y, item);
                break;
            case 26:
                countdown.addTime(30);
                take(x, y, item);
                break;
            case 28:
            case 29:
                // Code 28 is added as key 1 and code 29 as key 2, which are the flag numbers the
                // doors below test.
                player.addKey(code - 27);
                take(x, y, item);
                break;
            case 30:
            case 32:
                // Door 30 opens with key 29, door 32 with key 28: the key of its colour.
                if (!bag.isFlagSet(code == 30 ? 2 : 1)) {
                    return;
                }
                // Nothing here clears the key flag, so a key opens every door of its colour. The
                // door is removed just like a pickup.
                take(x, y, item);
                break;
            case 35:
                // Code 35 is the tile useWeapon places a grenade on. Walking into it lights it if
                // it is in state 10, and it always blocks the step.
                if (item.getState() == 10) {
                    item.setState(Unit.STATE_LIT);
                }
                return;
            case 37:
            case 38:
            case 39:
            case 40:
            case 41:
                take(x, y, item);
                // Codes 40 and 41 are applied as 39. Code 38 opens tutorial 0 (the magnet gun),
                // codes 39 to 41 open tutorial 1 (the laser), and 37 opens none.
                player.applyItem(code > 39 ? 39 : code);
                showTutorial(code == 38 ? 0 : code > 38 ? 1 : -1);
                // The weapon is taken, but the player does not step onto its tile during this
                // move.
                return;
            case 42:
            case 43:
            case 44:
            case 45:
                // Codes 42 to 45 are walked onto without anything being taken.
                break;
            case 47:
            case 48:
            case 49:
            case 50:
                // A one-way door lets through only the direction code - 47; for example, door 49
                // passes dir 2. The door unit is set to state 1 and the player steps in.
                if (dir != code - 47) {
                    return;
                }
                item.setState((byte) 1);
                break;
            default:
                // Any other code blocks the step, and unlike a wall it does not turn the player.
                return;
        }
        // Only the cases that break reach this line.
        player.setStateDir(Actor.state_move, dir);
    }

    /** The first time a gun is picked up, its tutorial opens. */
    private void showTutorial(int mode) {
        // Mode -1 (the grenade) has no tutorial. Each gun's tutorial opens once, tracked
        // statically across levels.
        if (mode >= 0 && !tutorialShown[mode]) {
            tutorialShown[mode] = true;
            ImageBank.getInstance().showPopup(new InfoScreen(mode), false);
        }
    }

    /**
     * FIRE or key 5: the grenade is thrown onto the tile ahead and blows up after its fuse; a
     * gun is taken out, and the next direction key fires it.
     */
    void useWeapon() {
        SaveData bag = player.getBag();
        // For item 37, the grenade goes onto the tile ahead of lastDir only if that tile is free
        // and has no spawn data. If it cannot be placed, nothing is used up.
        if (bag.getItem() == 37) {
            int x = player.getTileX() + Unit.DX[lastDir];
            int y = player.getTileY() + Unit.DY[lastDir];
            if (map.isFree(x, y) && map.getSpawnData(x, y) == 0) {
                map.setTileValue(x, y, (byte) 35);
                // The last unit in map.items is taken to be the one spawnTile just added. It is
                // lit at once, so its fuse starts now.
                map.spawnTile((byte) 35, x, y);
                ((Unit) map.items.get(map.items.size() - 1)).setState(Unit.STATE_LIT);
                map.itemsDirty = true;
                bag.setItem(0);
                handle(player);
            }
        } else if (bag.getItem() == 38 || bag.getItem() == 39) {
            // A gun only arms here. The player shows the armed pose toward lastDir, and the next
            // key in onKeyPressed either fires or cancels.
            aiming = true;
            player.setStateDir(Actor.state_armed, lastDir);
        }
    }

    /**
     * Fires the gun along dir at the first thing in its way: the laser destroys a monster or a
     * stone; the magnet pushes an object next to the player away, or pulls a farther one a tile
     * nearer.
     */
    void fire(byte dir) {
        // Item 39 is the laser. Item 38, the only other item that arms, is the magnet.
        boolean laser = player.getBag().getItem() == 39;
        int x = player.getTileX();
        int y = player.getTileY();
        Unit target = null;
        int distance = 0;
        // The shot scans at most 8 tiles ahead. A solid tile, or finding nothing, ends the shot
        // with no beam and no attack pose.
        while (target == null && distance < 8) {
            x += Unit.DX[dir];
            y += Unit.DY[dir];
            distance++;
            if (map.isSolid(x, y)) {
                return;
            }
            target = map.getMonsterAt(x, y);
            // A monster on a tile is chosen before an item, and items count only on tiles whose
            // code is positive.
            if (target == null && map.getTile(x, y) > 0) {
                target = map.getItemAt(x, y);
            }
        }
        if (target == null) {
            return;
        }
        if (laser) {
            // The laser hands a monster to placeActor with GameMap.BIT_MONSTERS. A unit of type 17
            // or 18 is cleared from its tile and hidden like a pickup. Any other target is left
            // alone, but the beam is still drawn to it.
            if (map.getMonsterAt(x, y) == target) {
                map.placeActor(x, y, GameMap.BIT_MONSTERS, target);
            } else if (target.getType() == 17 || target.getType() == 18) {
                map.placeActor(x, y, (byte) 0, target);
                target.setVisible(false);
            }
        } else if (target.isAligned() && target instanceof Sprite) {
            // The magnet pushes a target standing right next to the player along dir. A farther
            // target moves along dir ^ 1, which flips within the pairs 0/1 and 2/3, bringing it
            // one tile nearer. Example: dir 3 at distance 4 moves the target along 2.
            byte way = distance == 1 ? dir : (byte) (dir ^ 1);
            int nx = x + Unit.DX[way];
            int ny = y + Unit.DY[way];
            // The destination must be free, have no spawn data and not be under the player.
            // Otherwise the target stays where it is, though the beam still shows.
            if (map.isFree(nx, ny) && map.getSpawnData(nx, ny) == 0 && !player.occupies(nx, ny)) {
                target.setStateDir(Unit.STATE_MOVING, way);
            }
        }
        // The beam starts at the player's centre and runs toward the target's centre. It is handed
        // to the player with setWeapon, alongside the attack pose.
        Attachment beam = new Attachment(laser ? images.getLaze() : images.getMagnetic());
        beam.setState((byte) (laser ? 1 : 0));
        beam.setOrigin(player.getX() + player.getWidth() / 2, player.getY() + player.getHeight() / 2);
        beam.setAlign(dir);
        beam.attach(target);
        player.setWeapon(beam);
        player.setStateDir(Actor.state_attack, dir);
    }

    /**
     * Every pickup and opened door ends here: the unit is cleared from its tile, hidden, and the
     * HUD is refreshed.
     */
    private void take(int x, int y, Unit item) {
        map.placeActor(x, y, (byte) 0, item);
        item.setVisible(false);
        handle(player);
    }

    public void onCommand(int menuId, int type) {
        // HINT_CLOSE is checked first because a hint popup can be open while no shop or menu is.
        if (type == HINT_CLOSE) {
            ImageBank.getInstance().closePopup(false);
        } else if (shop != null) {
            if (type == SHOP_CLOSE) {
                closeShop();
            } else if (type == SHOP_COMMANDS + 1 && !Billing.purchase()) {
                map.overlay = new Overlay(0xFF0000, 20);
                shopMessage = Billing.NOT_PAID;
            } else {
                shop.handleCommand(type - SHOP_COMMANDS);
            }
        } else if (menu != null) {
            // In the menu, type 1 is passed to the list as a key 95 press, and any other type
            // below MENU_FIRST closes the menu.
            if (type == 1) {
                menu.keyPressed(95);
            } else if (type >= MENU_FIRST) {
                chooseMenu(type - MENU_FIRST);
            } else {
                closeMenu();
            }
        } else if (type == MENU_OPEN && !won && !lost) {
            int[] values = new int[GameData.menuLabels.length];
            for (int i = 0; i < values.length; i++) {
                values[i] = MENU_FIRST + i;
            }
            menu = new ListMenu(GameData.menuLabels, values);
            menu.setCommandListener(this);
            ImageBank.getInstance().showPopup(menu, false);
        }
    }

    private void closeMenu() {
        menu = null;
        ImageBank.getInstance().closePopup(false);
    }

    /** The in-game menu: bag, replay, view map, continue, save and quit. */
    private void chooseMenu(int entry) {
        // The menu is closed before acting, so each choice starts with no popup open. An entry
        // without a case, such as 3, only closes it.
        closeMenu();
        switch (entry) {
            case 0:
                shopMessage = null;
                // A non-null shop freezes update and takes all input until closeShop runs.
                shop = new ShopScreen(this, player);
                shop.refreshCommands();
                break;
            case 1:
                // Replay starts scene 5 again, and if a mid-level save exists, that save is what
                // the new view loads.
                ImageBank.getInstance().changeScene(new SceneSwitcher(5, 5), true);
                break;
            case 2:
                viewingMap = true;
                // The camera snaps to its target before scrolling starts, and update stops
                // following the player until the next key that is not a direction.
                camera.snapToTarget();
                break;
            case 4:
                // The level is saved before leaving for scene -100003, the same scene MGMIDlet
                // switches to after the splash.
                saveLevel();
                ImageBank.getInstance().changeScene(new SceneSwitcher(5, -100003), true);
                break;
        }
    }

    public void onPointerPressed(int x, int y) {
        if (shop != null) {
            shop.onPointerPressed(x, y);
        }
    }

    private void closeShop() {
        shop = null;
        shopMessage = null;
        // The soft keys go back to the in-game state, so the menu can be opened again.
        setLeftSoftKey(new SoftKey(MENU_OPEN, 3));
        setCenterSoftKey(null);
        setRightSoftKey(null);
        refreshSoftKeys();
    }

    /** Saves the level where it stands: the map, the player, the clock and the progress. */
    public void saveLevel() {
        // The menu's save entry calls this just before the level is left.
        map.saveState();
        player.save();
        countdown.save();
        level.save();
    }

    /** The phone hid the game: it waits for key 0. */
    public void onHide() {
        // A level that is already won or lost is not paused, so its end timer keeps running and
        // endLevel still moves on.
        if (!won && !lost) {
            paused = true;
        }
    }

    public void paint(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        // Layers are drawn back to front, so the HUD, clock and lives draw over the map, and the
        // shop and pause prompt draw over everything else.
        map.draw(g, tileMap.getX(), tileMap.getY());
        map.drawCursor(g);
        hud.draw(g);
        countdown.render(g, GameCanvas.screenWidth - 30, 2, Graphics.TOP | Graphics.HCENTER);
        Font.defaultFont.drawString(g, "x" + GameSession.lives, 4, 2, Graphics.TOP | Graphics.LEFT);
        Boss boss = map.getBoss();
        if (boss != null) {
            g.setColor(0xFF0000);
            // The boss bar is 60 pixels wide when full and scales with hit points: 45 of 90 gives
            // 30.
            g.fillRect(GameCanvas.screenWidth / 2 - 30, 4, 60 * boss.getHitPoints() / boss.getMaxHealth(), 5);
            g.setColor(0xFFFFFF);
            g.drawRect(GameCanvas.screenWidth / 2 - 30, 4, 60, 5);
        }
        // This is the same test that gave endTimer 75, so the game-over image stays up for that
        // whole wait.
        if (lost && GameSession.lives <= 1) {
            g.drawImage(images.getGameOver(), GameCanvas.screenWidth / 2, GameCanvas.screenHeight / 2,
                    Graphics.HCENTER | Graphics.VCENTER);
        }
        if (shop != null) {
            shop.paint(g);
        }
        if (shop != null && shopMessage != null) {
            Font.defaultFont.drawString(g, shopMessage, GameCanvas.screenWidth / 2, 2, Graphics.TOP | Graphics.HCENTER);
        }
        if (paused) {
            // The prompt lines are 16 pixels apart, starting at the middle of the screen and
            // centred across it.
            for (int i = 0; i < GameData.promptTexts.length; i++) {
                Font.defaultFont.drawString(g, GameData.promptTexts[i], GameCanvas.screenWidth / 2,
                        GameCanvas.screenHeight / 2 + 16 * i, Graphics.TOP | Graphics.HCENTER);
            }
        }
    }
}

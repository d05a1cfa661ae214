/*
 * Plays levels through the fixture helpers open, clear, placePlayer and frames, and checks how the
 * map behaves. The cases cover falling and rolling objects, monster movement and contact damage,
 * bombs, the boss charge, the fire spitter, spreading lava and amoeba, taps, the gun tutorial and
 * each weapon. Each test opens a level by world and level number, edits tiles to set up a case,
 * runs frames and asserts tile values, states or hit points. Tile 19 is the diamond, 17 the stone,
 * 1 a soft wall and 0 empty.
 */
package com.mg.smsgame.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

import unnamed.Actor;
import unnamed.ActorList;
import unnamed.Direction;
import unnamed.EmulatorSetup;
import unnamed.Font;
import unnamed.ImageBank;
import unnamed.GameCanvas;
import unnamed.Unit;

/** The map's objects and monsters, run by GameMap.update in the game as it is built. */
public class BehaviourTest extends LevelFixture {

    /**
     * Counts visible units of one type, so hidden ones, such as exploded units, are left out.
     */
    private int count(ActorList list, int type) {
        int n = 0;
        for (int i = 0; i < list.size(); i++)
            if (((Unit) list.get(i)).getType() == type && ((Unit) list.get(i)).isVisible())
                n++;
        return n;
    }

    @Test
    public void objectsFallAndRollOnlyToAFreeSide() {
        open(0, 0);
        // Emptying (5, 3) lets the diamond at (5, 2) fall one tile into it.
        clear(5, 3);
        frames(60);
        assertEquals(19, map.getTile(5, 3));
        assertEquals(0, map.getTile(5, 2));

        frames(60);
        // The diamond at (8, 1) rests on another diamond with both sides blocked, so it must not
        // move.
        assertEquals("no free side: the diamond stays on the diamond", 19, map.getTile(8, 1));
        // Emptying the cell to its left and the cell below that gives it a free side, so it must
        // roll down to (7, 2).
        clear(7, 1);
        clear(7, 2);
        frames(80);
        assertEquals(0, map.getTile(8, 1));
        assertEquals(19, map.getTile(7, 2));
    }

    @Test
    public void aFallingObjectKillsThePlayerButAHeldOneStays() {
        open(0, 0);
        clear(6, 2);
        // With the player directly under the diamond at (6, 1), the diamond must stay up and the
        // player keep all 100 hit points.
        placePlayer(player, 6, 2);
        frames(80);
        assertEquals("held by the player", 19, map.getTile(6, 1));
        assertTrue(player.getHitPoints() == 100);

        // Emptying (5, 3) and (5, 4) makes the diamond at (5, 2) fall two tiles onto the player,
        // which must end in the die state.
        clear(5, 3);
        clear(5, 4);
        placePlayer(player, 5, 4);
        frames(120);
        assertEquals(Actor.state_die, player.getState());
    }

    @Test
    public void aFallingObjectKillsAMonsterUnderIt() {
        open(0, 9);
        Unit monster = null;
        for (int m = 0; m < map.monsters.size(); m++)
            if (((Unit) map.monsters.get(m)).getType() == 15)
                monster = (Unit) map.monsters.get(m);
        // Dug: a shaft from the stone's right down to the dirt over the monster's corridor.
        clear(4, 2);
        clear(6, 2);
        clear(6, 3);
        clear(6, 4);
        placePlayer(player, 4, 2);
        // One push moves the stone at (5, 2) right. The loop then waits up to 400 frames for the
        // monster to reach column 7, away from the shaft.
        EmulatorSetup.action(Canvas.RIGHT);
        for (int i = 0; i < 400 && monster.getTileX() != 7; i++)
            frames(1);
        frames(16);
        assertEquals("the pushed stone rests on the dirt", 17, map.getTile(6, 4));
        // Removing the dirt lets the stone drop through (6, 5) to (6, 6), where the returning
        // monster must be killed and removed from map.monsters.
        clear(6, 5);
        frames(80);
        assertTrue("the monster walking back under the falling stone dies", map.monsters.indexOf(monster) < 0);
        assertEquals(17, map.getTile(6, 6));
    }

    @Test
    public void monstersMoveByTheirRuleAndHurtOnTouch() {
        // Each entry is {world, level, monster type}, and each monster must change its tile within
        // 100 frames.
        int[][] levels = {{0, 6, 11}, {0, 9, 14}, {0, 9, 15}, {1, 0, 8}, {1, 3, 16}};
        for (int i = 0; i < levels.length; i++) {
            open(levels[i][0], levels[i][1]);
            Unit monster = null;
            for (int m = 0; m < map.monsters.size(); m++)
                if (((Unit) map.monsters.get(m)).getType() == levels[i][2])
                    monster = (Unit) map.monsters.get(m);
            int x = monster.getTileX();
            int y = monster.getTileY();
            boolean moved = false;
            for (int f = 0; f < 100; f++) {
                frames(1);
                moved |= monster.getTileX() != x || monster.getTileY() != y;
            }
            assertTrue("monster " + levels[i][2] + " moves", moved);
        }
        // A player put at (6, 6) in world 0, level 6 must lose hit points within 150 frames.
        open(0, 6);
        placePlayer(player, 6, 6);
        frames(150);
        assertTrue(player.getHitPoints() < 100);

        open(1, 6);
        // The first extra actor is the walker. The player stands two cleared tiles to its right,
        // and either damage or death passes the check.
        Actor walker = map.getExtra(0);
        clear(walker.getTileX() + 1, walker.getTileY());
        clear(walker.getTileX() + 2, walker.getTileY());
        placePlayer(player, walker.getTileX() + 2, walker.getTileY());
        frames(100);
        assertTrue("the walker chases and hurts", player.getHitPoints() < 100 || player.getState() == Actor.state_die);
    }

    @Test
    public void aLitBombBlowsUpItsThreeByThreeAndLightsAnother() {
        open(0, 7);
        clear(6, 6);
        placePlayer(player, 6, 6);
        // Walking into the bomb at (7, 6) must light it, which is state 11.
        view.move(Direction.RIGHT);
        assertEquals("lit", 11, map.getItemAt(7, 6).getState());
        // The player moves to (1, 1), out of the blast.
        placePlayer(player, 1, 1);
        // A second bomb tile 35 goes at (6, 6), and spawnTile creates its item. The first blast
        // must set it off, which clears (5, 6).
        map.setTileValue(6, 6, (byte) 35);
        map.spawnTile((byte) 35, 6, 6);
        frames(150);
        // (8, 6) and (8, 7) are within one tile of the first bomb and must clear, while (9, 6) is
        // two tiles away and must keep 33.
        assertEquals("soft walls in reach are gone", 0, map.getTile(8, 6));
        assertEquals(0, map.getTile(8, 7));
        assertEquals("the second bomb went off too", 0, map.getTile(5, 6));
        assertEquals("out of reach stays", 33, map.getTile(9, 6));
    }

    @Test
    public void theBossChargesOnlyAlongAClearLine() {
        // The boss starts at (13, 10); the player four tiles away in line, with or without a
        // diamond right beside the boss between them.
        int[][] ways = {{0, -1}, {-1, 0}};
        // i / 2 picks the direction, up or left, and i % 2 picks a diamond (even i) or an empty
        // tile (odd i) between the boss and the player.
        for (int i = 0; i < 4; i++) {
            int[] way = ways[i / 2];
            LevelSelectScreen.selectedWorld = 3;
            LevelSelectScreen.selectedLevel = 9;
            view = new GameView();
            map = view.getMap();
            map.getBoss().setShielded(true);
            // Example: for i = 0 the player is at (13, 6) with a diamond at (13, 9), and the boss
            // must not reach state 12. For i = 1 that tile is empty, and it must reach state 12
            // after one frame.
            placePlayer(view.getPlayer(), 13 + 4 * way[0], 10 + 4 * way[1]);
            map.setTileValue(13 + way[0], 10 + way[1], (byte) (i % 2 == 0 ? 19 : 0));
            // The view becomes the scene before the frame runs.
            ImageBank.getInstance().changeScene(view, false);
            frames(1);
            assertEquals(i % 2 == 0 ? "no charge through the diamond" : "a charge along the clear line",
                    i % 2 == 1, map.getBoss().getState() == 12);
        }
    }

    @Test
    public void fireSpitterFlameHurts() {
        open(1, 5);
        int[] spitter = find(map, 34);
        // With the player one tile above the spitter, the flame must hurt it within 160 frames.
        placePlayer(player, spitter[0], spitter[1] - 1);
        frames(160);
        assertTrue(player.getHitPoints() < 100);
    }

    @Test
    public void lavaAndAmoebaSpreadAndShutInAmoebaBecomesDiamonds() {
        open(2, 3);
        // The number of visible lava units (type 46) must grow within 300 frames.
        int lava = count(map.items, 46);
        frames(300);
        assertTrue(count(map.items, 46) > lava);

        open(2, 2);
        // The test runs 50-frame rounds, up to 60 of them, until no amoeba (type 13) is visible.
        // There must then be more diamonds than there were amoeba cells, and (17, 13) must hold
        // diamond 19 as both tile and item.
        int cells = count(map.items, 13);
        for (int i = 0; i < 60 && count(map.items, 13) > 0; i++)
            frames(50);
        assertEquals(0, count(map.items, 13));
        assertTrue(count(map.items, 19) > cells);
        assertEquals(19, map.getTile(17, 13));
        assertEquals(19, map.getItemAt(17, 13).getType());
    }

    @Test
    public void tapsPourUntilTheyAreCovered() {
        // Each entry is {world, level, tap type}.
        int[][] taps = {{2, 0, 53}, {1, 1, 51}};
        for (int i = 0; i < taps.length; i++) {
            open(taps[i][0], taps[i][1]);
            int[] tap = find(map, taps[i][2]);
            frames(150);
            // More than one projectile shows that the tap has poured.
            assertTrue(map.projectiles.size() > 1);
            // A soft wall put in the tap's mouth covers it: what has been poured stays, but no
            // more comes.
            map.setTileValue(tap[0] - 1, tap[1], (byte) 1);
            // The soft wall gets both a tile value and an item from spawnTile, and the item list
            // is marked changed.
            map.spawnTile((byte) 1, tap[0] - 1, tap[1]);
            map.itemsDirty = true;
            // After two frames for the cover to take effect, clearing the projectiles means any
            // projectile that appears in the next 60 frames was poured after covering.
            frames(2);
            map.projectiles.clear();
            frames(60);
            assertEquals("a covered tap stops", 0, map.projectiles.size());
        }
    }

    @Test
    public void theFirstGunPickedUpOpensItsTutorial() {
        // A small screen, where the help pages wrap into more lines than there are pages.
        GameCanvas.setSize(128, 160);
        // The finally block brings back 240x320 even if setting up the level throws, so later
        // tests see the usual size.
        try {
            open(1, 7);
            int[] gun = find(map, 38);
            clear(gun[0] - 1, gun[1]);
            placePlayer(player, gun[0] - 1, gun[1]);
            view.move(Direction.RIGHT);
        } finally {
            GameCanvas.setSize(240, 320);
        }
        // Stepping onto the gun (38) puts it in the bag and opens the tutorial InfoScreen on top.
        assertEquals(38, player.getBag().getItem());
        InfoScreen tutorial = (InfoScreen) EmulatorSetup.top();
        int lines = 0;
        // The longest help page, wrapped to the panel width less 10, must take more than 2 lines
        // and still fit below the demo sprite. The check allows a 10-pixel gap and line height + 1
        // per line.
        for (int i = 0; i < GameData.controlHelp[0].length; i++)
            lines = Math.max(lines, Font.wrap(GameData.controlHelp[0][i], tutorial.width - 10, Font.bodyFont).length);
        assertTrue("the panel holds its text", lines > 2 && tutorial.player.getY() + tutorial.player.getHeight() + 10
                + lines * (Font.bodyFont.getLineHeight() + 1) <= tutorial.height);
        // FIRE and then LEFT reach the second page, and its demo must have finished.
        EmulatorSetup.action(Canvas.FIRE);
        EmulatorSetup.action(Canvas.LEFT);
        assertTrue("the demo of the second page plays", tutorial.finished);
        frames(30);
        // Key -7 must close the tutorial and leave the game view on top.
        EmulatorSetup.key(-7);
        assertTrue(EmulatorSetup.top() == view);
    }

    @Test
    public void eachWeaponCanBeUsed() {
        open(0, 0);
        // With item 37, useWeapon must leave bomb tile 35 at (3, 1), clear (4, 1) within 150
        // frames and empty the bag.
        player.getBag().setItem(37);
        view.move(Direction.RIGHT);
        frames(10);
        view.useWeapon();
        assertEquals(35, map.getTile(3, 1));
        frames(150);
        assertEquals("the grenade blew up the dirt beside it", 0, map.getTile(4, 1));
        assertEquals(0, player.getBag().getItem());

        open(0, 0);
        for (int x = 3; x <= 5; x++)
            clear(x, 1);
        placePlayer(player, 2, 1);
        // With the gun (38), a shot from (2, 1) must pull a diamond to (5, 1). A shot from (4, 1)
        // must then push it to (6, 1).
        player.getBag().setItem(38);
        view.fire(Direction.RIGHT);
        frames(30);
        assertEquals("pulled a tile nearer", 19, map.getTile(5, 1));
        placePlayer(player, 4, 1);
        view.fire(Direction.RIGHT);
        frames(30);
        assertEquals("pushed away", 19, map.getTile(6, 1));

        open(0, 0);
        clear(2, 5);
        clear(3, 5);
        placePlayer(player, 2, 5);
        // With item 39, the stone at (4, 5) must be gone 5 frames after firing.
        player.getBag().setItem(39);
        view.fire(Direction.RIGHT);
        frames(5);
        assertEquals("the laser breaks the stone", 0, map.getTile(4, 5));
    }
}

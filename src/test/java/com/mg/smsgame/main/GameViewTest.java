/*
 * Drives real levels frame by frame: each test opens a level through the fixture, moves the player
 * with view.move or device key presses, and runs frames so steps, digs and game rules can finish.
 * It then reads tiles, position and points back from the map and the player. The helpers step and
 * approach wrap the common moves, and approach also clears whatever lies on the cell where it
 * stands the player. GameSession lives and the saved game are reset by the fixture's setUp before
 * every test.
 */
package com.mg.smsgame.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;

import unnamed.Direction;
import unnamed.EmulatorSetup;
import unnamed.Progress;
import unnamed.Unit;

/** Playing a level: GameView and GameMap as the game joins them, on the real maps. */
public class GameViewTest extends LevelFixture {
    /** Moves one tile and lets the step finish. */
    private void step(byte dir) {
        // Ten frames are taken as enough for one tile step to end; tests that also dig or push run
        // extra frames after it.
        view.move(dir);
        frames(10);
    }

    /** Puts the player next to the cell, on an open side, and returns the way into the cell. */
    private byte approach(int[] cell) {
        // Tries the four directions in index order. For each one, the candidate cell lies one tile
        // back against that direction, so moving in dir from there enters the cell: with DX[dir] =
        // 1, DY[dir] = 0 and cell {6,1}, the player goes on {5,1}.
        for (byte dir = 0; dir < 4; dir++) {
            int x = cell[0] - Unit.DX[dir];
            int y = cell[1] - Unit.DY[dir];
            if (!map.isSolid(x, y)) {
                // A cell that is not solid may still hold a tile, which is cleared so the player
                // stands on floor (tile 0).
                if (map.getTile(x, y) != 0)
                    clear(x, y);
                placePlayer(player, x, y);
                return dir;
            }
        }
        // Reached only when all four neighbours are solid, so the test fails instead of getting a
        // direction it cannot use.
        throw new AssertionError("no open side");
    }

    @Test
    public void firstLevelStartsWithMapPlayerAndRunningClock() {
        open(0, 0);
        assertEquals(1, player.getTileX());
        assertEquals(1, player.getTileY());
        assertTrue(map.getRows() > 0 && find(map, 19) != null);
        // Taking 59 off the clock leaves it close enough to the end that 26 frames finish it.
        view.getCountdown().addTime(-59);
        frames(26);
        assertTrue(view.getCountdown().isFinished());
        // The finished clock is drawn onto a black 60x20 image, so any pixel that is not black
        // proves it still renders.
        Image clock = Image.createImage(60, 20);
        Graphics g = clock.getGraphics();
        g.setColor(0);
        g.fillRect(0, 0, 60, 20);
        view.getCountdown().render(g, 30, 2, Graphics.TOP | Graphics.HCENTER);
        int[] pixels = new int[60 * 20];
        clock.getRGB(pixels, 0, 60, 0, 0, 60, 20);
        boolean drawn = false;
        for (int i = 0; i < pixels.length; i++)
            drawn |= (pixels[i] & 0xFFFFFF) != 0;
        assertTrue("the finished clock stays on screen", drawn);
    }

    @Test
    public void walkDigCollectAndStopAtWall() {
        open(0, 0);
        // The player starts at (1,1), so one step right gives x 2.
        step(Direction.RIGHT);
        assertEquals(2, player.getTileX());
        // Up from row 1 is blocked, so y stays 1.
        step(Direction.UP);
        assertEquals("a wall stops the player", 1, player.getTileY());
        int[] dirt = {4, 1};
        assertEquals(33, map.getTile(dirt[0], dirt[1]));
        // From x 2, the first step reaches x 3 and the second goes into the dirt at x 4; the extra
        // 20 frames give the dig time before x 4 and floor are checked.
        step(Direction.RIGHT);
        step(Direction.RIGHT);
        frames(20);
        assertEquals(4, player.getTileX());
        assertEquals("dug dirt leaves floor", 0, map.getTile(4, 1));
        // The player is put beside the diamond instead of walked there. One step right is worth
        // exactly one point and leaves floor behind.
        placePlayer(player, 5, 1);
        int[] diamond = {6, 1};
        assertEquals(19, map.getTile(diamond[0], diamond[1]));
        step(Direction.RIGHT);
        assertEquals(1, player.getPoints());
        assertEquals(0, map.getTile(6, 1));
    }

    @Test
    public void stonesArePushedSidewaysIntoFreeTilesOnly() {
        open(0, 0);
        // The first stone in row-major order. Its left cell is cleared so the player can stand
        // there and push right.
        int[] stone = find(map, 17);
        int x = stone[0];
        int y = stone[1];
        clear(x - 1, y);
        placePlayer(player, x - 1, y);
        // The first push is expected to fail. After x+1 is cleared, the same push moves the stone
        // there and the player into the stone's old cell.
        step(Direction.RIGHT);
        assertEquals("dirt beyond the stone blocks the push", x - 1, player.getTileX());
        clear(x + 1, y);
        step(Direction.RIGHT);
        frames(10);
        assertEquals(17, map.getTile(x + 1, y));
        assertEquals(x, player.getTileX());
    }

    @Test
    public void exitOpensAtRequiredCountAndWinningUnlocksNextLevel() {
        open(0, 0);
        // One point short of the stage's requirement keeps the exit hidden. The frame after each
        // change lets the game check the count.
        player.addPoints(GameData.stageDifficulty[0][0] - 1);
        frames(1);
        assertFalse(map.getExitDoor().isVisible());
        player.addPoints(1);
        frames(1);
        Unit exit = map.getExitDoor();
        assertTrue(exit.isVisible());
        // From the tile left of the exit, a real RIGHT key press, not view.move, walks onto it,
        // and winning switches to the level select.
        placePlayer(player, exit.getTileX() - 1, exit.getTileY());
        EmulatorSetup.action(Canvas.RIGHT);
        frames(10);
        assertEquals("the ant steps onto the open exit", exit.getTileX(), player.getTileX());
        assertTrue(awaitScene(LevelSelectScreen.class));
        // A new Progress reads back the best cell reached: row 0, col 1 is the level after the one
        // just won.
        Progress progress = new Progress();
        assertEquals(0, progress.getBestRow());
        assertEquals(1, progress.getBestCol());
    }

    @Test
    public void timeOutCostsALifeAndTheLastOneEndsTheGame() {
        open(0, 0);
        // Running out the clock restarts the level through a SceneSwitcher and costs one life.
        view.getCountdown().addTime(-59);
        frames(30);
        assertTrue("the level restarts", awaitScene(SceneSwitcher.class) && awaitScene(GameView.class));
        assertEquals(GameSession.START_LIVES - 1, GameSession.lives);

        // With one life left, 100 damage ends the game; that goes to the level select and resets
        // lives to START_LIVES.
        GameSession.lives = 1;
        open(0, 0);
        player.takeDamage(100);
        assertTrue("game over returns to the level select", awaitScene(LevelSelectScreen.class));
        assertEquals(GameSession.START_LIVES, GameSession.lives);
    }

    @Test
    public void keysOpenTheirDoors() {
        // If this level held no door tile, find would return null and approach would fail on it.
        open(0, 8);
        int[] door = find(map, 30);
        byte dir = approach(door);
        step(dir);
        assertFalse("no key, the door stays shut", player.getTileX() == door[0] && player.getTileY() == door[1]);
        // With the key given, the same step enters the door cell, which then becomes floor.
        player.addKey(29 - 27);
        step(dir);
        assertEquals(door[0], player.getTileX());
        assertEquals(door[1], player.getTileY());
        assertEquals(0, map.getTile(door[0], door[1]));
    }

    @Test
    public void oneWayDoorLetsThroughItsWayOnly() {
        open(1, 4);
        int[] door = find(map, 48);
        placePlayer(player, door[0], door[1] + 1);
        // From below, moving UP is refused; from above, moving DOWN enters the door cell.
        step(Direction.UP);
        assertEquals("against the arrow", door[1] + 1, player.getTileY());
        placePlayer(player, door[0], door[1] - 1);
        step(Direction.DOWN);
        assertEquals(door[1], player.getTileY());
    }

    @Test
    public void teleportCarriesThePlayerToItsTwin() {
        open(1, 8);
        // After stepping onto the first teleport and 60 frames, the player stands on another cell
        // with the same code and is still visible.
        int[] from = find(map, 42);
        step(approach(from));
        frames(60);
        assertFalse(player.getTileX() == from[0] && player.getTileY() == from[1]);
        assertEquals(42, map.getTile(player.getTileX(), player.getTileY()));
        assertTrue(player.isVisible());
    }
}

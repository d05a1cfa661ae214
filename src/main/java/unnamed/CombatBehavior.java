/*
 * Drives each falling object through three states: idle (or 5) looks for a free tile below or for
 * a roll off a stone or diamond, 3 counts health down as a wobble, and STATE_MOVING keeps falling
 * between steps until it lands. While it moves down it does 100 damage to the player and the boss
 * and crushes monsters and walkers through engageEnemies. Starting a fall gathers the stack above
 * as followers. Landing writes the item's type into the map tile and then releases the followers.
 */
package unnamed;

/**
 * Stones (17) and diamonds (19, 20): they fall when the tile below is free, roll off a round
 * object to a free side, and crush what they fall onto. A resting one does not drop onto the
 * player standing under it.
 */
public class CombatBehavior extends Pathfinder {

    public void onStep(Unit item, GameMap map) {
        if (item.getState() == Unit.STATE_DEAD) {
            return;
        }
        int tileX = item.getTileX();
        int tileY = item.getTileY();
        Actor player = map.getPlayer();

        if (item.moving && item.facing == Direction.DOWN) {
            // A falling item hurts what it lands on from above: the tile it falls into is its own.
            if (player.getState() != Actor.state_stageclear && player.occupies(tileX, tileY)
                    && item.getHitBox().intersects(player.getHitBox())) {
                player.takeDamage(100);
            }
            Boss boss = map.getBoss();
            if (boss != null && boss.getState() != Actor.state_die
                    && item.getHitBox().intersects(boss.getHitBox())) {
                boss.takeDamage(100);
            }
            engageEnemies(map, item);
        }

        switch (item.getState()) {
            case Unit.STATE_IDLE:
            case 5:
                // A selected item stays where it is and skips the fall and roll checks; every item
                // that reaches here is cast to Hero.
                if (((Hero) item).selected) {
                    break;
                }
                if (canFall(tileX, tileY + 1, map)) {
                    // With the player right under it, the item waits instead of dropping and
                    // checks again on the next step.
                    if (!player.occupies(tileX, tileY + 1)) {
                        item.setStateDir((byte) 3, Direction.DOWN);
                    }
                } else if (map.isStoneOrDiamondTile(tileX, tileY + 1)) {
                    // Right is tried before left, so an item that could roll either way rolls
                    // right.
                    if (canRoll(map, player, tileX + 1, tileY)) {
                        item.setStateDir((byte) 3, Direction.RIGHT);
                    } else if (canRoll(map, player, tileX - 1, tileY)) {
                        item.setStateDir((byte) 3, Direction.LEFT);
                    }
                }
                break;
            case 3:
                // A short wobble before the fall or the roll starts.
                if (--item.health > 0) {
                    break;
                }
                // The way is checked again after the wobble, since the player or another item may
                // have moved in; if it is closed, the item goes back to idle.
                if (item.facing == Direction.DOWN ? canFall(tileX, tileY + 1, map)
                        : canRoll(map, player, tileX + Unit.DX[item.facing], tileY)) {
                    if (item.facing == Direction.DOWN) {
                        // Only a fall collects followers; a roll does not.
                        addNeighbors(item, map);
                    }
                    item.setStateDir(Unit.STATE_MOVING, item.facing);
                    item.setSpeed(item.getLifetime());
                } else {
                    item.setState(Unit.STATE_IDLE);
                }
                break;
            case Unit.STATE_MOVING:
                if (item.moving) {
                    break;
                }
                alertAllies(map, item);
                // Between steps: keep falling while the tile below is free, a rolled item then falls.
                if (canFall(tileX, tileY + 1, map)) {
                    item.setStateDir(Unit.STATE_MOVING, Direction.DOWN);
                } else {
                    // The landing is written into the tile first, and only then are the followers
                    // held by addNeighbors let go.
                    settle(map, item);
                    releaseGroup(item);
                }
                break;
        }
    }

    /**
     * A free tile, or one a monster stands on: the item falls into it and crushes the monster.
     */
    private boolean canFall(int x, int y, GameMap map) {
        // Both must hold: the tile is not solid and its value is 0.
        return !map.isSolid(x, y) && map.getTile(x, y) == 0;
    }

    private boolean canRoll(GameMap map, Actor player, int x, int y) {
        // Rolling needs the side tile and the tile below it open and free of the player, so the
        // item can drop right after the roll.
        return isWalkable(x, y, map) && isWalkable(x, y + 1, map)
                && !player.occupies(x, y) && !player.occupies(x, y + 1);
    }

    /**
     * Wakes the items resting above and beside the tile the mover has left, so they check again
     * whether they can fall.
     */
    protected void alertAllies(GameMap map, Unit mover) {
        for (int dx = -1; dx <= 1; dx++) {
            Unit above = map.getItemAt(mover.getTileX() + dx, mover.getTileY() - 1);
            // Only items in state 5 are woken back to idle.
            if (above != null && above.getState() == 5) {
                above.setState(Unit.STATE_IDLE);
            }
        }
    }

    /**
     * Kills the monsters and walkers that the moving item overlaps.
     */
    public static void engageEnemies(GameMap map, Unit mover) {
        Rect box = mover.getHitBox();
        // Looks at the item's tile and the tile below it, since a falling item overlaps both
        // mid-step; the hitbox test decides whether a monster is hit.
        for (int dy = 0; dy <= 1; dy++) {
            int x = mover.getTileX();
            int y = mover.getTileY() + dy;
            Unit monster = map.getMonsterAt(x, y);
            if (monster != null && monster.getState() != Unit.STATE_DEAD
                    && monster.getHitBox().intersects(box)) {
                // A crushed monster of type SPEC_MONCEY gets the level's diamond monster image and
                // a four-frame sequence before placeActor takes it.
                if (monster.getType() == Entity.SPEC_MONCEY) {
                    monster.setImage(map.getLevel().getDiamondMonster(), Entity.SPEC_DAMAGING, 13);
                    monster.setFrames(new byte[]{9, 10, 11, 12});
                }
                map.placeActor(x, y, GameMap.BIT_MONSTERS, monster);
            }
        }
        for (int i = 0; i < map.extraActors.size(); i++) {
            Actor walker = map.getExtra(i);
            if (walker.getState() != Actor.state_die && walker.getHitBox().intersects(box)) {
                walker.takeDamage(100);
            }
        }
    }

    /**
     * Stops the item on its tile and writes its type there.
     */
    protected void settle(GameMap map, Unit item) {
        item.setState(Unit.STATE_IDLE);
        map.setTileValue(item.getTileX(), item.getTileY(), (byte) item.getType());
    }

    protected void releaseGroup(Unit item) {
        ((Hero) item).clearFollowers();
    }

    /**
     * Holds the items stacked above a falling one for a moment, so they fall behind it instead of
     * racing it.
     */
    protected void addNeighbors(Unit item, GameMap map) {
        // Climbs from the row above until the first empty tile or non-stone, non-diamond item, and
        // stops before row 0. Example: an item at row 5 with stones at rows 4 and 3 and nothing at
        // row 2 gets those two stones as followers.
        for (int y = item.getTileY() - 1; y > 0; y--) {
            Unit above = map.getItemAt(item.getTileX(), y);
            if (above == null || !map.isStoneOrDiamond(above.getType())) {
                break;
            }
            ((Hero) item).addFollower(above);
        }
    }
}

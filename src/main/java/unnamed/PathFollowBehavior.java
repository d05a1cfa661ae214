/*
 * Moves a monster around the tiles. It sets hazard when the monster stands on a tile whose value
 * is 30, 34 or 35. Between moves, once health is zero or less, it either steps relative to a
 * player directly next to it or picks a direction with chooseDirection, which keeps the facing if
 * open and otherwise tries the other three in a fixed order. Afterward, an idle monster retries on
 * its last animation frame, and a moving one off lifetime speed that shares its tile with an actor
 * snaps back and goes idle.
 */
package unnamed;

public class PathFollowBehavior extends Pathfinder {

    public PathFollowBehavior() {

    }

    public void onStep(Unit monster, GameMap map) {
        if (monster == null || !monster.visible || monster.getState() == Unit.STATE_DEAD) {
            return;
        }
        int tileX = monster.getTileX();
        int tileY = monster.getTileY();

        // The tile array is indexed row first, so the monster's tile must lie inside it. This
        // method sets hazard but never clears it.
        switch (map.getTiles()[tileY][tileX]) {
            case 30:
            case 34:
            case 35:
                monster.hazard = true;
                break;
            default:
                break;
        }

        Actor player = map.getPlayer();
        // The adjacency branch also needs a visible player and a speed other than standing. player
        // is used without a null test, so the map must have one when this runs.
        if (!monster.moving && monster.getHealth() <= 0) {
            // step away from the player when standing right next to it
            if (player.isVisible()
                    && monster.speed != Hero.SPEED_STANDING) {
                int dir = 0;
                // Only direct neighbours count, diagonals do not. When the player is one
                // tile away, the unit moves directly away if it can and returns either way,
                // skipping the rest of this step.
                if (tileX == player.getTileX()) {
                    // For example, a monster at (5,6) with the player at (5,5) gives diff 1, so
                    // tile (5,5) is tested and UP is set if it is walkable. A gap of two or more
                    // tiles falls through to chooseDirection.
                    int diff = tileY - player.getTileY();
                    if (diff == 1) {
                        if (isWalkable(tileX, tileY-1,map)) {
                            monster.setStateDir(Unit.STATE_MOVING, Direction.UP);
                        }
                        return;
                    } else if (diff == -1) {
                        if (isWalkable(tileX, tileY+1,map)) {
                            monster.setStateDir(Unit.STATE_MOVING, Direction.DOWN);
                        }
                        return;
                    }
                } else if (tileY == player.getTileY()) {
                    int diff = tileX - player.getTileX();
                    if (diff == 1) {
                        if (isWalkable(tileX-1, tileY,map)) {
                            monster.setStateDir(Unit.STATE_MOVING, Direction.LEFT);
                        }
                        return;
                    } else if (diff == -1) {
                        if (isWalkable(tileX+1, tileY,map)) {
                            monster.setStateDir(Unit.STATE_MOVING, Direction.RIGHT);
                        }
                        return;
                    }
                }
            }
            // The result is ignored here. With no return, the state checks below run in the same
            // step on whatever state chooseDirection left.
            chooseDirection(map, monster);
        }

        if (monster.state == Unit.STATE_IDLE) {
            // An idle monster retries only on the last frame of its animation. If all four tiles
            // are blocked, it stays idle with a facing from RandomUtil.nextInt(4).
            if (monster.isLastFrame()) {
                if (!chooseDirection(map, monster)) {
                    monster.setStateDir(Unit.STATE_IDLE, (byte)RandomUtil.nextInt(4));
                }
            }
        } else if (monster.state == Unit.STATE_MOVING) {
            // An actor on the monster's tile halts a move at any speed other than lifetime. The
            // monster snaps back to tile-aligned pixels and regains lifetime speed.
            if (monster.getSpeed() != monster.getLifetime() && map.peekActor(monster.getTileX(),monster.getTileY()) != null) {
                monster.setPosition(monster.getTileX() * Frame.TILE_SIZE, monster.getTileY() * Frame.TILE_SIZE);
                monster.setState(Unit.STATE_IDLE);
                monster.setSpeed(monster.getLifetime());
            }
        }
    }

    /**
     * Starts moving in the current direction, or in the first other walkable one.
     * @return false if no direction is walkable
     */
    private boolean chooseDirection(GameMap map, Unit unit) {
        int tileX = unit.getTileX();
        int tileY = unit.getTileY();

        // moved stays true unless every tile is blocked. dir keeps the facing from before the
        // choice, for the speed rule below.
        boolean moved = true;
        byte dir = unit.facing;
        // Each facing tries straight on first and straight back last. The sideways order differs:
        // LEFT tries UP before DOWN, RIGHT tries DOWN before UP, UP tries RIGHT before LEFT, and
        // DOWN tries LEFT before RIGHT.
        switch (unit.facing) {
            case Direction.UP:
                if (isWalkable(tileX, tileY-1,map)) {
                    unit.setStateDir(Unit.STATE_MOVING, unit.facing);
                } else if (isWalkable(tileX+1, tileY,map)) {
                    unit.setStateDir(Unit.STATE_MOVING, Direction.RIGHT);
                } else if (isWalkable(tileX-1, tileY,map)) {
                    unit.setStateDir(Unit.STATE_MOVING, Direction.LEFT);
                } else if (isWalkable(tileX, tileY+1,map)) {
                    unit.setStateDir(Unit.STATE_MOVING, Direction.DOWN);
                } else {
                    moved = false;
                }
                break;

            case Direction.DOWN:
                if (isWalkable(tileX, tileY+1,map)) {
                    unit.setStateDir(Unit.STATE_MOVING, unit.facing);
                } else if (isWalkable(tileX-1, tileY,map)) {
                    unit.setStateDir(Unit.STATE_MOVING, Direction.LEFT);
                } else if (isWalkable(tileX+1, tileY,map)) {
                    unit.setStateDir(Unit.STATE_MOVING, Direction.RIGHT);
                } else if (isWalkable(tileX, tileY-1,map)) {
                    unit.setStateDir(Unit.STATE_MOVING, Direction.UP);
                } else {
                    moved = false;
                }
                break;

            case Direction.LEFT:
                if (isWalkable(tileX-1, tileY,map)) {
                    unit.setStateDir(Unit.STATE_MOVING, unit.facing);
                } else if (isWalkable(tileX, tileY-1,map)) {
                    unit.setStateDir(Unit.STATE_MOVING, Direction.UP);
                } else if (isWalkable(tileX , tileY+1,map)) {
                    unit.setStateDir(Unit.STATE_MOVING, Direction.DOWN);
                } else if (isWalkable(tileX+1, tileY,map)) {
                    unit.setStateDir(Unit.STATE_MOVING, Direction.RIGHT);
                } else {
                    moved = false;
                }
                break;

            case Direction.RIGHT:
                if (isWalkable(tileX+1, tileY,map)) {
                    unit.setStateDir(Unit.STATE_MOVING, unit.facing);
                } else if (isWalkable(tileX, tileY+1,map)) {
                    unit.setStateDir(Unit.STATE_MOVING, Direction.DOWN);
                } else if (isWalkable(tileX, tileY-1,map)) {
                    unit.setStateDir(Unit.STATE_MOVING, Direction.UP);
                } else if (isWalkable(tileX-1, tileY,map)) {
                    unit.setStateDir(Unit.STATE_MOVING, Direction.LEFT);
                } else {
                    moved = false;
                }
                break;
        }

        // A unit at standing speed takes its lifetime speed when it turned, or when an actor sits
        // on its tile. With the same facing and no actor it keeps standing speed, even when no
        // direction was open.
        if (unit.speed == Hero.SPEED_STANDING) {
            if (dir != unit.facing) {
                unit.setSpeed(unit.getLifetime());
            } else if (map.peekActor(tileX,tileY) != null) {
                unit.setSpeed(unit.getLifetime());
            }
        }

        return moved;
    }

}

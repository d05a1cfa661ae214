package unnamed;

public class PathFollowBehavior extends Pathfinder {

    public PathFollowBehavior() {

    }

    /**
     * Null, hidden and dead units are skipped.
     */
    public void onStep(Unit player, GameMap map) {
        if (player == null || !player.visible || player.getState() == Unit.STATE_DEAD) {
            return;
        }
        int tileX = player.getTileX();
        int tileY = player.getTileY();

        // Tiles are indexed [row][column]. Values 30, 34 and 35 set the hazard flag, which is
        // never cleared here.
        switch (map.getTiles()[tileY][tileX]) {
            case 30:
            case 34:
            case 35:
                player.hazard = true;
                break;
            default:
                break;
        }

        Actor SW = map.getSpecialItem();
        // A stopped unit with health at or below 0 picks a new direction this step.
        if (!player.moving && player.getHealth() <= 0) {
            // step away from the special item when standing right next to it
            if (SW.isVisible()
                    && player.speed != Hero.SPEED_STANDING) {
                int dir = 0;
                // Only direct neighbours count, diagonals do not. When the special item is one
                // tile away, the unit moves directly away if it can and returns either way,
                // skipping the rest of this step.
                if (tileX == SW.getTileX()) {
                    int diff = tileY - SW.getTileY();
                    if (diff == 1) {
                        if (isWalkable(tileX, tileY-1,map)) {
                            player.setStateDir(Unit.STATE_MOVING, Direction.UP);
                        }
                        return;
                    } else if (diff == -1) {
                        if (isWalkable(tileX, tileY+1,map)) {
                            player.setStateDir(Unit.STATE_MOVING, Direction.DOWN);
                        }
                        return;
                    }
                } else if (tileY == SW.getTileY()) {
                    int diff = tileX - SW.getTileX();
                    if (diff == 1) {
                        if (isWalkable(tileX-1, tileY,map)) {
                            player.setStateDir(Unit.STATE_MOVING, Direction.LEFT);
                        }
                        return;
                    } else if (diff == -1) {
                        if (isWalkable(tileX+1, tileY,map)) {
                            player.setStateDir(Unit.STATE_MOVING, Direction.RIGHT);
                        }
                        return;
                    }
                }
            }
            // Otherwise the direction follows the facing priority.
            chooseDirection(map, player);
        }

        if (player.state == Unit.STATE_IDLE) {
            // Idle units re-choose only on the last animation frame. If all four ways are blocked,
            // they face a random direction and stay idle.
            if (player.isLastFrame()) {
                if (!chooseDirection(map, player)) {
                    player.setStateDir(Unit.STATE_IDLE, (byte)RandomUtil.nextInt(4));
                }
            }
        } else if (player.state == Unit.STATE_MOVING) {
            // A moving unit below lifetime speed that finds an actor on its tile snaps to that
            // tile, goes idle and gets lifetime speed back.
            if (player.getSpeed() != player.getLifetime() && map.peekActor(player.getTileX(),player.getTileY()) != null) {
                player.setPosition(player.getTileX() * Frame.TILE_SIZE, player.getTileY() * Frame.TILE_SIZE);
                player.setState(Unit.STATE_IDLE);
                player.setSpeed(player.getLifetime());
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

        boolean moved = true;
        byte dir = unit.facing;
        // Each facing tries straight ahead, then two sides, then reverse. Up tries right before
        // left, down left before right, left up before down, and right down before up.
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

        // A standing-speed unit regains lifetime speed when it turned, or when an actor shares its
        // tile.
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

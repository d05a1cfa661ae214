/*
 * Moves a unit over tiles that are non-solid, blank and free of monsters. An idle unit falls when
 * the tile below is open unless it is at standing speed. Otherwise its facing decides: UP climbs
 * or turns down, DOWN turns right then left, and LEFT or RIGHT go on or reverse. A unit left idle
 * gets a random idle variant. A moving unit not at lifetime speed that shares its tile with an
 * actor snaps to the tile, goes idle and takes lifetime speed.
 */
package unnamed;

public class WanderBehavior extends Pathfinder {

    public WanderBehavior() {

    }

    public void onStep(Unit player, GameMap map) {

        if (player == null || !player.isVisible()) {
            return;
        }
        int tileX = player.getTileX();
        int tileY = player.getTileY();

        if (player.state == Unit.STATE_IDLE) {
            //<editor-fold defaultstate="collapsed" desc="DO IN IDLE">
                    if (isWalkable(tileX, tileY+1,map)
                            && player.speed != Hero.SPEED_STANDING) {
                        player.setStateDir(Unit.STATE_MOVING, Direction.DOWN);
                        return;
                    }
                    // Reached when the tile below is blocked or the unit is at standing speed.
                    switch (player.facing) {
                        case Direction.UP:
                            if (isWalkable(tileX, tileY-1,map)
                                    && map.peekActor(tileX,tileY) == null) {
                                // UP needs both an open tile above and no actor on the unit's own
                                // tile. Otherwise, standing speed becomes lifetime speed and the
                                // unit is set moving DOWN.
                                player.setStateDir(Unit.STATE_MOVING, Direction.UP);
                            } else {
                                if (player.speed == Hero.SPEED_STANDING) {
                                    player.setSpeed(player.getLifetime());
                                }
                                player.setStateDir(Unit.STATE_MOVING, Direction.DOWN);
                            }
                            break;

                        case Direction.DOWN:
                            // Facing DOWN tries RIGHT before LEFT and keeps its speed when
                            // turning. Standing speed is replaced only when both sides are
                            // blocked.
                            if (isWalkable(tileX+1, tileY,map)) {
                                player.setStateDir(Unit.STATE_MOVING, Direction.RIGHT);
                            } else if (isWalkable(tileX-1, tileY,map)) {
                                player.setStateDir(Unit.STATE_MOVING, Direction.LEFT);
                            } else {
                                if (player.speed == Hero.SPEED_STANDING) {
                                    player.setSpeed(player.getLifetime());
                                }
                                player.setState(Unit.STATE_IDLE);
                            }
                            break;

                        case Direction.LEFT:
                            if (isWalkable(tileX-1, tileY,map)) {
                                // Going on resets speed to lifetime whenever an actor sits on the
                                // unit's tile, at any speed. Reversing or staying idle resets it
                                // only from standing speed.
                                if (map.peekActor(tileX,tileY) != null) {
                                    player.setSpeed(player.getLifetime());
                                }
                                player.setStateDir(Unit.STATE_MOVING, player.facing);
                            } else if (isWalkable(tileX+1, tileY,map)) {
                                if (player.speed == Hero.SPEED_STANDING) {
                                    player.setSpeed(player.getLifetime());
                                }
                                player.setStateDir(Unit.STATE_MOVING, Direction.RIGHT);
                            } else {
                                if (player.speed == Hero.SPEED_STANDING) {
                                    player.setSpeed(player.getLifetime());
                                }
                                player.setState(Unit.STATE_IDLE);
                            }
                            break;

                        case Direction.RIGHT:
                            if (isWalkable(tileX+1, tileY,map)) {
                                if (map.peekActor(tileX,tileY) != null) {
                                    player.setSpeed(player.getLifetime());
                                }
                                player.setStateDir(Unit.STATE_MOVING, player.facing);
                            } else if (isWalkable(tileX-1, tileY,map)) {
                                if (player.speed == Hero.SPEED_STANDING) {
                                    player.setSpeed(player.getLifetime());
                                }
                                player.setStateDir(Unit.STATE_MOVING, Direction.LEFT);

                            } else {
                                if (player.speed == Hero.SPEED_STANDING) {
                                    player.setSpeed(player.getLifetime());
                                }
                                player.setState(Unit.STATE_IDLE);
                            }
                            break;
                    }

                    // pick a random idle variant
                    if (player.getState() == Unit.STATE_IDLE) {
                        // A nextInt(5) result of 2 selects idle variant 3, which is one draw in
                        // five if the values 0 to 4 are equally likely. Any other draw selects
                        // variant 2.
                        if (RandomUtil.nextInt(5) == 2) {
                            player.setIdleState((byte) 3);
                        } else {
                            player.setIdleState((byte) 2);
                        }
                    }
//</editor-fold>
        } else if (player.state == Unit.STATE_MOVING) {
            //<editor-fold defaultstate="collapsed" desc="DO IN MOVING">
                    if (player.getSpeed() != player.getLifetime()
                            && map.peekActor(player.getTileX(),player.getTileY()) != null) {
                        // Snapping uses the current tile coordinates, so the pixel progress of the
                        // unfinished move is dropped.
                        player.setPosition(player.getTileX() * Frame.TILE_SIZE, player.getTileY() * Frame.TILE_SIZE);
                        player.setState(Unit.STATE_IDLE);
                        player.setSpeed(player.getLifetime());
                    }
//</editor-fold>
        }
    }

    /**
     * A tile holding a monster is not walkable. Actors from peekActor are not tested here; the
     * branches that need them check separately.
     */
    protected boolean isWalkable(int x, int y, GameMap map) {
        boolean walkable = false;
        if (!map.isSolid(x,y)) {

            switch (map.getTile(x,y)) {
                case Frame.TILE_BLANK:
                    if (map.getMonsterAt(x,y) == null) {
                        walkable = true;
                    }
            }
        }
        return walkable;
    }
}

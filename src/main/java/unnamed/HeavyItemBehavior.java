/*
 * Runs one heavy item per step. While it moves, it damages a player or boss it overlaps and passes
 * itself to the shared ally and enemy handling. Then a switch on its state picks falling, sliding
 * or settling. An idle item re-marks a free tile with its type and picks a fall or a slide, always
 * entering state 3 first. State 3 counts health down, and at zero it re-checks the tiles in an
 * order set by facing, then either starts the move at lifetime speed or returns to idle. A moving
 * item continues, lands through settle, and kills monsters it meets.
 */
package unnamed;

/**
 * Behavior for a heavy item that falls, slides off stones and diamonds and crushes what it moves into.
 */
public class HeavyItemBehavior extends CombatBehavior {

    public HeavyItemBehavior() {

    }

    /**
     * Dead items are skipped. tileX and tileY are read once, so every check in this step uses the
     * tile the item stood on when the step began, even after a direction change.
     */
    public void onStep(Unit item, GameMap map) {
        if (item.getState() == Unit.STATE_DEAD) {
            return;
        }
        int tileX = item.getTileX();
        int tileY = item.getTileY();
        Actor player = map.getPlayer();

        // Combat runs whenever the item is flagged as moving or is in the moving state, so it also
        // applies while a move is still in progress. A player whose state is stage clear is never
        // hit.
        if (item.moving || item.getState() == Unit.STATE_MOVING) {
            // hit the player when this item lands on it from above
            if (player != null
                    && player.getState() != Actor.state_stageclear
                    && item.getHitBox().intersects(player.getHitBox())
                    && item.getHitBox().y <= player.getHitBox().y) {
                // The damage is a fixed 100, not the item's score. The overlap only counts when
                // the item's top edge is at or above the player's.
                player.takeDamage(100);
                // After the hit, the player is snapped onto this item's tile, in tiles and
                // in pixels (tile * TILE_SIZE).
                player.setTilePos(tileX, tileY);
                player.setPosition(player.getTileX() * Frame.TILE_SIZE, player.getTileY() * Frame.TILE_SIZE);
            }
            Boss boss = map.getBoss();
            // A boss in state 6 is never hit. Besides overlap, either the item's top must be at or
            // above the boss's top, or the boss's moveProgress must be 12 or less. For example, a
            // boss at moveProgress 10 is hit even when its top sits above the item's.
            if (boss != null
                    && boss.getState() != 6
                    && item.getHitBox().intersects(boss.getHitBox())
                    && (item.getHitBox().y <= boss.getHitBox().y
                    || boss.moveProgress <= 12)) {
                boss.takeDamage(100);
            }
            alertAllies(map, item);

            CombatBehavior.engageEnemies(map, item);
        }

        switch (item.state) {
            // An idle item must be a Hero, because each start condition below casts it to read
            // selected.
            case Unit.STATE_IDLE:
                // When the map reports the item's own tile as free, the item's type is written
                // back into it and the coordinates are logged. The start checks follow either way.
                if (map.isFree(tileX, tileY)) {
                    Logger.log("LOI K GHI DATA VALUE haevyItem " + tileX + "  " + tileY);
                    map.setTileValue(tileX, tileY, (byte) item.getType());
                } 
                // Falling is tried first, then sliding right, then left; selected items never
                // start. A slide needs a stone or diamond below, a walkable side tile and a
                // walkable tile below that, neither covered by the player. Each start goes through
                // state 3.
                if (isWalkable(tileX, tileY+1,map)
                        && !((Hero)item).selected) {
                    item.setStateDir((byte) 3, Direction.DOWN);
                    break;
                } else if (isWalkable(tileX+1,tileY,map)
                        && (player == null || !player.occupies(tileX+1,tileY))
                        && isWalkable(tileX+1,tileY+1,map)
                        && map.isStoneOrDiamondTile(tileX, tileY+1)
                        && (player == null || !player.occupies(tileX+1,tileY+1))
                        && !((Hero)item).selected){
                    item.setStateDir((byte) 3, Direction.RIGHT);
                    break;
                } else if (isWalkable(tileX-1,tileY,map)
                        && (player == null || !player.occupies(tileX-1,tileY))
                        && isWalkable(tileX-1,tileY+1,map)
                        && (player == null || !player.occupies(tileX-1,tileY+1))
                        && map.isStoneOrDiamondTile(tileX, tileY+1)
                        && !((Hero)item).selected){
                    item.setStateDir((byte) 3, Direction.LEFT);
                    break;
                }

                // With no fall or slide open, the item stays idle and is checked again on the next
                // step.
                break;
            case Unit.STATE_MOVING:

                // Direction decisions happen only between moves. During a move, only the crush
                // checks further down run.
                if (!item.moving) {
                    // Just after state 3, an open tile below sends the item down regardless of its
                    // facing.
                    if (item.prevState == 3 && isWalkable(tileX, tileY+1,map)) {
                        item.setStateDir(Unit.STATE_MOVING, Direction.DOWN);
                    } else if (item.state == Unit.STATE_MOVING && item.facing == Direction.DOWN) {
                        // A falling item lands once the tile below is solid or holds anything
                        // other than blank. It then settles and releases its group; otherwise it
                        // takes another step down.
                        if (map.isSolid(tileX, tileY+1)||map.getTile(tileX, tileY+1)!=Frame.TILE_BLANK) {
                            settle(map, item);
                            releaseGroup(item);
                        } else {
                            item.setStateDir(Unit.STATE_MOVING, Direction.DOWN);
                        }
                    } else {
                        // A sideways mover continues only when aligned to a tile. At standing
                        // speed it will not enter a tile the player covers.
                        if (item.isAligned()) {
                            // The target tile is one step along facing, taken from the item's DX
                            // and DY tables.
                            int x1 = tileX+item.DX[item.facing];
                            int y1 = tileY+item.DY[item.facing];
                            
                            if (isWalkable(x1,y1,map)
                                && !(item.getSpeed() == Hero.SPEED_STANDING && player != null && player.occupies(x1,y1))) {
                                item.setStateDir(Unit.STATE_MOVING, item.facing);                        
                            } else {
                                // A blocked slide settles and clears moving, but does not call
                                // releaseGroup as the landing paths do.
                                settle(map, item);
                                item.setMoving(false);
                            }
                        } else if (!map.isSolid(tileX, tileY)
                                && map.getTile(tileX, tileY)==Frame.TILE_BLANK) {
                            // Off the grid, an item whose current tile reads non-solid and blank
                            // is switched to falling. Any other content there ends the move with
                            // settle and releaseGroup.
                            item.setStateDir(Unit.STATE_MOVING, Direction.DOWN);
                        } else {
                            settle(map, item);
                            releaseGroup(item);
                        }
                    }
                }
                Unit a = map.getMonsterAt(tileX, tileY);
                // At standing speed, only hit-box overlap kills, and the break skips the neighbour
                // check below.
                if (item.speed == Hero.SPEED_STANDING) {
                    if (a!=null
                            && a.state != Unit.STATE_DEAD
                            && a.getHitBox().intersects(item.getHitBox())) {

                        // A monster of type SPEC_MONCEY gets the level's diamond-monster image and
                        // frames 9 to 12 before dying. Every killed monster is snapped to the
                        // item's tile and placed again in the monster layer there.
                        if (a.getType() == Entity.SPEC_MONCEY) {
                            a.setImage(map.getLevel().getDiamondMonster(), Entity.SPEC_DAMAGING, 13);
                            a.setFrames(new byte[]{9, 10, 11, 12});
                        }
                        a.setPosition(tileX*Frame.TILE_SIZE, tileY*Frame.TILE_SIZE);
                        a.setState(Unit.STATE_DEAD);
                        map.placeActor(tileX,tileY,GameMap.BIT_MONSTERS,a);
                    }
                    break;
                } else if (a!=null && a.state != Unit.STATE_DEAD) {
                    // Here hit boxes are not compared. A living monster with facing below 2 dies
                    // at once, and any other dies only once its moveProgress reaches 12; for
                    // example, facing 3 with moveProgress 8 survives this step.
                    if (a.facing<2) {
                        if (a.getType() == Entity.SPEC_MONCEY) {
                            a.setImage(map.getLevel().getDiamondMonster(), Entity.SPEC_DAMAGING, 13);
                            a.setFrames(new byte[]{9, 10, 11, 12});
                        }
                        a.setPosition(tileX*Frame.TILE_SIZE, tileY*Frame.TILE_SIZE);
                        a.setState(Unit.STATE_DEAD);
                        map.placeActor(tileX,tileY,GameMap.BIT_MONSTERS,a);
                    } else if (a.moveProgress >= 12){
                        if (a.getType() == Entity.SPEC_MONCEY) {
                            a.setImage(map.getLevel().getDiamondMonster(), Entity.SPEC_DAMAGING, 13);
                            a.setFrames(new byte[]{9, 10, 11, 12});
                        }
                        a.setPosition(tileX*Frame.TILE_SIZE, tileY*Frame.TILE_SIZE);
                        a.setState(Unit.STATE_DEAD);
                        map.placeActor(tileX,tileY,GameMap.BIT_MONSTERS,a);
                    }
                }
                if (item.facing < 2) {
                    // check the monsters on the left and right neighbours
                    for (int f = 2; f <= 3; f++) {
                        // Only the item's own row is scanned, and the break after a kill means at
                        // most one neighbour dies per step, with the one at DX[2] checked first.
                        int tx = tileX+item.DX[f];
                        a = map.getMonsterAt(tx, tileY);
                        if (a!=null
                                && a.state != Unit.STATE_DEAD
                                && a.getHitBox().intersects(item.getHitBox())) {
                            if (a.getType() == Entity.SPEC_MONCEY) {
                                a.setImage(map.getLevel().getDiamondMonster(), Entity.SPEC_DAMAGING, 13);
                                a.setFrames(new byte[]{9, 10, 11, 12});
                            }
                            // The monster is snapped to its own tile tx and re-placed in the map
                            // there.
                            a.setPosition(tx*Frame.TILE_SIZE, tileY*Frame.TILE_SIZE);
                            a.setState(Unit.STATE_DEAD);
                            map.placeActor(tx,tileY,GameMap.BIT_MONSTERS,a);
                            break;
                        }
                    }
                }

                break;

            // State 3 is a countdown: health drops by one per step and the move begins only at
            // zero. An item entering with health 3 therefore starts on its third step here, and
            // health is clamped at zero.
            case 3:
                item.health--;
                if (item.health <= 0) {
                    item.health = 0;
                    // Facing sets the preference order. DOWN tries down, right, then left; each
                    // side tries itself, then down, then the other side. These re-checks skip the
                    // player and selected tests of the idle case, every start sets lifetime speed,
                    // and only falls call addNeighbors first.
                    switch (item.facing) {
                        case Direction.DOWN:
                            if (isWalkable(tileX,tileY+1,map)){
                                addNeighbors(item,map);
                                item.setStateDir(Unit.STATE_MOVING, Direction.DOWN);
                                item.setSpeed(item.getLifetime());
                            } else if (isWalkable(tileX+1,tileY,map) && isWalkable(tileX+1,tileY+1,map) && map.isStoneOrDiamondTile(tileX, tileY+1)){
                                item.setStateDir(Unit.STATE_MOVING, Direction.RIGHT);
                                item.setSpeed(item.getLifetime());
                            } else if (isWalkable(tileX-1,tileY,map) && isWalkable(tileX-1,tileY+1,map) && map.isStoneOrDiamondTile(tileX, tileY+1)){
                                item.setStateDir(Unit.STATE_MOVING, Direction.LEFT);
                                item.setSpeed(item.getLifetime());
                            } else {
                                // If the countdown ends with every option closed, the item returns
                                // to idle and releases its group.
                                item.setState(Unit.STATE_IDLE);
                                releaseGroup(item);
                            }
                            break;
                            
                        case Direction.LEFT:
                            if (isWalkable(tileX-1,tileY,map) && isWalkable(tileX-1,tileY+1,map) && map.isStoneOrDiamondTile(tileX, tileY+1)){
                                item.setStateDir(Unit.STATE_MOVING, Direction.LEFT);
                                item.setSpeed(item.getLifetime());
                            } else if (isWalkable(tileX,tileY+1,map)){
                                addNeighbors(item,map);
                                item.setStateDir(Unit.STATE_MOVING, Direction.DOWN);
                                item.setSpeed(item.getLifetime());
                            } else if (isWalkable(tileX+1,tileY,map) && isWalkable(tileX+1,tileY+1,map) && map.isStoneOrDiamondTile(tileX, tileY+1)){
                                item.setStateDir(Unit.STATE_MOVING, Direction.RIGHT);
                                item.setSpeed(item.getLifetime());
                            } else {
                                item.setState(Unit.STATE_IDLE);
                                releaseGroup(item);
                            }
                            break;
                            
                        case Direction.RIGHT:
                            if (isWalkable(tileX+1,tileY,map) && isWalkable(tileX+1,tileY+1,map) && map.isStoneOrDiamondTile(tileX, tileY+1)){
                                item.setStateDir(Unit.STATE_MOVING, Direction.RIGHT);
                                item.setSpeed(item.getLifetime());
                            } else if (isWalkable(tileX,tileY+1,map)){
                                addNeighbors(item,map);
                                item.setStateDir(Unit.STATE_MOVING, Direction.DOWN);
                                item.setSpeed(item.getLifetime());
                            } else if (isWalkable(tileX-1,tileY,map) && isWalkable(tileX-1,tileY+1,map) && map.isStoneOrDiamondTile(tileX, tileY+1)){
                                item.setStateDir(Unit.STATE_MOVING, Direction.LEFT);
                                item.setSpeed(item.getLifetime());
                            } else {
                                item.setState(Unit.STATE_IDLE);
                                releaseGroup(item);
                            }
                            break;
                    }
                }
                break;
        }
    }

    /**
     * Walkable here means non-solid with a blank tile value. No actor is considered, so the idle
     * slide checks test the player's occupancy separately.
     */
    protected boolean isWalkable(int x, int y, GameMap map) {
        boolean walkable = false;
        if (!map.isSolid(x,y)) {

            switch (map.getTile(x,y)) {
                case Frame.TILE_BLANK:
                    walkable = true;
            }
        }
        return walkable;
    }
}

/*
 * Steps a unit that falls and slides across tiles, and turns a blocked locked unit into an area
 * hit. An idle unit starts falling when the tile below is open. A moving one, checked only between
 * moves, keeps its facing, falls, reverses sideways or goes idle; a locked unit that can't
 * continue enters state 10. State 10 hides most living items over blank background in the 3x3
 * area, lights type 35 items, damages the player, boss and extra actors by the unit's score,
 * re-places monsters and resets the map flags. isWalkable also demands no spawn data and no actor,
 * floating or overlay unit.
 */
package unnamed;

public class MonsterMoveBehavior extends Pathfinder {

    public MonsterMoveBehavior() {
        
    }
    
    public void onStep(Unit unit, GameMap map) {
        if (!unit.visible) {
            return;
        }
        
        int tileX = unit.getTileX();
        int tileY = unit.getTileY();
        Actor player = map.getPlayer();
        Boss boss = map.getBoss();
        
        switch (unit.getState()) {
            case Unit.STATE_IDLE:
                if (isWalkable(tileX,tileY+1,map)){
                    unit.setStateDir(Unit.STATE_MOVING, Direction.DOWN);
                }
                break;
                
            case Unit.STATE_MOVING:
                if (unit.moving)
                    return;

                // Keeping the current facing wins whenever the next tile along it is open.
                if (isWalkable(tileX+Unit.DX[unit.facing],tileY+Unit.DY[unit.facing],map)){
                    unit.setStateDir(Unit.STATE_MOVING, unit.facing);
                } else if (unit.locked) {
                    // A locked unit never falls or turns when blocked. It switches to state 10,
                    // and the area hit runs on a later step.
                    unit.setState((byte) 10);
                    return;
                } else if (unit.facing < 2) {
                    if (unit.facing == 0 && isWalkable(tileX,tileY+1,map)){
                        unit.setStateDir(Unit.STATE_MOVING, Direction.DOWN);
                        return;
                    } else {
                        unit.setState(Unit.STATE_IDLE);
                        return;
                    }
                } else if (isWalkable(tileX,tileY+1,map)){
                    unit.setStateDir(Unit.STATE_MOVING, Direction.DOWN);
                } else if (unit.isAligned()){
                    unit.setState(Unit.STATE_IDLE);
                    return;
                } else {
                    // try the opposite horizontal direction
                    int dir = unit.facing==2 ? Direction.RIGHT : Direction.LEFT;
                    if (isWalkable(tileX+Unit.DX[dir],tileY+Unit.DY[dir],map)){
                        unit.setStateDir(Unit.STATE_MOVING, (byte) dir);
                    } else {
                        unit.setState(Unit.STATE_IDLE);
                        return;
                    }
                }


                break;

            case 10:
                {
                    // hit everything in the surrounding 3x3 tiles
                    int x = tileX;
                    int y = tileY;
                    int x1 = x - 1;
                    int y1 = y - 1;
                    int x2 = x + 1;
                    int y2 = y + 1;
                    Unit c = null;

                    for (x = x1; x <= x2; x++) {
                        for (y = y1; y <= y2; y++) {
                            c = map.getItemAt(x, y);
                            // Dead items and items over non-blank background are ignored. Types in
                            // the first group are left untouched, and type 35 is switched to lit
                            // once. Any other item is placed with 0 as the layer argument and
                            // hidden.
                            if (c != null
                                    && c.getState() != Unit.STATE_DEAD
                                    && map.getBackground(x, y) == Frame.TILE_BLANK) {
                                switch (c.getType()) {
                                    case 13:
                                    case 30:
                                    case 31:
                                    case 32:
                                    case 36:
                                    case 42:
                                    case 43:
                                    case 44:
                                    case 45:
                                    case 46:
                                    case 51:
                                    case 52:
                                    case 53:
                                    case 54:
                                    case 100:
                                        break;
                                    case 35:
                                        if (c.state == Unit.STATE_LIT) {
                                            break;
                                        }
                                        c.setState(Unit.STATE_LIT);
                                        break;
                                    default:
                                        map.placeActor(x, y, (byte) 0, c);
                                        c.setVisible(false);
                                        break;
                                }
                            }
                            // The player, the boss and every extra actor covering this tile
                            // take damage equal to the unit's score unless stunned. The check runs
                            // per tile, so an actor covering several tiles of the area can be hit
                            // several times in one step.
                            if (player.occupies(x, y)
                                    && !player.isStunned()) {
                                player.takeDamage(unit.getScore());
                            }
                            boss = map.getBoss();
                            if (boss != null
                                    && boss.occupies(x, y)
                                    && !boss.isStunned()) {
                                boss.takeDamage(unit.getScore());
                            }
                            int count = map.extraActors.size();
                            for (int i = 0; i < count; i++) {
                                Actor walker = map.getExtra(i);
                                if (walker.occupies(x, y) && !walker.isStunned()) {
                                    walker.takeDamage(unit.getScore());
                                }
                            }
                            // A monster in the area is only placed again in the monster layer at
                            // its tile; it is neither damaged nor killed here.
                            c = map.getMonsterAt(x, y);
                            if (c != null) {
                                map.placeActor(x, y, GameMap.BIT_MONSTERS, c);
                            }
                        }
                    }
                    // Nothing in this case leaves state 10, so the area is hit again on each later
                    // step while the unit stays in it.
                    map.resetFlags();
                }

                break;
        }
    }

    protected boolean isWalkable(int x, int y, GameMap map) {
        if (!map.isSolid(x,y)
                && map.getTile(x,y) == Frame.TILE_BLANK
                && map.getSpawnData(x,y) == 0
                && map.peekActor(x,y) == null
                && map.getFloatingAt(x,y) == null
                && map.getOverlayAt(x,y) == null){
            return true;
        }
        return false;
    }

}

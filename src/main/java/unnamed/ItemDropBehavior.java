/*
 * Moves a dropped item one tile at a time along its facing. Between moves, the tile ahead decides
 * whether the item stops, hurts a stunned extra actor, or keeps moving. During a move, it kills a
 * living monster on its tile once that monster's moveProgress reaches 12. Idle items are left
 * alone.
 */
package unnamed;

public class ItemDropBehavior extends CombatBehavior {

    public ItemDropBehavior() {

    }

    public void onStep(Unit item, GameMap map) {
        if (item == null) {
            return;
        }
        
        int tileX = item.getTileX();
        int tileY = item.getTileY();

        switch (item.getState()) {
            case Unit.STATE_IDLE:
                break;
            case Unit.STATE_MOVING:
                // During a move, a living monster on the item's tile survives until its
                // moveProgress reaches 12; at 11, nothing happens this step. On death, its moving
                // flag is cleared and it is snapped to the item's tile.
                if (item.moving) {
                    Unit monster = map.getMonsterAt(tileX,tileY);
                    if (monster==null || monster.state == Unit.STATE_DEAD) {
                        break;
                    } else if (monster.moveProgress >= 12) {
                        if (monster.getType() == Entity.SPEC_MONCEY) {
                            monster.setImage(map.getLevel().getDiamondMonster(), Entity.SPEC_DAMAGING, 13);
                            monster.setFrames(new byte[]{9, 10, 11, 12});
                        }
                        monster.setPosition(tileX*Frame.TILE_SIZE, tileY*Frame.TILE_SIZE);
                        monster.setState(Unit.STATE_DEAD);
                        monster.moving = false;
                        map.placeActor(tileX,tileY,GameMap.BIT_MONSTERS,monster);
                    }
                    break;
                }
                
                // Between moves, the next tile ahead decides. A solid or non-blank tile, or one
                // covered by the player or the boss, stops the item.
                int x1 = tileX+Unit.DX[item.facing];
                int y1 = tileY+Unit.DY[item.facing];                
                if (map.isSolid(x1, y1) || map.getTile(x1, y1)!=Frame.TILE_BLANK) {
                    item.setState(Unit.STATE_IDLE);
                    return;
                } else {
                    Actor actor = map.getPlayer();
                    if (actor != null && actor.occupies(x1, y1)) {
                        item.setState(Unit.STATE_IDLE);
                        return;
                    }
                    actor = map.getBoss();
                    if (actor != null && actor.occupies(x1, y1)) {
                        item.setState(Unit.STATE_IDLE);
                        return;
                    }
                    // A stunned extra actor on the tile ahead takes damage equal to the item's
                    // score, and the method returns without setting the state. An unstunned one
                    // does not block. getExtra must not return null for any index below count.
                    int count = map.extraActors.size();
                    for (int i = 0; i < count; i++) {
                        actor = map.getExtra(i);
                        if (actor.occupies(x1, y1)
                                && actor.isStunned()) {
                            actor.takeDamage(item.getScore());
                            return;
                        }
                    }
                }
                
                item.setState(Unit.STATE_MOVING);
                break;
        }

    }
}

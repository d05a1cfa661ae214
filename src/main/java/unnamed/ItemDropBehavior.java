package unnamed;

public class ItemDropBehavior extends CombatBehavior {

    public ItemDropBehavior() {

    }

    /**
     * Null items are ignored, and idle items do nothing.
     */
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
                // During a move, a live monster on the same tile is killed once its moveProgress
                // reaches 12. Its moving flag is cleared as well.
                if (item.moving) {
                    Unit mc = map.getMonsterAt(tileX,tileY);
                    if (mc==null || mc.state == Unit.STATE_DEAD) {
                        break;
                    } else if (mc.moveProgress >= 12) {
                        if (mc.getType() == Entity.SPEC_MONCEY) {
                            mc.setImage(map.getLevel().getImage(), Entity.SPEC_DAMAGING, 13);
                            mc.setFrames(new byte[]{9, 10, 11, 12});
                        }
                        mc.setPosition(tileX*Frame.TILE_SIZE, tileY*Frame.TILE_SIZE);
                        mc.setState(Unit.STATE_DEAD);
                        mc.moving = false;
                        map.placeActor(tileX,tileY,GameMap.BIT_MONSTERS,mc);
                    }
                    break;
                }
                
                // Between moves, the next tile ahead decides. A solid or non-blank tile, or one
                // covered by the special item or the boss, stops the item.
                int x1 = tileX+Unit.DX[item.facing];
                int y1 = tileY+Unit.DY[item.facing];                
                if (map.isSolid(x1, y1) || map.getTile(x1, y1)!=Frame.TILE_BLANK) {
                    item.setState(Unit.STATE_IDLE);
                    return;
                } else {
                    Actor acto = map.getSpecialItem();
                    if (acto != null && acto.isWalkable(x1, y1)) {
                        item.setState(Unit.STATE_IDLE);
                        return;
                    }
                    acto = map.getBoss();
                    if (acto != null && acto.isWalkable(x1, y1)) {
                        item.setState(Unit.STATE_IDLE);
                        return;
                    }
                    // A stunned extra actor on that tile takes score damage, and the item keeps
                    // its current state for this step.
                    int count = map.extraActors.size();
                    for (int i = 0; i < count; i++) {
                        acto = map.getExtra(i);
                        if (acto.isWalkable(x1, y1)
                                && acto.isStunned()) {
                            acto.takeDamage(item.getScore());
                            return;
                        }
                    }
                }
                
                // Reached only when nothing ahead stopped the item, so it keeps moving.
                item.setState(Unit.STATE_MOVING);
                break;
        }

    }
}

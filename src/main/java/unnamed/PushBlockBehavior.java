/*
 * Acts on the tile one step ahead of the unit. When aligned, the unit stops if that tile holds an
 * item or an effect in STATE_DEAD or higher. If a projectile is also there, it flood fills from
 * itself over the flag data to remove projectiles, then from the effect at the last step over the
 * meta data to stop effects. Otherwise, a non-zero meta value sets the effect ahead moving, and a
 * tile without a projectile gets a new flow entity. Between tiles, the unit keeps moving while the
 * tile ahead is blank and not so blocked.
 */
package unnamed;

public class PushBlockBehavior extends FillBehavior {

    public PushBlockBehavior() {

    }

    /**
     * Moves the entity chain in front of the unit, or spawns a new flow entity there.
     */
    public void onStep(Unit unit, GameMap map) {

        int tileX = unit.getTileX();
        int tileY = unit.getTileY();
        byte dir = unit.facing;
        Unit crate = null;
        int x2 = tileX + Unit.DX[dir];
        int y2 = tileY + Unit.DY[dir];
        Unit entity = map.getEffectAt(x2, y2);

        if (unit.isAligned()) {
            if (map.getItemAt(x2, y2) != null
                    || (entity != null && entity.getState() >= Unit.STATE_DEAD)) {
                unit.setMoving(false);

                if (map.getProjectileAt(x2, y2) != null) {
                    int x, y;
                    Point step;
                    ActorList steps;
                    // Each step is cast to PathStep, and the projectile at its tile is removed.
                    steps = FillBehavior.floodFill(unit, map.getFlagData());
                    int size = steps.size();
                    for (int i = 0; i < size; i++) {
                        step = (PathStep) steps.get(i);
                        x = step.x;
                        y = step.y;
                        map.removeProjectile(x, y, map.getProjectileAt(x, y));
                    }
                    step = (PathStep) steps.getLast();
                    if (step != null) {
                        x = step.x;
                        y = step.y;
                        entity = map.getEffectAt(x, y);
                        if (entity != null) {
                            // Each tile of the second fill is expected to hold an effect, whose
                            // moving flag is cleared.
                            steps = FillBehavior.floodFill(entity, map.getMetaData());
                            size = steps.size();
                            for (int i = 0; i < size; i++) {
                                step = (PathStep) steps.get(i);
                                x = step.x;
                                y = step.y;
                                map.getEffectAt(x, y).setMoving(false);
                            }
                        }
                    }
                }
                return;
            }
            
            int d = map.getMeta(x2, y2);
            if (d != 0) {
                crate = map.getEffectAt(x2, y2);
                crate.setMoving(true);
            } else if (map.getProjectileAt(x2, y2) == null) {
                crate = PushBlockBehavior.spawnFlowEntity(x2, y2, dir, map);
                crate.setState(Unit.STATE_IDLE);
            }
        } else if (map.getTile(x2, y2) == Frame.TILE_BLANK
                && (entity == null || entity.getState() < Unit.STATE_DEAD)) {
            unit.setMoving(true);
        }
    }

    /**
     * Creates a DirectionalSprite from the level's sand-fall image, placed on tile (x,y) in tiles
     * and pixels. It is registered in map.projectiles with tile value 2 written under it, and is
     * returned after its startMove and onKey calls.
     */
    public static Unit spawnFlowEntity(int x, int y, byte dir, GameMap map) {
        DirectionalSprite sprite = new DirectionalSprite(map.getLevel().getSandFall(), 1, 6, dir);
        sprite.setPosition(x * Frame.TILE_SIZE, y * Frame.TILE_SIZE);
        sprite.setTilePos(x, y);
        sprite.startMove(5);
        map.projectiles.add(sprite);

        map.setTileValue(x, y, (byte) 2);

        sprite.onKey(2);

        return sprite;
    }
}

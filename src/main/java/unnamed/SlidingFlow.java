/*
 * Runs one step of a flow unit much as FlowBehavior does, with different edge rules. In state 0 an
 * active effect group behind is deactivated with a delay, and an inactive one is passed to the
 * projectile list's remove. With nothing behind and neither tile 51 nor 52 there, the connected
 * flow is cleared. In any other state the unit empties its tile once nothing is above it. On solid
 * ground in state 2 it spawns a single type 11 entity instead of filling the row, and only states
 * 0 and 2 spawn a falling unit below.
 */
package unnamed;

public class SlidingFlow extends FlowBehavior {

    @Override
    public void onStep(Unit unit, GameMap world) {

        final int tileX = unit.getTileX();
        final int tileY = unit.getTileY();
        byte facing = unit.facing;
        ActorList flows;

        if (!unit.isActive()) {
            flows = FillBehavior.floodFill(unit, world.getMetaData());
            final int len = flows.size();
            for (int i = 0; i < len; i++) {
                PathStep d = (PathStep) flows.get(i);
                Unit d2 = (Unit) world.getEffectAt(d.x, d.y);
                d2.setActive(false);
            }
            return;
        }

        if (unit.getState() == 0) {
            final int ref = tileX - Unit.DX[facing];
            Unit e = world.getEffectAt(ref, tileY);
            if (e != null) {
                // Only active units are switched off here; unlike FlowBehavior, no unit is removed
                // from the effects list on a later visit.
                if (e.isActive()) {
                    flows = FillBehavior.floodFill(e, world.getMetaData());
                    e = null;
                    final int len = flows.size();
                    for (int i = 0; i < len; i++) {
                        final PathStep d = (PathStep) flows.get(i);
                        final Unit d2 = world.getEffectAt(d.x, d.y);
                        if (d2.isActive()) {
                            // Deactivate, and start delay
                            d2.setActive(false);
                            d2.setRemaining(AnimSprite.DEFAULT_DELAY);
                        }
                    }

                } else {
                    world.projectiles.remove(e);
                }
            } else {
                // Tiles 51 and 52 behind skip the clearing, as 53 and 54 do in FlowBehavior.
                if (world.getTile(ref, tileY) != 51 && world.getTile(ref, tileY) != 52) {
                    flows = FillBehavior.floodFill(unit, world.getFlagData());
                    final int len = flows.size();
                    for (int i = 0; i < len; i++) {
                        final PathStep d = (PathStep) flows.get(i);
                        world.removeProjectile(d.x, d.y, world.getProjectileAt(d.x, d.y));
                    }

                    PathStep d = (PathStep) flows.getLast();
                    if (d != null) {
                        final Unit u = world.getEffectAt(d.x, d.y);
                        if (u != null) {
                            flows = FillBehavior.floodFill(u, world.getMetaData());
                            final int len2 = flows.size();
                            for (int j = 0; j < len2; j++) {
                                d = (PathStep) flows.get(j);
                                e = world.getEffectAt(d.x, d.y);
                                e.setActive(false);
                            }

                            return;
                        }
                    }
                }
            }
        } else {

            // Once no projectile remains above, the unit's own projectile goes and the effect
            // group under it is deactivated with the default delay. Each unit checks the one
            // above, so the flow empties from the top down.
            if (world.getProjectileAt(tileX, tileY - 1) == null) {
                world.removeProjectile(tileX, tileY, world.getProjectileAt(tileX, tileY));
                Unit e = world.getEffectAt(tileX, tileY);
                if (e != null) {
                    flows = FillBehavior.floodFill(e, world.getMetaData());

                    e = null;
                    final int len = flows.size();
                    for (int i = 0; i < len; i++) {
                        final PathStep d = (PathStep) flows.get(i);
                        final Unit d2 = world.getEffectAt(d.x, d.y);
                        if (d2.isActive()) {
                            // Deactivate, and start delay
                            d2.setActive(false);
                            d2.setRemaining(AnimSprite.DEFAULT_DELAY);
                        }
                    }
                }
            }

        }

        // Meta 6 marks a cell that SpreadBehavior.spreadRow set to state 5; any effect on the tile
        // ends the step.
        if (world.getEffectAt(tileX, tileY) != null) {
            if (world.getMeta(tileX, tileY) == 0x6) {
                world.removeProjectile(tileX, tileY, world.getProjectileAt(tileX, tileY));
            }
            return;
        }

        if (world.isSolid(tileX, tileY + 1) && unit.state == 2) {

            // Only the landing tile gets an entity; the row is not filled.
            world.spawnEntity((byte) 11, tileX, tileY);
        } else if (!world.isSolid(tileX, tileY + 1) && world.getProjectileAt(tileX, tileY + 1) == null && unit.isLastFrame()) {
            // check under and reproduce (if nothing there)
            switch (unit.getState()) {
                case 0:
                case 2:
                    final Unit subject = PushBlockBehavior.spawnFlowEntity(tileX, tileY + 1, facing, world);
                    subject.setState((byte) 1);
                    break;
                // States other than 0 and 2 never spawn a unit below.
                default:
                    break;
            }
        }
    }
}

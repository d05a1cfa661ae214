/*
 * Runs one step of a falling flow unit. An inactive unit switches off its whole meta-layer group.
 * In state 0 the unit looks at the tile it came from. A connected effect group there is first
 * deactivated with a delay and, on a later step once each unit's delay is spent, removed cell by
 * cell. With no effect behind and neither tile 53 nor 54 there, the connected flow is cleared. A
 * unit that lands on solid ground in state 2 fills its row with type 1 entities, and one still
 * falling spawns another flow unit below on its last frame.
 */
package unnamed;

public class FlowBehavior extends Pathfinder {

    @Override
    public void onStep(Unit unit, GameMap world) {

        final int tileX = unit.getTileX();
        final int tileY = unit.getTileY();
        byte facing = unit.facing;
        ActorList flows;
        Unit e;

        if (!unit.isActive()) {
            flows = FillBehavior.floodFill(unit, world.getMetaData());
            final int len = flows.size();
            for (int i = 0; i < len; i++) {
                PathStep d = (PathStep) flows.get(i);
                Unit d2 = world.getEffectAt(d.x, d.y);
                d2.setActive(false);
            }
            return;
        }

        if (unit.getState() == 0) {
            // ref is the tile behind the unit, opposite its facing step DX.
            final int ref = tileX - Unit.DX[facing];
            e = world.getEffectAt(ref, tileY);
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
                    } else {
                        // Removal takes two visits: the first deactivates a unit and starts its
                        // delay, and a later one removes it once getRemaining is 0 and its state
                        // is 0 or less.
                        if (d2.getRemaining() == 0 && d2.state <= 0) {
                            // We were disabled already, and finished
                            world.effects.remove(world.getEffectAt(d.x, d.y));
                            world.effectsDirty = true;
                            world.setMeta(d.x, d.y, (byte) 0);
                            // Stepping the cell below back from state 5 to 4 undoes the state in
                            // which SpreadBehavior grows upward.
                            final Unit d3 = world.getEffectAt(d.x, d.y + 1);
                            if (d3 != null && d3.getState() == 5) {
                                d3.setState((byte) 4);
                                world.setMeta(d.x, d.y + 1, (byte) 4);
                            }
                        }
                    }
                }
            } else {
                // 53 and 54 are the tiles SpreadBehavior tests for balanced moving. When neither
                // is behind, every tile reachable over the flag layer loses its flow unit.
                if (world.getTile(ref, tileY) != 53 && world.getTile(ref, tileY) != 54) {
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
            if (world.getEffectAt(tileX, tileY) != null) {
                world.removeProjectile(tileX, tileY, world.getProjectileAt(tileX, tileY));
            }
        }

        // Meta 6 is what SpreadBehavior.spreadRow writes for state 5, so a flow unit over a fully
        // spread cell loses its projectile; any effect on the tile ends the step.
        if (world.getEffectAt(tileX, tileY) != null) {
            if (world.getMeta(tileX, tileY) == 0x6) {
                world.removeProjectile(tileX, tileY, world.getProjectileAt(tileX, tileY));
            }
            return;
        }

        if (world.isSolid(tileX, tileY + 1) && unit.state == 2) {

            // Fill the row in both directions until a solid tile
            int offset = 1;
            world.spawnEntity((byte) 1, tileX, tileY);
            final int edgeR = world.getCols() - 1;
            // The row fill stops before a solid tile, and the walks reach at most column cols - 2
            // to the right and column 1 to the left. Example: with 10 columns, tileX 4 and no
            // solids, columns 1 to 8 get entities.
            while (tileX + offset < edgeR && !world.isSolid(tileX + offset, tileY)) {
                world.spawnEntity((byte) 1, tileX + offset, tileY);
                offset++;
            }
            offset = 1;
            while (tileX - offset > 0 && !world.isSolid(tileX - offset, tileY)) {
                world.spawnEntity((byte) 1, tileX - offset, tileY);
                offset++;
            }

        } else if (!world.isSolid(tileX, tileY + 1) && world.getProjectileAt(tileX, tileY + 1) == null && unit.isLastFrame()) {
            // check under and reproduce (if nothing there)
            final Unit subject = FillBehavior.spawnFlowEntity(tileX, tileY + 1, facing, world);
            subject.setState((byte) 1);

        }
    }
}

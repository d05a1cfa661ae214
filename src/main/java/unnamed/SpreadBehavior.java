/*
 * Advances pool units that spread along a row and then rise. Each step a unit first yields to an
 * effect above it in state 1 or more, then ticks its own animation and acts on its active flag. An
 * active unit in state 0 scans the row, adding units where they have support and spawning sideways
 * flow units over gaps; once its delay reaches 0 it starts spreadRow. Each later state, when the
 * delay is 0, moves the whole contiguous row on by one, up to state 5, where it grows a new unit
 * above. An inactive unit wakes its group when a projectile lands on it or when tiles 54 or 53
 * call for balanced moving.
 */
package unnamed;

/**
 * Spreads meta info
 */
public class SpreadBehavior extends Pathfinder {

    public void onStep(Unit unit, GameMap world) {
        final int tileX = unit.getTileX();
        final int tileY = unit.getTileY();

        final Unit over = world.getEffectAt(tileX, tileY - 1);
        // An effect above in state 1 or more pauses this unit, before even its animation tick.
        if (over != null && over.state >= 1) {
            return;
        }

        unit.onTick();

        if (!unit.isActive()) {
            if (world.getProjectileAt(tileX, tileY) != null) {
                // Reactivate the whole connected group
                final ActorList flows = FillBehavior.floodFill(unit, world.getMetaData());
                final int len = flows.size();
                for (int i = 0; i < len; i++) {
                    final PathStep d = (PathStep) flows.get(i);
                    final Unit d2 = (Unit) world.getEffectAt(d.x, d.y);
                    if (d2 != null) {
                        d2.setActive(true);
                    }
                }
                return;
            } else // Check for balanced moving
            {
                boolean allow = false;
                // Example: tile 54 on the left, or 53 on the right, next to this empty tile 0
                // wakes the group.
                if (world.getTile(tileX - 1, tileY) == 54 && world.getTile(tileX, tileY) == 0) {
                    allow = true;
                } else if (world.getTile(tileX + 1, tileY) == 53 && world.getTile(tileX, tileY) == 0) {
                    allow = true;
                }

                if (allow) {
                    final ActorList flows = FillBehavior.floodFill(unit, world.getMetaData());
                    final int len = flows.size();
                    for (int i = 0; i < len; i++) {
                        final PathStep d = (PathStep) flows.get(i);
                        final Unit d2 = (Unit) world.getEffectAt(d.x, d.y);
                        if (d2 != null) {
                            d2.setActive(true);
                        }
                    }
                    return;
                }
            }

            // Reached when the unit is inactive in state 5 and neither wake-up rule is met: it
            // still grows upward, and the new unit copies the inactive flag.
            if (unit.getState() == 5) {
                // Grow upwards if the tile above is free
                if (world.getMeta(tileX, tileY - 1) == 0 && !world.isSolid(tileX, tileY - 1)) {
                    final Unit grown = world.spawnEntity((byte) 1, tileX, tileY - 1);
                    grown.setActive(unit.isActive());
                }
            }

        } else {
            int rx;
            byte growthID = 0;
            switch (unit.state) {
                case 0:
                    if (unit.getRemaining() == 0) {
                        if (unit.isActive()) {
                            spreadRow(tileX, tileY, world, (byte) 1);
                        }
                    } else if (unit.getRemaining() == AnimSprite.DEFAULT_DELAY - 1) {
                        // Scan right, then left, until a solid tile or the edge
                        int[] set = {tileX + 1, tileX - 1};
                        int[] offsets = {1, -1};
                        // Example with 10 columns: the right scan covers tileX + 1 up to 9 and the
                        // left one tileX - 1 down to 0, each stopping at the first solid tile.
                        int[] ends = {world.getCols(), -1};
                        boolean[] modes = {true, false};
                        for (int i = 0; i < set.length; i++) {
                            rx = set[i];
                            boolean t = modes[i];
                            while (isInRange(t, rx, ends[i]) && !world.isSolid(rx, tileY)) {
                                if (!world.isSolid(rx, tileY)) {
                                    if (world.getMeta(rx, tileY) == 0 && unit.isActive()) {
                                        final Unit underUnit = world.getEffectAt(rx, tileY + 1);

                                        // A cell over solid ground or over a state 5 unit gets a
                                        // new type 1 unit. The delay is reset first, so the new
                                        // unit copies a full DEFAULT_DELAY.
                                        if (world.isSolid(rx, tileY + 1) || (underUnit != null && underUnit.getState() == 5)) {
                                            unit.setRemaining(AnimSprite.DEFAULT_DELAY);
                                            Unit spawned = world.spawnEntity((byte) 1, rx, tileY);
                                            spawned.setActive(unit.isActive());
                                            spawned.setRemaining(unit.getRemaining());
                                        } else {
                                            // An unsupported cell gets a flow unit facing 2 on the
                                            // left scan and 3 on the right, unless a flag is
                                            // already set there or an active effect sits below.
                                            if (world.getFlag(rx, tileY) == 0 && (underUnit == null || !underUnit.isActive())) {
                                                growthID = (byte) (i == 1 ? 2 : 3);
                                                final Unit flow = FillBehavior.spawnFlowEntity(rx, tileY, growthID, world);

                                                flow.setState((byte) 0);
                                            }
                                        }
                                    }
                                }

                                rx += offsets[i];
                            }
                        }
                    }
                    break;

                // States 1 to 4 each wait for a zero delay and then move the whole row on one
                // state. Example: state 3 calls spreadRow with id 4, which writes meta 5.
                case 1:
                    if (unit.getRemaining() == 0 && unit.isActive()) {
                        spreadRow(tileX, tileY, world, (byte) 2);
                    }
                    break;

                case 2:
                    if (unit.getRemaining() == 0 && unit.isActive()) {
                        spreadRow(tileX, tileY, world, (byte) 3);
                    }
                    break;

                case 3:
                    if (unit.getRemaining() == 0 && unit.isActive()) {
                        spreadRow(tileX, tileY, world, (byte) 4);
                    }
                    break;

                case 4:
                    if (unit.getRemaining() == 0 && unit.isActive()) {
                        spreadRow(tileX, tileY, world, (byte) 5);
                    }
                    break;

                case 5:
                    if (world.getMeta(tileX, tileY - 1) == 0 && !world.isSolid(tileX, tileY - 1)) {
                        final Unit grown = world.spawnEntity((byte) 1, tileX, tileY - 1);
                        grown.setActive(unit.isActive());
                    }
                    break;
            }
        }
    }

    /**
     * mode true bounds a rightward scan by an edge above it, and false bounds a leftward scan by
     * an edge below it.
     */
    private boolean isInRange(boolean mode, int testing, int edge) {
        if (mode) {
            return testing < edge;
        }
        return testing > edge;
    }

    /**
     * Walks left from tileX, then right from tileX + 1, each until the first tile with no entity.
     * The left walk includes column 0, which the row scan fills too. Example: id 5 sets state 5
     * and meta 6.
     */
    public static void spreadRow(int tileX, int tileY, GameMap world, byte id) {
        final int edgeR = world.getCols();
        int i = tileX;
        AnimSprite node;
        // Stops at the first gap, so only the contiguous run containing tileX changes.
        while (i >= 0 && (node = (AnimSprite) world.getEffectAt(i, tileY)) != null) {
            node.setState(id);
            node.setFlipped(true);
            // The ids passed in this file run from 1 to 5, so touched cells get meta 2 to 6, never
            // the 0 that the row scan and upward growth test for a free cell.
            world.setMeta(i, tileY, (byte) (id + 1));
            i--;
        }
        i = tileX + 1;
        while (i < edgeR && (node = (AnimSprite) world.getEffectAt(i, tileY)) != null) {
            node.setState(id);
            node.setFlipped(true);
            world.setMeta(i, tileY, (byte) (id + 1));
            i++;
        }
    }
}

/*
 * Moves flow units sideways one tile at a time and turns whole connected groups of them on or off.
 * onStep looks at the tile ahead in the unit's facing. A blocked tile stops the unit and, through
 * floodFill, either clears connected projectiles over the flag layer or deactivates connected
 * effects over the meta layer. An open tile gets a new flow unit from spawnFlowEntity, or has an
 * idle group reactivated. floodFill is the breadth-first search that the other behaviours also
 * call, with containsPoint, isPassable and samePoint as its helpers.
 */
package unnamed;

public class FillBehavior extends Pathfinder {

    @Override
    public void onStep(Unit unit, GameMap world) {

        final int tileX = unit.getTileX();
        final int tileY = unit.getTileY();
        byte facing = unit.facing;
        ActorList flows;
        Unit e;
        // Only RIGHT steps to x + 1; every other facing, up and down included, looks at x - 1.
        final int ref = (facing == Direction.RIGHT ? tileX + 1 : tileX - 1);

        if (unit.isActive()) {
            // A non-zero tile ahead blocks the unit, so it stops and passes the stop on to
            // whatever it touches.
            if (world.getTile(ref, tileY) != 0) {
                unit.setActive(false);
                if (world.getProjectileAt(ref, tileY) != null) {
                    // Floods over the flag layer that spawnFlowEntity marks, removing each
                    // connected projectile. The last cell the search found is then used to reach
                    // the effect group there and switch it off.
                    flows = FillBehavior.floodFill(unit, world.getFlagData());
                    final int len = flows.size();
                    for (int i = 0; i < len; i++) {
                        final PathStep d = (PathStep) flows.get(i);
                        world.removeProjectile(d.x, d.y, world.getProjectileAt(d.x, d.y));
                    }
                    PathStep d = (PathStep) flows.getLast();
                    if (d != null) {
                        final Unit u = (Unit) world.getEffectAt(d.x, d.y);
                        if (u != null) {
                            final ActorList olist = FillBehavior.floodFill(u, world.getMetaData());
                            final int je = olist.size();
                            for (int j = 0; j < je; j++) {
                                d = (PathStep) olist.get(j);
                                e = world.getEffectAt(d.x, d.y);
                                e.setActive(false);
                            }
                            return;
                        }
                    }
                } else {
                    final Unit u = world.getEffectAt(ref, tileY);
                    if (u != null) {
                        flows = FillBehavior.floodFill(u, world.getMetaData());
                        final int len = flows.size();
                        for (int i = 0; i < len; i++) {
                            final PathStep d = (PathStep) flows.get(i);
                            e = world.getEffectAt(d.x, d.y);
                            e.setActive(false);
                        }
                    }
                }
            } else {
                // An open tile with no meta and no projectile extends the flow by one unit, idle
                // in state 0.
                if (world.getMeta(ref, tileY) == 0 && world.getProjectileAt(ref, tileY) == null) {
                    final Unit subject = spawnFlowEntity(ref, tileY, facing, world);
                    subject.setState((byte) 0);

                } else {
                    final Unit u = (Unit) world.getEffectAt(ref, tileY);
                    if (u != null) {
                        // A stopped effect group ahead is restarted as a whole, and the step ends
                        // there.
                        if (!u.isActive()) {
                            flows = FillBehavior.floodFill(u, world.getMetaData());
                            final int len = flows.size();
                            for (int i = 0; i < len; i++) {
                                final PathStep d = (PathStep) flows.get(i);
                                e = world.getEffectAt(d.x, d.y);
                                e.setActive(true);
                            }
                            return;
                        }
                    }
                }
            }
        } // Not active
        else {
            // An inactive unit resumes once the item layer ahead is empty; a speed of 0 is raised
            // to 5 so that it moves again.
            if (world.getItemAt(ref, tileY) == null) {
                if (unit.speed == 0) {
                    unit.setSpeed(5);
                }
                unit.setActive(true);
                final Unit u = (Unit) world.getEffectAt(ref, tileY);
                // A state 5 effect ahead, the last state SpreadBehavior steps through, reactivates
                // the unit's own meta group.
                if (u != null && u.getState() == 5) {
                    flows = FillBehavior.floodFill(unit, world.getMetaData());
                    final int len = flows.size();
                    for (int i = 0; i < len; i++) {
                        final PathStep d = (PathStep) flows.get(i);
                        e = world.getEffectAt(d.x, d.y);
                        e.setActive(true);
                    }
                }
            }
        }

    }

    /**
     * Creates a flow unit at tile (ref, tileY), with its pixel position at 24 pixels per tile. It
     * adds the unit to the world's projectile list and sets flag 1 on its tile so that flag-layer
     * flood fills can reach it. The caller sets its state.
     */
    public static Unit spawnFlowEntity(int ref, int tileY, byte facing, GameMap world) {

        // sheet, startSX, startSY,direction
        Unit subject = new DirectionalSprite(
                (world.getLevel().getWaterFall()), 1, 6, facing);

        subject.placeAt(ref * 24, tileY * 24);
        subject.setTilePos(ref, tileY);
        subject.setType(1);
        subject.startMove(5);

        world.projectiles.add(subject);
        world.setFlag(ref, tileY, (byte) 1);
        subject.setTransform(1);
        return subject;
    }

    /**
     * Flood fill over the non-zero cells of bits, starting at the entity's tile.
     *
     * @param entity
     * @param bits
     * @return
     */
    public static ActorList floodFill(Unit entity, byte[][] bits) {
        final ActorList found = new ActorList();
        if (entity == null) {
            return found;
        }
        int cx = entity.getTileX();
        int cy = entity.getTileY();

        // This is the current path
        found.add(new PathStep(cx, cy, null));
        int max = 1;

        for (int i = 0; i < max; i++) {
            PathStep[] c = {
                new PathStep(((PathStep) found.get(i)).x, ((PathStep) found.get(i)).y - 1), // Scan Top(T)
                new PathStep(((PathStep) found.get(i)).x, ((PathStep) found.get(i)).y + 1), // Scan Bottom(B)
                new PathStep(((PathStep) found.get(i)).x - 1, ((PathStep) found.get(i)).y), // Scan Left(L)
                new PathStep(((PathStep) found.get(i)).x + 1, ((PathStep) found.get(i)).y), // Scan Right(R)
            };
            final int len = c.length;
            for (int k = 0; k < len; k++) {
                // containsPoint scans the whole list, so the fill's cost grows with the square of
                // the region size.
                if (isPassable(c[k].x, c[k].y, bits) && !containsPoint(found, c[k])) {
                    found.add(new PathStep(c[k].x, c[k].y, (PathStep) found.get(i)));
                    max++;
                }
            }
        }

        return found;
    }

    /**
     * search the input list, see if it contains the point.
     */
    private static boolean containsPoint(ActorList a, PathStep p) {
        final int len = a.size();
        for (int i = 0; i < len; i++) {
            if (FillBehavior.samePoint((PathStep) a.get(i), p)) {
                return true;
            }
        }
        return false;
    }

    /**
     * bits is indexed row first, as bits[y][x], with no bounds check: a neighbour outside the
     * array throws ArrayIndexOutOfBoundsException.
     */
    protected static boolean isPassable(int cx, int cy, byte[][] bits) {
        boolean b = false;
        if (bits[cy][cx] != 0) {

            b = true;
        }

        return b;
    }

    /**
	 * helper for checking points.
     */
    private static boolean samePoint(PathStep p, PathStep p2) {
        // A null point never matches, so containsPoint treats it as absent.
        if (p == null || p2 == null) {
            return false;
        }
        return (p.x == p2.x && p.y == p2.y);
    }

}

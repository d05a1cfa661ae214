/*
 * Moves a unit one tile at a time along its facing. Each step, an idle, visible unit that is not
 * already moving tries the tile ahead, and if that is blocked it turns to the opposite direction.
 * walk is shared with PatrolBehavior, which acts when both ways are blocked.
 */
package unnamed;

/**
 * Monsters 14 and 15: they walk straight along their facing and turn back when blocked, 14 up and
 * down, 15 left and right.
 */
public class SlideBehavior extends Pathfinder {

    public void onStep(Unit unit, GameMap map) {
        if (!unit.isVisible() || unit.getState() != Unit.STATE_IDLE || unit.moving) {
            return;
        }
        walk(unit, map);
    }

    /**
     * Starts a step ahead, or back the other way; false when both ways are blocked.
     */
    protected boolean walk(Unit unit, GameMap map) {
        int x = unit.getTileX();
        int y = unit.getTileY();
        if (!isWalkableDir(unit.facing, x, y, map)) {
            // Flipping bit 0 pairs directions 0 with 1 and 2 with 3, so opposite directions must
            // differ only in that bit.
            byte back = (byte) (unit.facing ^ 1);
            if (!isWalkableDir(back, x, y, map)) {
                return false;
            }
            unit.facing = back;
        }
        unit.setStateDir(Unit.STATE_MOVING, unit.facing);
        return true;
    }
}

/*
 * Each step, an idle visible unit tries SlideBehavior's walk. When both ways are blocked it enters
 * state 4, and it leaves state 4 for state 3 once its health is 0.
 */
package unnamed;

/**
 * Monster 11: walks to and fro along its facing; boxed in on both sides it burrows, waits, and
 * comes out again.
 */
public class PatrolBehavior extends SlideBehavior {

    public void onStep(Unit unit, GameMap map) {
        if (!unit.isVisible()) {
            return;
        }
        switch (unit.getState()) {
            case Unit.STATE_IDLE:
                if (walk(unit, map)) {
                    // The sprite's own step start leaves it standing; the step is taken here.
                    unit.setMoving(true);
                } else {
                    unit.setState((byte) 4);
                }
                break;
            case 4:
                // State 4 ends only when health is exactly 0.
                if (unit.getHealth() == 0) {
                    unit.setState((byte) 3);
                }
                break;
        }
    }
}

/*
 * Plays a two-stage transfer of the player to another unit's tile. In state 1 the player moves to
 * the rider's tile and the rider enters state 2; in state 2 the player is shown again and
 * disarmed. Each stage waits for the last frame and returns the unit to state 0.
 */
package unnamed;

public class SelectBehavior extends Pathfinder {

    public void onStep(Unit unit, GameMap world) {
        Actor elevator = world.getPlayer();
        switch (unit.getState()) {
            case 1:
                if (unit.isLastFrame() && elevator != null) {
                    Unit rider = (Unit) unit.getOwner();
                    if (rider == null) {
                        // With no owner, the actor on this unit's tile is used.
                        rider = (Unit) world.getActor(unit.getTileX(), unit.getTileY());
                    }
                    unit.setState((byte) 0);

                    elevator.setTilePos(rider.getTileX(), rider.getTileY());
                    // Pixel position follows the new tile at 24 pixels per tile.
                    elevator.placeAt(elevator.getTileX() * 24, elevator.getTileY() * 24);
                    rider.setState((byte) 2);
                }
                break;

            case 2:
                if (unit.isLastFrame() && elevator != null) {
                    elevator.setVisible(true);
                    elevator.setArmed(false);
                    unit.setState((byte) 0);
                }

                break;
        }
    }
}

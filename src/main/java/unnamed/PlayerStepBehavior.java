package unnamed;

public class PlayerStepBehavior extends Pathfinder {

    public PlayerStepBehavior() {

    }

    /**
     * While visible, the unit hides when a living item shares its tile, otherwise it damages the
     * special item covering that tile. While hidden, it reappears once the tile is clear or the
     * item there is dead.
     */
    public void onStep(Unit clientV, GameMap map) {

        int tileX = clientV.getTileX();
        int tileY = clientV.getTileY();
        Actor SW = map.getSpecialItem();
        Unit m = map.getItemAt(tileX, tileY);

        if (clientV.visible) {
            if (m != null && m.getState() != Unit.STATE_DEAD) {
                clientV.setVisible(false);

            } else if (SW != null
                    && SW.isWalkable(tileX, tileY)
                    && !SW.isStunned()) {
                SW.takeDamage(clientV.getScore());
            }
        } else if (m==null || (m != null && m.getState() == Unit.STATE_DEAD)){
            clientV.setVisible(true);
            // Reappearing restarts the animation one third of the way through, e.g. 12 frames
            // gives frame 4.
            clientV.frameIndex = clientV.frames.length / 3;
        }

    }

}

package unnamed;

public class PlayerStepBehavior extends Pathfinder {

    public PlayerStepBehavior() {

    }

    /**
     * While visible, the unit hides when a living item shares its tile, otherwise it damages the
     * player covering that tile. While hidden, it reappears once the tile is clear or the
     * item there is dead.
     */
    public void onStep(Unit unit, GameMap map) {

        int tileX = unit.getTileX();
        int tileY = unit.getTileY();
        Actor player = map.getPlayer();
        Unit item = map.getItemAt(tileX, tileY);

        if (unit.visible) {
            if (item != null && item.getState() != Unit.STATE_DEAD) {
                unit.setVisible(false);

            } else if (player != null
                    && player.occupies(tileX, tileY)
                    && !player.isStunned()) {
                player.takeDamage(unit.getScore());
            }
        } else if (item==null || item.getState() == Unit.STATE_DEAD){
            unit.setVisible(true);
            // Reappearing restarts the animation one third of the way through, e.g. 12 frames
            // gives frame 4.
            unit.frameIndex = unit.frames.length / 3;
        }

    }

}

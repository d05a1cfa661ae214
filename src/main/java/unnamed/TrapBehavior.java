/*
 * Each step counts the spitter's health down as a timer and, when it runs out, moves the state
 * through 0, 1, 2 and starts the timer again from its lifetime. While the spitter has flame cells,
 * the player, the boss and every extra actor it collides with takes 25 damage unless stunned. A
 * live monster on a flame cell is passed to placeActor with the monster bit.
 */
package unnamed;

/**
 * Fire spitter (34): its flame is off, then short, then long, each for its lifetime in steps. The
 * flame hurts the player, the boss and the walkers it reaches and kills monsters on its cells.
 */
public class TrapBehavior extends Pathfinder {
    private static final int FLAME_DAMAGE = 25;

    public void onStep(Unit unit, GameMap map) {
        CompositeSprite spitter = (CompositeSprite) unit;
        // Here health is the phase timer, not hit points.
        if (--spitter.health <= 0) {
            spitter.health = spitter.getLifetime();
            // The phase goes (state + 1) % 3, so state 2 wraps back to 0.
            spitter.setState((byte) ((spitter.getState() + 1) % 3));
        }
        // A cellCount of 0 means there is no flame in this phase, so nothing is hurt.
        if (spitter.cellCount == 0) {
            return;
        }
        Actor player = map.getPlayer();
        // Stunned targets are skipped.
        if (spitter.collidesWith(player) && !player.isStunned()) {
            player.takeDamage(FLAME_DAMAGE);
        }
        Boss boss = map.getBoss();
        if (boss != null && spitter.collidesWith(boss) && !boss.isStunned()) {
            boss.takeDamage(FLAME_DAMAGE);
        }
        for (int i = 0; i < map.extraActors.size(); i++) {
            Actor walker = map.getExtra(i);
            if (spitter.collidesWith(walker) && !walker.isStunned()) {
                walker.takeDamage(FLAME_DAMAGE);
            }
        }
        for (int i = 0; i < spitter.cellCount; i++) {
            int x = spitter.blockedCells[i][0];
            int y = spitter.blockedCells[i][1];
            Unit monster = map.getMonsterAt(x, y);
            if (monster != null && monster.getState() != Unit.STATE_DEAD) {
                map.placeActor(x, y, GameMap.BIT_MONSTERS, monster);
            }
        }
    }
}

/*
 * Runs a bomb through its state each step: in state 10 it checks the tile below and starts a
 * downward move, and in state 12 it detonates once. The blast walks the 3x3 block of tiles centred
 * on the bomb and skips solid tiles. It acts on items, monsters, the player, the boss and the
 * extra walkers, and every hit does damage equal to the bomb's score. map.resetFlags runs once
 * after the whole block.
 */
package unnamed;

/**
 * Bomb (35): a resting bomb falls when the tile below is free; once lit it blinks and blows up
 * over the 3x3 tiles around it, once.
 */
public class BlastBehavior extends Pathfinder {

    public void onStep(Unit unit, GameMap map) {
        int tileX = unit.getTileX();
        int tileY = unit.getTileY();
        switch (unit.getState()) {
            case 10:
                // The tile below must be walkable and not the player's, so a resting bomb does not
                // start to fall onto the player.
                if (isWalkable(tileX, tileY + 1, map) && !map.getPlayer().occupies(tileX, tileY + 1)) {
                    unit.facing = Direction.DOWN;
                    unit.setState(Unit.STATE_MOVING);
                }
                break;
            case 12:
                // A health of 0 marks a bomb that has not blown yet; setting it to 1 before blast
                // keeps later steps in state 12 from blasting again.
                if (unit.health == 0) {
                    unit.health = 1;
                    blast(unit, map);
                }
                break;
        }
    }

    /**
     * Removes the items on open ground, lights other bombs, kills monsters and hurts the player,
     * the boss and the walkers in the 3x3 tiles around the bomb. Walls stay.
     */
    static void blast(Unit bomb, GameMap map) {
        Actor player = map.getPlayer();
        Boss boss = map.getBoss();
        for (int x = bomb.getTileX() - 1; x <= bomb.getTileX() + 1; x++) {
            for (int y = bomb.getTileY() - 1; y <= bomb.getTileY() + 1; y++) {
                if (map.isSolid(x, y)) {
                    continue;
                }
                Unit item = map.getItemAt(x, y);
                if (item != null && item != bomb && item.getState() != Unit.STATE_DEAD) {
                    switch (item.getType()) {
                        // These item types are left as they are by the blast.
                        case 13: case 30: case 31: case 32: case 36: case 42: case 43: case 44:
                        case 45: case 46: case 51: case 52: case 53: case 54: case 100:
                            break;
                        case 35:
                            // Only a resting bomb (state 10) is lit, and it explodes on its own
                            // later steps; a bomb that is already lit or falling keeps its state.
                            if (item.getState() == 10) {
                                item.setState(Unit.STATE_LIT);
                            }
                            break;
                        default:
                            // Any other item is handed to placeActor with the value 0 and hidden.
                            map.placeActor(x, y, (byte) 0, item);
                            item.setVisible(false);
                    }
                }
                Unit monster = map.getMonsterAt(x, y);
                if (monster != null && monster.getState() != Unit.STATE_DEAD) {
                    map.placeActor(x, y, GameMap.BIT_MONSTERS, monster);
                }
                // A stunned player or boss takes no blast damage.
                if (player.occupies(x, y) && !player.isStunned()) {
                    player.takeDamage(bomb.getScore());
                }
                if (boss != null && boss.occupies(x, y) && !boss.isStunned()) {
                    boss.takeDamage(bomb.getScore());
                }
                for (int i = 0; i < map.extraActors.size(); i++) {
                    Walker walker = (Walker) map.getExtra(i);
                    // The marked flag lets a walker that covers two tiles of the block take damage
                    // only once per blast.
                    if (!walker.marked && walker.occupies(x, y)) {
                        walker.marked = true;
                        walker.takeDamage(bomb.getScore());
                    }
                }
            }
        }
        map.resetFlags();
    }
}

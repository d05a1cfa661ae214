/*
 * On each step for a walker that is not dying or mid-move, it first hurts the player on a hitbox
 * overlap unless the player is stunned. It then asks AiController.findPathTo for a path to any
 * tile the player occupies and starts a move toward the next tile.
 */
package unnamed;

/**
 * Walker (10): follows the shortest way to the player and hurts the player on contact.
 */
public class ChaseBehavior extends Pathfinder {
    public void onStep(Unit unit, GameMap map) {
        Actor walker = (Actor) unit;
        final Actor player = map.getPlayer();
        if (walker.getState() == Actor.state_die || walker.moving) {
            return;
        }
        if (walker.getHitBox().intersects(player.getHitBox()) && !player.isStunned()) {
            player.takeDamage(walker.getScore());
        }
        ActorList path = AiController.findPathTo(walker, new PathCondition() {
            protected boolean isGoal(int x, int y, GameMap map) {
                return player.occupies(x, y);
            }
        }, map);
        // A path of fewer than two entries gives no next tile to step onto.
        if (path == null || path.size() < 2) {
            // The player is out of reach: a step to a random open side.
            byte[] ways = {Direction.UP, Direction.DOWN, Direction.LEFT, Direction.RIGHT};
            while (true) {
                byte dir = pickRandom(ways);
                if (isWalkableDir(dir, walker.getTileX(), walker.getTileY(), map)) {
                    walker.setStateDir(Actor.state_move, dir);
                    return;
                }
                // Each blocked direction is removed, so the loop ends after at most four tries; if
                // the last one is blocked too, the walker stays put.
                if (ways.length == 1) {
                    return;
                }
                ways = removeValue(ways, dir);
            }
        }
        // The entry at size-2 must be the tile next to the walker, so the last entry is the
        // walker's own tile.
        PathStep next = (PathStep) path.get(path.size() - 2);
        // Matches the next tile to one of the four DX/DY steps; an entry that is not adjacent
        // leaves the walker without a move.
        for (byte dir = 0; dir < 4; dir++) {
            if (walker.getTileX() + Unit.DX[dir] == next.x && walker.getTileY() + Unit.DY[dir] == next.y) {
                walker.setStateDir(Actor.state_move, dir);
                return;
            }
        }
    }
}

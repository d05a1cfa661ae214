/*
 * Ticks each minion of the list once per updateMinions call. Minions in states 0 and 1 freeze
 * monsters that overlap them, and states 0 and 2 count health down. A state-2 minion at zero
 * health makes at most one new minion on a neighbouring tile and returns to state 0. A minion with
 * no usable neighbour is marked stuck and counted in idleCount, and once every minion is stuck,
 * spawnTraps swaps each one for a trap entity and raises the dirty flag.
 */
package unnamed;

/**
 * The minions of a level: spreads them onto free neighbour tiles and turns
 * them into traps once none of them can spread any more.
 */
public class MinionSystem extends ActorList {
    /**
     * Number of stuck minions met so far in the current pass. It is reset at the start of
     * updateMinions and compared with size() by spawnTraps.
     */
    protected int idleCount = 0;

    /**
     * Set to true by spawnTraps after the traps are placed, and read through isDirty.
     */
    private boolean dirty = false;

    /** Ticks all minions: hits, spreading and trap spawning. */
    public void updateMinions(GameMap map) {
        Minion minion = null;
        idleCount = 0;
        // The count is taken once, so minions added by spreading during this pass are first ticked
        // on the next call.
        int count = size();
        for (int i = 0; i < count; i++) {
            minion = (Minion) get(i);
            int tx = minion.getTileX();
            int ty = minion.getTileY();
            if (!minion.stuck) {
                switch (minion.state) {
                    case 0:
                        // monsters overlapping the minion
                        Unit monster = null;
                        int mCount = map.monsters.size();
                        for (int j = 0; j < mCount; j++) {
                            monster = (Unit) map.monsters.get(j);
                            if (monster == null) continue;
                            if (minion.getHitBox().intersects(monster.getHitBox())) {
                                map.placeActor(monster.getTileX(), monster.getTileY(), GameMap.BIT_MONSTERS, monster);
                                monster.moving = false;
                                // Each overlapping monster is put back on its tile under
                                // BIT_MONSTERS, stopped, and shown on its last frame.
                                monster.setFrameIndex(monster.getFrames().length - 1);
                            }
                        }
                        // An active minion skips its countdown; the later minions and spawnTraps
                        // still run.
                        if (minion.active) break;
                        // Health falls from the 50 set by setState, so a fresh state-0 minion
                        // spends 51 ticks here before state 2 sets health to 50 again.
                        if (minion.health == 0) minion.setState((byte) 2);
                        else minion.health--;
                        break;
                    case 1:
                        // only in the second half of the animation
                        monster = null;
                        mCount = map.monsters.size();
                        for (int j = 0; j < mCount; j++) {
                            monster = (Unit) map.monsters.get(j);
                            if (monster == null) continue;
                            // With five frames, length / 2 is 2, so only frames 3 and 4 freeze
                            // monsters.
                            if (minion.getFrameIndex() > (minion.getFrames().length / 2))
                                if (minion.getHitBox().intersects(monster.getHitBox())) {
                                    map.placeActor(monster.getTileX(), monster.getTileY(), GameMap.BIT_MONSTERS, monster);
                                    monster.moving = false;
                                    monster.setFrameIndex(monster.getFrames().length - 1);
                                }
                        }
                        break;
                    case 2:
                        if (minion.health == 0) {
                            // spread: check neighbors for open tiles
                            int[][] n = {{tx, ty - 1}, {tx, ty + 1}, {tx - 1, ty}, {tx + 1, ty}};
                            int[] in = null;
                            byte[] o = null;
                            // neighbour order depends on the facing
                            switch (minion.facing) {
                                // For example, facing 0 tries n[3], the right tile, first, then
                                // below, left and above; the index used becomes the child's
                                // facing.
                                case 0:
                                    o = new byte[]{3, 1, 2, 0};
                                    break;
                                case 1:
                                    o = new byte[]{2, 0, 3, 1};
                                    break;
                                case 2:
                                    o = new byte[]{0, 3, 1, 2};
                                    break;
                                case 3:
                                    o = new byte[]{1, 2, 0, 3};
                                    break;
                                default:
                                    break;
                            }
                            int j = 0;
                            for (; j < o.length; j++) {
                                in = n[o[j]];
                                if (isOpenTile(in[0], in[1], map)) {
                                    // A neighbour whose tile value already equals this minion's
                                    // type is skipped, because spreading writes that value onto
                                    // the tile.
                                    if (map.getTile(in[0], in[1]) == minion.getType()) continue;
                                    // Because of the break below, only one child is made per
                                    // spread, and it is registered both in map.items and in this
                                    // list.
                                    Minion m = new Minion(minion.getImages(), (byte) 1);
                                    m.setPosition(in[0] * 24, in[1] * 24);
                                    m.setType((byte) minion.getType());
                                    m.setTilePos(in[0], in[1]);
                                    map.setTileValue(in[0], in[1], (byte) minion.getType());
                                    map.items.add(m);
                                    map.itemsDirty = true;
                                    m.setFrameDelay(5);
                                    m.setWorld(map);
                                    m.setType((byte) minion.getType());
                                    // This call comes last so that state 1 takes its image and
                                    // animation from facing o[j]. With delay 5, each of the five
                                    // frames shows for 5 ticks before Minion.onTick returns the
                                    // child to state 0.
                                    m.setStateDir((byte) 1, o[j]);
                                    add(m);
                                    break;
                                }
                            }
                            if (j == o.length) {
                                minion.stuck = true;
                                // remember whether a neighbour may open up later
                                for (int k = 0; k < 4; k++) {
                                    int nx = minion.getTileX() + Unit.DX[k];
                                    int ny = minion.getTileY() + Unit.DY[k];
                                    // hasExit is set when a neighbour is not solid and its tile
                                    // value is outside the list in isPassable. Only stuck minions
                                    // with hasExit are checked again later.
                                    if (!map.isSolid(nx, ny) && isPassable(nx, ny, map)) {
                                        minion.hasExit = true;
                                        break;
                                    }
                                }
                            } else {
                                // look for a further open neighbour after the one just used
                                for (; j < o.length; j++) {
                                    in = n[o[j]];
                                    if (isOpenTile(in[0], in[1], map)) break;
                                }
                                if (j == o.length) minion.stuck = true;
                            }

                            // Returning to state 0 resets health to 50, so the countdown cycle
                            // restarts whether or not a child was made.
                            minion.setState((byte) 0);
                            map.placeActor(tx, ty, GameMap.BIT_MONSTERS, map.getMonsterAt(tx, ty));
                        } else minion.health--;
                        break;
                    default:
                        break;
                }
            } else {
                // A stuck minion is only counted. If it has an exit, it is freed as soon as
                // isOpenTile accepts one of its four neighbours.
                idleCount++;
                if (minion.hasExit) for (int j = 0; j < 4; j++)
                    if (isOpenTile(minion.getTileX() + Unit.DX[j], minion.getTileY() + Unit.DY[j], map)) {
                        minion.hasExit = false;
                        minion.stuck = false;
                        break;
                    }
            }
            // This runs for every minion, but idleCount can equal size() only at the last minion
            // of a pass in which all minions were stuck.
            spawnTraps(tx, ty, map);
            // An actor on the tile below marks the player changed.
            if (map.peekActor(tx, ty + 1) != null) map.getPlayer().changed = true;
        }
    }

    protected boolean isPassable(int x, int y, GameMap map) {
        switch (map.getTile(x, y)) {
            case 13:
            case 37:
            case 38:
            case 39:
            case 40:
            case 41:
            case 42:
            case 43:
            case 44:
            case 45:
            case 51:
            case 52:
            case 53:
            case 54:
                return false;
        }
        return true;

    }

    /** When every minion is stuck, places a trap on each minion's tile. */
    protected void spawnTraps(int x, int y, GameMap map) {
        if (idleCount == size()) {
            Unit t = null;
            for (int i = 0; i < size(); i++) {
                t = (Minion) get(i);
                int tx = t.getTileX();
                int ty = t.getTileY();
                // Each stuck minion is replaced by a trap on its tile, at its place in map.items,
                // and the tile value becomes 19.
                Hero base = new Hero(map.getLevel().getPinkDiamond(), 1, 10, map);
                base.placeAt(tx * 24, ty * 24);
                base.setTilePos(tx, ty);
                // Inserting at the minion's index pushes the minion up one slot, so removing it
                // afterwards leaves the trap in that slot.
                map.items.insert(base, map.items.indexOf(get(i)));
                map.items.remove(t);
                map.setTileValue(tx, ty, (byte) 19);
                byte[][] frames = new byte[][]{{0},
                        {8, 0, 0, 9},
                        {0, 1, 2, 3, 0},
                        {0, 3, 2, 1, 0},
                        {0, 1, 2, 3, 0},
                        {4, 5, 6, 7},};
                base.setFrames(frames);
                base.setStateDir((byte) 0, (byte) 0);
                base.setPhase((byte) 1);
                // Type 19 is one of the item types that isOpenTile accepts and removes.
                base.setType(19);
                base.onKey(19);
                base.setFrameDelay(2);
                base.setWorld(map);
                base.setLifetime(2);
            }
            setDirty(true);
        }
    }

    /**
     * A non-solid tile counts as open when it has no item, or when its item is of type 19, 20 or
     * 33. Such an item is removed from map.items during the check itself, even when the caller
     * then does not spread there.
     */
    protected boolean isOpenTile(int x, int y, GameMap map) {
        boolean valid = false;
        if (!map.isSolid(x, y)) {
            Entity entity = map.getItemAt(x, y);
            if (entity != null) {
                switch (entity.getType()) {
                    case 19:
                    case 20:
                    case 33:
                        map.items.remove(entity);
                        valid = true;
                        break;
                }
            } else valid = true;
        }
        return valid;
    }

    public void setDirty(boolean s) {
        dirty = s;
    }

    public boolean isDirty() {
        return dirty;
    }
}

/*
 * Drives a boss unit one step at a time: onStep handles item pickups, contact with the player and
 * the rage and guard countdowns, then picks a move. The move is a straight charge from tryCharge
 * when the boss is shielded and lined up, else the first step of a breadth-first path from
 * findPath toward the player, else an occasional random step to a walkable neighbour. findPath and
 * the static findPathTo run the same search, which keeps every queued PathStep in one list and
 * walks parent links back once a goal is dequeued. The isWalkable override here is the passability
 * test used by findPath and by the random step.
 */
package unnamed;

public class AiController extends Pathfinder {
   private ActorList path = new ActorList();

   /**
    * Expects a Boss, since the cast below fails for any other unit; null or dead units are skipped
    * entirely.
    */
   public void onStep(Unit unit, GameMap map) {
      if(unit != null && unit.getState() != Unit.STATE_DEAD) {
         Boss boss = (Boss)unit;
         Actor target = map.getPlayer();
         int tileX = unit.getTileX();
         int tileY = unit.getTileY();
         // An item on the boss's own tile is handled before any movement decision.
         Unit item = map.getItemAt(tileX, tileY);
         if(item != null) {
            switch(item.getType()) {
            // Types 23 and 24 heal the boss by 50 and 100; each then passes 0 and the item for the
            // boss's tile to placeActor and hides the item.
            case 23:
               boss.heal(50);
               map.placeActor(tileX, tileY, (byte)0, item);
               item.setVisible(false);
               break;
            case 24:
               boss.heal(100);
               map.placeActor(tileX, tileY, (byte)0, item);
               item.setVisible(false);
               break;
            // Type 33 is not consumed: it is put in state 2, facing the same way as the boss.
            case 33:
               item.setStateDir((byte)2, boss.facing);
            }
         }

         // In states 8, 16 and 12 no decision is made this step; 8 is set on contact below and 12
         // by tryCharge, so onStep does not redirect a charging boss.
         if(unit.state != 8 && unit.state != 16 && unit.state != 12) {
            // Player on the boss's tile: the boss enters state 8 and the player is set to
            // Actor.state_die.
            if(target.occupies(tileX, tileY)) {
               unit.setStateDir((byte)8, (byte)0);
               target.setState(Actor.state_die);
            } else {
               // Returns only while the state is not yet 7; once it is, the countdowns and moves
               // below still run even though the player is dead.
               if(target.dead && unit.getState() != 7) {
                  boss.setState((byte)7);
                  return;
               }

               // The rage timer counts down once per call that reaches this point while
               // unshielded; at 0 the shield goes up, and tryCharge needs it. Starting from the
               // 200 set after a charge, that takes 200 such calls.
               if(!boss.isShielded()) {
                  boss.setRageTimer(boss.getRageTimer() - 1);
                  if(boss.getRageTimer() == 0) {
                     boss.setShielded(true);
                  }
               }

               // Same countdown pattern for the guard timer: at 0 the boss is stunned, extra
               // becomes -3, lives becomes 5 and the timer restarts at 100.
               if(!boss.isStunned2()) {
                  boss.setGuardTimer(boss.getGuardTimer() - 1);
                  if(boss.getGuardTimer() == 0) {
                     boss.setStunned(true);
                     boss.setExtra(-3);
                     boss.lives = 5;
                     boss.setGuardTimer(100);
                  }
               }

               // A boss still moving mid-step keeps its course unless its state is 0.
               if(boss.moving && unit.getState() != 0) {
                  return;
               }

               // A successful charge replaces pathing for this step.
               if(this.tryCharge(boss, map)) {
                  return;
               }

               // The result is stored in the field, so a search that hits its size cap hands back
               // the path stored by the previous call.
               this.path = this.findPath(unit, target, map);
               if(this.path != null && this.path.size() != 0) {
                  int size = this.path.size();
                  // The path runs goal first, so its last entry is the boss's own tile; if the
                  // player is there, that counts as contact.
                  PathStep last = (PathStep)this.path.getLast();
                  if(target.occupies(last.x, last.y)) {
                     unit.setState((byte)8);
                     target.setState(Actor.state_die);
                  } else {
                     // Dropping the own tile leaves the next step as the last entry.
                     this.path.removeAt(size - 1);
                     PathStep next = (PathStep)this.path.getLast();
                     if(next != null) {
                        // The sign of the offset chooses the facing to match Unit.DX and DY: a
                        // next tile at tileX + 1 gives tileX - next.x = -1 and facing 3, which
                        // steps x by +1.
                        switch(tileX - next.x) {
                        case -1:
                           unit.setStateDir((byte)1, (byte)3);
                           return;
                        case 1:
                           unit.setStateDir((byte)1, (byte)2);
                           return;
                        default:
                           // Reached only with no x offset: -1 means the next tile is below,
                           // facing 1; 1 means above, facing 0; zero leaves the boss idle.
                           switch(tileY - next.y) {
                           case -1:
                              unit.setStateDir((byte)1, (byte)1);
                              return;
                           case 0:
                           default:
                              if(unit.getState() != 0) {
                                 unit.setState((byte)0);
                              }
                              break;
                           case 1:
                              unit.setStateDir((byte)1, (byte)0);
                              return;
                           }
                        }
                     }
                  }
               } else if(RandomUtil.nextInt(5) == 2) {
                  // Wander: try neighbouring tiles in a partly shuffled order
                  int[][] moves = new int[][]{{tileX, tileY - 1, 0}, {tileX, tileY + 1, 1}, {tileX - 1, tileY, 2}, {tileX + 1, tileY, 3}};
                  // Reached only when no path was found and RandomUtil.nextInt(5) returned 2. Two
                  // distinct indices are swapped, so the order up, down, left, right has one pair
                  // exchanged: first 0 and second 3 give right, down, left, up.
                  int first = RandomUtil.nextInt(4);
                  int second;
                  // Draws second again until it differs from first, so the swap always changes the
                  // order.
                  for(second = RandomUtil.nextInt(4); first == second; second = RandomUtil.nextInt(4)) {
                     ;
                  }

                  int[] swap = moves[first];
                  moves[first] = moves[second];
                  moves[second] = swap;

                  // The first walkable tile wins; with none, the boss is left as it was.
                  for(int i = 0; i < moves.length; ++i) {
                     if(this.isWalkable(moves[i][0], moves[i][1], map)) {
                        boss.setStateDir((byte)1, (byte)moves[i][2]);
                        return;
                     }
                  }
               }

            }
         }
      }
   }

   // Breadth-first search from the unit towards the target; the result runs from the goal back to the start
   private ActorList findPath(Unit unit, Actor target, GameMap map) {
      // No search while the target is in state_die; null then, and also when the queue runs dry
      // without reaching the target.
      if(unit != null && target != null && target.state != Actor.state_die) {
         ActorList open = new ActorList();
         ActorList result = new ActorList();
         int startX = unit.getTileX();
         int startY = unit.getTileY();
         open.add(new PathStep(startX, startY, null));
         int count = 1;

         // open is a queue read by index and never shrunk, so it also serves as the visited set;
         // count always equals its size.
         for(int index = 0; index < count; ++index) {
            PathStep current = (PathStep)open.get(index);
            if(target.occupies(current.x, current.y)) {
               result.add(current);

               // Follows parent links from the goal until the start tile, whose parent is null,
               // has been appended.
               for(PathStep parent = ((PathStep)result.getLast()).getParent(); parent != null; parent = ((PathStep)result.getLast()).getParent()) {
                  result.add(parent);
               }

               return result;
            }

            PathStep[] neighbours = new PathStep[]{new PathStep(current.x, current.y - 1),
                  new PathStep(current.x, current.y + 1),
                  new PathStep(current.x - 1, current.y),
                  new PathStep(current.x + 1, current.y)};

            for(int i = 0; i < neighbours.length; ++i) {
               // containsPoint scans the whole list, so each check costs time linear in the number
               // of nodes queued so far.
               if(this.isWalkable(neighbours[i].x, neighbours[i].y, map) &&
                     !containsPoint(open, neighbours[i])) {
                  open.add(new PathStep(neighbours[i].x, neighbours[i].y, current));
                  ++count;
                  // Cap example: on a 20 by 15 map half is 150, so the search gives up when a
                  // 155th node is queued.
                  int half = map.getCols() * map.getRows() / 2;
                  if(count > half + 4) {
                     return this.path;
                  }
               }
            }
         }

         return null;
      } else {
         return null;
      }
   }

   /**
    * Same search as findPath, but goal and passability come from the condition. Returns null only
    * for a null unit; when no goal is reached the list comes back empty.
    */
   public static ActorList findPathTo(Unit unit, PathCondition condition, GameMap map) {
      if(unit == null) {
         return null;
      } else {
         ActorList open = new ActorList();
         ActorList result = new ActorList();
         int startX = unit.getTileX();
         int startY = unit.getTileY();
         open.add(new PathStep(startX, startY, null));
         int count = 1;

         for(int index = 0; index < count; ++index) {
            PathStep current = (PathStep)open.get(index);
            // The start tile is tested first, so a unit already on a goal gets a one-entry list
            // holding its own tile.
            if(condition.isGoal(current.x, current.y, map)) {
               result.add(current);

               for(PathStep parent = ((PathStep)result.getLast()).getParent(); parent != null; parent = ((PathStep)result.getLast()).getParent()) {
                  result.add(parent);
               }

               return result;
            }

            // Expansion stops at cellCount/4 queued nodes, but nodes already queued are still
            // tested as goals. A cellCount of 400 allows roughly 100 nodes.
            if(count < map.cellCount / 4) {
               PathStep[] neighbours = new PathStep[]{new PathStep(current.x, current.y - 1),
                     new PathStep(current.x, current.y + 1),
                     new PathStep(current.x - 1, current.y),
                     new PathStep(current.x + 1, current.y)};

               for(int i = 0; i < neighbours.length; ++i) {
                  if(condition.isFree(neighbours[i].x, neighbours[i].y, map) &&
                        !containsPoint(open, neighbours[i])) {
                     open.add(new PathStep(neighbours[i].x, neighbours[i].y, current));
                     ++count;
                  }
               }
            }
         }

         return result;
      }
   }

   // Charges in a straight line when the target is at least four tiles away on a clear row or column
   private boolean tryCharge(Boss boss, GameMap map) {
      Unit target = map.getPlayer();
      // No charge without a living player or without the shield that the rage countdown in onStep
      // raises.
      if(target == null || target.isDead()) {
         return false;
      } else if(!boss.isShielded()) {
         return false;
      } else {
         int tileX = boss.getTileX();
         int tileY = boss.getTileY();
         int distX = MathUtil.abs(tileX - target.getTileX());
         int distY = MathUtil.abs(tileY - target.getTileY());
         boolean clear = true;
         byte dir;
         int from;
         int to;
         // The longer axis picks the direction, ties going to the horizontal one, and it must span
         // at least 4 tiles. For the boss at (5, 10) and the player at (6, 3), distX is 1 and
         // distY is 7, so dir is Direction.UP and rows 4 to 9 of column 5 are checked.
         if(distX < distY) {
            if(distY < 4) {
               return false;
            }

            if(tileY > target.getTileY()) {
               dir = Direction.UP;
               from = target.getTileY() + 1;
               to = tileY;
            } else {
               dir = Direction.DOWN;
               from = tileY + 1;
               to = target.getTileY();
            }

            // Only tiles strictly between the two along the boss's own column are checked; any
            // nonzero tile code, nonzero spawn data or solid cell cancels the charge.
            for(int row = from; row < to; ++row) {
               if(map.getTile(tileX, row) != 0 || map.getSpawnData(tileX, row) != 0 ||
                     map.isSolid(tileX, row)) {
                  clear = false;
                  break;
               }
            }
         } else {
            if(distX < 4) {
               return false;
            }

            if(tileX > target.getTileX()) {
               dir = Direction.LEFT;
               from = target.getTileX() + 1;
               to = tileX;
            } else {
               dir = Direction.RIGHT;
               from = tileX + 1;
               to = target.getTileX();
            }

            for(int col = from; col < to; ++col) {
               if(map.getTile(col, tileY) != 0 || map.getSpawnData(col, tileY) != 0 ||
                     map.isSolid(col, tileY)) {
                  clear = false;
                  break;
               }
            }
         }

         if(clear) {
            // The tile next to the boss in the charge direction, where the spawn goes, must not be
            // solid.
            if(map.isSolid(tileX + Unit.DX[dir], tileY + Unit.DY[dir])) {
               return false;
            }

            // After spawning, the boss enters state 12, which onStep skips, and loses its shield
            // with the rage timer reset to 200, so the next charge needs a full countdown.
            MonsterFactory.spawn(tileX + Unit.DX[dir], tileY + Unit.DY[dir], dir, map, true);
            boss.setStateDir((byte)12, dir);
            boss.setMoving(false);
            boss.setShielded(false);
            boss.setRageTimer(200);
            return true;
         }

         return false;
      }
   }

   /**
    * Compares coordinates only; a null on either side never matches.
    */
   private static boolean samePoint(PathStep first, PathStep second) {
      return first != null && second != null && first.x == second.x && first.y == second.y;
   }

   /**
    * Row 0 and column 0 count as unwalkable, as do cells at or beyond getCols and getRows. A
    * non-solid cell passes if its tile code is one of those listed or, for any other code, if
    * peekActor finds an actor there.
    */
   protected boolean isWalkable(int x, int y, GameMap map) {
      if(x > 0 && x < map.getCols() && y > 0 && y < map.getRows()) {
         boolean walkable = false;
         if(!map.isSolid(x, y)) {
            switch(map.getTile(x, y)) {
            case -1:
            case 0:
            case 19:
            case 20:
            case 21:
            case 33:
               walkable = true;
               break;
            default:
               if(map.peekActor(x, y) != null) {
                  walkable = true;
               }
            }
         }

         return walkable;
      } else {
         return false;
      }
   }

   /**
    * Linear scan by coordinates; entries are cast to PathStep, so the list must hold only PathStep
    * objects.
    */
   private static boolean containsPoint(ActorList list, PathStep step) {
      for(int i = 0; i < list.size(); ++i) {
         if(samePoint((PathStep)list.get(i), step)) {
            return true;
         }
      }

      return false;
   }
}

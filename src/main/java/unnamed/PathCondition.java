/*
 * Lets findPathTo search for any goal: subclasses supply isGoal, and isFree admits only non-solid
 * cells with tile code 0, 19, 20 or 33 and no floating object.
 */
package unnamed;

public abstract class PathCondition {
   protected abstract boolean isGoal(int x, int y, GameMap map);

   protected boolean isFree(int x, int y, GameMap map) {
      boolean free = false;
      if(!map.isSolid(x, y)) {
         switch(map.getTile(x, y)) {
         case 0:
         case 19:
         case 20:
         case 33:
            if(map.getFloatingAt(x, y) == null) {
               free = true;
            }
            break;
         default:
            break;
         }
      }

      return free;
   }
}

/*
 * Base for per-unit movement controllers: onStep, onVisit and onEvent are empty hooks for
 * subclasses such as AiController, and isWalkable is the passability test that isWalkableDir
 * applies one tile away using Unit.DX and DY. The static helpers pick a random byte from an array
 * or drop one value from it.
 */
package unnamed;

import com.mg.smsgame.main.GameEvent;
import com.mg.smsgame.main.GameView;

public class Pathfinder {
   public void onVisit(int value, Unit unit) {
   }

   public void onStep(Unit unit, GameMap map) {
   }

   /**
    * Only a non-solid cell with tile code 0 and no spawn data passes; AiController replaces this
    * with a looser test.
    */
   protected boolean isWalkable(int x, int y, GameMap map) {
      return !map.isSolid(x, y) && map.getTile(x, y) == 0 && map.getSpawnData(x, y) == 0;
   }

   protected boolean isWalkableDir(int dir, int x, int y, GameMap map) {
      int dx = Unit.DX[dir];
      int dy = Unit.DY[dir];
      return this.isWalkable(x + dx, y + dy, map);
   }

   /**
    * A single value is returned without drawing a random number.
    */
   public static final byte pickRandom(byte[] values) {
      if(values.length == 1) {
         return values[0];
      } else {
         return values[RandomUtil.nextInt(values.length)];
      }
   }

   /**
    * Removes the first matching element. For example, {4, 7, 9} without 7 gives {4, 9}. A
    * one-element array, or one without the value, comes back unchanged.
    */
   public static final byte[] removeValue(byte[] values, int value) {
      boolean removed = false;
      int i;
      // An empty array sets GameView.listExhausted and yields null.
      if(values.length == 0) {
         GameView.listExhausted = true;
         return null;
      } else if(values.length == 1) {
         return values;
      } else {
         byte[] result = new byte[values.length - 1];
         // Elements after the removed one shift one slot to the left
         for(i = 0; i < values.length; ++i) {
            // After the first match, later equal values are copied like any other, so only one
            // copy is removed.
            if(values[i] != value || removed) {
               if(i >= result.length) {
                  result[i - 1] = values[i];
               } else if(removed) {
                  result[i - 1] = values[i];
               } else {
                  result[i] = values[i];
               }
            } else {
               removed = true;
            }
         }

         return removed ? result : values;
      }
   }

   public void onEvent(GameEvent event) {
   }
}

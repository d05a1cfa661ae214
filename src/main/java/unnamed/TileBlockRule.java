/*
 * Marks a tile open only when it is not solid and its code is not in the listed set; an open tile
 * then receives an actor holding that tile's item.
 */
package unnamed;

public class TileBlockRule extends MinionSystem{

	@Override
	protected void spawnTraps(int tx, int ty, GameMap area) {
		//nop
	}

	@Override
	protected boolean isOpenTile(int tx, int ty, GameMap area) {
		
		if (area.isSolid(tx,ty)) 
			return false;
		int t = area.getTile(tx,ty);

		switch (t){
		case 1:
		case 2:
		case 3:
		case 4:
		case 5:
		case 6:
		case 13:
		case 30:
		case 31:
		case 32:
		case 42:
		case 43:
		case 44:
		case 45:
		case 46:
			return false;	
		}
		
		area.placeActor(tx,ty,(byte)0,area.getItemAt(tx,ty));
		return true;
	}

}

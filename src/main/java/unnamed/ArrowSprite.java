/*
 * Moves an arrow one tile toward its facing direction in state 1, hides it in state 2, and stops
 * movement in any other state.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public class ArrowSprite extends Sprite{

	public ArrowSprite(Image image, int rows, int cols) {
		super(image, rows, cols);
	}
	
	public void setStateDir(byte state, byte facing){
		// Facing is stored before setState runs, because state 1 reads it to pick the target tile.
		this.facing = facing;
		this.setState(state);
	}

	public void setState(byte state) {
		super.setState(state);
		
		switch (state){
			case 1:{
				int targetX = tileX + DIR_DX[facing];
				int targetY = tileY + DIR_DY[facing];
				world.moveActor(tileX,tileY,targetX,targetY,this, 0);
				moving = true;
				moveProgress = 0;
			}break;
			case 2:{
    			moving = false;
    			visible = false;
    		}
			break;
			default:
				moving = false;
			break;
		}
	}
	
	
	
}

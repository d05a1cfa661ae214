/*
 * Runs a player actor that moves on a grid of 24-pixel tiles. Each tick, update advances the frame
 * counter, lets advanceFrame2 apply the end-of-animation rule for the current state, then lets
 * moveStep slide the sprite toward its target tile. setState is the hub: it swaps the sprite
 * sheet, frame list and frame delay for each state, and for move and push it claims the
 * destination cell in the shared grid and starts motion. save and load persist the actor in record
 * 102 of GameData.store; init calls load while the object is being built, and load deletes the
 * record afterwards.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Actor extends Unit
{
	/**
	 * State codes are the switch keys in setState and advanceFrame2, and save stores them as one
	 * byte at offset 10.
	 */
	public static final byte state_stand = 0;
	public static final byte state_move = 1;
	public static final byte state_die = 2;
	public static final byte state_attack = 3;
	public static final byte state_spawn = 4;
	public static final byte state_stageclear = 5;
	public static final byte state_push = 6;
	public static final byte state_pull = 7;
	public static final byte state_armed = 8;
	public static final byte state_dream = 9;
	public static final byte state_getItem = 10;
	
	/**
	 * Entries are column indices into the current sheet. draw multiplies an entry by width to find
	 * the source region, so on a 96-pixel, 4-column sheet, frame 2 starts at x 48.
	 */
	public static final byte[] moveFrames =	{0,1,2,3};
	public static final byte[] dieFrames =	{0,1,2,3,3};
	public static final byte[] standFrames=	{0,1,2,1,1,0,1};
	public static final byte[] stageClearFrames = {1,2,3};
	public static final byte[] shootFrames= {0,0,1,2,2};
	
	public static final String[] stateNames =	{"stand","move","die","shoot","appear","stageclear","state_push","state prepare"};
	protected Image sheet;
	protected Listener listener;
	protected int points=0;
	protected int hitPoints=100;
	/**
	 * takeDamage sets this to 40, and while it is positive update flips visible every tick to make
	 * the actor blink.
	 */
	protected int stunTimer;//active when recently took damage
	/**
	 * Indexed [row][column]; a 1 marks a taken cell and a 0 a free one.
	 */
	protected byte[][] grid;//for movement system
	private boolean invincible=false;
	private boolean stageDone=false;
	protected Attachment weapon;
	protected int maxHealth=100;
	/**
	 * A negative value is inactive, because update acts only on a positive value or on exactly 0.
	 */
	protected int delay=-1;//delay before changing speed
	private SaveData bag;
	public boolean secondPass;//second "half" of stageclear	
	protected boolean armed=false;
	private int countdown=2;//countdown when stop moving before stand
	protected int transform;
	private int cooldown;
	public boolean changed;
	
	public Actor(Image[] images)
	{
		this(images,0,0);
	}
	
	public Actor(Image[] images,int x,int y)
	{
		this.images=images;
		this.tileX=x;
		this.tileY=y;
		lifetime=4;
		setSpeed(lifetime);
		setStateDir(state_spawn,(byte)1);
		init();
		int plr_offset=width>>2;
		// With a 24-pixel frame, plr_offset is 6, so the box is 12 wide, inset 6 on each side, and
		// spans from 2 pixels below the tile top to 2 above its bottom.
		hitBox=new Rect(this.x+plr_offset,this.y+height+2-24,24-plr_offset-plr_offset,20);	
	}
	
	/**
	 * load deletes record 102 after reading it, so a saved actor is restored only once.
	 */
	protected void init()
	{
		bag=new SaveData();
		if(RecordStoreHelper.exists(GameData.store,102))
			load();
	}
	
	public void update()
	{
		if(dead || stageDone)
		{
			return;
		}
		advanceFrame();
		advanceFrame2();
		if(stunTimer>0)
		{
			stunTimer--;
			visible=!visible;
			if(stunTimer==0)
			{
				// Forcing visible on the last tick keeps the blink from ending with the actor
				// hidden.
				visible=true;
			}	
		}
		moveStep();
		if(delay>0)
		{
			delay--;
		}
		else if(delay==0&&!moving)
		{
			// This takes delay from 0 to -1, which switches the countdown off, and resets lifetime
			// to 4, the base speed that setSpeed then applies.
			applyDelay(4,-1);
			bag.setShoe((byte)-1);
			setSpeed(lifetime);
		}
	}

	/**
	 * advanceFrame lets frameIndex reach frames.length, and this method resolves that overflow
	 * before draw indexes frames: looping states wrap to 0, one-shot states return to stand, dying
	 * hides the actor, and stage clear plays twice.
	 */
	public void advanceFrame2()
	{
		switch(state)
		{
			case state_stand:	
			case state_pull:
			case state_dream:
				if(frameIndex>=frames.length)
					frameIndex=0;
				break;

			case state_move:
			case state_push:
				if(frameIndex>=frames.length)
					frameIndex=0;
				break;
			case state_die:
				// Dying finishes one index early; dieFrames repeats its last entry, so the final
				// pose is still shown before the actor is hidden.
				if(frameIndex>=frames.length-1)
				{
					visible=false;
					dead=true;
				}
				break;

			case state_attack:
			case state_spawn:
			case state_armed:
			case state_getItem:
				if(frameIndex>=frames.length)
				{
					setState(state_stand);
				}
				break;

			case state_stageclear:
				if(frameIndex>=frames.length)
				{
					// The first pass plays images[11], the second replays the same frames on
					// images[10], and once stageDone is set update stops doing anything.
					if(!secondPass)
					{
						frameIndex=0;
						setImage(images[10],1,4);
						placeAt(tileX*24,tileY*24);
						secondPass=true;
					}
					else
					{
						stageDone=true;
						setVisible(false);
					}
					return;
				}
				break;
		}
	}


	public void applyDelay(int mode,int delta)
	{
		delay+=delta;
		// lifetime is the speed that setState later hands to setSpeed for move and push.
		lifetime=mode;
	}

	protected void advanceFrame()
	{
		frameTimer++;
		if(frameTimer>=frameDelay)
		{
			// frameIndex stops at frames.length, the overflow value that advanceFrame2 checks for.
			if(frameIndex<frames.length)
				frameIndex++;
			frameTimer=0;
		}
	}
	
	/**
	 * x and y are view offsets added to the actor's own pixel position; transform is chosen in
	 * setState.
	 */
	public void draw(Graphics graphics,int x,int y)
	{
		if(!visible)
			return;
		graphics.drawRegion(sheet,frames[frameIndex]*width,0,width,height,transform,this.x+x,this.y+y,Graphics.LEFT|Graphics.TOP);
		if(state==state_attack && weapon!=null)
			weapon.draw(graphics, x, y);
	}
	
	protected void moveStep()
	{
		if(!moving)
		{
			// After a move ends, the walk pose stays for two idle ticks before the actor stands,
			// since countdown is reset to 2 on entering move.
			if(state==state_move || state==state_push)
			{
				countdown--;
				if(countdown<=0)
					setState(state_stand);
			}
			return;
		}
		// Each tick moves speed minus extra pixels. With speed 8 a tile takes 3 ticks; with speed
		// 5 the fifth tick reaches 25, and the 1-pixel overshoot is pulled back.
		int step=speed-extra;
		moveProgress+=step;
		this.x+=step*DX[facing];
		this.y+=step*DY[facing];
		if(moveProgress>=24)
		{
			//our pointer moved one tile, now we're in a new location
			//we slightly apply an offset to position the actor on the correct world grid location based on facing
			int over=moveProgress-24;//how much we went overboard
			this.x-=over*DX[facing];
			this.y-=over*DY[facing];
			moveProgress=0;
			moving=false;
			// Clearing registered lets the next setState(move) place the actor and claim a new
			// cell again.
			registered=false;
			if(world!=null)
			{
				if(world.getActor(tileX,tileY)!=null)
				{
					if(isStunned())
					{
						clearStun();
					}
					setState(state_stand);
					setVisible(false);
					setArmed(true);
				}
			}
		}	
	}
	
	public void setStateDir(byte state,byte dir)
	{
		// While the actor is between tiles, calls are ignored, so direction and state cannot
		// change mid-step.
		if(moving)
			return;
		facing=dir;
		setState(state);
	}
	
	public void setState(byte state)
	{
		prevState=this.state;
		this.state=state;
		// Re-entering the same state keeps the current animation phase, frame and timer.
		if(prevState!=this.state)
		{
			frameIndex=0;
			frameTimer=0;
		}
		// Every setState resets transform; only state_armed facing 3 sets it again.
		transform=0;
		switch(state)
		{
			case state_stand:
				setImage(images[0],1,3);
				placeAt(tileX*24,tileY*24);
				frames=standFrames;
				setFrameDelay(7);
				if(weapon!=null)
					weapon=null;
				break;
			case state_dream:
				setImage(images[15],1,3);
				placeAt(tileX*24,tileY*24);
				// The zero-filled frame array shows only column 0, and the frame delay is left as
				// the previous state set it.
				frames=new byte[4];
				moving=false;
				frameIndex=0;
				break;
			case state_move:
				setSpeed(lifetime);
				countdown=2;
				switch(facing)
				{
					case 0:
						setImage(images[1],1,4);
						break;
					case 1:
						setImage(images[2],1,4);
						break;
					case 2:
						setImage(images[3],1,4);
						break;
					case 3:
						setImage(images[4],1,4);
						break;
				}
				frames=moveFrames;
				// At speed 8 a tile takes 3 ticks, so a frame delay of 2 keeps the walk cycle in
				// step.
				if(speed==8)
					setFrameDelay(2);
				else
					setFrameDelay(3);
				if(!registered)
				{
					placeAt(tileX*24,tileY*24);
					// The grid and tileX/tileY switch to the target before the sprite moves, so
					// the pixel position lags the tile position until moveStep finishes.
					setTilePos(tileX+DX[facing],tileY+DY[facing]);//move grid pos to prevent other actors
					registered=true;
				}
				beginAction(facing);
				if(weapon!=null)
					weapon=null;
				break;
			case state_die:
				int oldWidth=width;
				int oldHeight=height;
				setImage(images[9],1,4);
				frames=dieFrames;
				setFrameDelay(3);
				moving=false;
				if(grid!=null)
				{
					grid[tileY][tileX]=0;
				}
				// The new sheet is centred on the old width and aligned to the old bottom; a 24x32
				// frame replaced by a 32x32 one shifts x by -4.
				this.x+=(oldWidth-width)/2;
				this.y+=oldHeight-height;
				break;
			case state_attack:
				switch(facing)
				{
					case 0:
						setImage(images[5],1,4);
						break;
					case 1:
						setImage(images[6],1,4);
						break;
					case 2:
						setImage(images[7],1,4);
						break;
					case 3:
						setImage(images[8],1,4);
				}
				frames=moveFrames;
				placeAt(tileX*24,tileY*24);
				setFrameDelay(2);
				setCooldown(-1);
				if(listener!=null)
					listener.handle(this);
				break;
			case state_spawn:
				setImage(images[12],1,4);
				placeAt(tileX*24,tileY*24);
				frames=moveFrames;
				setFrameDelay(3);
				break;
			case state_stageclear:
				visible=true;
				if(listener!=null)
					listener.onStop();
				setImage(images[11],1,4);
				placeAt(tileX*24,tileY*24);
				frames=stageClearFrames;
				setFrameDelay(3);
				if(moving)
					moving=false;
				stunTimer=0;
				// Entering stage clear also switches the game to state 2 and stops the audio.
				Game.getInstance().setState(2);
				Audio.getInstance().stop();
				break;
			case state_push:
				setSpeed(lifetime);
				switch(facing)
				{
					case 2:
						setImage(images[13],1,4);
						break;
					case 3:
						setImage(images[14],1,4);
						break;
				}
				placeAt(tileX*24,tileY*24);
				if(speed==8)
					setFrameDelay(2);
				else
					setFrameDelay(3);
				// Unlike move, push claims the next cell without checking registered.
				setTilePos(tileX+DX[facing],tileY+DY[facing]);
				frames=moveFrames;
				beginAction(facing);
				break;
			case state_pull:
				setImage(images[5],1,4);
				placeAt(tileX*24,tileY*24);
				frames=new byte[1];
				moving=false;
				break;
			case state_armed:
				switch(facing)
				{
					case 0:
						setImage(images[16],1,3);
						break;
					case 1:
						setImage(images[17],1,3);
						break;
					case 2:
						setImage(images[15],1,3);
						break;
					case 3:
						setImage(images[15],1,3);
						// Facing 3 reuses the facing-2 sheet with MIDP transform 2, which mirrors
						// it.
						transform=2;
						break;
				}
				frames=shootFrames;
				placeAt(tileX*24,tileY*24);
				setFrameDelay(2);
				setCooldown(-1);
				if(listener!=null)
					listener.handle(this);
				break;
			case state_getItem:
				setImage(images[18],1,1);
				placeAt(tileX*24,tileY*24);
				frames=new byte[1];
				moving=false;
				frameIndex=0;
				break;
		}
	}
	
	public void setImage(Image image,int rows,int cols)
	{
		sheet=image;
		// Integer division splits the sheet into equal cells; any remainder pixels are dropped.
		height=image.getHeight()/rows;
		width=image.getWidth()/cols;
	}
	
	protected void beginAction(byte dir)
	{
		moving=true;
		moveProgress=0;
	}


	public void placeAt(int x,int y)
	{
		// Centres the frame in the 24-pixel tile and aligns it to the tile bottom. A 16x32 frame
		// at tile (2,3) lands at x 52, y 64.
		this.x=x+((24-width)>>1);
		this.y=y+24-height;
	}
	
	public void heal(int health)
	{
		hitPoints+=health;
		if(hitPoints>maxHealth)
			hitPoints=maxHealth;
		if(listener!=null)
			listener.handle(this);
	}
	
	public void takeDamage(int damage)
	{
		// Zero damage returns before the listener is told.
		if(damage==0)
			return;
		hitPoints-=damage;
		if(hitPoints<=0)
		{
			// Damage that goes past zero clamps to 0 and starts dying without a stun; for example,
			// 100 minus 30 leaves 70 with a 40-tick stun.
			hitPoints=0;
			setState(state_die);
		}
		else
			stunTimer=damage!=0?40:0;
		if(listener!=null)
			listener.handle(this);
	}
	
	public void addPoints(int addition)
	{
		points+=addition;
		if(listener!=null)
			listener.handle(this);
	}
	
	public void setListener(Listener listener)
	{this.listener=listener;}
	public Listener getListener()
	{return listener;}
	public int getPoints()
	{return points;}
	public int getHitPoints()
	{return hitPoints;}
	
	public void updateGrid(int last_x,int last_y,int x,int y)
	{
		if(grid==null)
			return;
		try
		{
			// An out-of-range index is caught and only logged, so the grid keeps whatever was
			// written before the throw.
			grid[y][x]=1;
			grid[last_y][last_x]=0;
		}
		catch(Exception e)
		{
			Logger.log(x + " next " + y + "      " + last_x + " last    " + last_y);
		}
	}
	
	public void setGrid(byte[][] grid)
	{
		this.grid=grid;
	}
	
	public boolean occupies(int tileX,int tileY)
	{
		// The bounds are checked before indexing. Row 0 and column 0 never count as occupied.
		return tileX>0&&tileX<grid[0].length&&tileY>0&&tileY<grid.length&&grid[tileY][tileX]==1;
	}
	
	public boolean isStunned()
	{
		return stunTimer>0;
	}
	
	public void applyItem(int item)
	{
		bag.setItem(item);
		// Item 0 is stored without playing the pickup animation.
		if(item!=0)
			setState(state_getItem);
	}
	
	public int getItem()
	{
		return bag.getItem();
	}
	
    public SaveData getBag()
    {return bag;}
	
	public void setInvincible(boolean invincible)
	{
		this.invincible=invincible;
	}
	
	public boolean isInvincible()
	{
		return invincible;
	}
	
	public void addKey(int key)
	{
		bag.setFlag(key, true);
	}
	
	public void setWeapon(Attachment weapon)
	{
		this.weapon=weapon;
	}
	
	public Attachment getWeapon()
	{
		return weapon;
	}
	
	public void save()
	{
      	// Layout: 0-3 pixel x, 4-7 pixel y, 8 tileX, 9 tileY, 10 state, 11 facing, 12 frameIndex, 13
      	// moveProgress, 14 stunTimer, 15 hitPoints, 16 points (low byte), 17 lifetime, 18 points (high
      	// byte), 20 speed, 21 moving, 22 extra, 23 registered, 24-27 delay, 28 armed, 29 visible, 30-37
      	// weapon. Without a weapon the record is 30 bytes.
      	int size=38;
		if(weapon==null)
			size-=8;
      	byte[] data=new byte[size];
		System.arraycopy(ByteUtil.intToBytes(this.x),0,data,0,4);
		System.arraycopy(ByteUtil.intToBytes(this.y),0,data,4,4);
        data[8]=(byte)tileX;
        data[9]=(byte)tileY;
		data[10]=(byte)state;
        data[12]=(byte)frameIndex;
        data[11]=facing;
        data[13]=(byte)moveProgress;
        data[14]=(byte)stunTimer;
        data[15]=(byte)hitPoints;
        // points is split over bytes 16 and 18, so it keeps its low 16 bits; hitPoints gets a
        // single byte.
        data[16]=(byte)points;
        data[18]=(byte)(points>>8);
        data[17]=(byte)lifetime;
        data[20]=(byte)speed;
        data[21]=(byte)(moving?1:0);
        data[22]=(byte)extra;
      	data[23]=(byte)(registered?1:0);
      	System.arraycopy(ByteUtil.intToBytes(delay),0,data,24,4);
      	data[28]=(byte)(armed?1:0);
      	data[29]=(byte)(visible?1:0);
		if(weapon!=null)
      	    System.arraycopy(weapon.serialize(),0,data,30,8);
		// Record 102 is the same id that init and load check for.
		RecordStoreHelper.write(GameData.store,102,data);
		bag.save();
	}
 
	public void load()
	{
		if(!RecordStoreHelper.exists(GameData.store,102))
			return;
		byte[] data=RecordStoreHelper.read(GameData.store,102);
 		byte[] bytes=new byte[4];
		System.arraycopy(data,0,bytes,0,4);
		int pixelX=ByteUtil.bytesToInt(bytes);
 		System.arraycopy(data,4,bytes,0,4);
		int pixelY=ByteUtil.bytesToInt(bytes);
		// Read registered before the state is restored: setState(move) only places the actor and
		// claims the next tile when registered is false, so reading it later would claim the tile a
		// second time.
		registered=(data[23]==1);
   		// registered was already restored, so this setState(move) does not claim another cell;
   		// setTilePos then moves the grid mark to the saved tile.
   		setStateDir(data[10],data[11]);
		setTilePos(data[8],data[9]);
	    setFrameIndex(data[12]);
        hitPoints=data[15];
       	// Masking the low byte stops sign extension: 0xF4 plus a high byte of 1 gives 0xF4 |
       	// 0x100, which is 500.
       	points=(data[16]&0xFF)|(data[18]<<8);
        moveProgress=data[13];
        moving=(data[21]==1);
        setSpeed(data[20]);
        setLifetime(data[17]);
        stunTimer=data[14];
        setExtra(data[22]);
  		System.arraycopy(data,24,bytes,0,4);
  		delay=ByteUtil.bytesToInt(bytes);
      	armed=(data[28]==1);
      	setVisible((data[29]==1));

		if(listener!=null)
			listener.handle(this);
		// The pixel position is applied last because setState and placeAt above overwrite x and y.
		this.x=pixelX;
		this.y=pixelY;
  		RecordStoreHelper.delete(GameData.store,102);
	}
	
	public void setTilePos(int tileX,int tileY)
	{
		// The grid is updated before the fields change, so updateGrid still sees the old cell.
		updateGrid(this.tileX, this.tileY, tileX, tileY);
		this.tileX=tileX;
		this.tileY=tileY;
		
	}
	
	public byte getState()
	{return state;}
	
	public int getMaxHealth()
	{return maxHealth;}
	
	public void clearStun()
	{
		stunTimer=0;
		visible=true;
	}
	
	public boolean isArmed()
	{return armed;}
	
	public void setArmed(boolean armed)
	{this.armed=armed;}

	public Rect getHitBox()
	{
		// The hitbox is moved to the current position on every call, with x always inset 6 pixels.
		hitBox.x=this.x+6;
		hitBox.y=this.y+height+2-24;
		return hitBox;
	}

	public void onTick()
	{
		update();
	}

	public void setCooldown(int cooldown)
	{
		this.cooldown=cooldown;
	}
}

/*
 * Plays the opening cutscene as states 0 to 5: update() does each state's per-tick work and
 * setState() runs the one-time setup on entry. The narrator animates while the healthBar sprite
 * drops in, then flies off carrying a bubble. As it passes three fixed spots, three items fall and
 * land, and the narrator is swapped for a frozen sprite. The player then appears, walks over each
 * item and hides it, and walks out, which switches from scene 12 to 6; the right soft key makes
 * the same switch at any time. All positions are relative to the centred background, and drawing
 * is clipped to it.
 */
package com.mg.smsgame.main;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.Assets;
import unnamed.CanvasScreen;
import unnamed.Direction;
import unnamed.GraphicsUtils;
import unnamed.ImageBank;
import unnamed.LoopSprite;
import unnamed.MenuItem;
import unnamed.GameCanvas;
import unnamed.Sprite;
import unnamed.Transition;
import unnamed.Unit;

public class StoryScreen extends CanvasScreen implements CommandListener
{
    private Image backgroundImage = null;
    private Image spikeImage = null;
    private Image bubbleImage = null;

	private Image storyImage = null;
    private Image hpImage = null;
    private Image grandmaImage = null;
	private Image playerImage = null;

	private int originX;
	private int originY;
	/**
	 * Base point shared by the actors: x 46 and a ground y of 90, relative to the background's
	 * origin.
	 */
	private int[] spriteBase = new int[] { 46, 90};
	private Unit player;
	private Unit narrator;
    private Unit healthBar;
    private Unit bubble;
	private int stateTimer = 0;
	private int state;
	private int targetY = 0;
    private Unit[] items = new Sprite[3];
    /**
     * Spawn x and start y for each item. An item appears once the healthBar's centre reaches its
     * x.
     */
    private int[][] itemSpots = new int[][]{new int[] {104, 0},
                                            new int[] {129, -15},
                                            new int[] {154, -30},
                                            };
	private int itemIndex = 0;
    /**
     * Fall speed per item, raised by 1 before each move up to 5, so the moves go 2, 3, 4, 5, 5
     * pixels.
     */
    private int[] itemSpeeds = new int[]{1, 1, 1};

    public StoryScreen()
    {
        setCommandListener(this);
        setMenu(null);
        menuVisible = false;
        setRightSoftKey(new MenuItem("B\u1ecf qua", 1));

        GameCanvas.cinematic = true;
        
        try
        {
            backgroundImage = Assets.loadImage("/images/story/background");
            storyImage = Assets.loadImage("/images/story/01");
            grandmaImage = Assets.loadImage("/images/story/07");
            bubbleImage = Assets.loadImage("/images/story/03");
            spikeImage = Assets.loadImage("/images/story/d");
            hpImage = Assets.loadImage("/images/story/hp");
            playerImage = Assets.loadImage("/images/player/playerwalkright");

            // Shift binds looser than minus, so this is (width - background width) >> 1, which
            // centres the background; 240 and 176 give 32.
            originX = width - backgroundImage.getWidth() >> 1;
            originY = height - backgroundImage.getHeight() >> 1;

    		narrator = new Sprite(storyImage, 1, 2);
			// With placeAt setting the top edge, the narrator's bottom lands 10 pixels below the
			// base y, at 100.
			narrator.placeAt(spriteBase[0], spriteBase[1] - storyImage.getHeight() + 10);
			narrator.setFrames(new byte[]{0, 1});
			narrator.setFrameDelay(5);
			
			player = new Sprite(playerImage, 1, 4);
			player.setStateDir(Unit.STATE_MOVING, Direction.RIGHT);
			player.placeAt(spriteBase[0], spriteBase[1] - playerImage.getHeight() + 10);
			player.setFrames(new byte[]{0, 1, 2, 3});
			player.setFrameDelay(5);
			player.setVisible(false);
			
            healthBar = new Sprite(hpImage, 1, 4);
            healthBar.setStateDir(Unit.STATE_MOVING, Direction.DOWN);
            // Starts with only its bottom 10 pixels inside the background's top edge, then drops
            // in during state 1.
            healthBar.placeAt(narrator.getX() + (narrator.getWidth() >> 1) - 2, - healthBar.getHeight() + 10);
            healthBar.setFrames(new byte[]{0, 1});
            healthBar.setFrameDelay(5);
            setState(0);
            
            // startImage slide
            setTransition(new Transition(1, 4));
            
            // start bg music
            MGMIDlet.playMusic("story", -1, 120000);
        }
        catch ( Exception e )
        {
            e.printStackTrace();
        }
    }

    public void paint(Graphics g)
	{
		// background
		g.drawImage(backgroundImage, originX, originY, 0);
		
        // clip
        GraphicsUtils.saveClip(g, GraphicsUtils.screenRect);
        // Sprites are clipped to the background rectangle, and the saved clip is restored at the
        // end of paint so later drawing is not limited.
        GraphicsUtils.setClipFromRect(g, GraphicsUtils.screenRect, originX, originY, backgroundImage.getWidth(), backgroundImage.getHeight());
        
        if ( healthBar != null )  healthBar.draw(g, originX, originY);

        narrator.draw(g, originX, originY);
		player.draw(g, originX, originY);
		
        if ( bubble != null ) bubble.draw(g, originX, originY);
		
        for ( int i = 0; i < items.length; i++ )
        {
            if ( items[i] != null )
            {
                items[i].draw(g, originX, originY);
            }
        }

        // clip
        GraphicsUtils.restoreClip(g, GraphicsUtils.screenRect);
	}

	public void update()
	{
		switch ( state )
		{
		case 0:
			// State 0 only animates the narrator; the sixth tick moves to state 1.
			narrator.onTick();

			stateTimer++;
			if ( stateTimer > 5 )
			{
                setState(1);
                stateTimer = 0;
			}
			break;

        case 1:
            narrator.onTick();
            healthBar.onTick();
            
            // walkToY reports arrival at the targetY chosen by setState(1).
            if ( healthBar.walkToY(targetY, 2) )
            {
                setState(2);
            }
            
            break;

		case 2:
            narrator.onTick();
            healthBar.onTick();

			if ( healthBar.walkTo(originY + backgroundImage.getWidth(), targetY, 3, 3) )
			{
                setState(3);
			}

            // Spawns the current item once the healthBar's centre reaches its spot. After the
            // third spawn itemIndex stays at 2, and the null check blocks further spawns.
            if ( items[itemIndex] == null
                 && healthBar.getX() + healthBar.getWidth() / 2 >= itemSpots[itemIndex][0] )
            {
                items[itemIndex] = new Sprite(spikeImage, 1, 3);
                items[itemIndex].placeAt(itemSpots[itemIndex][0], itemSpots[itemIndex][1]);
                items[itemIndex].setFrameDelay(5);
                items[itemIndex].setFrames(new byte[]{2, 1, 0});
                if ( itemIndex < 2 ) itemIndex++;
            }

            for ( int i = 0; i < items.length; i++ )
            {
                if ( items[i] != null )
                {
                    if ( itemSpeeds[i] < 5 ) itemSpeeds[i]++;
                    // An item animates only after landing at y 85 (base 90 minus 5), one frame per
                    // tick until its last frame.
                    if ( items[i].walkToY(spriteBase[1] - 5, itemSpeeds[i])  && ! items[i].isLastFrame() )
                    {
                        items[i].onTick();
                    }
                }
            }

            bubble.onTick();
            // Re-placed every tick so the bubble follows the healthBar: centred on it, shifted 10
            // pixels right, bottoms aligned.
            bubble.placeAt(healthBar.getX() + (healthBar.getWidth() - bubble.getWidth()) / 2 + 10, healthBar.getY() + healthBar.getHeight() - bubble.getHeight());
			break;

		case 3: // count items that reached the ground
			// stateTimer is reset each tick and counts the items that report arrival, so all three
			// must have landed to reach 3.
			stateTimer = 0;
            for ( int i = 0; i < items.length; i++ )
            {
                if ( items[i] != null )
                {
                    if ( itemSpeeds[i] < 5 ) itemSpeeds[i]++;
                    if ( items[i].walkToY(spriteBase[1] - 5, itemSpeeds[i]) )
                    {
                        if ( !items[i].isLastFrame() )
                        {
                            items[i].onTick();
                        }

                        stateTimer++;
                    }
                }
            }
            
            if ( stateTimer == 3 )
            {
                setState(4);
            }
		
			break;

        case 4: // animate items until the last frame
            for ( int i = 0; i < items.length; i++ )
            {
                // All three items are non-null here, because state 3 moves on only after three
                // items landed.
                items[i].onTick();
            }

            if ( items[0].isLastFrame() )
            {
                setState(5);
            }
            
            break;
            
        case 5: // player walks over the items
            player.onTick();
            // stateTimer is the step number here: steps 0 to 2 walk to each item and hide it, and
            // step 3 walks the player out.
            if ( stateTimer == 0 )
            {
            	// Only this first walk also moves y, to the targetY set on entering state 5; the
            	// later walks move along x only.
            	if ( player.walkTo(items[0].getX(), targetY, 4, 1))
            	{
            		items[0].setVisible(false);
            		stateTimer++;
            	}
            }
            else if ( stateTimer == 1 )
            {
            	if ( player.walkToX(items[1].getX(), 4))
            	{
            		items[1].setVisible(false);
            		stateTimer++;
            	}
            }
            else if ( stateTimer == 2 )
            {
            	if ( player.walkToX(items[2].getX(), 4))
            	{
            		items[2].setVisible(false);
            		stateTimer++;
            	}
            }
            else
            {
	            // player walks out of the background
            	if ( player.walkToX(originX + backgroundImage.getWidth(), 4))
            	{
            		player.setVisible(false);
            		// Same switch as the skip command, so finishing and skipping lead to the same
            		// scene.
            		ImageBank.getInstance().switchScene(12, 6, ImageBank.getInstance().defaultTransition());
            	}
            }
            
        default:
        }
    }

    /**
     * Stores the new state and runs its one-time setup; update() then does that state's per-tick
     * work.
     */
    private void setState(int state)
    {
        this.state = state;
        
        switch ( this.state )
        {
        case 0:
            stateTimer = 0;
            break;
            
        case 1:
            // The healthBar's target is half the narrator's height above the narrator's y.
            targetY = narrator.getY() - narrator.getHeight()/2;
            healthBar.setVisible(true);
            break;
            
        case 2:
            healthBar.setFrames(new byte[]{2, 3});
            // The next target is y = -height, fully above the top edge, so the healthBar leaves
            // upward.
            targetY = - healthBar.getHeight();

            // The narrator is replaced by a new looping sprite from grandmaImage, placed 2 pixels
            // left of the base with its bottom 5 pixels below the base y.
            narrator = new LoopSprite(grandmaImage, 1, 3);
            narrator.placeAt(spriteBase[0] - 2, spriteBase[1] - narrator.getHeight() + 5);
            narrator.setFrames(new byte[]{0, 1});
            narrator.setFrameDelay(5);

            bubble = new LoopSprite(bubbleImage, 1, 2);
            bubble.setStateDir(Unit.STATE_MOVING, Direction.RIGHT);
            bubble.placeAt(healthBar.getX() + (healthBar.getWidth() - bubble.getWidth()) / 2 + 10, healthBar.getY() + healthBar.getHeight() - bubble.getHeight());
            bubble.setFrames(new byte[]{0, 1});
            bubble.setFrameDelay(5);
            
            break;
            
        case 3:
            // Freezes the narrator on a single frame through states 3 and 4.
            narrator.setFrames(new byte[]{2});
            narrator.setFrameIndex(0);
            
            break;
            
        case 4: // hide narrator, show walking player
            narrator.setVisible(false);
            player.setVisible(true);
            player.setFrameIndex(1);
            // Resetting stateTimer makes state 5 start at step 0.
            stateTimer = 0;
            break;
            
        case 5:
            // Aligns the player's bottom with the first item's: an item at y 85 and 16 high, with
            // a 30-pixel player, gives 71, so both bottoms sit at 101.
            targetY = items[0].getY() - (player.getHeight() - items[0].getHeight());
        	break;
        }
    }

	/**
	 * Command type 1 skips the rest of the cutscene.
	 */
	public void onCommand(int menuId, int commandType)
    {
    	switch ( commandType )
    	{
    	case 1:
    		ImageBank.getInstance().switchScene(12, 6, ImageBank.getInstance().defaultTransition());
    		break;
    	}
    }
}

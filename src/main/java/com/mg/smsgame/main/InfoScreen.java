package com.mg.smsgame.main;

import javax.microedition.lcdui.Graphics;

import unnamed.Actor;
import unnamed.Attachment;
import unnamed.Direction;
import unnamed.Font;
import unnamed.GameImages;
import unnamed.ImageBank;
import unnamed.MenuItem;
import unnamed.Rect;
import unnamed.Screen;
import unnamed.GameCanvas;
import unnamed.Sprite;
import unnamed.TiledFrameDrawer;
import unnamed.Transition;
import unnamed.Unit;

/**
 * Help panel with two pages. A key on page 0 turns to page 1. A key on page 1 starts the demo
 * animation for the mode and then ignores all further keys.
 */
public class InfoScreen extends Screen implements CommandListener
{
	// gameplay
	Actor cursor;
	GameImages assets;
	Rect cursorHome;
    Attachment beam;
	Unit avatar;
    private int frameCount = 0;
    private boolean typing = false;
    private String[][] pages;
    private int pageIndex = 0;
    private int mode = 0;
    private int avatarX = 0;

    boolean finished = false;
    
	public InfoScreen(int mode)
	{
		super(1);
        
        try
        {
            this.mode = mode;

            // init menu
            setCommandListener(this);
            setMenu(new StatusBar());
            addMenuItem(new MenuItem("\u0110\u00f3ng", 0));
            setCloseTransition(new Transition(0, 0));

            // define screen outer size
            width = GameCanvas.screenWidth - 20;

            // define cursor initial position & load other help stuff
            cursorHome = new Rect(width - 30, 10, 24, 24);

            /* graphics */
            assets = GameImages.getInstance();
            cursor = new Actor(assets.getPlayerImages());
            cursor.setState(Actor.state_stand);
            cursor.placeAt(cursorHome.x, cursorHome.y);
            
            // create sprites
            if ( mode == 0 )
            {
                beam = new Attachment(assets.getMagnetic());
            }
            else
            {
                beam = new Attachment(assets.getLaze());
                beam.setState((byte) 1);
            }
            avatar = new Sprite(assets.getStone(), 1, 3);
            avatar.setFrames(new byte[]{0});
            avatar.placeAt(10, 10);
            beam.attach(avatar);

            beam.setAlign(Direction.LEFT);
            beam.setOrigin(cursor.getX(), cursor.getY() + 7);
            beam.setActive(false);

            // Each page is wrapped to the panel width less 10.
            pages = new String[GameData.controlHelp.length][];
            int maxHeight = 0;
            for ( int i = 0; i < GameData.controlHelp.length; i++ )
            {
                pages[i] = Font.wrap(GameData.controlHelp[mode][i], width - 10, Font.bodyFont);
                if ( maxHeight < pages[i].length * (Font.bodyFont.getLineHeight() + 1) )
                {
                    maxHeight = pages[i].length * (Font.bodyFont.getLineHeight() + 1);
                }
            }

            // calculate screen inner size
            height = cursor.getY() + cursor.getHeight() + 20 + maxHeight;

            // define screen inner outer position
            left = (GameCanvas.screenWidth - width) >>1;
            top = (GameCanvas.screenHeight - height) >> 1;
        }
        catch ( Exception e )
        {
            e.printStackTrace();
        }
	}

	protected void tick()
	{
        switch ( mode )
        {
        case 0: // magnetic
            if ( typing )
            {
                if ( avatar.walkToX(avatarX, 24) )
                {
                    frameCount++;

                    // The state check makes this reset run only once after the avatar arrives.
                    if ( cursor.getState() != Actor.state_stand )
                    {
                        cursor.setState(Actor.state_stand);
                        cursor.placeAt(cursorHome.x, cursorHome.y);

                        // beam off
                        beam.setActive(false);

                        // The position is captured before the turn and reapplied after it, so the
                        // avatar stays where it stopped.
                        int x = avatar.getX();
                        int y = avatar.getY();
                        avatar.setFacing(Direction.DOWN);
                        avatar.placeAt(x, y);
                    }
                }
                beam.onTick();
            }
            break;
            
        default: // lazer
            if ( typing )
            {
                avatar.onTick();

                beam.onTick();

                // beam on & off
                if ( avatar.isVisible() )
                {
                    beam.setActive(true);
                    // The beam shows for the first half of the frames. With 4 frames it turns
                    // off at index 3.
                    if ( avatar.getFrameIndex() > avatar.getFrames().length / 2 )
                    {
                        beam.setActive(false);
                    }
                }
                else
                {
                    // Once the avatar is hidden, the cursor goes home and the beam turns off.
                    cursor.setState(Actor.state_stand);
                    cursor.placeAt(cursorHome.x, cursorHome.y);
                    
                    // beam off
                    beam.setActive(false);
                }
            }
            break;
        }
	}

    public void onKeyPressed(int key)
    {
        // Set after the page-1 action, so the demo starts only once.
        if ( finished )
        {
            return;
        }
        
        switch ( key )
        {
        case 95:
        case 153:
            if ( pageIndex == 0 )
            {
                cursor.setState(Actor.state_pull);
                cursor.placeAt(cursorHome.x, cursorHome.y);
                pageIndex = 1;
            }
        	break;
        	
        case 97:
        case 152:
            if ( pageIndex == 1 )
            {
                if ( mode == 0 )
                {
                    avatar.setFacing(Direction.DOWN);
                    avatar.placeAt(10, 10);
                }
                else
                {
                    Sprite explosion = new Sprite(assets.getExplosion(), 1, 4);
                    explosion.setState((byte) 2);
                    explosion.placeAt(avatar.getX(), avatar.getY());
                    explosion.setFrames(new byte[]{0,
                                               1,
                                               2,
                                               3});
                    explosion.setFrameDelay(2);
                    
                    // The explosion sprite replaces the avatar in the same spot and is drawn from
                    // now on.
                    avatar = explosion;
                    explosion = null;
                    
                    beam.setAlign(Direction.LEFT);
                }

                // resume typing
                cursor.setStateDir(Actor.state_attack, Direction.LEFT);
                cursor.placeAt(cursorHome.x, cursorHome.y);
                
                typing = true;
                beam.setActive(true);
                
                // The avatar slides in mode 0 until its right edge meets the cursor.
                avatarX = cursor.getX() - avatar.getWidth();
                
                finished = true;                
            }
        break;
        }
    }

	public void onCommand(int id, int type)
	{
        // Every command closes the panel.
        ImageBank.getInstance().closePopup(false);
	}

	public void paint(Graphics g)
    {
        // paint panel
        TiledFrameDrawer.drawPanel(g, left, top, width, height, 13362687, 14744575, 0x008BFF);
        
        avatar.draw(g, left, top);
        beam.draw(g, left, top);
        
        if ( cursor != null )
	    {
            cursor.draw(g, left, top);
	    }
        
        // Text starts 10 pixels below the cursor. Lines are spaced by line height plus 1, matching
        // the wrap loop.
        int y = cursor.getY() + cursor.getHeight() + 10 + top;
        for ( int i = 0; i < pages[pageIndex].length; i++ )
        {
            Font.bodyFont.drawString(g, pages[pageIndex][i], left + width / 2, y, Graphics.HCENTER);
            y += Font.bodyFont.getLineHeight() + 1;
        }
    }
}

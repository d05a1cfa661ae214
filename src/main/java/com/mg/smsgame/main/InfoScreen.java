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
	Actor player;
	GameImages assets;
	Rect playerHome;
    Attachment beam;
	Unit stone;
    private int frameCount = 0;
    private boolean typing = false;
    private String[][] pages;
    private int pageIndex = 0;
    private int mode = 0;
    private int stoneX = 0;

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

            // define player initial position & load other help stuff
            playerHome = new Rect(width - 30, 10, 24, 24);

            /* graphics */
            assets = GameImages.getInstance();
            player = new Actor(assets.getPlayerImages());
            player.setState(Actor.state_stand);
            player.placeAt(playerHome.x, playerHome.y);
            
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
            stone = new Sprite(assets.getStone(), 1, 3);
            stone.setFrames(new byte[]{0});
            stone.placeAt(10, 10);
            beam.attach(stone);

            beam.setAlign(Direction.LEFT);
            beam.setOrigin(player.getX(), player.getY() + 7);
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
            height = player.getY() + player.getHeight() + 20 + maxHeight;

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
                if ( stone.walkToX(stoneX, 24) )
                {
                    frameCount++;

                    // The state check makes this reset run only once after the stone arrives.
                    if ( player.getState() != Actor.state_stand )
                    {
                        player.setState(Actor.state_stand);
                        player.placeAt(playerHome.x, playerHome.y);

                        // beam off
                        beam.setActive(false);

                        // The position is captured before the turn and reapplied after it, so the
                        // stone stays where it stopped.
                        int x = stone.getX();
                        int y = stone.getY();
                        stone.setFacing(Direction.DOWN);
                        stone.placeAt(x, y);
                    }
                }
                beam.onTick();
            }
            break;
            
        default: // lazer
            if ( typing )
            {
                stone.onTick();

                beam.onTick();

                // beam on & off
                if ( stone.isVisible() )
                {
                    beam.setActive(true);
                    // The beam shows for the first half of the frames. With 4 frames it turns
                    // off at index 3.
                    if ( stone.getFrameIndex() > stone.getFrames().length / 2 )
                    {
                        beam.setActive(false);
                    }
                }
                else
                {
                    // Once the stone is hidden, the player goes home and the beam turns off.
                    player.setState(Actor.state_stand);
                    player.placeAt(playerHome.x, playerHome.y);
                    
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
                player.setState(Actor.state_pull);
                player.placeAt(playerHome.x, playerHome.y);
                pageIndex = 1;
            }
        	break;
        	
        case 97:
        case 152:
            if ( pageIndex == 1 )
            {
                if ( mode == 0 )
                {
                    stone.setFacing(Direction.DOWN);
                    stone.placeAt(10, 10);
                }
                else
                {
                    Sprite explosion = new Sprite(assets.getExplosion(), 1, 4);
                    explosion.setState((byte) 2);
                    explosion.placeAt(stone.getX(), stone.getY());
                    explosion.setFrames(new byte[]{0,
                                               1,
                                               2,
                                               3});
                    explosion.setFrameDelay(2);
                    
                    // The explosion sprite replaces the stone in the same spot and is drawn from
                    // now on.
                    stone = explosion;
                    explosion = null;
                    
                    beam.setAlign(Direction.LEFT);
                }

                // resume typing
                player.setStateDir(Actor.state_attack, Direction.LEFT);
                player.placeAt(playerHome.x, playerHome.y);
                
                typing = true;
                beam.setActive(true);
                
                // The stone slides in mode 0 until its right edge meets the player.
                stoneX = player.getX() - stone.getWidth();
                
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
        
        stone.draw(g, left, top);
        beam.draw(g, left, top);
        
        if ( player != null )
	    {
            player.draw(g, left, top);
	    }
        
        // Text starts 10 pixels below the player. Lines are spaced by line height plus 1, matching
        // the wrap loop.
        int y = player.getY() + player.getHeight() + 10 + top;
        for ( int i = 0; i < pages[pageIndex].length; i++ )
        {
            Font.bodyFont.drawString(g, pages[pageIndex][i], left + width / 2, y, Graphics.HCENTER);
            y += Font.bodyFont.getLineHeight() + 1;
        }
    }
}

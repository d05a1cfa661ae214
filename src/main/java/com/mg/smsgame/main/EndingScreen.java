/*
 * Plays the closing cutscene as a tick-driven screen where update() changes state and paint()
 * draws it, both switching on phase. In phase 0 the walker moves right toward the queen while the
 * backdrop scrolls with it. Its arrival puts the queen in state 1, and once the queen reports
 * state 2 the walker hides and rising particles spawn until the queen hides itself, which starts
 * phase 1. Phase 1 grows two centred clips over the last screen, then shows a wrapped question
 * with two soft keys and spawns particles from the bottom edge. Each soft key reaches onCommand,
 * which either resets state and changes scene or leaves through exitGame.
 */
package com.mg.smsgame.main;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.ActorList;
import unnamed.Assets;
import unnamed.Audio;
import unnamed.Bat;
import unnamed.CanvasScreen;
import unnamed.Direction;
import unnamed.Font;
import unnamed.FrameAnimator;
import unnamed.Game;
import unnamed.GameData;
import unnamed.GameImages;
import unnamed.ImageBank;
import unnamed.LoopSprite;
import unnamed.MenuItem;
import unnamed.RandomUtil;
import unnamed.RecordStoreHelper;
import unnamed.Rect;
import unnamed.GameCanvas;
import unnamed.Sprite;
import unnamed.Unit;

/**
 * Final cutscene. In phase 0 the walker reaches the queen, then any other phase zooms in the last
 * screen and asks a two-choice question.
 */
public class EndingScreen extends CanvasScreen implements CommandListener
{
	/**
	 * Only 0 and 1 are ever assigned, and paint() and update() treat every value other than 0 as
	 * the zoom-and-question phase.
	 */
	private byte phase = 0;
    private Image backdrop;
	private Sprite leftSpark;
    private Sprite rightSpark;
	private Sprite queen;
    private Unit walker;
	private int backdropX;
	private int backdropY;
	private int groundY;
	private GameImages assets;
	private int targetX;
    /**
     * Cleared when phase 0 ends. Only phase 0 draws the backdrop, so the flag is not read after
     * that.
     */
    private boolean showBackdrop = true;
    private Rect clipRect;
    /**
     * Replaced in the constructor by a 1x1 rectangle at the screen centre, so this first value is
     * never drawn.
     */
    private Rect outerClip = new Rect(0, 0, 1, 1);
    private int zoomStepX;
    private int zoomStepY;
    private boolean finished;
    /**
     * Stays null until the zoom finishes, and paint() reads it only once finished is true.
     */
    private String[] endingLines = null;
    /**
     * Pixels per tick passed to walkTo in phase 0, kept between 2 and 5 by onKeyPressed.
     */
    private int speed = 2;
    private ActorList particles = new ActorList();
    /**
     * Scratch reference reused by both spawn branches and the update loop. The particles list
     * holds the live particles.
     */
    private Bat particle = null;
    /**
     * Tick counter shared by both spawn cadences: every second tick near the queen, every eleventh
     * tick on the final screen.
     */
    private int spawnTimer = 0;
    private Image particleImage;
    
	public EndingScreen()
	{
		// init menu
        setCommandListener(this);
        setMenu(null);
        menuVisible = false;
        setFullRedraw(true);

        GameCanvas.cinematic = true;

        particleImage = Assets.loadImage("/images/h0");
        
		assets = new GameImages();

        backdrop = assets.getQueenLight();
        backdropX = 0;
        backdropY = 0;

		groundY = backdrop.getHeight();

		walker = new LoopSprite(assets.getPlayerImages()[4], 1, 4);
		walker.setStateDir(Unit.STATE_MOVING, Direction.RIGHT);
    	// The walker starts centred on x 0, so its left half is off screen, and its bottom sits 7
    	// pixels below the backdrop's bottom edge.
    	walker.placeAt(backdropX - (walker.getWidth() >> 1), groundY - walker.getHeight() + 7);
    	walker.setFrames(new byte[] { 0, 1, 2, 3 });
        walker.setFrameDelay(5);
    	
    	// Puts the backdrop's left edge half a walker width left of the walker's left edge; with a
    	// 24-pixel walker at -12 the backdrop sits at -24. update() repeats this every tick.
    	backdropX = walker.getX() - (walker.getWidth() >> 1);
    	
    	queen = new FrameAnimator(assets.getQueenImages(), 1, 1);
		queen.setState((byte) 0);
		queen.placeAt(width - 21, groundY - 7);
        // The walker stops left of the queen by the queen's width plus half its own width.
        targetX = queen.getX() - queen.getWidth() - (walker.getWidth() >> 1);
        
	    byte[] sparkFrames = new byte[]{0, 1, 2, 1};
        leftSpark = new Sprite(assets.getCandle(), 1, 3);
        leftSpark.setFrames(sparkFrames);
        leftSpark.setFrameDelay(3);
        leftSpark.placeAt(queen.getX() - 50, queen.getY() - 40);
        
        rightSpark = new Sprite(assets.getCandle(), 1, 3);
        rightSpark.setFrames(sparkFrames);
        rightSpark.setFrameDelay(3);
        rightSpark.placeAt(queen.getX(), queen.getY() - 40);
        
        // Both clips start as 1x1 at the screen centre and only grow during the zoom phase.
        clipRect = new Rect(width >> 1, height >> 1, 1, 1);
        outerClip = new Rect(width >> 1, height >> 1, 1, 1);
        
        // Growth per tick is one thirty-second of each screen side; on 240x320 that is 7 and 10
        // pixels.
        zoomStepX = width >> 5;
        zoomStepY = height >> 5;
        
        // start background music
        MGMIDlet.playMusic("ending", -1, 0);
	}
	
	/**
	 * Draws the current phase, then the particle list on top of it.
	 */
	public void paint(Graphics g)
	{
		switch ( phase )
		{
		case 0:
            g.setColor(0);
            g.fillRect(0, 0, width, height);
            
            // The black fill covers whatever the scrolling backdrop leaves uncovered, and the
            // backdrop is skipped once showBackdrop is cleared.
            if ( showBackdrop )
            {
                g.drawImage(backdrop, backdropX, backdropY, 0);
            }
            
		    leftSpark.draw(g, 0, 0);
		    
		    queen.draw(g, 0, 0);
		    
		    rightSpark.draw(g, 0, 0);

			walker.draw(g, 0, 0);
			break;

        default:
            if ( finished )
            {
                g.setClip(0, 0, width, height);
                g.drawImage(assets.getLastScreen(), width >> 1, height >> 1, Graphics.HCENTER|Graphics.VCENTER);
                // The question text is laid out in the box from the vertical centre down to
                // height, over the full-screen last image.
                Font.drawLines(g, Font.altFont, endingLines, 0, height >> 1, width, height, 1);
            }
            else
            {
                leftSpark.draw(g, 0, 0);
                rightSpark.draw(g, 0, 0);

                // The sparks are drawn before any clip is set. The last screen is then drawn
                // twice, each time limited to one of the growing centred rectangles.
                g.setClip(clipRect.x, clipRect.y, clipRect.width, clipRect.height);
                g.drawImage(assets.getLastScreen(), width >> 1, height >> 1, Graphics.HCENTER|Graphics.VCENTER);

                g.setClip(outerClip.x, outerClip.y, outerClip.width, outerClip.height);
                g.drawImage(assets.getLastScreen(), width >> 1, height >> 1, Graphics.HCENTER|Graphics.VCENTER);
            }
			break;
		}

        // particles
        for ( int i = 0, count = particles.size(); i < count; i++ )
        {
            ((Bat) particles.get(i)).draw(g, 0, 0);
        }
	}

	/**
	 * Runs the phase logic for one tick, then moves every particle and removes or restarts it.
	 */
	public void update()
	{
		switch ( phase )
		{
		case 0:
		    queen.onTick();
			// This class only sets states 0 and 1. State 2 and hiding the queen come from the
			// queen's own onTick().
			if ( queen.getState() == 2 )
			{
				// The walker hides as soon as the queen reaches state 2, while the queen itself
				// may still be visible.
				walker.setVisible(false);

				if ( !queen.isVisible() )
				{
                    // Leaving phase 0 empties the particle list, so the zoom starts with no
                    // particles; new ones spawn only after the zoom finishes.
                    showBackdrop = false;
					phase = 1;
                    
                    // remove old particles
                    particles.clear();
                    particle = null;
				}
                else
                {
                    // spawn new
                    spawnTimer++;
                    // One rising particle every second tick while the queen is visible.
                    if ( spawnTimer > 1 )
                    {
                        particle = new Bat(particleImage, 0, RandomUtil.range(20, 50) * 10, 0);
                        
                        // Spawn x is the queen's x minus half its width, shifted left or right by
                        // range(5, 15). With the queen at x 200, width 20 and an offset of 8 to
                        // the left, that gives 182.
                        int spawnX = RandomUtil.range(5, 15) * (RandomUtil.nextInt(2) == 1 ? 1: -1)
                                                            + (queen.getX() - queen.getWidth()/2);

                        particle.placeAt(spawnX,
                                    queen.getY() - queen.getHeight() + 10);
                        
                        particle.setSpeed(0);
                        // The value passed is a y above the spawn point, 15 plus range(5, 10)
                        // pixels higher.
                        particle.setHeight(particle.getY() - (15 + RandomUtil.range(5, 10)));
                        particles.add(particle);
                        spawnTimer = 0;
                    }
                }
			}
		    leftSpark.onTick();
		    rightSpark.onTick();

			// Walking stops for good once x equals targetX exactly. After that neither onTick nor
			// walkTo runs, so the frame set below stays.
			if ( walker.getX() != targetX )
            {
                walker.onTick();
                walker.walkTo(targetX, walker.getY(), speed, 0);
                
                if ( walker.getX() == targetX )
				{
                    // Freezes the walker on its last frame and starts the queen's state 1.
                    walker.setFrameIndex(walker.getFrames().length - 1);
					queen.setState((byte) 1);
				}
            }
			// Recomputed every tick from the walker's x, so the backdrop keeps its offset from the
			// walker and scrolls with it.
			backdropX = walker.getX() - (walker.getWidth() >> 1);
		    break;

        default:
            if ( !finished )
            {
                // Grows the inner clip and recentres it. On 240x320 with steps 7 and 10, the width
                // passes 240 after 35 ticks (1 + 7 × 35 = 246) and the height passes 320 after 32,
                // so the zoom ends on tick 35.
                clipRect.width += zoomStepX;
                clipRect.height += zoomStepY;

                clipRect.x = (width - clipRect.width) >> 1;
                clipRect.y = (height - clipRect.height) >> 1;
                
                // for outer frame
                outerClip.width += zoomStepY;
                outerClip.height += zoomStepX;
                
                outerClip.x = (width - outerClip.width) >> 1;
                outerClip.y = (height - outerClip.height) >> 1;

                // Both sides must cover the screen, so the slower axis decides when the question
                // and soft keys appear.
                if ( clipRect.width >= width && clipRect.height >= height )
                {
                    finished = true;

                    // These soft key types, 0 and 1, are the values onCommand switches on.
                    setLeftSoftKey(new MenuItem("C\u00f3", 0));
                    setRightSoftKey(new MenuItem("Kh\u00f4ng", 1));
                    
                    endingLines = Font.wrap("B\u1ea1n c\u00f3 mu\u1ed1n th\u1eed s\u1ee9c v\u1edbi nh\u1eefng game kh\u00e1c c\u1ee7a ch\u00fang t\u00f4i kh\u00f4ng?", width - 10, Font.textFont);
                }
            }
            else
            {
                // particles
                spawnTimer++;
                
                // Spawns every eleventh tick. The size check runs before adding, so the list can
                // hold up to 51 particles.
                if ( spawnTimer > 10 )
                {
                    if ( particles.size() <= 50 )
                    {
                        particle = new Bat(particleImage, 0, RandomUtil.range(50, 150), RandomUtil.range(0, 3));
                        particle.placeAt(RandomUtil.nextInt(width), height);
                        particle.setSpeed(2);
                        particle.setHeight(10 + RandomUtil.nextInt(40));
                        particles.add(particle);
                    }

                    spawnTimer = 0;
                }
            }
            break;
		}
		
		// particles
		for ( int i = 0; i < particles.size(); i++ )
		{
		    particle = (Bat) particles.get(i);
		    particle.advance();
		    
		    if ( particle.isFinished() )
		    {
                // Removing shifts the next particle into index i, so i steps back to keep that
                // particle from being skipped.
                particles.removeAt(i);
                i--;
            }
		    else if ( particle.getY() <= particle.getMinY() )
		    {
		        // A particle that reaches its minimum y without finishing starts over instead of
		        // being removed.
		        particle.restart();
		    }
		}
	}
	
	/**
	 * Type 1 resets saved and session state, stops game and audio, switches from scene 5 to
	 * -100003 and closes the popup. Type 0 leaves through exitGame, and any other type is ignored.
	 */
	public void onCommand(int id, int type)
	{
		switch ( type )
		{
		case 1:
	        // Writes 109 to the store before the resets, the same first step exitGame takes.
	        RecordStoreHelper.write(GameData.store, 109);
			GameSession.reset();
			GameData.resetState();
			
		    GameData.initialize();
            Game.getInstance().stop();
            Audio.getInstance().stop();
            ImageBank.getInstance().switchScene(5, -100003, null);
            ImageBank.getInstance().closePopup(false);
			
			break;

		case 0: // open the games page and exit
            this.exitGame();
			break;
			
		}
	}

    /**
     * Saves, closes the screen, asks the platform to open the page, waits a second, then destroys
     * the MIDlet. An exception on the way is only printed; the MIDlet is destroyed all the same.
     */
    protected void exitGame()
    {
        try
        {
            RecordStoreHelper.write(GameData.store, 109);
            GameSession.reset();
            GameData.resetState();
            GameData.initialize();
            
            ImageBank.getInstance().closePopup(true);
            MGMIDlet.getInstance().platformRequest("http://portal.example");
            
            Thread.sleep(1000);
        }
        catch ( Exception e )
        {
            e.printStackTrace();
        }
        MGMIDlet.getInstance().notifyDestroyed();
    }

    /**
     * Key 0x60 raises the walking speed by one, up to 5; any other key lowers it by one, down to
     * 2. From the start, three presses of 0x60 reach 5, and the speed only matters in phase 0.
     */
    public void onKeyPressed(int key)
    {
        switch ( key )
        {
        case 0x60:
            if ( speed < 5 ) speed++;
            break;
            
        default:
            if ( speed > 2 ) speed--;
        }
    }
}

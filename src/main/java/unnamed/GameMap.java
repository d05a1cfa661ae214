/*
 * Holds one grid level as parallel byte layers (background codes, tile codes, spawn codes, water
 * and sand codes, flags) and turns cell codes into units kept in separate lists for items,
 * monsters, npcs, effects, projectiles, walkers and one boss. The constructor either restores a
 * saved session from the record store or walks every cell through spawnTile, spawnSpecial and
 * spawnEntity. Each frame, update runs under the same lock as draw. It recomputes the visible tile
 * window, hands each unit to a shared behavior object chosen by its type code, drops dead units,
 * rebuilds and depth-sorts the render list, and re-sorts items so the binary search in getItemAt
 * stays valid. draw paints tiles, units and overlays in a fixed order. saveState and loadState
 * move the layers and fixed-size unit records between memory and numbered records.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * compare is the Comparer callback that sortAll hands to Sorter; each unit is reduced to its
 * row-major cell index for that comparison.
 */
public class GameMap implements Comparer, Grid
{
	/**
	 * Updated once per frame by update and set to null as soon as it reports finished, so a
	 * finished overlay is neither updated nor drawn again.
	 */
	public Overlay overlay;
    private int cols;
    private int rows;
    /**
     * Background codes read by getBackground; isSolid treats values of 4 and up as blocking, and
     * spawnSpecial zeroes cells whose codes it consumes.
     */
    private byte[][] bgData;
    /**
     * Layer 0 for moveActor and placeActor: item codes.
     */
    private byte[][] tileData;
    /**
     * Layer 1 for moveActor and placeActor: monster codes. spawnTile moves codes 8, 11, 14, 15 and
     * 16 here from tileData when it creates the monster.
     */
    private byte[][] spawnData;
    /**
     * Water codes 1 to 6 and sand codes 11 to 16, written by spawnEntity through setMeta and saved
     * as record 111.
     */
    private byte[][] metaData;
    /**
     * Per-cell flags read and written through getFlag and setFlag; removeProjectile clears the
     * flag of the cell it is given.
     */
    private byte[][] flagData;
	/**
	 * Kept in ascending row-major cell order (y * cols + x) because getItemAt binary-searches it;
	 * anything that changes an item's cell or adds one out of order must set itemsDirty so update
	 * re-sorts the list.
	 */
	public ActorList items = new ActorList();
	/**
	 * Searched linearly by getMonsterAt, so its order does not matter for lookups.
	 */
	public ActorList monsters = new ActorList();
	/**
	 * saveState writes one frame index per npc in list order and loadState restores them by
	 * position, so npcs must be rebuilt in the same cell order they were saved in.
	 */
	public ActorList npcs = new ActorList();
	/**
	 * Reordered through sortAll when effectsDirty is set; getEffectAt searches it.
	 */
	public ActorList effects = new ActorList();
	/**
	 * Stepped in update by flow or slidingFlow and searched linearly by getProjectileAt; saveState
	 * stores at most the first projectile found on each cell.
	 */
	public ActorList projectiles = new ActorList();
    private GameImages level;
    /**
     * Each behavior is a single shared instance; update picks one by the unit's type code and
     * calls onStep with the unit and this map.
     */
    private PathFollowBehavior pathFollow = new PathFollowBehavior();
    private PatrolBehavior patrol = new PatrolBehavior();
    private SlideBehavior slide = new SlideBehavior();
    private Pathfinder combat = new CombatBehavior();
    private Pathfinder wander = new WanderBehavior();
    private Pathfinder trap = new TrapBehavior();
    private Pathfinder heavyItem = new HeavyItemBehavior();
    private Pathfinder monsterMove = new MonsterMoveBehavior();
    private SpreadBehavior spread = new SpreadBehavior();
    private Pathfinder fill = new FillBehavior();
    private Pathfinder flow = new FlowBehavior();
    private Pathfinder blast = new BlastBehavior();
    private Pathfinder chase = new ChaseBehavior();
    private Pathfinder pushBlock = new PushBlockBehavior();
    private Pathfinder slidingFlow = new SlidingFlow();
    private Pathfinder aiController = new AiController();
    private Pathfinder playerStep = new PlayerStepBehavior();
    private Pathfinder select = new SelectBehavior();
    private Pathfinder itemDrop = new ItemDropBehavior();
    /**
     * Created by spawnTile for tile code 7, or at tile (1,1) by getPlayer when none exists yet.
     */
    private Actor player;
    /**
     * Set by spawnSpecial for background code 99. update, updateCamera and draw use it directly,
     * so a level must contain a code 99 cell before the first frame.
     */
    private Unit exitDoor = null;
    /**
     * Created on the first tile code 13. update clears it and sets it to null once it reports
     * dirty.
     */
    private MinionSystem minions;
    /**
     * Created as a TileBlockRule on the first tile code 46 and updated every frame for the rest of
     * the level.
     */
    private MinionSystem tileBlocks;
    /**
     * Sweep state for updateSweep: direction, frames counted since the last full pass, and the row
     * or column at which the current diagonal starts.
     */
    private boolean sweepForward = true;
    private int sweepTimer;
    private int sweepRow;
    /**
     * Created by spawnBoss for tile code 9 or by loadState when record 114 exists. update sets it
     * back to null once it is dead and hidden.
     */
    private Boss boss;
	/**
	 * Every entry is cast to Walker in update, saveState and resetFlags, so only walkers may be
	 * added here.
	 */
	public ActorList extraActors = new ActorList();
    // frame counts of the soft wall sprite, indexed by world
    private byte[] softWallDelays = new byte[]{6, 2, 4, 4};
    /**
     * Visible window in tile units, recomputed by update and passed to the tile drawing and to the
     * inView checks.
     */
    private int viewMinY;
    private int viewMinX;
    private int viewMaxX;
    private int viewMaxY;
    /**
     * Source map; supplies pixel offsets, image size, level row and column, and the tile drawing
     * calls.
     */
    private TileMap mapData;
    /**
     * Units detached by placeActor. They are ticked and drawn each frame until their animation
     * hides them, then removed.
     */
    private ActorList entities = new ActorList();
    /**
     * Raised by 1 for each tile code 19 and by 3 for each code 20 spawned.
     */
    public int spawnCount = 0;
    public static final byte[][] bgPatternsA = { { 0, 1, 2, 3, 4 }, { 4 } };
    /**
     * Frame tables for code 17 items: B on level rows 0 and 1, where the sprite is built with 3
     * frame columns; C on later rows, where it has 4; C is also used for code 18.
     */
    public static final byte[][] bgPatternsB = { { 0 }, { 0, 2 }, { 0, 1, 2 }, { 2, 1, 0 },
            { 0 } };
    public static final byte[][] bgPatternsC = { { 0 }, { 0, 3 }, { 0, 1, 2, 3 },
            { 3, 2, 1, 0 }, { 0 } };
    /**
     * Frame table for codes 19 and 20, whose sprites are built with 10 frame columns.
     */
    public static final byte[][] bgPatternsD = { { 0 }, { 8, 0, 0, 9 }, { 0, 1, 2, 3, 0 },
            { 0, 3, 2, 1, 0 }, { 0, 1, 2, 3, 0 }, { 4, 5, 6, 7 } };
    /**
     * E serves codes 38 to 41 and F serves code 37 in spawnShot.
     */
    public static final byte[][] bgPatternsE = { { 0, 0, 0, 0, 0, 1 }, { 0 }, { 0, 2, 3, 4 } };
    public static final byte[][] bgPatternsF = { { 0, 0, 0, 0, 0, 1 }, { 0 }, { 0, 1, 2 } };
    byte[][] fallback = new byte[][] { { -1, 0 }, { 0, -1 } };
    /**
     * The exit door's screen position clamped to the view, where the edge arrow is drawn.
     */
    private int[] arrowPos = new int[2];
    private int anchor = 0;
    private int transform = 0;
    private Rect srcRect = new Rect();
    private Image arrowImage;
    private boolean atEdge = false;
    /**
     * Offsets added to the arrow position in drawCursor; updateCamera negates them each time
     * phaseTimer passes phaseLimit, making the arrow jitter.
     */
    private int shakeX = 3, shakeY = 3;
    /**
     * Set back to false in update each time a visible type 19 or 20 item is stepped.
     */
    public boolean alarmed = false;
    /**
     * Total cells, rows * cols.
     */
    public int cellCount = 0;
    public static final byte BIT_MONSTERS = 1;
    /**
     * Units drawn in sorted depth order this frame; cleared and refilled at the start of every
     * update.
     */
    private ActorList renderList = new ActorList();
    /**
     * Created once the boss reaches state 8 after the player dies; advanced every frame and drawn
     * after the effects.
     */
    private LoopSprite beam;
    /**
     * False on level row 2, columns 1 and 6, where draw paints the whole map instead of only the
     * visible tile window.
     */
    private boolean clipMap = true;
    /**
     * Extra pixels added to the right and bottom edges when update computes viewMaxX and viewMaxY,
     * so units just past the screen edge still count as in view.
     */
    private byte viewMargin = 0;
    /**
     * Set whenever an item is added out of order, moved or removed; update then re-sorts items by
     * cell and clears the flag.
     */
    public boolean itemsDirty = false;
    /**
     * Set by spawnEntity; update then runs sortAll over effects so getEffectAt can binary-search
     * them.
     */
    public boolean effectsDirty = false;
    /**
     * update and draw both synchronize on this object, so the lists are not changed while a frame
     * is being drawn.
     */
    private Object lock = new Object();
    /**
     * When set, visible monsters enter the render list by hit-box overlap with the camera view
     * instead of by tile range. draw calls isActive for every item without a null check, so this
     * must be set before items are drawn.
     */
    private Camera camera;
    /**
     * Counts frames while the exit door is visible; once it exceeds phaseLimit the shake offsets
     * flip and the counter resets.
     */
    private int phaseTimer;
    private int phaseLimit = 2;
    /**
     * Short-lived hint sprite from showHint that rises to popupY and is then dropped by update.
     */
    Sprite popup;
   int popupY = 0;
    /**
     * Leaves every layer, list owner and the exit door unset; only the constructor that takes a
     * TileMap builds a usable map.
     */
    public GameMap ()
    {
    }

    /**
     * Builds the map from a TileMap and image set. Sizes and blank layers come first, then either
     * a saved session is restored or every cell is spawned fresh, and finally the initial visible
     * window is computed from the map's pixel offset.
     */
    public GameMap(TileMap workmap, GameImages level )
    {
    	setMapData(workmap);
        setBgData(workmap.getTiles());
        this.rows = workmap.getRows();
        this.cols = workmap.getCols();
        cellCount = this.rows * this.cols;
        this.level = level;
        this.arrowImage = this.level.getArrow();
        this.flagData = new byte[this.rows][this.cols];
        this.metaData = new byte[this.rows][this.cols];
        // Level row 2, columns 1 and 6, turn tile clipping off; every other level keeps clipMap
        // true.
        if (workmap.level.getRow() == 2)
        {
            switch (workmap.level.getCol())
            {
            case 1:
            case 6:
            {
                clipMap = false;
                break;
            }
            default:
            {
                break;
            }
            }
        }
        // Record 104 is the tile layer saveState writes; if it is present, loadState rebuilds
        // everything from the store instead of from the map's own layers.
        if (RecordStoreHelper.exists(
                GameData.store, 104))
        {
            loadState();
        }
        else
        {
            // A fresh start takes item codes from the map's second layer and begins with an empty
            // spawn layer; metaData is still all zero here, so refreshCells creates no water or
            // sand effects.
            setTileData(workmap.getLayer2());
            this.spawnData = new byte[this.rows][this.cols];
            this.refreshCells();
        }
        // The forward sweep begins its diagonals at the bottom row.
        this.sweepRow = this.rows - 1;
        
        // Starting window in tiles from the map's pixel offset. With an x offset of -100 and a
        // view width of 240, viewMinX = 100 / 24 = 4 and viewMaxX = 340 / 24 = 14; a map no wider
        // than the view uses all columns.
        if (workmap.getImageWidth() > Camera.viewWidth)
        {
            this.viewMinX = (-workmap.getX()) / 24;
            this.viewMaxX = (-workmap.getX() + Camera.viewWidth)
                    / 24;
        }
        else
        {
            this.viewMinX = 0;
            this.viewMaxX = this.cols;
        }
        if (workmap.getImageHeight() > Camera.viewHeight)
        {
            this.viewMinY = (-workmap.getY()) / 24;
            this.viewMaxY = (-workmap.getY() + Camera.viewHeight)
                    / 24;
        }
        else
        {
            this.viewMinY = 0;
            this.viewMaxY = this.rows;
        }
        // Set after the starting window, so only the per-frame recalculation in update widens the
        // window by this margin.
        this.viewMargin = 22;
    }

    /**
     * Walks cells row by row, left to right, so items are appended in ascending cell order and
     * start out sorted for getItemAt. For each cell, spawnTile runs before spawnSpecial, which
     * lets code 100 read the background value before spawnSpecial can zero it. spawnData is not
     * walked here.
     */
    public void refreshCells()
    {
        for (int i = 0; i < rows; i++)
        {
            for (int j = 0; j < cols; j++)
            {
                spawnTile(this.tileData[i][j], j, i);
                spawnSpecial(this.bgData[i][j], j, i);
                spawnEntity(this.metaData[i][j], j, i);
            }
        }
    }

    public void setBgData(byte[][] bgData)
    {
        this.bgData = bgData;
    }

    public void setTileData(byte[][] tileData)
    {
        this.tileData = tileData;
    }

    /**
     * Runs one frame. It recomputes the window, steps npcs, projectiles, monsters and items in one
     * shared loop, removes dead monsters and items, then steps walkers, the boss, minions, the
     * sweep and detached entities. After that it places the edge arrow, sorts the render list,
     * checks the exit door, steps effects, re-sorts dirty lists, and advances the overlay and
     * popup.
     */
    public void update()
    {
        try
        {
            synchronized (this.lock)
            {
                // Window for wide maps: an x offset of -30 gives viewMinX = 1, and with a
                // 240-pixel view and the 22-pixel margin viewMaxX = (30 + 240 + 22) / 24 = 12,
                // capped at cols.
                if (this.getMapData().getImageWidth() > Camera.viewWidth)
                {
                    viewMinX = (-this.getMapData().getX())
                            / 24;
                    if (viewMinX < 0)
                    {
                        viewMinX = 0;
                    }
                    viewMaxX = (-this.getMapData().getX()
                            + Camera.viewWidth + viewMargin)
                            / 24;
                    if (viewMaxX > this.cols)
                    {
                        viewMaxX = this.cols;
                    }
                }
                if (this.getMapData().getImageHeight() > Camera.viewHeight)
                {
                    viewMinY = (-this.getMapData().getY())
                            / 24;
                    if (viewMinY < 0)
                    {
                        viewMinY = 0;
                    }
                    viewMaxY = (-this.getMapData().getY()
                            + Camera.viewHeight + viewMargin)
                            / 24;
                    if (viewMaxY > rows)
                    {
                        viewMaxY = rows;
                    }
                }
                // The render list is rebuilt every frame with player first, then sorted by
                // sortEntities once all updates are done.
                renderList.clear();
                if (player != null)
                {
                    renderList.add(player);
                }
                // j is the longest of the four lists, so one loop index can step every list at
                // once, with each list checking its own bound.
                int i = 0;
                int j = items.size();
                if (projectiles.size() > j)
                {
                    j = projectiles.size();
                }
                if (monsters.size() > j)
                {
                    j = monsters.size();
                }
                if (npcs.size() > j)
                {
                    j = npcs.size();
                }
                // Dead monster and item positions are only recorded here; removing them inside the
                // loop would shift the entries the shared index still has to visit.
                ActorList deadMonsters = new ActorList(5);
                
                ActorList deadItems = new ActorList(5);
                for (; i < j; i++)
                {
                    if (i < npcs.size())
                    {
                        Unit npc = (Unit) npcs
                                .get(i);
                        if (npc != null)
                        {
                            npc.onTick();
                            // Only npc type 98, the Wheel from spawnSpecial, gets a behavior and a
                            // render list entry; the exit door (type 99) is ticked here and drawn
                            // separately by draw.
                            switch (npc.getType())
                            {
                            case 98:
                            {
                                playerStep.onStep(npc, this);
                                collectInRange(viewMinX, viewMinY, viewMaxX, viewMaxY, npc, renderList);
                                break;
                            }
                            }
                        }
                    }
                    if (i < projectiles.size())
                    {
                        // Projectiles of type 1 use flow and all other types use slidingFlow; the
                        // tick comes after the step here, the reverse of the npc order.
                        Unit projectile = (Unit) projectiles.get(i);
                        if (projectile != null)
                        {
                            switch (projectile.getType())
                            {
                            case 1:
                            {
                                flow.onStep(projectile, this);
                                break;
                            }
                            default:
                            {
                                slidingFlow.onStep(projectile, this);
                                break;
                            }
                            }
                            projectile.onTick();
                        }
                    }
                    if (i < monsters.size())
                    {
                        Unit monster = (Unit) monsters
                                .get(i);
                        if (monster != null)
                        {
                            // Only visible monsters are stepped, ticked and collected. The type
                            // codes are those spawnTile assigns: 8, 11, 14 and 15, and 16. Any
                            // other type is ticked without a behavior.
                            if (monster.isVisible())
                            {
                                switch (monster.getType())
                                {
                                case 8:
                                {
                                    pathFollow.onStep(monster, this);
                                    break;
                                }
                                case 11:
                                {
                                    patrol.onStep(monster, this);
                                    break;
                                }
                                case 14:
                                case 15:
                                {
                                    slide.onStep(monster, this);
                                    break;
                                }
                                case 16:
                                {
                                    wander.onStep(monster, this);
                                    break;
                                }
                                }
                                monster.onTick();
                                if (camera != null)
                                {
                                    collectIfActive(monster, renderList);
                                }
                                else
                                {
                                    collectInRange(viewMinX, viewMinY, viewMaxX, viewMaxY, monster, renderList);
                                }
                            }
                            else if (monster.getState() == Unit.STATE_DEAD || monster.getState() == 100)
                            {
                                // A hidden monster in any state other than dead or 100 stays in
                                // the list but is neither stepped nor drawn.
                                deadMonsters.add(new Integer(i));
                                System.out.println(" monster ");
                            }
                        }
                    }
                    // Items follow the same pattern as monsters: visible ones are stepped by type
                    // and ticked, and hidden ones in state dead or 100 are queued for removal.
                    if (i < items.size())
                    {
                        Unit item = (Unit) items
                                .get(i);
                        if (item != null)
                        {
                            if (item.isVisible())
                            {
                                switch (item.getType())
                                {
                                case 17:
                                {
                                    combat.onStep(item, this);
                                    break;
                                }
                                case 18:
                                {
                                    heavyItem.onStep(item, this);
                                    break;
                                }
                                // A moving type 35 item is handled by itemDrop like the other
                                // dropping items; a resting one is handled by blast.
                                case 35:
                                {
                                    if(item.moving)itemDrop.onStep(item, this);
                                    else blast.onStep(item, this);
									break;
								}
								// These are the ArrowSprite codes created in spawnTile.
								case 22:
								case 24:
								case 29:
								case 28:
								case 27:
								case 26:
								case 23:
								{
                                	itemDrop.onStep(item, this);
                                	break;
                                }
                                case 34:
                                {
                                    trap.onStep(item, this);
                                    break;
                                }
                                case 42:
                                case 43:
                                case 44:
                                case 45:
                                {
                                    select.onStep(item, this);
                                    break;
                                }

                                // alarmed is cleared before combat steps the item, so any change
                                // combat makes to it during this step stays until the next such
                                // item.
                                case 19:
                                case 20:
                                {
                                    alarmed = false;
                                    combat.onStep(item, this);
                                	break;
                                }
                                case 36:
                                {
                                    monsterMove.onStep(item, this);
                                    break;
                                }
                                case 51:
                                case 52:
                                {
                                    pushBlock.onStep(item, this);
                                    break;
                                }
                                case 53:
                                case 54:
                                {
                                    fill.onStep(item, this);
                                    break;
                                }
                                case 47:
                                case 48:
                                case 49:
                                case 50:
                                {
                                    // Requires player to exist. These items fall back from
                                    // state 1 to 0 once player no longer covers their tile.
                                    if (!player.occupies(
                                            item.getTileX(), item.getTileY())
                                            && item.getState() == 1)
                                    {
                                        item.setState((byte) 0);
                                    }
                                    break;
                                }
                                }
                                // Types without a case, for example the soft walls 1 to 6, are
                                // only ticked.
                                item.onTick();
                            }
                            else if (item.getState() == Unit.STATE_DEAD || item.getState() == 100)
                            {
                                deadItems.add(new Integer(i));
                                System.out.println(" item ");
                                itemsDirty = true;
                            }
                        }
                    }
                }
                // Positions were recorded in ascending order, and each removal shifts later
                // entries down by one, so the running count is subtracted. For dead entries at 2
                // and 5, the code removes 2 and then 5 - 1 = 4.
                int removed = 0;
                for (int k = 0; k < deadMonsters.size(); k++)
                {
                    monsters.removeAt(
                            ((Integer) deadMonsters
                                    .get(k)).intValue() - removed);
                    removed++;
                }
                // Same index correction for items; every removal also marks the list for
                // re-sorting.
                int n = 0;
                for (int m = 0; m < deadItems.size(); m++)
                {
                    items.removeAt(((Integer) deadItems.get(m))
                            .intValue() - n);
                    n++;
                    itemsDirty = true;
                }
                // Walkers are stepped by chase and then ticked; a walker is collected for drawing
                // even on the frame it is removed.
                int walkerCount = extraActors.size();
                for (int k = 0; k < walkerCount; k++)
                {
                    Walker walker = (Walker) extraActors
                            .get(k);
                    chase.onStep(walker, this);
                    walker.onTick();
                    if (walker.getState() == Actor.state_die && !walker.isVisible())
                    {
                        // Stepping back k and lowering walkerCount after removeAt keeps the next walker
                        // from being skipped.
                        extraActors.removeAt(k);
                        k--;
                        walkerCount--;
                    }
                    collectInRange(viewMinX, viewMinY, viewMaxX, viewMaxY, walker, renderList);
                }
                // The boss is stepped by aiController, ticked and collected by tile range each
                // frame until it is dead and hidden.
                if (boss != null)
                {
                    aiController.onStep(boss, this);
                    boss.onTick();
                    collectInRange(viewMinX, viewMinY, viewMaxX, viewMaxY, boss, renderList);
                    // This runs once, since beam stays non-null afterwards. The beam is left at
                    // the boss's old tile, and the boss jumps to player's tile.
                    if (boss.state == 8 && player != null
                    		&& player.state == Actor.state_die && beam == null)
                    {
                        beam = new LoopSprite(this.level.getDust(), 1, 3);
                        beam.setFrames(new byte[] { 0, 1, 2 });
                        beam.setPosition(boss.getTileX() * 24, boss.getTileY() * 24);
                        boss.setPosition(player.getTileX() * 24, player.getTileY() * 24);
                        boss.moving = false;
                    }
                    if (boss.getState() == Actor.state_die && !boss.isVisible())
                    {
                        boss = null;
                    }
                }
                // A dirty minion system is cleared and dropped at once; otherwise it updates its
                // members with this map.
                if (minions != null)
                {
                    if (minions.isDirty())
                    {
                        minions.clear();
                        minions = null;
                    }
                    else
                    {
                        minions.updateMinions(this);
                    }
                }
                if (tileBlocks != null)
                {
                    tileBlocks.updateMinions(this);
                }
                // Runs after all units have been stepped, so the sweep sees this frame's item
                // states.
                updateSweep();
                for (int l = 0; l < entities.size(); l++)
                {
                    Unit entity = (Unit) entities.get(l);
                    entity.onTick();
                    // Hidden entities are removed, and the index steps back so the next one is
                    // not skipped. Detached actors stay here only until their animation hides them.
                    if (!entity.isVisible())
                    {
                        entities.removeAt(l);
                        l--;
                        itemsDirty = true;
                    }
                }
                // updateCamera must run before drawCursor uses arrowPos, srcRect, transform and
                // anchor.
                updateCamera();
                // Sorting happens after every unit has moved, so depth uses this frame's
                // positions.
                sortEntities(renderList);
                if (beam != null)
                {
                    beam.advanceFrame();
                }
                // The player's weapon is ticked here, and the exit door checks below run only
                // while a player exists.
                if (player != null)
                {
                    if (player.getWeapon() != null)
                    {
                        player.getWeapon().onTick();
                    }
                    try
                    {
                        // The door only acts once it is visible, which clearTarget makes happen.
                        if (exitDoor.isVisible())
                        {
                            // When the exit door stands on a cell with a non-zero tile value, that
                            // cell is cleared and the item on it removed.
                            if (this.getTile(exitDoor.getTileX(),
                                exitDoor.getTileY()) != 0)
                            {
                                setTileValue(exitDoor.getTileX(), exitDoor
                                        .getTileY(), (byte) 0);
                                items.remove(getItemAt(exitDoor.getTileX(), exitDoor
                                        .getTileY()));
                            }
                            // Stage clear is set once, when the player covers the door cell and
                            // has stopped moving.
                            if (player.occupies(
                                    exitDoor.getTileX(), exitDoor.getTileY())
                                    && !player.moving
                                    && player.state != Actor.state_stageclear)
                            {
                                player.setState(Actor.state_stageclear);                                
                            }
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
                // Effects are walked from the end, and the bound is checked again on every pass so
                // that a step which shortens the list cannot read past its end.
                for (int k = effects.size() - 1; k >= 0; k--)
                {
                    if (k < effects.size())
                    {
                        AnimSprite animatedsprite = (AnimSprite) effects.get(k);
                        if (animatedsprite != null)
                        {
                            switch (animatedsprite.getType())
                            {
                            // Sand effects from spawnEntity carry type 16 and are never stepped
                            // here; water effects carry type 6 and spread.
                            case 11:
                            case 12:
                            case 13:
                            case 14:
                            case 15:
                            case 16:
                            {
                                break;
                            }
                            default:
                            {
                                // A flipped effect skips one spread step and is unflipped, so it
                                // spreads again on the next frame.
                                if (!animatedsprite.isFlipped())
                                {
                                    spread.onStep(animatedsprite, this);
                                }
                                else
                                {
                                    animatedsprite.setFlipped(false);
                                }
                                break;
                            }
                            }
                        }
                    }
                }
                // Re-sorting restores ascending cell order for getItemAt and getEffectAt after
                // this frame's moves, additions and removals.
                if (itemsDirty)
                {
                    sortByIndex(items);
                    itemsDirty = false;
                }
                if (effectsDirty)
                {
                    sortAll(effects);
                    effectsDirty = false;
                }
                if (overlay != null)
                {
                    overlay.update();
                    if (overlay.isFinished())
                    {
                        overlay = null;
                    }
                }
                // The popup moves toward popupY by 2 per call and is dropped once walkToY returns
                // true or it becomes inactive.
                if (popup != null){
					popup.onTick();
					if ((this.popup.walkToY(this.popupY, 2)) || !this.popup.active)popup=null;
					}
            }
        }
        catch (Exception e)
        {
            // Any exception ends this frame's update early; it is printed and logged, and the next
            // frame starts again from the top.
            e.printStackTrace();
            Logger.log(e.getMessage() + " update " + e.toString());
        }
    }

    /**
     * Clamps the exit door's screen position into the view. When it lands on an edge, this picks the
     * arrow half, transform and anchor that drawCursor uses; atEdge false hides the arrow.
     */
    private void updateCamera()
    {
        // The arrow's y range stops 16 pixels above the view's bottom edge, while x may reach the
        // full view width.
        int maxY;
        // Nothing is recomputed while the door is hidden, so atEdge keeps its last value.
        if (exitDoor.isVisible())
        {
            phaseTimer++;
            maxY = Camera.viewHeight - 16;
            // Clamps the door's screen x into 0..viewWidth. A screen x of -10 becomes 0, and 300
            // with a 240-pixel view becomes 240; the left and right edge cases below test for
            // exactly these clamped values.
            int screenX = exitDoor.getX() + getMapData().getX();
            arrowPos[0] = screenX
                    - (screenX < 0 ? screenX : 0)
                    + (screenX >= Camera.viewWidth ? Camera.viewWidth
                            - screenX : 0);
            // Same clamp for y into 0..maxY.
            int screenY = exitDoor.getY()
                    + getMapData().getY();
            arrowPos[1] = screenY
                    - (screenY < 0 ? screenY : 0)
                    + (screenY >= maxY ? maxY - screenY : 0);
            // Left edge. The corners use the second half of the arrow image and the middle of the
            // edge uses the first half, each with a transform and anchor chosen for that position.
            if (arrowPos[0] == 0)
            {
                atEdge = true;
                if (arrowPos[1] == 0)
                {
                    srcRect = new Rect(arrowImage.getWidth() >> 1,
                            0, arrowImage.getWidth() >> 1, arrowImage
                                    .getHeight());
                    transform = 2;
                    anchor = 0;
                    // In the corners, shakeX flips and shakeY becomes its negation, so 3,3 becomes
                    // -3,3 and then 3,-3; along a side only the axis across that side flips.
                    if (phaseTimer > phaseLimit)
                    {
                        shakeX = -shakeX;
                        shakeY = -shakeX;
                    }
                }
                else
                {
                    if (arrowPos[1] == maxY)
                    {
                        srcRect = new Rect(arrowImage.getWidth() >> 1,
                                0, arrowImage.getWidth() >> 1, arrowImage
                                        .getHeight());
                        transform = 3;
                        anchor = Graphics.BOTTOM | Graphics.LEFT;
                        if (phaseTimer > phaseLimit)
                        {
                            shakeX = -shakeX;
                            shakeY = -shakeX;
                        }
                    }
                    else
                    {
                        srcRect = new Rect(0, 0, arrowImage
                                .getWidth() >> 1, arrowImage
                                .getHeight());
                        transform = 2;
                        anchor = Graphics.LEFT | Graphics.VCENTER;
                        if (phaseTimer > phaseLimit)
                        {
                            shakeX = -shakeX;
                        }
                    }
                }
            }
            else if (arrowPos[0] == Camera.viewWidth)
            {
                // Right edge, mirroring the left edge's choices with its own transforms and
                // anchors.
                atEdge = true;
                if (arrowPos[1] == 0)
                {
                    srcRect = new Rect(arrowImage.getWidth() >> 1,
                            0, arrowImage.getWidth() >> 1, arrowImage
                                    .getHeight());
                    transform = 0;
                    anchor = Graphics.BOTTOM | Graphics.RIGHT;
                    if (phaseTimer > phaseLimit)
                    {
                        shakeX = -shakeX;
                        shakeY = -shakeX;
                    }
                }
                else
                {
                    if (arrowPos[1] == maxY)
                    {
                        srcRect = new Rect(arrowImage.getWidth() >> 1,
                                0, arrowImage.getWidth() >> 1, arrowImage
                                        .getHeight());
                        transform = 5;
                        anchor = Graphics.BOTTOM | Graphics.LEFT;
                        if (phaseTimer > phaseLimit)
                        {
                            shakeX = -shakeX;
                            shakeY = -shakeX;
                        }
                    }
                    else
                    {
                        srcRect = new Rect(0, 0, arrowImage
                                .getWidth() >> 1, arrowImage
                                .getHeight());
                        transform = 0;
                        anchor = Graphics.RIGHT | Graphics.VCENTER;
                        if (phaseTimer > phaseLimit)
                        {
                            shakeX = -shakeX;
                        }
                    }
                }
            }
            else
            {
                // A door clamped only vertically gets the top or bottom arrow; a door inside the
                // view on both axes clears atEdge.
                if (arrowPos[1] == 0)
                {
                    atEdge = true;
                    srcRect = new Rect(0, 0, arrowImage
                            .getWidth() >> 1,
                            arrowImage.getHeight());
                    transform = 6;
                    anchor = Graphics.TOP | Graphics.HCENTER;
                    if (phaseTimer > phaseLimit)
                    {
                        shakeY = -shakeY;
                    }
                }
                else
                {
                    if (arrowPos[1] == maxY)
                    {
                        atEdge = true;
                        srcRect = new Rect(0, 0, arrowImage
                                .getWidth() >> 1,
                                arrowImage.getHeight());
                        transform = 5;
                        anchor = Graphics.BOTTOM | Graphics.HCENTER;
                        if (phaseTimer > phaseLimit)
                        {
                            shakeY = -shakeY;
                        }
                    }
                    else
                    {
                        atEdge = false;
                    }
                }
            }
        }
        // The reset runs even while the exit door is hidden, but the counter only advances while the
        // exit door is visible.
        if (phaseTimer > phaseLimit)
        {
            phaseTimer = 0;
        }
    }

    /**
     * Draw order: tiles, exit door, items inside the camera view, render list, tile outline,
     * drawOnTop objects, detached entities, projectiles and effects, beam, overlay, popup.
     */
    public void draw(Graphics g, int i, int j)
    {
        // Exceptions are printed and logged, and the rest of the frame is skipped.
        try
        {
            synchronized (lock)
            {
                Unit gameobject = null;
                ActorList onTop = new ActorList();
                // With clipping, only tiles in the current window are painted; otherwise the whole
                // map is drawn.
                if (clipMap)
                {
                    getMapData().drawTiles(g, i, j, viewMinX, viewMaxX,
                            viewMinY, viewMaxY);
                }
                else
                {
                    getMapData().draw(g, i, j);
                }
                // The exit door is drawn under all items and units.
                this.exitDoor.draw(g, i, j);
                int l = items.size();
                // Items are filtered by the camera view rectangle, not by the tile window.
                for (int i1 = 0; i1 < l; i1++)
                {
                    gameobject = (Unit) items.get(i1);
                    if (gameobject != null
                            && isActive(gameobject))
                    {
                        gameobject.draw(g, i, j);
                    }
                }
                int j1 = renderList.size();
                for (int k1 = 0; k1 < j1; k1++)
                {
                    // The list size is checked again on each pass; if it has shrunk, the mismatch
                    // is logged and drawing of the list stops.
                    if (k1 >= renderList.size())
                    {
                        Logger.log(k1 + "  i , n  " + j1 + "  ====loi render list draw==== "
                                + renderList.size());
                        break;
                    }
                    gameobject = (Unit) renderList.get(k1);
                    if (gameobject != null)
                    {
                        // drawOnTop units are held back until after the tile outline, and the flag
                        // is cleared once they are drawn, so it has to be set again each frame to
                        // keep a unit on top.
                        if (gameobject.drawOnTop)
                        {
                            onTop.add(gameobject);
                        }
                        else
                        {
                            gameobject.draw(g, i, j);
                        }
                    }
                }
                // The outline is drawn over everything drawn so far and under the held-back units.
                getMapData().drawOutline(g, i, j, viewMinX,
                        viewMaxX, viewMinY, viewMaxY);
                int k2 = onTop.size();
                for (int j3 = 0; j3 < k2; j3++)
                {
                    gameobject = (Unit) onTop.get(j3);
                    if (gameobject != null)
                    {
                        gameobject.draw(g, i, j);
                        gameobject.drawOnTop = false;
                    }
                }
                int i3 = entities.size();
                for (int l3 = 0; l3 < i3; l3++)
                {
                    gameobject = (Unit) entities.get(l3);
                    if (gameobject != null)
                    {
                        gameobject.draw(g, i, j);
                    }
                }
               // Projectiles and effects are drawn by tile window after all other units.
               drawEntities(g, i, j, viewMinX, viewMinY, viewMaxX, viewMaxY);
                if (beam != null)
                {
                    beam.draw(g, i, j);
                }
                if (overlay != null)
                {
                    overlay.draw(g, i, j);
                }
                // The popup is drawn with a "+1 " label at its own position, offset by the draw
                // origin.
                if (popup!=null){
                	popup.draw(g, i, j);
					Font.small.drawString(g,"+1 "
							,  popup.getX()+i, popup.getY()+j, Graphics.VCENTER);
				}
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            Logger.log(e.getMessage() + " DRAW OM  " + e.toString());
        }
    }

    /**
     * Draws the edge arrow at its clamped screen position plus the shake offset, with no map
     * offset, and only while updateCamera has set atEdge. The arrow is not part of draw.
     */
    public void drawCursor(Graphics g)
    {
        if (atEdge)
        {
            g.drawRegion(arrowImage, srcRect.x, srcRect.y,
                    srcRect.width, srcRect.height, transform, arrowPos[0]
                            + shakeX, arrowPos[1] + shakeY, anchor);
        }
    }

    /**
     * Draws projectiles and effects inside the given tile window in a single loop over the longer
     * list; at each index the projectile is drawn before the effect, so the two lists interleave.
     */
    public void drawEntities(Graphics g, int i, int j, int minX,
            int minY, int maxX, int maxY)
    {
        Unit gameobject = null;
        int k = effects.size();
        if (projectiles.size() > k)
        {
            k = projectiles.size();
        }
        for (int l = 0; l < k; l++)
        {
            if (l < projectiles.size())
            {
                gameobject = (Unit) projectiles.get(l);
                if (gameobject != null
                        && inView(minX, minY, maxX, maxY,
                                gameobject))
                {
                    gameobject.draw(g, i, j);
                }
            }
            if (l < effects.size())
            {
                gameobject = (Unit) effects.get(l);
                if (gameobject != null
                        && inView(minX, minY, maxX, maxY,
                                gameobject))
                {
                    gameobject.draw(g, i, j);
                }
            }
        }
    }

    /**
     * Every frame raises sweepTimer. Once it passes 40, one diagonal is processed per frame, and
     * any idle type 19 or 20 item found on that diagonal is put into state 5.
     */
    private void updateSweep()
    {
        sweepTimer++;
        // The timer keeps counting during a sweep and is reset only when the backward pass ends,
        // so there is a pause of 40 frames between full sweeps.
        if (sweepTimer > 40)
        {
            Unit gameobject = null;
            int k = 0;
            int i = 0;
            if (!sweepForward)
            {
                // Backward pass: the diagonal starts at column sweepRow of the top row and runs
                // down and right. With cols 10, rows 8 and sweepRow 3, k = 7 and the cells are
                // (3,0) up to (9,6).
                k = cols - sweepRow;
                if (k > rows)
                {
                    k = rows;
                }
                for (int j = sweepRow; i < k; i++, j++)
                {
                    gameobject = getItemAt(j, i);
                    if (gameobject != null
                            && (gameobject.getType() == 19 || gameobject
                                    .getType() == 20)
                            && gameobject.state == Unit.STATE_IDLE)
                    {
                        gameobject.setState((byte) 5);
                    }
                }
                // The backward pass ends when sweepRow reaches cols - 1. The timer is then reset
                // and the forward pass restarts at the bottom row.
                sweepRow++;
                if (sweepRow >= cols - 1)
                {
                    sweepTimer = 0;
                    sweepRow = rows - 1;
                    sweepForward = true;
                }
            }
            else
            {
                // Forward pass: the diagonal starts at column 1 of row sweepRow and runs down and
                // right. With rows 10 and sweepRow 7, k = 3 and the cells are (1,7) and (2,8);
                // column 0 is never visited in this pass.
                k = rows - sweepRow;
                if (k > cols)
                {
                    k = cols;
                }
                i = 1;
                for (int j1 = sweepRow; j1 < rows && i < k; j1++, i++)
                {
                    gameobject = getItemAt(i, j1);
                    if (gameobject != null
                            && (gameobject.getType() == 19 || gameobject
                                    .getType() == 20)
                            && gameobject.state == Unit.STATE_IDLE)
                    {
                        gameobject.setState((byte) 5);
                    }
                }
                // Rows rows - 1 down to 1 are processed; reaching row 0 switches to the backward
                // pass, which then covers row 0.
                sweepRow--;
                if (sweepRow <= 0)
                {
                    sweepRow = 0;
                    sweepForward = false;
                }
            }
        }
    }

    // binary search over items, which are kept sorted by tile index
    public Unit getItemAt(int x, int y)
    {
        // Returns null for an empty list. Otherwise low and high narrow around the row-major key
        // until mid stops changing; high starts at the size, so it is exclusive.
        if (items != null && items.size() > 0)
        {
            // With cols 10, cell (3,2) has key 23.
            int key = y * cols + x;
            int low = 0;
            int high = items.size();
            int mid = (low + high) / 2;
            int lastMid;
            do
            {
                Unit item = (Unit) items.get(mid);
                int index = item.getTileY() * cols + item.getTileX();
                if (key == index)
                    return item;
                if (key > index)
                { low = mid;
                }
                else if (key < index)
                { high = mid;
                }
                // The loop ends when the midpoint stops moving, which happens once the range holds
                // a single candidate that did not match.
                lastMid = mid;
                mid = (low + high) / 2;
            } while (lastMid != mid);
        }
        return null;
    }

    /**
     * Out-of-grid reads are logged and return 80, a non-zero value, so isFree reports cells
     * outside the grid as occupied.
     */
    public byte getTile(int x, int y)
    {
        if (x >= 0 && y >= 0 && x < cols && y < rows)
            return tileData[y][x];
        else
        {
            Logger.log("getdataitem vuot bien " + x + "   " + y + "              " + cols + "      "
                    + rows);
            return 80;
        }
    }

    /**
     * Out-of-grid reads are logged and return 0, which isSolid treats as passable.
     */
    public byte getBackground(int x, int y)
    {
        if (x >= 0 && y >= 0 && x < cols && y < rows)
        {
            return bgData[y][x];
        }
        Logger.log("getdatabg vuot bien " + x + "   " + y);
        return 0;
    }

    /**
     * Background codes 98 and 99 create a Wheel npc and the exit door. Both zero their cell, as do
     * codes above 100; bytes are signed, so that means 101 to 127.
     */
    private void spawnSpecial(byte index, int tileX, int tileY)
    {
        Unit gameobject = null;
        switch (index)
        {
        case 98:
        {
            // The Wheel starts with a random frame delay from 4 to 6, so neighbouring wheels do
            // not animate in step.
            gameobject = new Wheel(this.level.getHeatField(), 1, 6);
            gameobject.setPosition(tileX * 24, tileY * 24);
            gameobject.setTilePos(tileX, tileY);
            npcs.add(gameobject);
            gameobject.setType(index);
            gameobject.setFrameDelay(RandomUtil.range(4, 6));
            gameobject.setWorld(this);
            bgData[tileY][tileX] = 0;
            // zOrder breaks depth ties in sortEntities.
            gameobject.zOrder = 1;
            break;
        }
        case 99:
        {
            gameobject = new LoopSprite(this.level.getExitDoor(), 1, 3);
            gameobject.setPosition(24 * tileX, 24 * tileY);
            gameobject.setTilePos(tileX, tileY);
            npcs.add(gameobject);
            // A one-entry frame table holding frame 0.
            gameobject.setFrames(new byte[1]);
            gameobject.setType(index);
            gameobject.setFrameDelay(5);
            // The exit door starts hidden.
            gameobject.setVisible(false);
            gameobject.setWorld(this);
            this.exitDoor = gameobject;
            bgData[tileY][tileX] = 0;
            break;
        }
        }
        // Runs after the switch. Codes 98 and 99 have already cleared the cell themselves.
        if (index>100)bgData[tileY][tileX] = 0;
      }

    /**
     * Turns a meta code into an effect sprite at the cell, records the code in metaData and marks
     * effects for re-sorting. Returns the new sprite, or null for codes outside 1 to 6 and 11 to
     * 16.
     */
    public Unit spawnEntity(byte index, int tileX, int tileY)
    {
        AnimSprite animatedsprite = null;
        switch (index)
        {
        case 1:
        case 2:
        case 3:
        case 4:
        case 5:
        case 6:
        {
            animatedsprite = new AnimSprite(level.getWater(), 1, 16);
            animatedsprite.setTilePos(tileX, tileY);
            animatedsprite.setPosition(tileX * 24, tileY * 24);
            animatedsprite.setFrameDelay(3);
            // Water codes 1 to 6 become type 6 with state code - 1, so code 4 gives state 3.
            animatedsprite.setType(6);
            animatedsprite.setState((byte) (index - 1));
            effects.add(animatedsprite);
            // Writing the code back keeps metaData in step when the caller is not a walk over
            // metaData.
            setMeta(tileX, tileY, index);
            effectsDirty = true;
            break;
        }
        // Sand codes 11 to 16 become type 16 with state code - 11, for example code 13 gives state
        // 2.
        case 11:
        case 12:
        case 13:
        case 14:
        case 15:
        case 16:
        {
            animatedsprite = new CyclicSprite(level.getSand(), 1, 6);
            animatedsprite.setTilePos(tileX, tileY);
            animatedsprite.setPosition(tileX * 24, tileY * 24);
            animatedsprite.setFrameDelay(3);
            animatedsprite.setType(16);
            animatedsprite.setState((byte) (index - 11));
            effects.add(animatedsprite);
            setMeta(tileX, tileY, index);
            effectsDirty = true;
            break;
        }
        }
        return animatedsprite;
    }

    /**
     * Creates the unit for one tile or spawn code at a cell and adds it to its list. Monsters, the
     * player, walkers and the boss clear their tileData cell; most items keep their code there,
     * which later lookups such as getActor rely on. Codes with no case create nothing.
     */
    public void spawnTile(byte index, int tileX, int tileY)
    {
        Unit gameobject = null;
       switch(index)
        {

        // Soft walls 1 to 6 use frame code - 1. softWallDelays is indexed by the level row, which
        // must be below 4.
        case 1:
        case 2:
        case 3:
        case 4:
        case 5:
        case 6: 
        {
            gameobject = new LoopSprite(this.level.getSoftWall(), 1, softWallDelays[mapData.level.getRow()]);
            gameobject.setPosition(tileX * 24, tileY * 24);
            gameobject.setTilePos(tileX, tileY);
            items.add(gameobject);
            gameobject.setFrames(new byte[] { (byte) (index - 1) });
            gameobject.setType(index);
            gameobject.setFrameDelay(5);
            gameobject.setWorld(this);
            break;
        }
        // The player receives a fresh rows x cols grid with only its start cell set to 1.
        case 7:
        {
            tileData[tileY][tileX] = 0;
            player = new Actor(level.getPlayerImages(), tileX, tileY);
            byte[][] grid = new byte[rows][cols];
            grid[tileY][tileX] = 1;
            player.setGrid(grid);
            player.setType(index);
            player.zOrder = 5;
            break;
        }
        // For monster codes, the code moves from tileData to spawnData, the layer that moveActor
        // and placeActor use for non-zero layers.
        case 8:
        {
        	ButtonSprite buttonSprite = new ButtonSprite(level.getSatan(), 1, 16);
        	buttonSprite.setPosition(24 * tileX, 24 * tileY);
        	buttonSprite.setTilePos(tileX, tileY);
        	monsters.add(buttonSprite);
        	tileData[tileY][tileX] = 0;
        	spawnData[tileY][tileX] = index;
        	buttonSprite.setType(8);
        	buttonSprite.setFrameDelay(5);
        	buttonSprite.setWorld(this);
    		buttonSprite.setScore(50);
        	buttonSprite.setState((byte) 0);
            buttonSprite.zOrder = 4;
            break;
        }
        case 9:
        {
            spawnBoss(tileX, tileY);
            break;
        }
        case 10:
        {
            Unit walker = spawnWalker(tileX, tileY);
            extraActors.add(walker);
            break;
        }
        // The code 11 monster starts in state 0 facing 2.
        case 11:
        {
        	AnimatedSprite animatedSprite = new AnimatedSprite(level.getDiamondMonster(), 1, 13);
        	animatedSprite.setPosition(24 * tileX, 24 * tileY);
        	animatedSprite.setTilePos(tileX, tileY);
        	monsters.add(animatedSprite);
        	tileData[tileY][tileX] = 0;
        	spawnData[tileY][tileX] = index;
        	animatedSprite.setType(index);
        	animatedSprite.setFrameDelay(5);
        	animatedSprite.setWorld(this);
        	animatedSprite.setScore(35);
        	animatedSprite.setStateDir((byte) 0, (byte) 2);
            break;	
        }
        // Minions stay in items and keep their tile code; all code 13 minions share one
        // MinionSystem.
        case 13:
        {
        	Minion minion = new Minion(this.level.getCellImages(), (byte) 0);
        	minion.setPosition(24 * tileX, 24 * tileY);
        	minion.setTilePos(tileX, tileY);
        	items.add(minion);
        	minion.setFrameDelay(5);
        	minion.setWorld(this);
        	minion.setType(index);
        	minion.facing = 0;		
        	if (minions == null)
        	{
        		minions = new MinionSystem();
        	}
        	minions.add(minion);
            break;	
        }
        // Doors are monsters; code 15 faces 3 and code 14 faces 0.
        case 14:
        case 15:
        {
        	Door door = new Door(level.getEvil(), 1, 8);
        	door.setPosition(24 * tileX, 24 * tileY);
        	door.setTilePos(tileX, tileY);
        	monsters.add(door);
        	tileData[tileY][tileX] = 0;
        	spawnData[tileY][tileX] = index;
        	door.setWorld(this);
        	door.setType(index);
        	door.setFrameDelay(3);
        	door.setScore(25);
        	door.facing = (byte)(index == 15 ? 3 : 0);
        	door.setState((byte) 0);
            break;
        }
        case 16:
        {
           TimedSprite timedSprite = new TimedSprite(level.getWorm(), 1, 3);
           timedSprite.setPosition(24 * tileX, 24 * tileY);
           timedSprite.setTilePos(tileX, tileY);
           monsters.add(timedSprite);
           tileData[tileY][tileX] = 0;
           spawnData[tileY][tileX] = index;
           timedSprite.setType(index);
           timedSprite.setFrameDelay(3);
           timedSprite.setWorld(this);
           timedSprite.setScore(40);
           timedSprite.setStateDir((byte)1, (byte)2);
            break;
        }
        case 17:
        {
            // The frame column count follows the level row, 3 for rows 0 and 1 and 4 otherwise,
            // matching the frame table chosen below.
            Hero hero = new Hero(level.getStone(), 1,
            		mapData.level.getRow() <= 1 ? 3 : 4, this);
            hero.setPosition(24 * tileX, 24 * tileY);
            hero.setTilePos(tileX, tileY);
            items.add(hero);
            hero.setFrames(mapData.level.getRow() <= 1 ? bgPatternsB
                    : bgPatternsC);
            hero.setType(index);
            hero.setFrameDelay(5);
            hero.setWorld(this);
            hero.setLifetime(3);
            hero.setExtra(3);           
            break;
        }
        case 18:
        {
            Hero hero = new Hero(level.getHeavyStone(), 
            		1, 4, this);
            hero.setPosition(24 * tileX, 24 * tileY);
            hero.setTilePos(tileX, tileY);
            items.add(hero);
            hero.setFrames(bgPatternsC);
            hero.setType(index);
            hero.setFrameDelay(5);
            hero.setWorld(this);
            hero.setLifetime(4);
            break;
        }
        // Codes 19 and 20 differ in image, phase (1 or 3) and the amount added to spawnCount.
        case 19:
        {
            Hero hero = new Hero(level.getPinkDiamond(), 1, 10, this);
            hero.setPhase((byte) 1);
            hero.setPosition(24 * tileX, 24 * tileY);
            hero.setTilePos(tileX, tileY);
            items.add(hero);
            hero.setFrames(bgPatternsD);
            hero.setType(index);
            hero.setFrameDelay(5);
            hero.setWorld(this);
            hero.setLifetime(2);
            hero.setStateDir((byte) 0, (byte) 0);
            spawnCount += 1;
            break;
        }
        case 20:
        {
            Hero hero = new Hero(level.getBlueDiamond(), 1, 10, this);
            hero.setPhase((byte) 3);
            hero.setPosition(24 * tileX, 24 * tileY);
            hero.setTilePos(tileX, tileY);
            items.add(hero);
            hero.setFrames(bgPatternsD);
            hero.setType(index);
            hero.setFrameDelay(5);
            hero.setWorld(this);
            hero.setLifetime(2);
            spawnCount += 3;
            break;
        }
        case 21:
        {
        	// A cell whose upper neighbour also holds 21 is skipped, and the lever writes -1 into
        	// the cell below, so a lever spans two rows and is created once. The lever needs tileY
        	// + 1 < rows.
        	if(tileY>0 &&  tileData[tileY-1][tileX] == 21)break;
            Lever lever = new Lever(level.getTrap(), 1, 6);
            lever.setFrameDelay(RandomUtil.range(2, 4));
            lever.setPosition(24 * tileX, 24 * tileY);
            lever.setTilePos(tileX, tileY);
            items.add(lever);
            tileData[tileY + 1][tileX] = -1;
            lever.setWorld(this);
            lever.setType(index);
            lever.setState((byte) 1);
            break;
        }
        case 22:
        {
        	ArrowSprite arrowSprite = new ArrowSprite(level.getCanvasShoes(), 1, 1);
        	arrowSprite.setPosition(24 * tileX, 24 * tileY);
        	arrowSprite.setTilePos(tileX, tileY);
        	items.add(arrowSprite);
        	arrowSprite.setType(index);
        	arrowSprite.setFrameDelay(5);
        	arrowSprite.setWorld(this);
        	arrowSprite.setBlocking(true);
            break;
        }
        case 28:
        {
        	ArrowSprite arrowSprite = new ArrowSprite(level.getKey3(), 1, 1);
        	arrowSprite.setPosition(24 * tileX, 24 * tileY);
        	arrowSprite.setTilePos(tileX, tileY);
        	items.add(arrowSprite);
        	arrowSprite.setType(index);
        	arrowSprite.setFrameDelay(5);
        	arrowSprite.setBlocking(true);
        	arrowSprite.setWorld(this);
            break;	
        }
        case 26:
        {
        	ArrowSprite arrowSprite = new ArrowSprite(level.getClock(), 1, 1);
        	arrowSprite.setPosition(24 * tileX, 24 * tileY);
        	arrowSprite.setTilePos(tileX, tileY);
        	items.add(arrowSprite);
        	arrowSprite.setFrames(new byte[1]);
        	arrowSprite.setType(index);
        	arrowSprite.setFrameDelay(5);
        	arrowSprite.setBlocking(true);
        	arrowSprite.setWorld(this);
        	break;	
        }
        case 23:
        {
        	ArrowSprite arrowSprite = new ArrowSprite(level.getHealthAlt(), 1, 3);
        	arrowSprite.setPosition(24 * tileX, 24 * tileY);
        	arrowSprite.setTilePos(tileX, tileY);
        	items.add(arrowSprite);
        	arrowSprite.setFrames(new byte[1]);
        	arrowSprite.setType(index);
        	arrowSprite.setFrameDelay(5);
        	arrowSprite.setWorld(this);
        	break;
        }
        case 24:
        {
        	ArrowSprite arrowSprite = new ArrowSprite(level.getHealth(), 1, 3);
        	arrowSprite.setPosition(24 * tileX, 24 * tileY);
        	arrowSprite.setTilePos(tileX, tileY);
        	items.add(arrowSprite);
        	arrowSprite.setFrames(new byte[] { 0, 1, 2 });
        	arrowSprite.setType(index);
        	arrowSprite.setFrameDelay(5);
        	arrowSprite.setWorld(this);
        	break;
        }
        case 29:
        {
        	ArrowSprite arrowSprite = new ArrowSprite(level.getKey2(), 1, 1);
        	arrowSprite.setPosition(24 * tileX, 24 * tileY);
        	arrowSprite.setTilePos(tileX, tileY);
        	items.add(arrowSprite);
        	arrowSprite.setFrames(new byte[1]);
        	arrowSprite.setType(index);
        	arrowSprite.setFrameDelay(5);
        	arrowSprite.setBlocking(true);
        	arrowSprite.setWorld(this);
            break;
        }
        case 30:
        {
           LoopSprite loopSprite =  new LoopSprite(level.getLock2(), 1, 1);
           loopSprite.setPosition(24 * tileX, 24 * tileY);
           loopSprite.setTilePos(tileX, tileY);
           items.add(loopSprite);
           loopSprite.setType(index);
           loopSprite.setFrameDelay(5);
           loopSprite.setBlocking(true);
           loopSprite.setWorld(this);
            break;
        }
        case 32:
        {
         LoopSprite loopSprite =  new LoopSprite(level.getLock3(), 1, 1);
         loopSprite.setPosition(24 * tileX, 24 * tileY);
         loopSprite.setTilePos(tileX, tileY);
         items.add(loopSprite);
         loopSprite.setFrames(new byte[1]);
         loopSprite.setType(index);
         loopSprite.setFrameDelay(5);
         loopSprite.setBlocking(true);
         loopSprite.setWorld(this);
            break;
        }
        
        // Code 33 starts in state 0 facing 0.
        case 33:
        {
        	SpriteEntity spriteEntity = new SpriteEntity(level.getDirt());
        	spriteEntity.setPosition(24 * tileX, 24 * tileY);
        	spriteEntity.setTilePos(tileX, tileY);
        	items.add(spriteEntity);
        	spriteEntity.setType(index);
        	spriteEntity.setFrameDelay(2);
        	spriteEntity.setWorld(this);
        	spriteEntity.setStateDir((byte) 0, (byte) 0);
            break;
        }
        // Code 34 gets a two-image sprite and, in update, is stepped by trap.
        case 34:
        {
        	CompositeSprite compositeSprite = new CompositeSprite(level.getFirespitterLava(), level.getFireSpitImages(),1,2, (byte)0);
        	compositeSprite.setTilePos(tileX, tileY);
        	compositeSprite.setPosition(tileX * 24, tileY * 24);
        	items.add(compositeSprite);
        	compositeSprite.setFrames(new byte[] { 0, 0, 1, 1 });
        	compositeSprite.setFrameDelay(5);
        	compositeSprite.setType(index);
        	compositeSprite.setWorld(this);
            break;
        }
        // The explosion gets both the explosive and explosion images; update steps it with
        // itemDrop while it moves and with blast while it rests.
        case 35:
        {
        	Explosion explosion = new Explosion(new Image[]{level.getExplosive(), level.getExplosion()}, 1, 3);
        	explosion.setPosition(24 * tileX, 24 * tileY);
        	explosion.setTilePos(tileX, tileY);
        	items.add(explosion);
        	explosion.setType(index);
        	explosion.setFrameDelay(10);
        	explosion.setWorld(this);
            break;
        }
        case 36:
        {
            // MonsterFactory creates and registers this monster itself; nothing is added here.
            MonsterFactory.spawn(tileX, tileY, (byte) 0, this, false);
            break;
        }
        case 37:
        case 38:
        case 39:
        case 40:
        case 41:
        {
            // gameobject is still null here; spawnShot builds the sprite itself.
            spawnShot(gameobject, tileX, tileY, index);
            break;
        }
        // Code 46 minions share the tileBlocks rule, which update runs every frame.
        case 46:
        {	
        	Minion minion = new Minion(this.level.getLavaImages(), (byte) 0);
        	minion.setPosition(24 * tileX, 24 * tileY);
        	minion.setTilePos(tileX, tileY);
        	items.add(minion);
        	minion.setFrameDelay(5);
        	minion.setWorld(this);
        	minion.setType(index);
        	minion.facing = 0;		
        	if (tileBlocks == null)
        	{
        		tileBlocks = new TileBlockRule();
        	}
        	tileBlocks.add(minion);
            break;
        }
        // Teleport toggles; getActor pairs each one with another cell holding the same code.
        case 42:
        case 43:
        case 44:
        case 45:
        {
            spawnToggle(gameobject, tileX, tileY, index);
            break;
        }
        // Codes 47 to 50 use one image per direction; update drops them from state 1 to 0 once the
        // player leaves their cell.
        case 47:
        {
        	BlinkSprite blinkSprite = new BlinkSprite(level.getDoorUp(),1,3);
        	blinkSprite.setPosition(tileX * 24,24 * tileY);
        	blinkSprite.setTilePos(tileX,tileY);
        	items.add(blinkSprite);
        	blinkSprite.setType(index);
        	blinkSprite.setFrameDelay(3);
        	blinkSprite.setWorld(this);
        	blinkSprite.setLifetime(2);
            break;
        }
        case 48:
        {	
			BlinkSprite blinkSprite = new BlinkSprite(level.getDoorDown(), 1,
					3);
			blinkSprite.setPosition(tileX * 24, 24 * tileY);
			blinkSprite.setTilePos(tileX, tileY);
			items.add(blinkSprite);
			blinkSprite.setType(index);
			blinkSprite.setFrameDelay(3);
			blinkSprite.setWorld(this);
			blinkSprite.setLifetime(2);
			break;
        }
        case 49:
        {
			BlinkSprite blinkSprite = new BlinkSprite(level.getDoorLeft(), 1, 3);
			blinkSprite.setPosition(tileX * 24, 24 * tileY);
			blinkSprite.setTilePos(tileX, tileY);
			items.add(blinkSprite);
			blinkSprite.setType(index);
			blinkSprite.setFrameDelay(3);
			blinkSprite.setWorld(this);
			blinkSprite.setLifetime(2);
			break;
		}
        case 50:
        {
        	BlinkSprite blinkSprite = new BlinkSprite(level.getDoorRight(), 1,
					3);
			blinkSprite.setPosition(tileX * 24, 24 * tileY);
			blinkSprite.setTilePos(tileX, tileY);
			items.add(blinkSprite);
			blinkSprite.setType(index);
			blinkSprite.setFrameDelay(3);
			blinkSprite.setWorld(this);
			blinkSprite.setLifetime(2);
			
            break;
        }
        // Taps 51 to 54 differ only in image, frame columns, frame table and facing (2 or 3).
        case 51:
        {   
            spawnTileSprite(level.getSandTap(), 1, 	
                    new byte[1], tileX, tileY, index, (byte) 2);
            break;
        }
        case 52:
        {	
			spawnTileSprite(level.getSandTap(), 1, new byte[1], tileX, tileY,
					index, (byte) 3);
			break;
		}
        case 53:
        {	
			spawnTileSprite(level.getWaterTap(), 2, new byte[] { 0, 0, 1 }, tileX, tileY,
					index, (byte) 2);
			break;
		}
        case 54:
        {	
			spawnTileSprite(level.getWaterTap(), 2, new byte[] { 0, 0, 1 }, tileX, tileY,
					index, (byte) 3);
			break;
		}
        // A hint whose loop count comes from the background value of the same cell, read before
        // spawnSpecial can zero it.
        case 100:
        {  
         LoopSprite loopSprite = new LoopSprite(level.getHint(), 1,3);
         loopSprite.setPosition(tileX * 24, 24 * tileY);
         loopSprite.setTilePos(tileX,tileY);
         items.add(loopSprite);
         // An 11-entry frame table: frames 0, 1, 2, 1, then seven entries of frame 0.
         byte[] bs = new byte[11];
         bs[1] = 1;
         bs[2] = 2;
         bs[3] = 1;
         loopSprite.setFrames(bs);
         loopSprite.setType(index);
         loopSprite.setFrameDelay(5);
         // A background value of 105 gives 5 loops. A value below 100, including 0, gives a
         // negative result and uses 0x63 instead. Negative bytes become 128 to 255 after the mask.
         int loopCount = (bgData[tileY][tileX] & 0xFF) - 100;
		loopSprite.setLoopCount(loopCount < 0 ? 0x63 : loopCount);
		bgData[tileY][tileX] = 0;
         break;	
        }
        }
    }

    /**
     * Shared builder for the tap codes 51 to 54: one ChildSprite with the given image, frame
     * columns, frame table and facing, added to items with frame delay 3.
     */
    private void spawnTileSprite(Image image, int frameCols, byte[] frames, int tileX, int tileY, int index, byte facing)
    {
        ChildSprite childsprite = new ChildSprite(image, 1,
                frameCols, facing, this);
        childsprite.setPosition(tileX * 24, tileY * 24);
        childsprite.setTilePos(tileX, tileY);
        childsprite.setFrameDelay(3);
        childsprite.setType(index);
        childsprite.setFrames(frames);
        items.add(childsprite);
    }

    /**
     * Adds the unit to the list when its cell lies inside the inclusive tile window, and reports
     * whether it was added.
     */
    private boolean collectInRange(int minX, int minY, int maxX, int maxY, Unit obj, ActorList list)
    {
        if (inView(minX, minY, maxX, maxY, obj))
        {
            list.add(obj);
            return true;
        }
        return false;
    }

    /**
     * Adds the unit when its hit box overlaps the camera view rectangle; it needs camera to be
     * set.
     */
    private boolean collectIfActive(Unit obj, ActorList list)
    {
        if (this.camera.getViewRect().intersects(obj.getHitBox()))
        {
            list.add(obj);
            return true;
        }
        return false;
    }

    /**
     * The same camera overlap test as collectIfActive, without adding the unit to anything.
     */
    private boolean isActive(Unit obj)
    {
        if (this.camera.getViewRect().intersects(obj.getHitBox()))
            return true;
        return false;
    }

    /**
     * Tests the unit's tile fields, not its pixel position, so a unit part-way between two cells
     * counts by the cell it is assigned to.
     */
    private boolean inView(int minX, int minY, int maxX,
            int maxY, Unit unit)
    {
        // Bounds are inclusive at both ends, so a cell equal to maxX still passes.
        if (unit.tileX >= minX
                && unit.tileX <= maxX
                && unit.tileY >= minY
                && unit.tileY <= maxY)
        {
            return true;
        }
        return false;
    }

    /**
     * The passed sprite is replaced by a new one chosen by code 37 to 41; index must be in that
     * range. itemsDirty is set because the shot is appended to items out of cell order.
     */
    private void spawnShot(Unit sprite, int tileX, int tileY, int index)
    {
        switch (index)
        {
        
        case 37:
        {
            sprite = new Hero(this.level.getGrenade(), 1, 3, this);
            break;
        }
        case 38:
        {
            sprite = new Hero(this.level.getAmmoField(), 1, 5, this);
            break;
        }
        case 39:
        {
            sprite = new Hero(this.level.getAmmoLazer(), 1, 5, this);
            break;
        }
        case 40:
        {
            sprite = new Hero(this.level.getAmmoLazerAlt(), 1, 5, this);
            break;
        }
        case 41:
        {
        	 sprite = new Hero(this.level.getArrowGun(), 1, 5, this);
            break;
        }
        }
        sprite.setPosition(tileX * 24, tileY * 24);
        sprite.setTilePos(tileX, tileY);
        items.add(sprite);
        itemsDirty = true;
        sprite.setFrames(index == 37 ? bgPatternsF
                : bgPatternsE);
        sprite.setType(index);
        sprite.setFrameDelay(5);
        sprite.setWorld(this);
        sprite.setLifetime(2);
        sprite.setState((byte) 0);
        
        // A shot placed on background code 5 is marked as on water.
        if (this.getBackground(tileX, tileY) == 5)sprite.setOnWater(true); 
     }

    /**
     * Builds a teleport toggle for code 42 to 45, marks it blocking and appends it to items; index
     * must be in that range.
     */
    private void spawnToggle(Unit sprite, int tileX, int tileY, int index)
    {
        switch (index)
        {
        case 42:
        {
            sprite = new ToggleSprite(level.getTeleportPaletteA(), 1, 7);
            break;
        }
        case 43:
        {
            sprite = new ToggleSprite(level.getTeleportPaletteB(), 1, 7);
            break;
        }
        case 44:
        {
           sprite = new ToggleSprite(level.getTeleport(), 1, 7);
            break;
        }
        case 45:
        {
        	sprite = new ToggleSprite(level.getTeleportPaletteC(), 1, 7);
            break;
        }
        }
        sprite.setPosition(tileX * 24, tileY * 24);
        sprite.setTilePos(tileX, tileY);
        items.add(sprite);
        sprite.setType(index);
        sprite.setFrameDelay(5);
        sprite.setBlocking(true);
        sprite.setWorld(this);
    }

    /**
     * Clears the cell, builds a walker with a random speed of 3 or 4, its own occupancy grid and
     * score 30, and returns it. The caller must add it to extraActors.
     */
    private Unit spawnWalker(int tileX, int tileY)
    {
        tileData[tileY][tileX] = 0;
        Walker walker = new Walker(this.level
                .getHopperKidImages(), tileX, tileY);
        walker.setSpeed(RandomUtil.range(3, 4));
        walker.setWorld(this);
        byte[][] grid = new byte[rows][cols];
        grid[tileY][tileX] = 1;
        walker.setGrid(grid);
        walker.setType(10);
        walker.setScore(30);
        walker.zOrder = 9;
        return walker;
    }

    /**
     * Background codes below 4 are passable, and so are negative codes since bytes are signed; 4
     * and above block. Out-of-grid cells read 0 and so count as passable.
     */
    public boolean isSolid(int i, int j)
    {
        boolean flag = true;
        if (getBackground(i, j)<4){
        	flag = false;
        }
        return flag;
    }

    /**
     * Returns the first monster assigned to the cell, or null.
     */
    public Unit getMonsterAt(int x, int y)
    {
        Unit monster = null;
        for (int i = 0; i < monsters.size(); i++)
        {
            monster = (Unit) monsters.get(i);
            if (monster.getTileX() == x && monster.getTileY() == y)
                return monster;
        }
        return null;
    }

    /**
     * Moves a unit's code from one cell to another on the chosen layer and updates its tile
     * position. Layer 0 writes the unit's type into tileData and marks items for re-sorting, since
     * the unit's cell index changed. Because the destination is written first, a move onto the
     * same cell leaves it 0.
     */
    public void moveActor(int currentX, int currentY, int decideNextX, int decideNextY,
            Unit actor, int mapLayer)
    {
        if (mapLayer == 0)
        {
            setTileValue(decideNextX, decideNextY, (byte) actor.getType());
            setTileValue(currentX, currentY, (byte) 0);
            actor.setTilePos(decideNextX, decideNextY);
            itemsDirty = true;
        }
        else
        {
            // Monsters are found by linear search, so no re-sort is needed on this layer.
            setSpawnData(decideNextX, decideNextY,
                    (byte) actor.getType());
            setSpawnData(currentX, currentY, (byte) 0);
            actor.setTilePos(decideNextX, decideNextY);
        }
    }

    /**
     * layer 0 clears tileData and removes the item from items; any other value uses spawnData and
     * monsters. A null item still clears the cell. Otherwise the item goes to state 2 and stays in
     * entities until it hides.
     */
    public void placeActor(int i, int j, byte layer, Unit item)
    {
        if (layer == 0)
        {
            tileData[j][i] = 0;
            items.remove(item);
        }
        else
        {
            spawnData[j][i] = 0;
            monsters.remove(item);
        }
        // With no unit, only the cell and list removal take effect.
        if (item == null)
        {
            return;
        }
        item.setState(Unit.STATE_DEAD);
        addEntity(item);
    }

    /**
     * Reads tileData without a bounds check, so x and y must lie inside the grid.
     */
    public boolean isStoneOrDiamondTile(int x, int y)
    {
        switch (tileData[y][x])
        {
        case 17:
        case 18:
        case 19:
        case 20:
        {
            return true;
        }
        }
        return false;
    }

    /**
     * The same set of codes, 17 to 20, tested on a type value instead of a cell.
     */
    public boolean isStoneOrDiamond(int type)
    {
        switch (type)
        {
        case 17:
        case 18:
        case 19:
        case 20:
        {
            return true;
        }
        }
        return false;
    }

    /**
     * A cell is free when its background is passable and its tile code is 0; outside the grid
     * getTile's 80 makes it not free.
     */
    public boolean isFree(int x, int y)
	{				
		if (isSolid(x,y) || getTile(x,y) != 0)return false;
		return true;
	}

    /**
     * Creates a player at tile (1,1) with type 7 when none was spawned, so callers always get a
     * non-null actor.
     */
    public Actor getPlayer()
    {
        if (player == null)
        {
            player = new Actor(level.getPlayerImages(), 1, 1);
            player.setType(7);
            byte[][] grid = new byte[rows][cols];
            grid[player.getTileY()][player.getTileX()] = 1;
            player.setGrid(grid);
        }
        return player;	
    }

	/**
	 * For a teleport item of code 42 to 45 at (x,y), sets it to state 1 and scans cells in
	 * row-major order for another cell holding the same code in tileData. It then makes the item
	 * at the first such cell the owner and returns that item. Returns null for other items, for an
	 * empty cell, or when no partner cell exists.
	 */
	public Unit getActor(int x,int y)
	{		
     Unit obj = getItemAt(x,y);
		if (obj == null)return null;
         int itemType = obj.getType();
		switch (itemType)
		{
		case 42:
		case 43:
		case 44:
		case 45:
         obj.setState((byte) 1);
			for (int r = 0;r < rows;r++)
			{
				for (int c = 0;c < cols;c++)
				{
                    // The scan reads tileData, which keeps teleport codes because spawnToggle does
                    // not clear them.
                    if (itemType == getTile(c,r) && (r != y || c != x))
					{

                         obj.setOwner(getItemAt(c,r));
						return getItemAt(c,r);
					}					
				}				
			}
			break;		
		}
		return null;
	}

	/**
	 * Returns the player when it covers the cell, otherwise null; player must be set.
	 */
	public Unit peekActor(int x,int y)
	{		
		if (player.occupies(x,y))return player;
		return null;
	}

	/**
	 * Returns the boss when it covers the cell, otherwise null.
	 */
	public Unit getOverlayAt(int x,int y)
	{		
		Actor actor = getBoss();
        if (actor != null && actor.occupies(x,y))return actor;
		return null;
	}

	/**
	 * Returns the first walker covering the cell, otherwise null.
	 */
	public Unit getFloatingAt(int x,int y)
	{        
        Actor actor = null;
		int n = extraActors.size();
		for (int l = 0;l < n;l++)
		{
			 actor = getExtra(l);
			if (actor != null && actor.occupies(x,y))
			{			
				return actor;
			}		
		}
		return null;
	}

	/**
	 * Writes tileData directly without a bounds check and without marking items for re-sorting.
	 */
	public void setTileValue(int x,int y,byte n)
	{		
		tileData[y][x] = n;
	}

	public byte getSpawnData(int x, int y)
	{
		return spawnData[y][x];
	}

	public void setSpawnData(int x,int y,byte index)
	{		
		spawnData[y][x] = index;
	}
	
	public GameImages getLevel()
	{		
		return level;
	}

	public int getRows()
	{		
		return rows;
	}

	public int getCols()
	{		
		return cols;
	}
	
	/**
	 * The background becomes 99 (0x63), the exit door code spawnSpecial handles, so a rebuild from
	 * bgData places the exit door there again.
	 */
	public void clearTarget()
	{
      exitDoor.setVisible(true);
      // Both layers are cleared at the door cell, and any item or monster there is detached into
      // entities.
      placeActor(exitDoor.getTileX(),exitDoor.getTileY(),(byte)0,getItemAt(exitDoor.getTileX(),exitDoor.getTileY()));
      placeActor(exitDoor.getTileX(),exitDoor.getTileY(),(byte)1,getMonsterAt(exitDoor.getTileX(),exitDoor.getTileY()));
    bgData[exitDoor.getTileY()][exitDoor.getTileX()] = 0x63;
    // Notifies the game with event code 5 after the door is revealed.
    Game.getInstance().notifyEvent(5);
	}
	public Unit getExitDoor(){
		return  exitDoor;
	}

    /**
     * Writes the session as records: 104 tiles, 105 spawn codes and 111 meta codes (each rows *
     * cols bytes, row-major), 115 npc frame indexes, 106 items, 112 projectiles, 113 walkers
     * (deleted when there are none), the boss through boss.save, and 116 monsters.
     */
    public void saveState()
    {
        byte[] tileBytes = new byte[rows * cols];
        byte[] spawnBytes = new byte[rows * cols];
        byte[] metaBytes = new byte[rows * cols];       
        Unit unit;
        ActorList tileProjectiles;
        tileProjectiles = new ActorList();
        unit = null;
        // One row-major pass copies the three layers into flat arrays and collects the first
        // projectile found on each cell.
        for (int j = 0; j < rows; j++)
        {
            for (int k = 0; k < cols; k++)
            {
                tileBytes[j * cols + k] = tileData[j][k];
                spawnBytes[j * cols + k] = spawnData[j][k];
                metaBytes[j * cols + k] = metaData[j][k];
                unit = getItemAt(k, j);
                // The value kept is from getProjectileAt, which searches projectiles; those are what
                // go into record 112.
                unit = getProjectileAt(k, j);
                if (unit != null)
                {
                    tileProjectiles.add(unit);
                }
            }
        }
        RecordStoreHelper.write(GameData.store,
                104, tileBytes);
        RecordStoreHelper.write(GameData.store,
                105, spawnBytes);
        RecordStoreHelper.write(GameData.store,
                111, metaBytes);
        // One frame index per npc in list order; loadState puts them back by position.
        byte[] npcFrames = new byte[this.npcs.size()];
        for (int l = 0; l < npcFrames.length; l++)
        {
            Unit npc = (Unit) this.npcs
                    .get(l);
            if (npc != null)
            {
                npcFrames[l] = (byte) npc.frameIndex;
            }
        }
        RecordStoreHelper.write(GameData.store,
                115, npcFrames);
        int n = items.size();
        // Each unit record is 20 bytes, laid out as loadState reads it: 0 and 1 tile x and y, 2 to
        // 5 pixel x, 6 to 9 pixel y, 10 state, 11 facing, 12 frame, 13 move progress, 14 visible,
        // 15 locked, 16 active, 17 health, 18 reversed, 19 speed. Tile coordinates are single
        // signed bytes, so they survive the round trip only up to 127.
        byte[] itemBytes = new byte[n * 20 + 1];
        for (int i = 0; i < n; i++)
        {
            Unit item = (Unit) items.get(i);
            System.arraycopy(item.toBytes(), 0, itemBytes, i * 20, 20);
        }
        // One extra trailing byte carries AnimSprite.DEFAULT_DELAY. With 3 items the record is 61
        // bytes; loadState's 61 / 20 = 3 ignores that byte, and it then reads the byte from the
        // end.
        itemBytes[itemBytes.length - 1] = AnimSprite.DEFAULT_DELAY;
        int projectileCount = tileProjectiles.size();
        byte[] projectileBytes = new byte[projectileCount * 20];
        for (int i = 0; i < projectileCount; i++)
        {
            Unit projectile = (Unit) tileProjectiles
                    .get(i);
            System.arraycopy(projectile.toBytes(), 0, projectileBytes, i * 20, 20);
        }
        // Walker records are 30 bytes each; with no walkers the old record is deleted so loadState
        // creates none.
        if (this.extraActors.size() > 0)
        {
            byte[] walkerBytes = new byte[this.extraActors.size() * 30];
            int walkerCount = this.extraActors.size();
            for (int i = 0; i < walkerCount; i++)
            {
                Walker walker = (Walker) this.extraActors
                        .get(i);
                System.arraycopy(walker.toBytes(), 0, walkerBytes, i * 30, 30);
            }
            RecordStoreHelper.write(GameData.store,
                    113, walkerBytes);
        }
        else
        {
            RecordStoreHelper.delete(GameData.store,
                    113);
        }
        // loadState checks that record 114 exists before calling boss.load.
        if (this.boss != null)
        {
            this.boss.save();
        }
        RecordStoreHelper.write(GameData.store,
                106, itemBytes);
        int m = monsters.size();
        // A null monster leaves its 20 bytes zero.
        byte[] monsterBytes = new byte[20 * m];
        for (int i = 0; i < m; i++)
        {
            Unit monster = (Unit) monsters.get(i);
            if (monster != null)
            {
                System.arraycopy(monster.toBytes(), 0, monsterBytes, i * 20, 20);
            }
        }
        RecordStoreHelper.write(GameData.store,
                116, monsterBytes);
        RecordStoreHelper.write(GameData.store,
                112, projectileBytes);
    }

	/**
	 * Rebuilds units from the saved layers and then patches saved state onto them by cell. Walkers
	 * and the boss come back from records 113 and 114. Records 104, 105, 106, 111, 112, 115 and
	 * 116 are deleted afterwards and the store is closed, while 113 and 114 remain. Any exception
	 * stops loading at that point and is printed.
	 */
	public void loadState()
	{
		try
		{
			Unit unit = null;
            byte[] tileBytes = RecordStoreHelper.read(GameData.store,
                104);
            byte[] spawnBytes = RecordStoreHelper.read(GameData.store,
                105);
            byte[] metaBytes = RecordStoreHelper.read(GameData.store,
                111);
           // All four layers are replaced with fresh arrays before the saved bytes are copied in.
           tileData = new byte[rows][cols];
            this.spawnData = new byte[this.rows][this.cols];
            this.metaData = new byte[this.rows][this.cols];
            this.flagData = new byte[this.rows][this.cols];
			for (int i = 0;i < this.rows;i++)
			{
				for (int j = 0;j < this.cols;j++)
				{
                    tileData[i][j] = tileBytes[i * cols + j];
                    spawnData[i][j] = spawnBytes[i * cols + j];
                    this.metaData[i][j] = metaBytes[i * cols + j];
                    // Per cell: the tile code, the background code, then the spawn code all go
                    // through the spawners, so items and monsters are recreated from codes before
                    // their records are applied.
                    spawnTile(this.tileData[i][j], j, i);
                    spawnSpecial(this.bgData[i][j], j, i);
                    spawnTile(this.spawnData[i][j], j, i);
                    spawnEntity(this.metaData[i][j], j, i);
				}
			}	
            // npcs must have been rebuilt in the same order they were saved.
            byte[] npcFrames = RecordStoreHelper.read(GameData.store,
                115);
			if (npcFrames != null)
			{
				for (int k = 0;k < npcFrames.length;k++)
				{					
						unit = (Unit) this.npcs.get(k);						
						unit.frameIndex = npcFrames[k];
				}				
			}
            byte[] itemBytes = RecordStoreHelper.read(GameData.store,
                106);
			// Each item record is matched to the item now on its saved cell; records whose cell
			// holds no item are skipped.
			int itemCount = itemBytes.length / 20;
			int x = 0;
			int y = 0;
			for (int l = 0;l < itemCount;l++)
			{
				x = itemBytes[l * 20 + 0];
				y = itemBytes[l * 20 + 1];
				byte[] intBytes = new byte[4];
                unit = getItemAt(x, y);
				if (unit != null)
				{
					unit.active = itemBytes[l * 20 + 16] == 1;
					unit.locked = itemBytes[l * 20 + 15] == 1;
					unit.speed = itemBytes[l * 20 + 19];
					// Speeds below 24 go through setStateDir; other speeds assign state and facing
					// directly.
					if (unit.speed < 24)
					{
						unit.setStateDir(itemBytes[l * 20 + 10],itemBytes[l * 20 + 11]);
					}
					else
					{
						unit.state = itemBytes[l * 20 + 10];
						unit.facing = itemBytes[l * 20 + 11];
					}
					System.arraycopy(itemBytes,l * 20 + 2,intBytes,0,4);
					x = ByteUtil.bytesToInt(intBytes);
					System.arraycopy(itemBytes, l * 20 + 6, intBytes, 0, 4);
					y = ByteUtil.bytesToInt(intBytes);
					unit.setX(x);
					unit.setY(y);
					unit.moveProgress = itemBytes[l * 20 + 13];
					// A zero move progress also clears moving.
					if (unit.moveProgress == 0)
					{
						unit.moving = false;
					}
					unit.setVisible(itemBytes[l * 20 + 14] == 1);
					unit.setFrameIndex(itemBytes[l * 20 + 12]);
					unit.health = itemBytes[l * 20 + 17] & 0xFF;
					unit.setReversed(itemBytes[l	* 20 + 18] == 1);
				}
			}
			// Restores the delay stored in the trailing byte of record 106.
			AnimSprite.DEFAULT_DELAY = itemBytes[itemBytes.length - 1];
            byte[] projectileBytes = RecordStoreHelper.read(GameData.store,
                112);
			// Projectiles are recreated through FillBehavior from tile x, tile y and facing, then
			// given their saved state and frame.
			int projectileCount = projectileBytes.length / 20;
			for (int i = 0;i < projectileCount;i++)
			{
                unit = FillBehavior.spawnFlowEntity(projectileBytes[i * 20 + 0], projectileBytes[i * 20 + 1],
                        projectileBytes[i * 20 + 11], this);
                unit.setState(projectileBytes[i * 20 + 10]);
                unit.setFrameIndex(projectileBytes[i * 20 + 12]);
			}
            if (RecordStoreHelper.exists(GameData.store,
                    113))
			{
               byte[] walkerBytes = RecordStoreHelper.read(GameData.store,
                    113);
				int walkerCount = walkerBytes.length / 30;
				byte[] walkerRecord = new byte[30];
				Walker walker = null;
				for (int i = 0;i < walkerCount;i++)
				{
					// Each walker is built at (0,0), which also clears tileData at (0,0), before
					// restoreState applies its 30-byte record.
					walker = (Walker) spawnWalker(0,0);
					System.arraycopy(walkerBytes,i * 30,walkerRecord,0,30);
					walker.restoreState(walkerRecord);
					extraActors.add(walker);
				}
			}
            // A boss is created at (0,0) when none came from the tile layer, then loads its own
            // saved state.
            if (RecordStoreHelper.exists(GameData.store,
                    114))
			{
				if (boss == null)
				{
					spawnBoss(0,0);
				}
				boss.load();
			}
            if (RecordStoreHelper.exists(GameData.store,
                    116))
			{
                byte[] monsterBytes = RecordStoreHelper.read(GameData.store,
                    116);
				try
				{					
					int monsterCount = monsterBytes.length / 20;
					for (int i = 0;i < monsterCount;i++)
					{
						// Monsters are matched by saved tile cell through getMonsterAt; the spawn
						// code at that cell is cleared once the record is applied.
						x = monsterBytes[i * 20 + 0];
						y = monsterBytes[i * 20 + 1];
						byte[] intBytes = new byte[4];
                        unit = getMonsterAt(x, y);
						if (unit != null)
						{
							unit.locked = monsterBytes[i * 20 + 15] == 1;
							unit.speed = monsterBytes[i * 20 + 19];
							if (unit.speed < 24)
							{
								unit.setStateDir(monsterBytes[i * 20 + 10],monsterBytes[i * 20 + 11]);
							}
							else
							{
								unit.state = monsterBytes[i * 20 + 10];
								unit.facing = monsterBytes[i * 20 + 11];
							}
							System.arraycopy(monsterBytes,i * 20 + 2,intBytes,0,4);
							int pixelX = ByteUtil.bytesToInt(intBytes);
							System.arraycopy(monsterBytes,i * 20 + 6,intBytes,0,4);
							int pixelY = ByteUtil.bytesToInt(intBytes);
							unit.setX(pixelX);
							unit.setY(pixelY);
							unit.moveProgress = monsterBytes[i * 20 + 13];
							if (unit.moveProgress == 0)
							{
								unit.moving = false;
							}
							unit.setVisible(monsterBytes[i * 20 + 14] == 1);
							unit.setFrameIndex(monsterBytes[i * 20 + 12]);
							unit.setReversed(monsterBytes[i * 20 + 18] == 1);
                            spawnData[unit.getTileY()][unit.getTileX()] = 0;
							unit.setTilePos(x,y);
						}					
					}					
				}
				catch (Exception _ex)
				{
					_ex.printStackTrace();
				}
			}			
			// The records are removed once read, so the next map built starts fresh unless
			// saveState runs again.
			RecordStoreHelper.delete(GameData.store,104);
			RecordStoreHelper.delete(GameData.store,105);
			RecordStoreHelper.delete(GameData.store,106);
			RecordStoreHelper.delete(GameData.store,115);
			RecordStoreHelper.delete(GameData.store,116);
			RecordStoreHelper.delete(GameData.store,111);
			RecordStoreHelper.delete(GameData.store,112);
			RecordStoreHelper.close(GameData.store);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * layer 0 clears the cell in tileData; any other value clears it in spawnData.
	 */
	public void clearTile(int i,int j,byte layer)
	{		
		if (layer == 0)
		{
			tileData[j][i] = 0;
		}
		else
		{
			spawnData[j][i] = 0;
		}
	}

	/**
	 * Casts the walker at position n; n must be below extraActors.size().
	 */
	public Actor getExtra(int n)
	{		
		return (Actor) extraActors.get(n);
	}

	/**
	 * Creates the boss at the cell with its own occupancy grid, speed 2 and zOrder 10, and clears
	 * the tile code there; any Throwable is logged and swallowed.
	 */
	private void spawnBoss(int x, int y)
	{
		try
		{
			boss = new Boss(level.getBossHopperImages(), x, y);
			boss.setPosition(x * 24, y * 24);
			boss.setState((byte) 0);
			boss.setWorld(this);
			boss.setFrameDelay(3);
			byte[][] grid = new byte[rows][cols];
			grid[y][x] = 1;
			boss.setGrid(grid);
			boss.setSpeed(2);
			boss.zOrder = 10;
			tileData[y][x] = 0;
		}
		catch (Throwable _ex)
		{
			Logger.log("load boss bi loi");
		}
	}
	
	public Boss getBoss()
	{		
		return boss;
	}
	
	public void setMeta(int x,int y,byte value)
	{		
		metaData[y][x] = value;
	}

	public byte getMeta(int x,int y)
	{		
		return metaData[y][x];
	}

	public byte[][] getMetaData()
	{		
		return metaData;
	}

	// binary search over effects, which are kept sorted by tile index
	public Unit getEffectAt(int x,int y)
	{
		Unit item = null;
		if (effects == null || effects.size() <= 0)
		{
			return null;
		}
		// Same search as getItemAt: the key is the row-major index, for example (3,2) with cols 10
		// gives 23.
		int i = y * cols + x;
		int j = 0;
		int k = effects.size();
		int l = (j + k) / 2;
		int previous;
		do
		{
			item = (Unit) effects.get(l);
			int itemIndex = item.getTileY() * cols + item.getTileX();
			if (i == itemIndex)
			{
				return item;
			}
			if (i > itemIndex)
			{
				j = l;
			}
			else
			if (i < itemIndex)
			{
				k = l;
			}
			previous = l;
			l = (j + k) / 2;
		}
		while (previous != l);
		return null;					
	}

	/**
	 * Writes flagData directly without a bounds check.
	 */
	public void setFlag(int x,int y,byte value)
	{		
		flagData[y][x] = value;
	}

		/**
		 * Removes the projectile from the list and clears the flag at (i,j); the cell is taken
		 * from the arguments, not from the unit.
		 */
		public void removeProjectile(int i,int j,Unit item)
		{
			projectiles.remove(item);
			setFlag(i,j,(byte)0);
		}

	public byte getFlag(int x,int y)
	{		
		return flagData[y][x];
	}

	public byte[][] getFlagData()
	{		
		return flagData;
	}

	/**
	 * Linear search returning the first non-null projectile on the cell, or null.
	 */
	public Unit getProjectileAt(int x,int y)
	{
		Unit item = null;
		int n = projectiles.size();
		for (int i = 0;i < n;i++)
		{
			item = (Unit) projectiles.get(i);
			if (item != null && item.getTileX() == x && item.getTileY() == y)
			{
				return item;
			}					
		}				
		return null;
	}

	/**
	 * Units added here are ticked and drawn each frame until they become hidden.
	 */
	public void addEntity(Unit item)
	{		
		entities.add(item);
	}

	/**
	 * Returns the outline grid from the map data, not any of this map's own layers.
	 */
	public byte[][] getTiles(){
		return getMapData().getOutline();
	}

	/**
	 * Clears the marked flag on every walker.
	 */
	public void resetFlags()
	{
		for (int i = 0;i < extraActors.size();i++)
		{
			Walker walker = (Walker) extraActors.get(i);
			walker.marked = false;
		}
	}

	/**
	 * Insertion sort that puts units drawn later further down the list. A unit whose bottom edge
	 * (y + image height) is lower moves after the other. On equal bottoms, the higher zOrder moves
	 * after. A moving Actor also moves after a Wheel whose current frame value is 0 or less when
	 * the actor's bottom edge falls in the wheel's tile row.
	 */
	private void sortEntities(ActorList list)
	{
		Unit item = null;
		Unit item2 = null;
		for (int i = 1,n = list.size();i < n;i++)
		{
			int y = i;
            item = (Unit) list.get(y - 1);
            item2 = (Unit) list.get(y);
            // Bottoms of 48 and 40 swap, so the unit ending at 40 is drawn first.
            while (y > 0 && (item.getY() + item.getImageHeight() > item2
                           .getY() + item2.getImageHeight() || item.zOrder > item2.zOrder
                           && item.getY() + item.getImageHeight() >= item2
                                          .getY() + item2.getImageHeight()
                    || item instanceof Actor && item2 instanceof Wheel
                    && item2.getFrames()[item2.getFrameIndex()] <= 0
                    && item.moving
                    && (item.getY() + item.getImageHeight())
                                   / 24 == item2
                                   .getTileY()))
			{
                list.swap(y - 1, y);
				y--;
				if (y > 0)
				{
                    item = (Unit) list.get(y - 1);
                    item2 = (Unit) list.get(y);
				}
			}
		}
	}

	/**
	 * Insertion sort into ascending row-major cell order, the order getItemAt's binary search
	 * needs. Units on the same cell keep their relative order.
	 */
	private void sortByIndex(ActorList list){
		Unit item = null;
		Unit item2 = null;
		for (int i = 1,n = list.size();i < n;i++)
		{
			int y = i;
            item = (Unit) list.get(y - 1);
            item2 = (Unit) list.get(y);
            while (y > 0 && (item.getTileY() * cols + item.getTileX()) > (item2.getTileY() * cols + item2.getTileX()))
			{
                list.swap(y - 1, y);
				y--;
				if (y > 0)
				{
                    item = (Unit) list.get(y - 1);
                    item2 = (Unit) list.get(y);
				}
			}
		}
	}

	/**
	 * Returns the second unit's row-major index minus the first's; which sign counts as ordered is
	 * decided by Sorter.
	 */
	public int compare(Object arg1, Object arg2)
    {
        Unit info;
        int v1;
        Unit info2;
        int v2;

        info = (Unit)arg1;
        v1 = info.getTileY() * cols + info.getTileX();
        info2 = (Unit)arg2;
        v2 = info2.getTileY() * cols + info2.getTileX();
        return v2 - v1;
    }

	/**
	 * Sorts effects through Sorter with compare, as requested through effectsDirty.
	 */
	private void sortAll(ActorList list){
		Sorter.sort(list,this);
	}

	/**
	 * Sets the camera used for item culling in draw and for monster collection in update.
	 */
	public void setView(Camera camera)
	{
		this.camera  = camera;
	}

	/**
	 * Needs player. The popup is centred horizontally over it and rises 20 pixels.
	 */
	public void showHint()
	{
		// The hint image is loaded again on each call and shown in state 2 with frames 1, 2, 3, 3,
		// 3.
		popup = new Sprite(Assets.loadImage("/images/h0"), 1,7);
		popup.setFrames(new byte[] {1, 2, 3, 3, 3});
		popup.setFrameDelay(3);
		// A 24-pixel-wide player and a 16-pixel-wide popup give an x offset of (24 - 16) / 2 = 4.
		popup.setPosition(player.getX() + (player.getImageWidth() -popup.getImageWidth())/2, player.getY());
		popupY = popup.getY() - 20;
		popup.state = 2;
	}

	public TileMap getMapData()
	{
		return mapData;
	}

	public void setMapData(TileMap mapData) {
		this.mapData = mapData;
	}
	
}

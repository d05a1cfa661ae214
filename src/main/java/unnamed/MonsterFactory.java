/*
 * Creates the walking bomb and runs its blast. spawn takes the level's bomb and explosion images,
 * places the bomb on its tile and in the map's item list, and sets it idle, or moving along its
 * facing when armed. When its state becomes 10 it switches to the four-frame blast sheet. When the
 * last blast frame ends, it hides itself and empties its tile.
 */
package unnamed;

import javax.microedition.lcdui.Image;

/**
 * The walking bomb (36) that MonsterMoveBehavior drives: it falls, walks along its facing and,
 * when it is armed (blocked), blows up over 3x3 once it is stuck. The boss's charge spawns one
 * armed and heading its way.
 */
public class MonsterFactory extends Hero {
    private static final byte[][] FRAMES = {{0}, {0}, {0, 1, 2}, {0, 1, 2}, {0, 1, 2}, {0}};
    private final Image blastImage;

    private MonsterFactory(Image[] images, GameMap map) {
        super(images[0], 1, 3, map);
        blastImage = images[1];
        setFrames(FRAMES);
        setLifetime(3);
        setFrameDelay(3);
    }

    public static Unit spawn(int tileX, int tileY, byte facing, GameMap map, boolean armed) {
        // getBombAndExplosion returns two images: the bomb at index 0 and the blast at index 1.
        MonsterFactory bomb = new MonsterFactory(map.getLevel().getBombAndExplosion(), map);
        bomb.setType(36);
        bomb.setWorld(map);
        bomb.setTilePos(tileX, tileY);
        // Tiles are 24 pixels, so tile (2, 3) starts at pixel (48, 72).
        bomb.setPosition(tileX * 24, tileY * 24);
        bomb.locked = armed;
        bomb.score = 50;
        map.setTileValue(tileX, tileY, (byte) 36);
        map.items.add(bomb);
        // Marks the item list as changed after the add.
        map.itemsDirty = true;
        bomb.setStateDir(Unit.STATE_IDLE, facing);
        // The idle state is set first so the facing is stored even for an unarmed bomb.
        if (armed) {
            bomb.setStateDir(Unit.STATE_MOVING, facing);
        }
        return bomb;
    }

    public void setState(byte newState) {
        if (newState == 10) {
            // The blast: MonsterMoveBehavior hits the 3x3 area while this state lasts.
            super.setState(newState);
            setImage(blastImage, 1, 4);
            // The blast sheet holds four frames side by side, so one frame is a quarter of its
            // width.
            width = blastImage.getWidth() / 4;
            height = blastImage.getHeight();
            frames = new byte[]{0, 1, 2, 3};
            return;
        }
        super.setState(newState);
    }

    protected void advanceFrame() {
        // The blast ends on the tick that would pass its last frame: index 3, with the timer about
        // to reach frameDelay.
        if (state == 10 && frameIndex == frames.length - 1 && frameTimer + 1 >= frameDelay) {
            visible = false;
            // Tile value 0 empties the bomb's cell on the map.
            world.placeActor(tileX, tileY, (byte) 0, this);
            return;
        }
        super.advanceFrame();
    }
}

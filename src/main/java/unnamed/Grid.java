/*
 * Tile map operations sprites use to move, place, clear and look up actors and set tile values.
 */
package unnamed;

public interface Grid {
    void moveActor(int oldX, int oldY, int newX, int newY, Unit obj, int id);

    void placeActor(int newX, int newY, byte id, Unit obj);

    void clearTile(int tileX, int tileY, byte layer);

    Unit getActor(int tileX, int tileY);

    Unit peekActor(int tileX, int tileY);

    void setTileValue(int tileX, int tileY, byte id);
}

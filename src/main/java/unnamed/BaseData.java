package unnamed;

/**
 * Base of the game's content tables; it carries GameData's store names and helpers.
 */
public class BaseData extends GameData {
}

/*
 * A lazily created singleton that only records values it is given. reset zeroes all four counters,
 * stop clears only the state, and increment adds count to the items used, so a negative count
 * lowers it.
 */
package unnamed;

/**
 * The running game's counters: the last game state and screen effect it was told of, the last map
 * event, and the items used from the bag.
 */
public class Game {
    private static Game instance;
    private int state;
    private int screen;
    private int event;
    private int itemsUsed;

    public static Game getInstance() {
        if (instance == null)
            instance = new Game();
        return instance;
    }

    public void reset() {
        state = 0;
        screen = 0;
        event = 0;
        itemsUsed = 0;
    }

    public void stop() {
        state = 0;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setScreen(int screen) {
        this.screen = screen;
    }

    public void notifyEvent(int event) {
        this.event = event;
    }

    public void increment(int count) {
        itemsUsed += count;
    }
}

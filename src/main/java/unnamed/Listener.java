/*
 * Callbacks for starting, for handling one Actor, and for stopping.
 */
package unnamed;

public interface Listener {
    void onStart();

    void handle(Actor actor);

    void onStop();
}

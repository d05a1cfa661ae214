/*
 * Wraps a java.util.Vector, and each call maps straight onto one Vector method. Order, bounds
 * checks and exceptions are therefore Vector's own, and an out-of-range index throws.
 */
package unnamed;

import java.util.Vector;

/**
 * An ordered list of objects (units, path steps) with the calls CLDC's Vector lacks.
 */
public class ActorList {
    private final Vector items;

    public ActorList() {
        items = new Vector();
    }

    public ActorList(int capacity) {
        items = new Vector(capacity);
    }

    public void add(Object o) {
        items.addElement(o);
    }

    public void insert(Object o, int index) {
        items.insertElementAt(o, index);
    }

    public Object get(int index) {
        return items.elementAt(index);
    }

    public int size() {
        return items.size();
    }

    public int indexOf(Object o) {
        return items.indexOf(o);
    }

    public Object getLast() {
        // An empty list gives null here instead of the exception lastElement would throw.
        return items.isEmpty() ? null : items.lastElement();
    }

    public void removeAt(int index) {
        items.removeElementAt(index);
    }

    public boolean remove(Object o) {
        // Null is never searched for and gives false, and only the first equal element is removed.
        return o != null && items.removeElement(o);
    }

    public void clear() {
        items.removeAllElements();
    }

    /**
     * The swap goes through a temporary, so i equal to j leaves the list unchanged.
     */
    public void swap(int i, int j) {
        Object a = items.elementAt(i);
        items.setElementAt(items.elementAt(j), i);
        items.setElementAt(a, j);
    }
}

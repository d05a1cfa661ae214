/*
 * The single callback Sorter calls to decide which of two objects comes first.
 */
package unnamed;

/**
 * Orders two objects for Sorter: a positive result puts a before b, a negative one after it.
 */
public interface Comparer {
    int compare(Object a, Object b);
}

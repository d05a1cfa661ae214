/*
 * Moves each element toward the front while the element before it compares less than it.
 * Afterwards compare(list[k - 1], list[k]) is never negative, and elements that compare equal keep
 * their order.
 */
package unnamed;

/**
 * Sorts an ActorList in place, stable, by a Comparer (insertion sort: the lists are short and
 * nearly sorted).
 */
public class Sorter {
    public static void sort(ActorList list, Comparer comparer) {
        for (int i = 1; i < list.size(); i++) {
            for (int j = i; j > 0 && comparer.compare(list.get(j - 1), list.get(j)) < 0; j--) {
                list.swap(j - 1, j);
            }
        }
    }
}

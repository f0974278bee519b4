/*
 * Shifts a set of list positions to account for removed rows, so positions held across a deletion
 * still point at the same rows.
 */
package app.list.swipeundo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Contains static method to remove values and shift down other values in one pass.
 */
class Util {

    /**
     * Removes every index in toRemove and moves each higher index down one slot per removal,
     * keeping the original order. For example, {1, 3, 5} minus [3] gives {1, 4}. toRemove is
     * sorted in place, so the caller's list is reordered.
     */
    static Collection<Integer> processDeletions(final Collection<Integer> originalIndices, final List<Integer> toRemove) {

        /* We need a Collection we can remove values from */
        Collection<Integer> remainingIndices = new ArrayList<>(originalIndices);

        /* Sorting the set in reverse allows us to go through our removals in one pass */
        Collections.sort(toRemove, Collections.<Integer>reverseOrder());
        // Collects each pass's survivors, already shifted.
        Collection<Integer> temp = new ArrayList<>();
        // Removals run highest first. {2, 5, 7} minus [2, 5] first removes 5, giving {2, 6}, then
        // removes 2, giving {5}.
        for (int indexToRemove : toRemove) {

            Iterator<Integer> iterator = remainingIndices.iterator();
            while (iterator.hasNext()) {

                int index = iterator.next();
                if (index > indexToRemove) {
                    /* Shift down higher indices */
                    iterator.remove();
                    // Each pass moves a higher index down by one, for the row removed beneath it.
                    index--;
                } else if (index == indexToRemove) {
                    /* Remove index */
                    iterator.remove();
                    // continue skips temp.add, so the removed index is dropped.
                    continue;
                }

                /* Lower indices are directly added to out result */
                temp.add(index);
            }

            // The next, lower removal runs on this pass's result. Shifting only indices above the
            // removed one leaves its target where it was.
            remainingIndices.clear();
            remainingIndices.addAll(temp);
            temp.clear();
        }

        // An empty toRemove returns an unchanged copy of originalIndices.
        return remainingIndices;
    }

}

/*
 * Compares two RankedItem values passed as raw Objects. It returns -1, 1, or 0 only when both
 * priority and order are equal.
 */
package app.util;

import java.util.Comparator;

public final class RankedItemComparator implements Comparator {

    public RankedItemComparator() {
    }

    // Ascending by priority, then descending by order
    @Override
    public int compare(Object lhs, Object rhs) {
        int compareResult = 0;
        RankedItem rankedItem1 = (RankedItem)lhs;
        RankedItem rankedItem2 = (RankedItem)rhs;
        // Example: priorities 1 and 2 give -1. With equal priority 3 and orders 5 and 2, the
        // result is also -1, so the higher order comes first.
        if (rankedItem1.priority < rankedItem2.priority
                || (rankedItem1.priority == rankedItem2.priority && rankedItem1.order > rankedItem2.order)) {
            compareResult = -1;
        }
        else if (rankedItem1.priority > rankedItem2.priority
                || (rankedItem1.priority == rankedItem2.priority && rankedItem1.order < rankedItem2.order)) {
            compareResult = 1;
        }
        return compareResult;
    }

    @Override
    public boolean equals(Object object) {
        return false;
    }
}

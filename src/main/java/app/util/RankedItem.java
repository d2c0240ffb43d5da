/*
 * Mutable holder of a label, a priority and an order, which RankedItemComparator sorts by.
 */
package app.util;

public class RankedItem {
    public String label;
    public int priority;
    public int order;
}

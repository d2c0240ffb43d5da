/*
 * Source of wheel items: a count, the display text for each index, and a maximum text length.
 */
package app.timeselector;

public interface WheelAdapter {
    int getCount();

    String getItem(int i);

    int getMaxLength();
}

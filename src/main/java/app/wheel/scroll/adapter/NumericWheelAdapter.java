/*
 * Turns an inclusive int range into wheel items, index 0 being minValue and the last index
 * maxValue.
 */
package app.wheel.scroll.adapter;

import android.content.Context;

/**
 * The numbers from minValue to maxValue, each written with format (String.format), e.g. "%02d".
 */
public class NumericWheelAdapter extends AbstractWheelTextAdapter {
    public int minValue;
    public int maxValue;
    public String format;

    public NumericWheelAdapter(Context context, int minValue, int maxValue, String format) {
        super(context);
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.format = format;
    }

    @Override
    public int getItemsCount() {
        // Inclusive, so 0..59 gives 60 items; with maxValue below minValue the count is zero or
        // less and every index gets null.
        return maxValue - minValue + 1;
    }

    @Override
    public CharSequence getItemText(int index) {
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        int value = minValue + index;
        // With format "%02d" and minValue 0, index 5 gives "05"; a null format gives plain digits.
        return format != null ? String.format(format, value) : Integer.toString(value);
    }
}

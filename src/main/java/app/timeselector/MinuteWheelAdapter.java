/*
 * Lists minutes from startValue to 59 as unpadded numbers; e.g. startValue 45 gives 15 items, 45
 * to 59, and out-of-range indexes return null.
 */
package app.timeselector;

public class MinuteWheelAdapter implements WheelAdapter {
    public int startValue;

    public MinuteWheelAdapter(int startValue, int padding) {
        this.startValue = startValue;
    }

    @Override
    public int getCount() {
        return (59 - this.startValue) + 1;
    }

    @Override
    public String getItem(int index) {
        if (index >= 0 && index < getCount()) {
            int value = this.startValue + index;
            return Integer.toString(value);
        }
        return null;
    }

    @Override
    public int getMaxLength() {
        // Character width of the larger of 59 and the absolute startValue, plus one if startValue
        // is negative; startValue 0 gives 2.
        int maxLen = Integer.toString(Math.max(Math.abs(59), Math.abs(this.startValue))).length();
        if (this.startValue < 0) {
            return maxLen + 1;
        }
        return maxLen;
    }
}

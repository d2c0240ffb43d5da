/*
 * Lists hours from startValue to 23 as unpadded numbers; e.g. startValue 20 gives 4 items, 20 to
 * 23, and index 4 returns null.
 */
package app.timeselector;

public class HourWheelAdapter implements WheelAdapter {
    public int startValue;

    public HourWheelAdapter(int startValue, int endValue) {
        this.startValue = startValue;
    }

    @Override
    public int getCount() {
        return (23 - this.startValue) + 1;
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
        // Character width of the larger of 23 and the absolute startValue, plus one for a minus
        // sign; startValue 5 gives 2.
        int maxLen = Integer.toString(Math.max(Math.abs(23), Math.abs(this.startValue))).length();
        if (this.startValue < 0) {
            return maxLen + 1;
        }
        return maxLen;
    }
}

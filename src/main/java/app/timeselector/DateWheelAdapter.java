/*
 * Wheel adapter that shows each list element as month and day, formatted anew on each call;
 * out-of-range indexes give null. The type parameter is named Date and is not java.util.Date, so
 * elements must be Date or Number objects at runtime for format to accept them.
 */
package app.timeselector;

import java.text.SimpleDateFormat;
import java.util.List;

public class DateWheelAdapter<Date> implements WheelAdapter {
    public List<Date> dates;

    public DateWheelAdapter(List<Date> dates) {
        this.dates = dates;
    }

    @Override
    public int getCount() {
        return this.dates.size();
    }

    @Override
    public String getItem(int index) {
        if (index >= 0 && index < this.dates.size()) {
            Date date = this.dates.get(index);
            SimpleDateFormat displayFormat = new SimpleDateFormat("MM月dd日");
            return displayFormat.format(date);
        }
        return null;
    }

    @Override
    public int getMaxLength() {
        return -1;
    }
}

/*
 * Sets a TimeSelector's fields by hand as if it had been opened on 31 January, picks the 15 April
 * label, and checks that the selected calendar lands on 15 April. If the month were set to April
 * while the day was still 31, Calendar's lenient rules would roll the date over to 1 May, and the
 * month assertion would catch that.
 */
package app.timeselector;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.prirarix.whistle.common.widget.timeselector.TimeSelector;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The date column of the time picker that the notice publish screen opens. */
@RunWith(RobolectricTestRunner.class)
public class TimeSelectorDateListenerTest {

    @Test
    public void aDayInAThirtyDayMonthPickedOnThe31stStaysInThatMonth() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TimeSelector selector = new TimeSelector(activity, null);
        // opened on 31 January
        selector.selectedCalendar.set(2025, Calendar.JANUARY, 31, 9, 0);
        selector.startDateText = "2025-01-31 09:00";
        selector.endDateText = "2025-07-30 09:00";
        // Kept in the same order and length as dateLabelList, so index i of each list describes
        // the same day.
        selector.dateStringList = new ArrayList<>(Arrays.asList("2025-01-31 09:00", "2025-04-15 09:00"));
        selector.dateLabelList = new ArrayList<>(Arrays.asList("01月31日", "04月15日"));
        // An empty hour list, so only the date column takes part.
        selector.hourList = new ArrayList<>();

        new TimeSelectorDateListener(selector).onItemSelected("04月15日");

        // Calendar months count from 0; MAY here would mean that day 31 overflowed April.
        assertEquals(Calendar.APRIL, selector.selectedCalendar.get(Calendar.MONTH));
        assertEquals(15, selector.selectedCalendar.get(Calendar.DAY_OF_MONTH));
    }
}

/*
 * Provides date helpers for relative-day checks and chat timestamps. dayStartMillis works out the
 * start of the current day, and isYesterday and isDayBeforeYesterday compare against it in 24-hour
 * steps. refreshDateLabels fills a shared map from MM-dd strings of the last two days to display
 * words. It also reports whether the date changed since its previous call. The static block fills
 * the map once on class load.
 */
package app.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("unused")
public class DateUtils {

  public static Map<String , String> dateLabels = new HashMap<String, String>();

  public static String lastRefreshDate = null;

  static {
    refreshDateLabels();
    new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
  }

  /**
   * Gives local midnight when the device zone is UTC+8: at 03:00 local it is 19:00 UTC the day
   * before, truncation yields that UTC midnight (08:00 local the previous day), and +16 h gives
   * 00:00 today; at 10:00 local truncation gives 08:00 today and -8 h gives midnight.
   */
  public static long dayStartMillis(Date date) {
    long millis = date.getTime();
    long dayMillis = 1000 * 60 * 60 * 24;
    long dayStart = millis - (millis % dayMillis);
    if (date.getHours() < 8) {
      dayStart += 1000 * 60 * 60 * 16;
    } else {
      dayStart -= 1000 * 60 * 60 * 8 ;
    }
    return dayStart;
  }

  public static boolean isYesterday(Date date) {
    long dateTime = date.getTime();
    long todayStart = dayStartMillis(new Date());
    // Yesterday is the 24 hours before today's start, end excluded, so a time exactly at today's
    // start counts as today.
    return dateTime >= (todayStart - 1000 * 60 * 60 * 24) && dateTime < todayStart;
  }

  public static boolean isDayBeforeYesterday(Date date) {
    long dateTime = date.getTime();
    long todayStart = dayStartMillis(new Date());
    return dateTime >= (todayStart - 2 * 1000 * 60 * 60 * 24) && dateTime < (todayStart - 1000 * 60 * 60 * 24);
  }

  public static boolean refreshDateLabels() {
    // Labels are rebuilt on every call, while the result is true only when today's MM-dd differs
    // from the last one seen; the first call always returns true.
    dateLabels.clear();
    SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd");
    String yesterday = dateFormat.format(new Date(System.currentTimeMillis() - 1000 * 60 * 60 * 24));
    dateLabels.put(yesterday.intern(), "昨天");

    String dayBeforeYesterday = dateFormat.format(new Date(System.currentTimeMillis() - 2 * 1000 * 60 * 60 * 24));
    dateLabels.put(dayBeforeYesterday.intern(), "前天");

    String today = dateFormat.format(new Date(System.currentTimeMillis()));
    if (lastRefreshDate != null && lastRefreshDate.equals(today)) {
      return false;
    } else {
      lastRefreshDate = today;
      return true;
    }
  }

  /**
   * Times inside the current calendar year are shown without the year, others with a two-digit
   * year; the bounds are 00:00:00 on 1 January of this year and of next year, both exclusive.
   */
  public static String formatChatTime( long time) {
    Date d = new Date(time);
    Calendar now = Calendar.getInstance();

    Calendar startActuallyDate = Calendar.getInstance();
    startActuallyDate.set(Calendar.YEAR, now.get(Calendar.YEAR));
    startActuallyDate.set(Calendar.MONTH, 0);
    startActuallyDate.set(Calendar.DAY_OF_MONTH, 1);
    startActuallyDate.set(Calendar.HOUR_OF_DAY, 0);
    startActuallyDate.set(Calendar.MINUTE, 0);
    startActuallyDate.set(Calendar.SECOND, 0);
    Calendar endActuallyDate = Calendar.getInstance();
    endActuallyDate.set(Calendar.YEAR, startActuallyDate.get(Calendar.YEAR) + 1);
    endActuallyDate.set(Calendar.MONTH, 0);
    endActuallyDate.set(Calendar.DAY_OF_MONTH, 1);
    endActuallyDate.set(Calendar.HOUR_OF_DAY, 0);
    endActuallyDate.set(Calendar.MINUTE, 0);
    endActuallyDate.set(Calendar.SECOND, 0);

    // now is reused to hold the message time so it can be compared with the year bounds.
    now.setTime(d);
    if (now.after(startActuallyDate) && now.before(endActuallyDate)) {
      return (new SimpleDateFormat("MM-dd HH: mm")).format(d);
    } else {
      return (new SimpleDateFormat("yy-MM-dd HH: mm")).format(d);
    }
  }

}

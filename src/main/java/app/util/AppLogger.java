/*
 * Keeps log lines in three places: an in-memory list of recent lines that dump() joins into one
 * string, a per-day text file in the directory given by WhistleUtils.getAdbLogDir(), and,
 * depending on the static level, Android logcat. Each public logging method first calls appendLog
 * with a one-letter level. All but the three-argument error then compare level before forwarding
 * to Log. The static writer stays open between calls and is replaced when the day's file is
 * missing, which is also the moment files older than a week are removed. All state is static and
 * shared by every caller.
 */
package app.util;

import android.text.format.Time;
import android.util.Log;

import app.util.text.StringHelper;

import com.prirarix.whistle.common.utils.WhistleUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.LinkedList;
import java.util.List;

@SuppressWarnings("unused")
public class AppLogger {
    /**
     * Holds at most 200 of the latest buffer lines, without timestamps; appendLog trims it under
     * the class lock.
     */
    public static List<String> buffer = new LinkedList<String>();
    /**
     * Appends to the current day's file; appendLog opens it lazily and keeps it open, so each line
     * costs only a write and a flush.
     */
    public static BufferedWriter writer;
    /**
     * Parses the date part of log file names in deleteExpiredLogs.
     */
    public static SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Timestamp for each file line; DateFormat.format accepts the Long from currentTimeMillis
     * because it formats Number values as milliseconds.
     */
    public static SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public static void appendLog(final String level, final String tag, final String msg) {
        final String logLine = StringHelper.concatFive(level, "/", tag, "    ", msg);
        synchronized (AppLogger.class) {
            // Once 200 lines are held, removing index 0 before adding keeps the size at 200.
            if (buffer.size() >= 200) {
                buffer.remove(0);
            }
            buffer.add(logLine);
        }

        // Without the log directory the line stays only in memory and the file step is skipped.
        final File logDir = new File(WhistleUtils.getAdbLogDir());
        if (!logDir.exists()) {
            return;
        }

        Time now = new Time();
        now.set(System.currentTimeMillis());
        // Time.month is zero-based, hence the +1; the parts are plain ints, so month and day are
        // not zero-padded in the file name.
        String nowDate = now.year + "-" + (now.month + 1) + "-" + now.monthDay;
        final File logFile = new File(WhistleUtils.getAdbLogDir(), StringHelper.concatToString(nowDate, "Log.txt"));
        File parentDir = logFile.getParentFile();
        if (!parentDir.exists()) {
            parentDir.mkdirs();
        }
        // Reopens when no writer exists yet or when today's file is absent, as after the date
        // changes; the old writer is closed first, and append mode keeps any existing lines.
        if (!logFile.exists() || writer == null) {
            try {
                if (writer != null) {
                    writer.close();
                }
                writer = new BufferedWriter(new FileWriter(logFile, true));
                // Pruning runs only when a new writer is opened, not on every line; a file name
                // that does not parse as a date throws ParseException, which ends the sweep and is
                // caught below.
                deleteExpiredLogs();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        try {
            String date = timeFormat.format(System.currentTimeMillis());
            String line = date + "    " + level + "    " + tag + "    " + msg;
            writer.write(line);
            writer.newLine();
            // Flushing after each line puts it in the file at once instead of when the buffer
            // fills.
            writer.flush();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static int debug(String tag, String msg) {
        appendLog("D", tag, msg);
        // Logcat is used only when level is below the call's priority; with the default Log.ASSERT
        // (7) and DEBUG (3), 7 < 3 is false, so 0 is returned.
        if (level < Log.DEBUG) {
            return Log.d(tag, msg);
        }
        return 0;
    }

    public static int error(String tag, String msg) {
        appendLog("E", tag, msg);
        if (level < Log.ERROR) {
            return Log.e(tag, msg);
        }
        return 0;
    }

    public static int error(String tag, String msg, Throwable tr) {
        appendLog("E", tag, msg);
        // This overload has no level check and always forwards to logcat with the throwable.
        return Log.e(tag, msg, tr);
    }

    public static String dump() {
        StringBuffer res = new StringBuffer();
        // Each line is followed by a newline; an empty buffer gives an empty string.
        for (int i = 0, n = buffer.size(); i < n; ++i) {
            res.append(buffer.get(i) + "\n");
        }
        return res.toString();
    }

    public static int info(String tag, String msg) {
        appendLog("I", tag, msg);
        if (level < Log.INFO) {
            return Log.i(tag, msg);
        }
        return 0;
    }

    public static int verbose(String tag, String msg) {
        appendLog("V", tag, msg);
        if (level < Log.VERBOSE) {
            return Log.v(tag, msg);
        }
        return 0;
    }

    public static int warn(String tag, String msg) {
        appendLog("W", tag, msg);
        if (level < Log.WARN) {
            return Log.w(tag, msg);
        }
        return 0;
    }

    public static int warn(String tag, String msg, Throwable tr) {
        appendLog("W", tag, msg);
        if (level < Log.WARN) {
            // Logcat gets only the throwable here; msg reaches the file and buffer through
            // appendLog.
            return Log.w(tag, tr);
        }
        return 0;
    }

    public static int warn(String tag, Throwable tr) {
        // The throwable's localized message is the text appendLog records.
        appendLog("W", tag, tr.getLocalizedMessage());
        if (level < Log.WARN) {
            return Log.w(tag, tr);
        }
        return 0;
    }

    public static void deleteExpiredLogs() throws ParseException {
        File logDir = new File(WhistleUtils.getAdbLogDir());
        File[] files = logDir.listFiles();
        for (File f : files) {
            final String name = f.getName();
            // Removes the trailing "Log.txt" to leave the date part that appendLog put in the
            // name.
            final String dateStr = name.substring(0, (name.length() - "Log.txt".length()));
            long date = dayFormat.parse(dateStr).getTime();
            final long oneWeek = 1000L * 60 * 60 * 24 * 7;
            // A file is deleted when its date is more than 604,800,000 ms (seven days) before now.
            if (System.currentTimeMillis() - date > oneWeek) {
                f.delete();
            }
        }
    }

    // Logcat output threshold; the file log is always written
    public static int level = Log.ASSERT;
}

/*
 * Returns the current process name. On Android P and later it comes from
 * Application.getProcessName(). On older versions it is the first line of /proc/<pid>/cmdline with
 * whitespace trimmed from both ends. Any failure prints the trace and returns null.
 */
package app.util;

import android.app.Application;
import android.os.Build;

import kotlin.text.CharsKt;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

public final class ProcessUtils {
    public static final String getProcessName() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return Application.getProcessName();
        }
        try {
            BufferedReader mBufferedReader = new BufferedReader(new FileReader(new File("/proc/" + android.os.Process.myPid() + "/cmdline")));
            String line = mBufferedReader.readLine();
            // trim leading and trailing whitespace
            int end = line.length() - 1;
            boolean startFound = false;
            int start = 0;
            // start moves right past leading whitespace, then end moves left past trailing
            // whitespace. For "  app  ", start is 2 and end is 4, giving app. An all-whitespace
            // line ends with start past end, giving an empty string.
            while (start <= end) {
                char charAt = line.charAt(!startFound ? start : end);
                boolean isWhitespace = CharsKt.isWhitespace(charAt);
                if (!startFound) {
                    if (!isWhitespace) {
                        startFound = true;
                    } else {
                        start++;
                    }
                } else if (!isWhitespace) {
                    break;
                } else {
                    end--;
                }
            }
            String processName = line.subSequence(start, end + 1).toString();
            mBufferedReader.close();
            return processName;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}

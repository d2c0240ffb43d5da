/*
 * Filters files by the millisecond timestamp in their name, keeping only those newer than the date
 * given at construction.
 */
package app.welcome.ui;

import java.io.File;
import java.io.FileFilter;
import java.util.Date;

/**
 * Accepts crash files ("crash-&lt;millis&gt;.cr") written after the given date.
 */
public final class CrashFileFilter implements FileFilter {
	@Override
	public final boolean accept(File file) {
		Date date = this.date;
		// Every "crash-" and ".cr" is stripped, so "crash-5000.cr" gives "5000", read as 5000 ms
		// after the epoch; a name such as "log.txt" fails to parse and is rejected.
		String timestamp = file.getName().replace("crash-", "").replace(".cr", "");
		long time;
		try {
			time = Long.parseLong(timestamp);
		} catch (NumberFormatException exception) {
			exception.printStackTrace();
			return false;
		}

		return new Date(time).after(date);
	}

	public CrashFileFilter(Date date) {
		this.date = date;
	}

	public final Date date;
}

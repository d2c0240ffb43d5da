/*
 * Singleton that keeps one context and issues IDs as the current time in milliseconds plus offset,
 * in decimal.
 */
package app.util2;

import android.content.Context;

public class IdGenerator {

    public static final IdGenerator INSTANCE = new IdGenerator();

    public Context context = null;
    public long offset = 0;

    public synchronized void init(Context c) {
        // Only the first non-null context is kept, preferring the application context; null input
        // is ignored.
        if (context == null) {
            if (c == null) {
                return;
            }

            if (c.getApplicationContext() != null) {
                context = c.getApplicationContext();
            } else {
                context = c;
            }
        }
    }

    public String generate() {
        // Calls within the same millisecond return the same string.
        long id = System.currentTimeMillis() + offset;

        return new StringBuilder("")
                .append(id)
                .toString();
    }

}

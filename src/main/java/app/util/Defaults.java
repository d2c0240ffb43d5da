/*
 * Holds a single int constant, NONE, whose value is zero.
 */
package app.util;

import java.text.DecimalFormat;

public class Defaults {
    public static final int NONE = 0;

    static {
        new DecimalFormat("#.##");
    }
}

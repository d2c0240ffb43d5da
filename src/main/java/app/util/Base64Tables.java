package app.util;

/**
 * The standard Base64 alphabet (RFC 4648), indexed by 6-bit value.
 */
public class Base64Tables {
    /**
     * Indexes 0..63 only: value 26 maps to 'a' and 63 maps to '/'.
     */
    public static final char[] alphabet =
            "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();
}

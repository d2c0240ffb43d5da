/*
 * Lookup table of lowercase hexadecimal digits, index equals digit value.
 */
package app.beacon.config;

public final class HexDigits {
    public static final char[] HEX_DIGITS = {
            '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'
    };
}

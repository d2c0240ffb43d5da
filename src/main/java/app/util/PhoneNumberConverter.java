package app.util;

import android.text.TextUtils;
import android.util.SparseIntArray;

/**
 * Utility class for converting phone numbers with alphabetic characters into numeric-only format,
 * e.g. vanity numbers such as 1-800-FLOWERS or inputs with formatting characters.
 */
public class PhoneNumberConverter {

    // Maps a letter's char code to the char code of its keypad digit
    public static final SparseIntArray letterToDigit = new SparseIntArray();

    // Static initializer to map standard keypad letters (ABC -> 2, DEF -> 3, etc.)
    static {
        // Mapping lowercase 'a'-'z' and uppercase 'A'-'Z' to their corresponding digits
        letterToDigit.put('a', '2'); letterToDigit.put('b', '2'); letterToDigit.put('c', '2');
        letterToDigit.put('A', '2'); letterToDigit.put('B', '2'); letterToDigit.put('C', '2');

        letterToDigit.put('d', '3'); letterToDigit.put('e', '3'); letterToDigit.put('f', '3');
        letterToDigit.put('D', '3'); letterToDigit.put('E', '3'); letterToDigit.put('F', '3');

        letterToDigit.put('g', '4'); letterToDigit.put('h', '4'); letterToDigit.put('i', '4');
        letterToDigit.put('G', '4'); letterToDigit.put('H', '4'); letterToDigit.put('I', '4');

        letterToDigit.put('j', '5'); letterToDigit.put('k', '5'); letterToDigit.put('l', '5');
        letterToDigit.put('J', '5'); letterToDigit.put('K', '5'); letterToDigit.put('L', '5');

        letterToDigit.put('m', '6'); letterToDigit.put('n', '6'); letterToDigit.put('o', '6');
        letterToDigit.put('M', '6'); letterToDigit.put('N', '6'); letterToDigit.put('O', '6');

        letterToDigit.put('p', '7'); letterToDigit.put('q', '7'); letterToDigit.put('r', '7'); letterToDigit.put('s', '7');
        letterToDigit.put('P', '7'); letterToDigit.put('Q', '7'); letterToDigit.put('R', '7'); letterToDigit.put('S', '7');

        letterToDigit.put('t', '8'); letterToDigit.put('u', '8'); letterToDigit.put('v', '8');
        letterToDigit.put('T', '8'); letterToDigit.put('U', '8'); letterToDigit.put('V', '8');

        letterToDigit.put('w', '9'); letterToDigit.put('x', '9'); letterToDigit.put('y', '9'); letterToDigit.put('z', '9');
        letterToDigit.put('W', '9'); letterToDigit.put('X', '9'); letterToDigit.put('Y', '9'); letterToDigit.put('Z', '9');
    }

    /**
     * Converts a potential vanity phone number string into a pure numeric string.
     * It strips non-numeric characters (like spaces or dashes) but preserves a leading '+' if present.
     * Alphabetic characters (a-z, A-Z) are mapped to digits 2-9 based on the standard phone keypad.
     *
     * @param input The raw phone number string (may contain letters and symbols)
     * @return A cleaned numeric string, or an empty string if input is null/empty
     */
    public static String toDigits(String input) {
        // Null or "" both give "".
        if (TextUtils.isEmpty(input)) {
            return "";
        }

        StringBuilder numericResult = new StringBuilder();
        int inputLength = input.length();

        // Iterate through each character to determine its type
        for (int i = 0; i < inputLength; i++) {
            char currentChar = input.charAt(i);

            // 1. Check if it's already a numeric digit (0-9)
            // Character.digit returns the numeric value or -1 if not a digit
            int digitValue = Character.digit(currentChar, 10);

            // Character.digit also accepts non-ASCII Unicode digits; appending the int writes its
            // ASCII digit, so a full-width '１' becomes "1".
            if (digitValue != -1) {
                numericResult.append(digitValue);
            }
            // 2. Check for optional leading '+' (common for international numbers)
            else if (i == 0 && currentChar == '+') {
                numericResult.append(currentChar);
            }
            // 3. Check if it is an alphabetic character (a-z or A-Z)
            else if ((currentChar >= 'a' && currentChar <= 'z') || (currentChar >= 'A' && currentChar <= 'Z')) {
                // The first letter restarts conversion on the whole input, throwing away what was
                // built; "1-800-FLOWERS" becomes "18003569377".
                return toDigitsInternal(input);
            }
            // 4. Any other symbol (e.g., '-', ' ', '(', ')') is dropped
        }

        return numericResult.toString();
    }

    /**
     * Internal helper to replace alphabetic characters with their numeric equivalents
     * and trigger the numeric extraction logic.
     *
     * @param input The string containing letters to be replaced
     * @return The numeric string
     */
    private static String toDigitsInternal(String input) {
        // Length is never 0 here, since toDigits has already returned for empty input.
        int length = input.length();
        if (length != 0) {
            char[] charArray = input.toCharArray();

            // Process the character array in place
            for (int i = 0; i < length; i++) {
                char originalChar = charArray[i];

                // Lookup the numeric replacement from the pre-initialized map.
                // If the character is not in the map (e.g. a symbol), it keeps the original char.
                char mappedChar = (char) letterToDigit.get(originalChar, originalChar);
                charArray[i] = mappedChar;
            }
            // Reconstruct the string from the modified character array
            input = new String(charArray);
        }

        // Letters are now digits, so this call does not come back here
        return toDigits(input);
    }

}

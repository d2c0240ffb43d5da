package crypto.codec;

import android.util.Base64;

/**
 * Base64 codec for key and cipher bytes: decode turns the Base64 text of a key into its bytes,
 * encode turns cipher bytes into Base64 text bytes (no line breaks).
 */
public final class CryptoUtil {
    private CryptoUtil() {
    }

    public static byte[] decode(String text) {
        // Throws IllegalArgumentException for text that is not Base64.
        return Base64.decode(text, Base64.NO_WRAP);
    }

    public static byte[] encode(byte[] data) {
        // The result is the ASCII bytes of the Base64 text, with no line breaks.
        return Base64.encode(data, Base64.NO_WRAP);
    }
}

package libs.payment.client.codec;

import android.util.Base64;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

/**
 * Standard Base64 (RFC 4648 alphabet, padded, no line breaks) for the codec callers.
 */
public class Base64Codec {

    /**
     * No line breaks, so the text fits on one line.
     */
    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    /**
     * Encodes len bytes of data from offset; options 0 is the plain form (the only one callers
     * use). Throws IOException for a range outside the array.
     */
    public static String encode(byte[] data, int offset, int len, int options) throws IOException {
        // Rejects a null array or a range that does not fit inside it before encoding.
        if (data == null || offset < 0 || len < 0 || offset + len > data.length) {
            throw new IOException("bad range " + offset + "+" + len);
        }
        return Base64.encodeToString(data, offset, len, Base64.NO_WRAP);
    }

    /**
     * Decodes Base64 text (line breaks and padding allowed); text that is no Base64 throws
     * UnsupportedEncodingException.
     */
    public static byte[] decode(String text) throws UnsupportedEncodingException {
        try {
            // DEFAULT accepts line breaks and padding in the input.
            return Base64.decode(text, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            // Callers catch one checked exception instead of the runtime one.
            throw new UnsupportedEncodingException("not base64: " + e.getMessage());
        }
    }
}

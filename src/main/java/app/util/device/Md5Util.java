/*
 * Computes MD5 digests and renders bytes as lower-case hex. md5Hex hashes the input with
 * MessageDigest and hands the 16-byte digest to toHexString, which builds a 32-character string.
 */
package app.util.device;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {
    /**
     * Lower-case lookup table indexed by one 4-bit nibble, 0 to 15.
     */
    public static char[] hexDigits = {
            '0', '1', '2', '3', '4', '5', '6', '7',
            '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'
    };

    /**
     * 获取MD5字符串
     */
    public static String md5Hex(byte[] data) {
        // Stays null when data is null or MD5 is unavailable, which selects the constant return
        // below.
        byte[] digest = null;
        if (data != null) {
            try {
                MessageDigest md = MessageDigest.getInstance("MD5");
                md.update(data);
                digest = md.digest();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
        }
        if (digest != null) {
            return toHexString(digest);
        }

        // Fallback is sixteen '0' characters.
        return "0000000000000000";
    }

    public static String toHexString(byte[] b) {
        StringBuilder thisHex = new StringBuilder(2 * b.length);
        for (byte elem : b) {
            // Masking before the shift avoids sign extension of negative bytes: 0xAB gives (0xA0
            // >>> 4) = 10 → 'a', then 0x0B = 11 → 'b'. A null array throws NullPointerException.
            thisHex.append(hexDigits[(elem & 0xf0) >>> 4]);
            thisHex.append(hexDigits[elem & 0x0f]);
        }
        return thisHex.toString();
    }
}

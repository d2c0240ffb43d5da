/*
 * Signs data with HMAC-SHA256 keyed by the UTF-8 bytes of key and returns the 32-byte result as 64
 * lowercase hex digits.
 */
package app.util;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class HmacSigner {

    public static String hmacSha256Hex(String data, String key) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        SecretKeySpec signKey = new SecretKeySpec(key.getBytes("UTF-8"), "HmacSHA256");
        mac.init(signKey);
        byte[] signData = mac.doFinal(data.getBytes("UTF-8"));
        StringBuilder stringBuilder = new StringBuilder();
        for (byte b : signData) {
            // OR-ing 0x100 forces three hex digits so substring(1, 3) keeps two with the leading
            // zero: 0x0A gives 10a, then 0a.
            stringBuilder.append(Integer.toHexString((b & 0xFF) | 0x100).substring(1, 3));
        }
        return stringBuilder.toString();
    }
}

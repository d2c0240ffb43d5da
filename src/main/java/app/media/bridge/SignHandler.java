/*
 * Signs strings for the web page. signData computes an HMAC-SHA1 over the data's bytes, keyed by
 * FeedbackConfig.appSecret, and renders it as lowercase hex. handleAction exposes this as the
 * "sign" action, reading "data" from the params JSON and returning the signature under "data"
 * through the callback.
 */
package app.media.bridge;

import android.text.TextUtils;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

import crashdefend.feedback.FeedbackConfig;
import app.media.feedback.sdk.core.web.jsapi.AbstractPage;
import app.media.feedback.sdk.core.web.jsapi.BridgeCallback;
import app.media.feedback.sdk.core.web.jsapi.BridgeResult;
import app.core.sdk.base.kit.common.log.Logger;

public class SignHandler extends AbstractPage {

    // HMAC-SHA1 of the data keyed with the app secret, as lowercase hex
    public static String signData(String data) {
        // Null or empty input returns null at once, without logging or building a key.
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        Logger.info("WXEncriptionTool", "FeedbackAPI sign before:" + data);
        // When the app secret is empty, this empty string is what gets returned; null instead
        // marks empty input or a crypto failure.
        String signature = "";
        if (!TextUtils.isEmpty(FeedbackConfig.appSecret)) {
            // Both the data and the secret are encoded with the platform default charset, which on
            // Android is UTF-8.
            byte[] dataBytes = data.getBytes();
            byte[] secretBytes = FeedbackConfig.appSecret.getBytes();
            SecretKeySpec secretKey = new SecretKeySpec(secretBytes, "HmacSHA1");
            try {
                Mac mac = Mac.getInstance("HmacSHA1");
                mac.init(secretKey);
                byte[] text = mac.doFinal(dataBytes);
                StringBuilder sb = new StringBuilder();
                String stmp;
                for (int n = 0; text != null && n < text.length; n++) {
                    // Masking with 0xFF maps a signed byte to 0–255, so byte -1 becomes 255 and
                    // prints as "ff". A value below 16, such as 10, gives "a" and is padded to
                    // "0a", so the 20-byte SHA1 MAC always yields 40 characters.
                    stmp = Integer.toHexString(text[n] & 0xFF);
                    if (stmp.length() == 1) {
                        sb.append('0');
                    }
                    sb.append(stmp);
                }
                signature = sb.toString().toLowerCase();
            } catch (Exception e) {
                signature = null;
                e.printStackTrace();
            }
        } else {
            Logger.error("WXEncriptionTool", "FeedbackAPI appsecret is null");
        }
        Logger.info("WXEncriptionTool", "FeedbackAPI sign after:" + signature);
        return signature;
    }

    @Override
    public boolean handleAction(String action, String params, BridgeCallback c) {
        if ("sign".equals(action)) {
            BridgeResult callbackResult = new BridgeResult();
            try {
                // If params is not JSON or lacks "data", the exception is printed and the callback
                // still receives a result, just without a "data" entry; c must be non-null.
                String signData = new JSONObject(params).getString("data");
                callbackResult.put("data", signData(signData));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            c.onResult(callbackResult);
            return true;

        } else if ("gs".equals(action)) {
            BridgeResult callbackResult = new BridgeResult();
            callbackResult.put("data", FeedbackConfig.appSecret);
            c.onResult(callbackResult);
            return true;
        }


        return false;
    }
}

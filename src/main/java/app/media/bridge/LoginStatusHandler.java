/*
 * Handles "onLoginStatus" by parsing params as JSON and requiring a "msg" value. On success it
 * replies with an empty result; on a parse failure or a missing "msg" it sends error
 * "HY_PARAM_ERR". The values read are discarded, and c must be non-null.
 */
package app.media.bridge;

import org.json.JSONException;
import org.json.JSONObject;

import app.media.feedback.sdk.core.web.jsapi.AbstractPage;
import app.media.feedback.sdk.core.web.jsapi.BridgeCallback;
import app.media.feedback.sdk.core.web.jsapi.BridgeResult;

public class LoginStatusHandler extends AbstractPage {

    @Override
    public boolean handleAction(String action, String params, BridgeCallback c) {
        if ("onLoginStatus".equals(action)) {
            try {
                JSONObject loginJsonObj = new JSONObject(params);
                // optInt never throws and defaults to 0, so only the getString below can reject
                // the input, for example when "msg" is absent.
                loginJsonObj.optInt("code");
                loginJsonObj.getString("msg");
                c.onResult(new BridgeResult());
            } catch (JSONException e) {
                BridgeResult result = new BridgeResult();
                result.setError("HY_PARAM_ERR");
                c.onError(result);
            }

            return true;
        }

        return false;
    }
}

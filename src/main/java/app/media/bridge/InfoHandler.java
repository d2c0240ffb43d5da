/*
 * Answers the "getInfo" bridge action by copying the entries of AppInfoUtil's app info map into a
 * JSON object. It adds FeedbackAPI's extra info as a string when that is set, and passes the
 * result to the callback under "data". Any other action returns false so another handler can take
 * it.
 */
package app.media.bridge;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import app.media.feedback.sdk.core.common.AppInfoUtil;
import app.media.feedback.sdk.core.web.jsapi.AbstractPage;
import app.media.feedback.sdk.core.web.jsapi.BridgeCallback;
import app.media.feedback.sdk.core.web.jsapi.BridgeResult;

public class InfoHandler extends AbstractPage {

    @Override
    public boolean handleAction(String action, String params, BridgeCallback c) {
        if ("getInfo".equals(action)) {
            // The whole build-and-reply runs while holding this handler's monitor, so concurrent
            // "getInfo" calls on one instance are served one at a time.
            synchronized (this) {
                BridgeResult callbackResult = new BridgeResult();
                Map<String, Object> info = AppInfoUtil.getAppInfo(context);
                JSONObject jsonObj = new JSONObject();
                for (Map.Entry entry : info.entrySet()) {
                    try {
                        // A JSONException on one entry is printed and only that entry is skipped;
                        // the loop goes on with the rest.
                        jsonObj.put((String) entry.getKey(), entry.getValue());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                JSONObject extInfo = FeedbackAPI.mExtInfo;
                if (extInfo != null) {
                    try {
                        // Stored as its string form, so the page receives the extra info as JSON
                        // text rather than as a nested object.
                        jsonObj.put("feedback_message_attri", extInfo
                            .toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                callbackResult.put("data", jsonObj);
                // With no callback the info is built and dropped, yet the action still counts as
                // handled.
                if (c != null) {
                    c.onResult(callbackResult);
                }
            }

            return true;
        }

        return false;
    }

}

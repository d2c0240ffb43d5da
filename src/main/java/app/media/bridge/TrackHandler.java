/*
 * Handles tracking actions from the page. "track" only logs params, while "sendHit",
 * "sendHitBegin" and "sendHitEnd" parse params as JSON, read "name", log it and reply "{}" when a
 * callback is given. "sendHit" and "sendHitEnd" also call buildFeedbackFlags, whose map is not
 * used here. All four report handled even when parsing fails.
 */
package app.media.bridge;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import app.media.feedback.sdk.core.web.jsapi.AbstractPage;
import app.media.feedback.sdk.core.web.jsapi.BridgeCallback;
import app.core.sdk.base.kit.common.log.Logger;

public class TrackHandler extends AbstractPage {

    @Override
    public boolean handleAction(String action, String params, BridgeCallback outerCallback) {
        if ("track".equals(action)) {
            Logger.info("WXTrack", params);
            return true;
        } else if ("sendHit".equals(action)) {
            try {
                JSONObject hitObject = new JSONObject(params);
                // If "name" is missing the get call throws, and if it is not a string the cast
                // throws. Either exception lands in the catch, so the "{}" reply is skipped.
                String pageName = (String) hitObject.get("name");
                buildFeedbackFlags(hitObject);
                Logger.debug("WXTrack", "sendHit:" + pageName);
                if (null != outerCallback) {
                    outerCallback.onJson("{}");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        } else if ("sendHitBegin".equals(action)) {
            try {
                JSONObject hitObject = new JSONObject(params);
                String pageName = (String) hitObject.get("name");
                Logger.debug("WXTrack", "sendHitBegin:" + pageName);
                if (null != outerCallback) {
                    outerCallback.onJson("{}");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        } else if ("sendHitEnd".equals(action)) {
            try {
                JSONObject hitObject = new JSONObject(params);
                String pageName = (String) hitObject.get("name");
                buildFeedbackFlags(hitObject);
                Logger.debug("WXTrack", "sendHitEnd:" + pageName);
                if (null != outerCallback) {
                    outerCallback.onJson("{}");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }

        return false;
    }

    /**
     * Reads the boolean flags fb_text, fb_audio and fb_img from hitObject's "data" object into a
     * map of their string forms, so true becomes "true".
     */
    public final Map<String, String> buildFeedbackFlags(JSONObject hitObject) {
        Map<String, String> fbTagMap = null;

        try {
            JSONObject dataObject = hitObject.getJSONObject("data");
            // getJSONObject throws when "data" is missing or not an object, so that case reaches
            // the catch and the method returns null.
            if (dataObject != null) {
                fbTagMap = new HashMap<String, String>(3);
                // An absent flag makes get throw a JSONException, caught below, which returns a
                // map holding only the keys put so far. A non-boolean value throws
                // ClassCastException, which is not caught here and reaches handleAction's catch.
                fbTagMap.put("fb_text", String.valueOf((Boolean) hitObject.getJSONObject("data").get("fb_text")));
                fbTagMap.put("fb_audio", String.valueOf((Boolean) hitObject.getJSONObject("data").get("fb_audio")));
                fbTagMap.put("fb_img", String.valueOf((Boolean) hitObject.getJSONObject("data").get("fb_img")));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return fbTagMap;
    }
}

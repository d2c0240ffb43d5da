/*
 * Handles "setToolBar" by reading navbar.style.color and navbar.style.backgroundColor from the
 * params JSON into ToolBarStyle's static fields. It then forwards the raw params with code 406
 * through BridgeDispatcher.
 */
package app.media.bridge;

import android.graphics.Color;

import org.json.JSONObject;

import app.media.feedback.sdk.core.common.ToolBarStyle;
import app.media.feedback.sdk.core.web.jsapi.AbstractPage;
import app.media.feedback.sdk.core.web.jsapi.BridgeCallback;
import app.core.sdk.base.kit.common.log.Logger;

public class ToolBarHandler extends AbstractPage {

    @Override
    public boolean handleAction(String action, String params, BridgeCallback c) {
        // Calling contentEquals on action means a null action throws here, unlike the
        // literal-first equals checks in the other handlers.
        if (action.contentEquals("setToolBar")) {
            Logger.info("WVToolBarManager", "FeedbackAPI setToolBar " + params);
            try {
                JSONObject jsonSetting = new JSONObject(params).getJSONObject("navbar").getJSONObject("style");
                ToolBarStyle.color = Color.parseColor(jsonSetting.getString("color"));
                ToolBarStyle.backgroundColor = Color.parseColor(jsonSetting.getString("backgroundColor"));
            } catch (Exception e) {
            }
            // This runs whether or not parsing succeeded. Any failure, such as a missing key or a
            // color string Color.parseColor rejects, is swallowed above. If color parses but
            // backgroundColor fails, only color has been updated.
            BridgeDispatcher.dispatch(406, params);
            return true;
        }
        return false;
    }
}

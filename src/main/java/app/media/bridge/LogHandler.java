/*
 * Handles the "log" bridge action by writing the raw params string to the info log under "WXLog";
 * the callback is not used.
 */
package app.media.bridge;

import app.media.feedback.sdk.core.web.jsapi.AbstractPage;
import app.media.feedback.sdk.core.web.jsapi.BridgeCallback;
import app.core.sdk.base.kit.common.log.Logger;

public class LogHandler extends AbstractPage {

    @Override
    public boolean handleAction(String action, String params, BridgeCallback c) {
        if ("log".equals(action)) {
            Logger.info("WXLog", "FeedbackAPI log " + params);
            return true;
        }

        return false;
    }

}

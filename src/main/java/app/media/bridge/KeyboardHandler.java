/*
 * Handles the "down" bridge action by hiding the soft keyboard for the window of FeedbackAPI's
 * current activity. It needs FeedbackConfig.context and FeedbackAPI.activity to be set beforehand.
 * If either is null, or anything throws, it logs and returns false, and the callback is never
 * called.
 */
package app.media.bridge;

import android.app.Activity;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;

import crashdefend.feedback.FeedbackConfig;
import app.media.feedback.sdk.core.web.jsapi.AbstractPage;
import app.media.feedback.sdk.core.web.jsapi.BridgeCallback;
import app.core.sdk.base.kit.common.log.Logger;

public class KeyboardHandler extends AbstractPage {

    @Override
    public boolean handleAction(String action, String params, BridgeCallback c) {
        // This check runs before the action name is looked at, so with no context every action,
        // including "down", is reported as unhandled.
        if (null == FeedbackConfig.context) {
            return false;
        }

        if ("down".equals(action)) {
            try {
                InputMethodManager imm = (InputMethodManager) FeedbackConfig.context.getSystemService(Context.INPUT_METHOD_SERVICE);
                Activity activity = FeedbackAPI.activity;
                if (activity == null) {
                    Logger.info("WXKeyboard", "Feedback activity has not initialized");
                    return false;
                }
                // The decor view's window token identifies the activity's window, and flag 0 hides
                // the keyboard with no extra conditions.
                imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
                Logger.info("WXKeyboard", "hideSoftInputFromWindow ok");
                return true;
            } catch (Exception e) {
                Logger.info("WXKeyboard", e.getMessage());
                return false;
            }
        }

        return false;
    }
}

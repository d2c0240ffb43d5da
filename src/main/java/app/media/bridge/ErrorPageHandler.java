/*
 * Handles the bridge action "presentError" by reading an error message and code from JSON params,
 * then passing them to every registered error listener or, when none is registered, opening
 * ErrorPageActivity with the message. Any other action returns false.
 */
package app.media.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.alibaba.sdk.android.feedback.impl.ErrorPageActivity;
import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.alibaba.sdk.android.feedback.util.ErrorCode;

import org.json.JSONObject;

import app.media.feedback.sdk.core.common.ErrorListener;
import app.media.feedback.sdk.core.manager.ErrorManager;
import app.media.feedback.sdk.core.web.jsapi.AbstractPage;
import app.media.feedback.sdk.core.web.jsapi.BridgeCallback;
import app.core.sdk.base.kit.common.log.Logger;

public class ErrorPageHandler extends AbstractPage {
    @Override
    public boolean handleAction(String action, String params, BridgeCallback c) {
        if ("presentError".equals(action)) {
            Logger.info("WXErrorPage", "FeedbackAPI presentError" + params);
            String errorMsg = "";
            int errorCode;
            // If parsing fails, the code becomes UNKNOWN_ERROR's code, and errorMsg keeps whatever
            // was read first: {"errorMsg":"x"} yields "x" with the unknown code.
            try {
                JSONObject jsonObject = new JSONObject(params);
                errorMsg = jsonObject.getString("errorMsg");
                errorCode = jsonObject.getInt("errorCode");
            } catch (Exception e) {
                errorCode = ErrorCode.UNKNOWN_ERROR.getCode();
            }

            ErrorManager errorManager = FeedbackAPI.mErrorManager;
            Context context = BridgeDispatcher.context;
            ErrorCode ec = ErrorCode.getErrorCode(errorCode);

            // Listeners take precedence, so the error page opens only when the list is empty.
            if (!errorManager.listeners.isEmpty()) {
                for (ErrorListener errorListener : errorManager.listeners) {
                    if (null != errorListener) {
                        // Each call is caught separately, so a throwing listener does not stop the
                        // rest.
                        try {
                            errorListener.onError(context, errorMsg, ec);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            } else {
                if (context != null) {
                    Intent intent = new Intent(context, ErrorPageActivity.class);
                    intent.putExtra("errorMsg", errorMsg);
                    // Android needs FLAG_ACTIVITY_NEW_TASK to start an activity from a
                    // non-Activity context.
                    if (!(context instanceof Activity)) {
                        intent.setFlags(
                                Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    context.startActivity(intent);
                }
            }
            // Returns true even when no context was available and nothing was shown.
            return true;
        }

        return false;
    }
}

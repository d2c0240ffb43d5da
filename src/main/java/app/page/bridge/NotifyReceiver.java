/*
 * Handles h5notify broadcasts, but only for source ids listed by the dispatcher. For each match it
 * builds a BridgeResult with code 1. The result holds the data, as a JSON object when it parses
 * and as text otherwise, plus the source id and any non-empty sender id.
 */
package app.page.bridge;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import app.media.feedback.sdk.core.web.jsapi.BridgeResult;

import org.json.JSONException;
import org.json.JSONObject;

public class NotifyReceiver extends BroadcastReceiver {
    public final NotifyDispatcher dispatcher;

    public NotifyReceiver(NotifyDispatcher dispatcher){
        super();
        this.dispatcher = dispatcher;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null)
            return;
        // The extras are read before the action is checked, and any of them may be null.
        String sourceId = intent.getStringExtra("sourceId");
        String data = intent.getStringExtra("data");
        String fromId = intent.getStringExtra("fromId");
        // Comparing against the constant first means a null action simply fails the match. A null
        // sourceId passes only if sourceIds accepts null.
        if ("com.alibaba.mobileim.ui.windvane.h5notify".equals(intent.getAction()) && this.dispatcher.sourceIds.contains(sourceId)) {
            BridgeResult result = new BridgeResult();
            result.code = 1;
            JSONObject json = null;
            try {
                // A missing payload is skipped and a non-object payload throws here; both leave json null.
                if (data != null)
                    json = new JSONObject(data);
            } catch (JSONException e) {
                // not JSON: the data is added as plain text below
            }
            if (json != null) {
                result.addJson("data", json);
            } else {
                result.addString("data", data);
            }
            // The sourceId is always added. fromId is added only when it is non-empty.
            result.addString("sourceId", sourceId);
            if (!TextUtils.isEmpty(fromId)) {
                result.addString("fromId", fromId);
            }
        }
    }

}

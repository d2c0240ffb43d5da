/*
 * Handles each response in a chain of requests by removing the head of the pending list. If
 * entries remain, it hands them and the final callback to WhistleUtils.resendMessages; otherwise
 * it passes the task to the final callback.
 */
package app.util;

import app.api.HttpTask;
import app.api.ApiCallback;

import com.prirarix.whistle.common.utils.WhistleUtils;

import java.util.List;

public final class SequentialCallback extends ApiCallback {

    public final List         pending;
    public final ApiCallback final_callback;

    public SequentialCallback(List list, ApiCallback t) {
        this.pending         = list;
        this.final_callback = t;
    }

    @Override public void onResponse(HttpTask task) {
        // The list is changed in place and must not be empty when a response arrives.
        this.pending.remove(0);
        if (!this.pending.isEmpty()) {
            WhistleUtils.resendMessages(this.pending, this.final_callback);
        } else {
            this.final_callback.onResponse(task);
        }
    }
}

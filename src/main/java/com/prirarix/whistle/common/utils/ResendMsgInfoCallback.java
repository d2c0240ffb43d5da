/*
 * Handles the response of the resend-info request. On success it merges the returned msg_id and
 * app_msg_id lists into one id list and asks WhistleUtils.resendMessages to resend them, passing a
 * ResendFallbackCallback to notify afterwards. When the request fails, or both lists are empty, it
 * notifies the stored NoticeCallback right away. Notices sent from here and from
 * ResendFallbackCallback carry the event given to the constructor.
 */
package com.prirarix.whistle.common.utils;

import app.api.ApiCallback;
import app.api.HttpTask;
import app.data.store.NoticeCallback;
import app.data.store.NoticeEvent;
import app.util.AppLogger;
import app.util.text.StringHelper;

import com.prirarix.whistle.common.entity.ResendMsgInfoResultBean;
import com.prirarix.whistle.common.http.DataObject;

import java.util.ArrayList;
import java.util.List;

public final class ResendMsgInfoCallback extends ApiCallback {

    /**
     * Public so ResendFallbackCallback can deliver the same event through the same callback after
     * the resend; callback may be null, and then nothing is notified.
     */
    public final NoticeEvent event;
    public final NoticeCallback callback;

    public ResendMsgInfoCallback(
            NoticeEvent event,
            NoticeCallback callback
    ) {
        this.event = event;
        this.callback = callback;
    }

    @Override
    public void onResponse(HttpTask request) {
        // The cast assumes the task's result is a DataObject.
        DataObject dataObject = (DataObject) request.result;
        dataObject.isOk();

        ApiCallback callback = new ResendFallbackCallback(this);

        if (dataObject.isOk()) {
            ResendMsgInfoResultBean data = (ResendMsgInfoResultBean) dataObject.getData();
            AppLogger.debug("mq", StringHelper.newBuilder("reSendMsgInfo   msgId:")
                    .append(data.getMsg_id()).toString());
            // Message ids come first and app message ids after them; both getters must return
            // non-null lists, since isEmpty is called on them.
            List<String> idmids = new ArrayList<>();
            if (!data.getMsg_id().isEmpty()) {
                idmids.addAll(data.getMsg_id());
            }
            if (!data.getApp_msg_id().isEmpty()) {
                idmids.addAll(data.getApp_msg_id());
            }

            // With ids to resend, notification is left to the fallback callback; with none, the
            // notice is sent here directly.
            if (!idmids.isEmpty()) {
                WhistleUtils.resendMessages(new ArrayList<>(idmids), callback);
            } else {
                if (this.callback != null) {
                    this.callback.onNotice(event);
                }
            }
        } else {
            if (this.callback != null) {
                this.callback.onNotice(event);
            }
        }
    }

}

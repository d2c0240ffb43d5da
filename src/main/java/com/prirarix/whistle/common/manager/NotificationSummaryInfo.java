package com.prirarix.whistle.common.manager;

/**
 * What a status-bar notification of an arriving message shows and opens: sender, message id, the
 * sending app's name (for app messages), send time, the text shown, the message as JSON (handed to
 * the screen the notification opens) and the message type.
 */
public class NotificationSummaryInfo {
    public final String sendUid;
    public final String msgId;
    public final String appName;
    public final long sendTime;
    public final String content;
    public final String json;
    public final int type;

    /**
     * Nothing is checked, so null strings pass straight through. All fields are final, so once
     * built an instance can be read from any thread.
     */
    public NotificationSummaryInfo(String sendUid, String msgId, String appName, long sendTime, String content,
                                   String json, int type) {
        this.sendUid = sendUid;
        this.msgId = msgId;
        this.appName = appName;
        this.sendTime = sendTime;
        this.content = content;
        this.json = json;
        this.type = type;
    }
}

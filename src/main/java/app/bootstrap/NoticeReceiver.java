/*
 * Processes the reply to a message-fetch request, then passes the same request down a chain of
 * callbacks. For a successful reply, each notice is URL-decoded and inserted into the local
 * message table unless its msg_id is already stored. It is then announced by local broadcast and
 * shown as a status-bar notification on OTHERS-type systems. A vibration or sound follows unless
 * the previous notice came within 3 s. The work reads and updates shared state on the
 * application's NoticeRepository, StatusBarManager and AlertManager fields, so those must be
 * injected before a response arrives.
 */
package app.bootstrap;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;

import app.api.ApiCallback;
import app.api.HttpTask;
import app.data.store.AlertManager;
import app.data.store.NoticeRepository;
import app.database.MessageDbHelper;
import notice.ui.NoticeUtils;
import app.util.AppLogger;
import app.util.LocalBroadcasts;
import app.util.OsTypeDetector;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.app.WhistleApplication;
import com.prirarix.whistle.common.entity.GetMessageInfoResult;
import com.prirarix.whistle.common.entity.NoticeBean;
import com.prirarix.whistle.common.http.DataObject;
import com.prirarix.whistle.common.manager.IMSettingManager;
import com.prirarix.whistle.common.manager.NotificationSummaryInfo;
import com.prirarix.whistle.common.manager.StatusBarManager;
import com.prirarix.whistle.common.utils.OSType;
import com.prirarix.whistle.common.utils.WhistleUtils;

import java.net.URLDecoder;
import java.util.List;

public class NoticeReceiver extends ApiCallback {
    /**
     * May be null, in which case the chain ends here; otherwise it receives the request after all
     * local processing.
     */
    public final ApiCallback nextHandler;
    public final WhistleApplication application;

    public NoticeReceiver(WhistleApplication application, ApiCallback nextHandler) {
        this.application = application;
        this.nextHandler = nextHandler;
    }

    @Override
    public void onResponse(HttpTask request) {
        // The cast is unchecked, so a result of another type fails with ClassCastException here,
        // before anything is stored.
        DataObject<GetMessageInfoResult> jsonObject = (DataObject<GetMessageInfoResult>) request.result;
        if (jsonObject.isOk()) {
            GetMessageInfoResult messageInfoResult = jsonObject.getData();
            // An empty list stores and alerts nothing, and the request goes straight to
            // nextHandler.
            List<NoticeBean> messages = messageInfoResult.getMsg_info();
            for (NoticeBean messageBean : messages) {
                // The one-argument decode turns '+' into a space and %XX escapes into characters,
                // e.g. "a%20b+c" becomes "a b c". This call sits outside the try below, so an
                // exception from it leaves onResponse.
                messageBean.setMsg_content(URLDecoder.decode(messageBean.getMsg_content()));
                // A failure in either receipt decode, such as a null field, is only logged. If the
                // json decode succeeded and the info decode fails, the json field stays decoded
                // and processing of this message goes on.
                try {
                    messageBean.setReceipt_opt_json(URLDecoder.decode(messageBean.getReceipt_opt_json()));
                    messageBean.setReceipt_opt_info(URLDecoder.decode(messageBean.getReceipt_opt_info()));
                } catch (Exception e) {
                    AppLogger.debug(WhistleApplication.TAG, "urldecode receipt opt json failed : " + e.getMessage());
                }
                // Empty or null titles are left as they are; the fallback below is used only in
                // noticeTitle, not in the stored row.
                if (!TextUtils.isEmpty(messageBean.getTitle())) {
                    messageBean.setTitle(URLDecoder.decode(messageBean.getTitle()));
                }

                String noticeTitle = !TextUtils.isEmpty(messageBean.getTitle()) ? messageBean.getTitle() : "通知";

                NoticeRepository msgManager = application.noticeRepository;
                // skip messages that are already stored
                boolean exists = false;
                Cursor cursor = null;
                try {
                    // If the query throws, exists stays false and the message is inserted anyway.
                    cursor = msgManager.readStateDb.queryByMsgId(messageBean.getMsg_id());
                    exists = cursor.moveToNext();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // The cursor is closed whether or not the query or moveToNext succeeded.
                    if (cursor != null) {
                        cursor.close();
                    }
                }

                if (!exists) {
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("msg_content", messageBean.getMsg_content());
                    contentValues.put("title", messageBean.getTitle());
                    // create_time takes the send time, while rev_time below takes the receive
                    // time.
                    contentValues.put("create_time", messageBean.getSend_time());
                    contentValues.put("msg_type", messageBean.getMsg_type());
                    contentValues.put("app_id", messageBean.getApp_id());
                    contentValues.put("msg_id", messageBean.getMsg_id());
                    if (messageBean.getApp_info() != null) {
                        // App info goes to the repository keyed by app_id, not into the message
                        // row.
                        msgManager.saveAppInfo(messageBean.getApp_id(), messageBean.getApp_info());
                    }
                    if (messageBean.getUser_info() != null) {
                        // Without user info the column is left out of the values, so the row gets
                        // the column's default.
                        contentValues.put("user_info", WhistleUtils.gson.toJson(messageBean.getUser_info()));
                    }
                    // New rows start unread before refreshUnReadCount runs below.
                    contentValues.put("is_read", 0);
                    contentValues.put("rev_time", messageBean.getRecv_time());
                    MessageDbHelper messageDb = msgManager.readStateDb;
                    AppLogger.debug(MessageDbHelper.TAG, "insertCampusMessage");
                    SQLiteDatabase database = messageDb.getDatabase(true);
                    database.insert("message", null, contentValues);
                    // The handle from getDatabase is handed back after the single insert. The row
                    // id returned by insert is not checked, so the steps below run even if insert
                    // returned -1.
                    messageDb.closeDatabase(database);

                    // Sent after the insert, so the row is already in the table when the broadcast
                    // goes out.
                    LocalBroadcasts.sendActionWithData("com.prirarix.whistle.notice_received_new", messageBean);
                    msgManager.refreshUnReadCount();
                    // An app's message also goes to that app's message list.
                    if (messageBean.getMsg_type() == 4) {
                        msgManager.messageDb.insertAppMessage(messageBean);
                        LocalBroadcasts.sendActionWithData("com.prirarix.whistle.app_message_received_new", messageBean);
                    }
                }

                // Built for every message, including ones already stored, so a repeated notice is
                // still notified and can still alert.
                final NotificationSummaryInfo infoWithNotice = new NotificationSummaryInfo(messageBean.getSend_uid(),
                        messageBean.getMsg_id(),
                        messageBean.getApp_info() != null ? messageBean.getApp_info().getApp_name() : null,
                        messageBean.getSend_time(),
                        noticeTitle,
                        WhistleUtils.gson.toJson(messageBean),
                        messageBean.getMsg_type());

                StatusBarManager statusBarManager = application.statusBarManager;
                // Only OSType.OTHERS posts a notification here; any other detected type just logs
                // and moves on to the alert step.
                if (!(OsTypeDetector.getOsType(WhistleApplication.instance) == OSType.OTHERS)) {
                    AppLogger.debug("StatusBarService", "不需要手动设置通知栏消息");
                } else {
                    String typeName;
                    // Type 4 is labelled by its app name, or by an empty string, giving "[] :
                    // ..."; other types get their name from NoticeUtils.
                    if (infoWithNotice.type == 4) {
                        if (TextUtils.isEmpty(infoWithNotice.appName)) {
                            typeName = "";
                        } else {
                            typeName = infoWithNotice.appName;
                        }
                    } else {
                        typeName = NoticeUtils.getTypeName(infoWithNotice.type);
                    }
                    String contentTitle = "[" + typeName + "] : " + infoWithNotice.content;
                    // contentTitle keeps the raw content, while the ticker text passes it through
                    // Html.fromHtml, whose styling is lost in the string join. With type name "X"
                    // and content "<b>Hi</b>", contentTitle is "[X] : <b>Hi</b>" and title is "[X]
                    // : Hi".
                    String title = "[" + typeName + "] : " + Html.fromHtml(infoWithNotice.content);
                    Intent intent = new Intent();
                    // Tapping the notification starts StatusBarManager as a service with the
                    // message JSON, type 2 and the msg_id.
                    intent.setClass(statusBarManager.whistleApplication, StatusBarManager.class);
                    intent.putExtra("message", infoWithNotice.json);
                    intent.putExtra("type", 2);
                    intent.putExtra("msg_id", infoWithNotice.msgId);
                    // The request code is the current time cut to an int. Notices posted at
                    // different milliseconds therefore get separate PendingIntents instead of
                    // FLAG_UPDATE_CURRENT rewriting the extras of one shared intent.
                    PendingIntent pendingIntent = PendingIntent.getService(statusBarManager.whistleApplication, (int) System.currentTimeMillis(), intent, PendingIntent.FLAG_UPDATE_CURRENT);

                    Bitmap bitmap = BitmapFactory.decodeResource(statusBarManager.whistleApplication.getResources(), R.drawable.notification_notice_head);
                    // msg_id must parse as a decimal int, or this throws NumberFormatException.
                    // Because it is reused as the notification id, a notice with the same msg_id
                    // replaces its earlier notification.
                    int id = Integer.parseInt(infoWithNotice.msgId);
                    Notification notification;
                    // From Android O a channel is required and is taken from statusBarManager;
                    // that branch auto-cancels on tap. The older branch does not auto-cancel, uses
                    // private visibility and blinks a green light 1 s on, 1 s off.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        Notification.Builder builder = new Notification.Builder(statusBarManager.whistleApplication, statusBarManager.channel.getId());
                        builder.setSmallIcon(R.drawable.notification_notice_head_h).setTicker(title).setContentTitle("校园助手").setContentText(contentTitle).setContentIntent(pendingIntent).setAutoCancel(true).setWhen(System.currentTimeMillis()).setLargeIcon(bitmap);
                        notification = builder.build();
                        statusBarManager.notificationManager.notify(id, notification);
                    } else {
                        notification = new Notification.Builder(statusBarManager.whistleApplication)
                                .setTicker(title).setContentTitle("校园助手").setContentText(contentTitle).setContentIntent(pendingIntent).setWhen(System.currentTimeMillis()).setAutoCancel(false).setVisibility(Notification.VISIBILITY_PRIVATE).setLights(0xff00ff00, 1000, 1000).setSmallIcon(R.drawable.notification_notice_head_h).setLargeIcon(bitmap).build();
                        statusBarManager.notificationManager.notify(id, notification);
                    }

                    // Records the msg_id of each notification posted here.
                    statusBarManager.notifiedIds.add(infoWithNotice.msgId);
                }

                AlertManager alertManager = application.alertManager;
                long currentTimeMillis = System.currentTimeMillis();
                // alert only when the previous notice came more than 3 s ago
                if (currentTimeMillis - alertManager.lastAlertTime > 3000L) {
                    // Ringer mode 0 is AudioManager.RINGER_MODE_SILENT. Silent mode suppresses
                    // only the vibration; the sound depends on the setting alone.
                    boolean silent = ((AudioManager) alertManager.context.getSystemService("audio")).getRingerMode() == 0;
                    IMSettingManager settings = AlertManager.imSettingManager;
                    WhistleApplication.instance.getCurrentUser();
                    settings.loadSettings();
                    if (settings.vibrateEnabled && !silent) {
                        // A single 100 ms vibration.
                        AlertManager.vibrator.vibrate(100L);
                    }
                    if (AlertManager.imSettingManager.refreshSoundEnabled()) {
                        // Plays the loaded sound once at full left and right volume, priority 0,
                        // no loop, normal rate.
                        AlertManager.soundPool.play(AlertManager.soundId, 1.0F, 1.0F, 0, 0, 1.0F);
                    }
                }
                // Updated on every message, even without an alert, so the 3 s gap is measured from
                // the previous message. After an alert at 0 ms, messages at 2500 ms and 5000 ms
                // both stay silent.
                alertManager.lastAlertTime = currentTimeMillis;
            }
            // The next handler gets the response once, whatever the number of messages.
            if (nextHandler != null) {
                nextHandler.onResponse(request);
            }
        } else {
            // A failed response skips all processing and is forwarded unchanged.
            if (nextHandler != null) {
                nextHandler.onResponse(request);
            }
        }
    }
}

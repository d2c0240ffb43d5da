/*
 * Publishes a notice from a teacher account to the logged-in student and registers push. It then
 * asks the server to resend pending messages for the device token. The posted notification's tap
 * intent is replayed into StatusBarManager, which must open MainActivity on the notice tab with
 * the notice's id.
 */
package com.prirarix.whistle.common.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import app.push.AppPushConfig;

import com.google.gson.JsonObject;
import com.prirarix.whistle.common.utils.WhistleUtils;
import com.prirarix.whistle.module.mainpage.view.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;

import java.util.Collections;

import server.NoticeStore;
import server.StandInRule;

/** A notice that arrives shows a status-bar notification; tapping it opens the main screen on its notice tab. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class StatusBarManagerTest {

    @Rule
    public StandInRule standIn = new StandInRule();

    @Test
    public void anArrivingNoticeIsNotifiedAndItsTapOpensTheNoticeTab() {
        standIn.logIn("20230001");
        // The publisher is looked up by the teacher's number T1001.
        String teacher = standIn.store().accountByStudentNumber("T1001").userId();
        NoticeStore.Notice notice = NoticeStore.of(standIn.store()).publish(teacher,
                Collections.singletonList(standIn.account.userId()), "运动会通知", new JsonObject(),
                System.currentTimeMillis() / 1000L, 1, 0, null, 0);
        AppPushConfig.register(standIn.app);
        // Registration must finish first, so the account has a client id before the resend is
        // asked for.
        StandInRule.await(() -> standIn.account.clientId != null);
        // A one-element array lets the callback lambda set the flag.
        boolean[] done = {false};
        WhistleUtils.sendResendMsgInfo(standIn.app.getDeviceToken(), event -> done[0] = true);
        StandInRule.await(() -> done[0]);

        NotificationManager manager = (NotificationManager) standIn.app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification id is the notice id parsed as an int, so a non-numeric id would throw
        // here.
        Notification notification = shadowOf(manager).getNotification(Integer.parseInt(notice.id));
        assertNotNull(notification);
        // The intent saved inside the notification's PendingIntent, which is what a tap would
        // send.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();

        standIn.app.syncAccountInfo = true;
        // Replays the tap by starting the service with that intent: create, then startCommand with
        // flags 0 and start id 1.
        Robolectric.buildService(StatusBarManager.class, tap).create().startCommand(0, 1);
        // The service starts the activity through the application, so it is read from the app's
        // shadow.
        Intent opened = shadowOf(standIn.app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        assertTrue(opened.getBooleanExtra("select_notice_tab", false));
        assertEquals(notice.id, opened.getStringExtra("msg_id"));
    }
}

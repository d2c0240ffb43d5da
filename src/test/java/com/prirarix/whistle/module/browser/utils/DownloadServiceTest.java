package com.prirarix.whistle.module.browser.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.prirarix.whistle.module.browser.view.OpenFileActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDownloadManager;

import server.StandInRule;

/** A download the browser handed to the system: its notification, and on success the way to open it. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class DownloadServiceTest {

    @Rule
    public StandInRule standIn = new StandInRule();

    @Test
    public void notifiesTheDownloadAndOnSuccessItsNotificationOpensTheFile() {
        String url = standIn.server.baseUrl() + "/web/timetable.pdf";
        DownloadManager dm = (DownloadManager) standIn.app.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "timetable.pdf");
        // The id enqueue returns is what the service gets; cast to int it is also the notification
        // id.
        long id = dm.enqueue(request);

        // startCommand(0, 1) passes no flags and start id 1, so onStartCommand runs once with this
        // intent.
        DownloadService service = Robolectric.buildService(DownloadService.class,
                new Intent().putExtra("downloadId", id).putExtra("fileUrl", url)).create().startCommand(0, 1).get();
        NotificationManager nm = (NotificationManager) standIn.app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Starting the service posts a notification under the download id.
        assertNotNull(shadowOf(nm).getNotification((int) id));

        // the system's downloads report the download done
        ShadowDownloadManager.ShadowRequest done = shadowOf(request);
        // Setting total and received bytes to the same 218 makes the download read as complete.
        done.setTotalSize(218);
        done.setBytesSoFar(218);
        done.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        // Calling the observer by hand stands for the system noticing the change; the URI ends in
        // this download's id.
        service.contentObserver.onChange(false, Uri.parse("content://downloads/my_downloads/" + id));

        Notification finished = shadowOf(nm).getNotification((int) id);
        // The notification's PendingIntent keeps the intent it will start, which the shadow
        // returns.
        Intent open = shadowOf(finished.contentIntent).getSavedIntent();
        assertEquals(OpenFileActivity.class.getName(), open.getComponent().getClassName());
        assertTrue(open.getStringExtra("filePath"), open.getStringExtra("filePath").endsWith("/timetable.pdf"));
        assertEquals("下载成功,请在通知栏中点击打开", StandInRule.toast());
        // With the download done the service stops itself.
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}

/*
 * A background service that shows and updates a progress notification for each tracked
 * `DownloadManager` download. `onStartCommand` adds an id to `downloadIds` and posts a 0%
 * notification. A content observer on the downloads provider then re-queries every tracked id on
 * each change and rebuilds its notification. Finished or failed downloads show a toast and are
 * dropped from the list. The service stops itself once the list is empty, either from the observer
 * or from the stop broadcast that removes one id.
 */
package com.prirarix.whistle.module.browser.utils;

import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.widget.RemoteViews;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.util.AppLog;
import app.util.LocalBroadcasts;
import app.common.widget.CustomToast;
import app.fileselector.util.FileUtils;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.app.WhistleApplication;
import com.prirarix.whistle.module.browser.view.OpenFileActivity;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

public class DownloadService extends Service {
    public static final String TAG = DownloadService.class.getSimpleName();

    /**
     * Download ids still being tracked. A `CopyOnWriteArrayList` lets the observer loop over a
     * snapshot while the same pass, or the stop receiver, removes entries.
     */
    public CopyOnWriteArrayList<Long> downloadIds;

    /**
     * One timestamp shared by all downloads, so success and failure toasts are throttled globally
     * rather than per download.
     */
    public long lastNotifyTime;

    public BroadcastReceiver stopReceiver;

    public DownloadService() {
    }

    /**
     * Builds, but does not post, a custom-layout notification. A progress of -1 means the size is
     * unknown; 0 to 100 is a percentage. `notifyId` doubles as the `PendingIntent` request code,
     * so each download's tap action stays separate.
     */
    public static Notification buildNotification(Context context, int progress, int totalSize, int notifyId, String path) {
        AppLog.debug(TAG, "---showNotification--notifyId: " + notifyId + "--progress: " + progress + "---path: " + path);
        NotificationManager ns = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.notification_progress);

        //如果是未知大小，进度条用不定效果
        if (-1 == progress) {
            // Indeterminate bar: the max of 30 and the position are ignored while the
            // indeterminate flag is set.
            remoteViews.setProgressBar(R.id.pb_progress, 30, 0, true);
            // The observer passes bytes downloaded so far as `totalSize`, so the text shows how
            // much has arrived rather than a percentage.
            String format = FileUtils.formatFileSize(totalSize);
            remoteViews.setTextViewText(R.id.tv_progress, format);
        } else {
            remoteViews.setProgressBar(R.id.pb_progress, 100, progress, false);
            remoteViews.setTextViewText(R.id.tv_progress, progress + "%");
        }

        if (!TextUtils.isEmpty(path)) {
            String fileName = path;
            if (path.contains("/")) {
                // The title is the last path segment; for example "/storage/Download/a.pdf" shows
                // "a.pdf".
                fileName = path.substring(path.lastIndexOf("/") + 1);
            }
            remoteViews.setTextViewText(R.id.tv_title, fileName);
        } else {
            remoteViews.setTextViewText(R.id.tv_title, "downloading");
        }

        Intent intent = new Intent(context, OpenFileActivity.class);
        intent.putExtra("notifyId", notifyId);
        intent.putExtra("filePath", path);
        // `FLAG_UPDATE_CURRENT` replaces the extras of an existing intent with the same request
        // code, so the latest `filePath` wins.
        PendingIntent pi = PendingIntent.getActivity(context, notifyId, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        Notification notification = null;

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            // The channel is created on every call. Re-creating an existing channel id keeps its
            // earlier settings, and vibration, lights and sound are off so frequent progress
            // updates stay silent.
            NotificationChannel channel = new NotificationChannel(WhistleApplication.instance.getPackageName() + "download service", "campus_chanel", NotificationManager.IMPORTANCE_DEFAULT);
            channel.enableVibration(false);
            channel.enableLights(false);
            channel.setSound(null, null);
            if (ns != null) {
                ns.createNotificationChannel(channel);
            }
            Notification.Builder builder = new Notification.Builder(context, channel.getId());

            builder.setCustomContentView(remoteViews)
                    .setWhen(System.currentTimeMillis()).setAutoCancel(false)
                    .setSmallIcon(R.drawable.notification_notice_head_h)
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.notification_notice_head));

            // The tap action to open the file is attached only at exactly 100, which the observer
            // sets for `STATUS_SUCCESSFUL`.
            if (progress == 100) {
                builder.setContentIntent(pi);
            }

            notification = builder.build();
        } else {
            // Before Android O, the builder takes no channel and the custom view is set with
            // `setContent`.
            Notification.Builder builder = new Notification.Builder(context).setContent(remoteViews)
                    .setWhen(System.currentTimeMillis()).setAutoCancel(false)
                    .setSmallIcon(R.drawable.notification_notice_head_h)
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.notification_notice_head));
            if (progress == 100) {
                builder.setContentIntent(pi);
            }
            notification = builder.build();
        }


        return notification;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AppLog.debug(TAG, "----DownloadService create--");
        // The `Handler` is created in `onCreate` on the main thread, so `onChange` also runs there
        // and can show toasts directly.
        contentObserver = new DownloadObserver(new Handler());
        // `notifyForDescendants` is true, so changes to any single download row under this URI
        // trigger `onChange`.
        getContentResolver().registerContentObserver(Uri.parse("content://downloads/my_downloads"), true, contentObserver);
        downloadIds = new CopyOnWriteArrayList<>();
        stopReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The sender passes the notification id, which is the download id cut to an int. A
                // missing extra gives -1, which matches nothing.
                int notifyId = intent.getIntExtra("notifyId", -1);

                // `Long.valueOf(int)` makes a boxed `Long`, so `remove(Object)` matches by value,
                // not by index.
                downloadIds.remove(Long.valueOf(notifyId));

                if (downloadIds.size() == 0) {
                    stopSelf();
                }
            }
        };

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.prirarix.whistle.action_stop_download_service");

        LocalBroadcastManager.getInstance(WhistleApplication.instance).registerReceiver(stopReceiver, filter);
    }

    //实时监听下载进度
    public DownloadObserver contentObserver;


    @Override
    public void onDestroy() {
        LocalBroadcasts.unregisterReceiver(stopReceiver);
        getContentResolver().unregisterContentObserver(contentObserver);
        AppLog.debug(TAG, "onDestroy: -- my service destroy");
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        if (intent != null) {
            // A missing extra gives id 0, which is still tracked and queried.
            long downloadId = intent.getLongExtra("downloadId", 0);
            downloadIds.add(downloadId);

            // The notification id is the low 32 bits of the download id. The observer and the stop
            // receiver must derive it the same way to address the same notification.
            int notifyId = Long.valueOf(downloadId).intValue();
            Notification notification = buildNotification(this, 0, 0, notifyId, "");

            NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (nm != null) {
                AppLog.debug(TAG, "  nm  notify " + notifyId);
                nm.notify(notifyId, notification);
            }

        }
        AppLog.debug(TAG, "----DownloadService onStartCommand--");
        // `START_STICKY` lets the system restart the service with a null intent; the null check
        // above skips tracking in that case.
        return START_STICKY;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public class DownloadObserver extends ContentObserver {

        public DownloadObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            ArrayList<Long> needRemove = new ArrayList<>();

            AppLog.error(TAG, "--------downloadList.size: " + downloadIds.size());

            // Iterates a snapshot of the list, so removals during this pass do not affect the
            // loop.
            for (long downloadId : downloadIds) {
                DownloadManager.Query query = new DownloadManager.Query().setFilterById(downloadId);
                Cursor cursor = null;
                try {
                    DownloadManager dManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
                    cursor = dManager.query(query);
                    if (cursor != null && cursor.moveToFirst()) {
                        int downloadedSoFar = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                        int totalSize = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                        int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                        AppLog.info(TAG, "当前已下载： " + downloadedSoFar + " 总大小：" + totalSize + " 下载状态：" + status);
                        int num = 0;
                        if (DownloadManager.STATUS_SUCCESSFUL == status) {
                            num = 100;
                        } else {

                            // The ratio is rounded to two decimals, parsed back and scaled. For
                            // example, 1234567 of 4000000 gives 0.3086, then "0.31", then 31. With
                            // nothing downloaded yet, or an unknown size, `num` stays 0.
                            if (downloadedSoFar > 0 && totalSize > 0) {
                                NumberFormat numberFormat = NumberFormat.getInstance();
                                // 设置精确到小数点后2位
                                numberFormat.setMaximumFractionDigits(2);
                                String result = numberFormat.format((float) downloadedSoFar / (float) totalSize);
                                AppLog.info(TAG, "percent : " + result);
                                num = (int) (numberFormat.parse(result).floatValue() * 100);
                                AppLog.info(TAG, "num : " + num);
                            }
                        }
                        // An unknown total is reported as -1. This overrides the computed value so
                        // the notification shows an indeterminate bar.
                        if (totalSize == -1) {//为了处理相应头缺少文件总长度的情况
                            num = -1;
                        }

                        String uriStr = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));

                        String path = "";

                        // On newer Android versions the path is read from the local URI, and a
                        // null URI leaves an empty path titled "downloading". Older versions read
                        // the filename column directly.
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                            if (uriStr != null) {
                                path = Uri.parse(uriStr).getPath();
                            }

                        } else {
                            path = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME));//文件路径
                        }

                        int notifyId = Long.valueOf(downloadId).intValue();
                        Notification notification = buildNotification(DownloadService.this, num, downloadedSoFar, notifyId, path);

                        NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                        if (nm != null) {
                            AppLog.debug(TAG, " 2 nm  notify " + notifyId);
                            nm.notify(notifyId, notification);
                        }
                        // A terminal status arriving within one second of the last toast gets no
                        // toast and is not removed. It stays tracked until a later change event
                        // handles it.
                        if (System.currentTimeMillis() - lastNotifyTime > 1000) {

                            if (DownloadManager.STATUS_SUCCESSFUL == status) {
                                CustomToast.showMessage(DownloadService.this, "下载成功,请在通知栏中点击打开");
                                AppLog.debug(TAG, "下载成功！" + status);
                                lastNotifyTime = System.currentTimeMillis();
                                needRemove.add(downloadId);
                            } else if (DownloadManager.STATUS_FAILED == status) {
                                CustomToast.showMessage(DownloadService.this, "下载失败！");
                                AppLog.debug(TAG, "下载失败！" + status);
                                lastNotifyTime = System.currentTimeMillis();
                                needRemove.add(downloadId);
                            }
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    AppLog.error(TAG, "err err err : " + e.getMessage());
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
                // Removal and the empty check run inside the loop, so the service may call
                // `stopSelf` as soon as the last id is dropped, even mid-pass.
                if (needRemove.size() > 0) {
                    downloadIds.removeAll(needRemove);
                }
                if (downloadIds.size() == 0) {
                    stopSelf();
                }
            }
        }
    }
}

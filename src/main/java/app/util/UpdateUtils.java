/*
 * Drives the in-app update flow. checkUpdate asks the server for update info, and
 * handleUpdateResponse either shows the update dialog or broadcasts that the privacy prompt may be
 * shown. The dialog's update button installs an already downloaded apk whose MD5 matches, or else
 * starts a download to the path from getApkPath. Download progress appears in a single
 * notification that each call replaces, and installation goes through installApkWithPermission.
 * State is shared across these calls through static fields.
 */
package app.util;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import app.api.ApiCallback;
import app.api.HttpTask;
import app.api.ServerApi;
import app.common.widget.ClickContext;
import app.common.widget.DelegatingClickListener;
import app.common.widget.ProgressDialog;
import app.database.GlobalPrefs;
import app.util.text.StringHelper;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.app.WhistleApplication;
import com.prirarix.whistle.common.entity.UpdateInfo;
import com.prirarix.whistle.common.http.DataObject;
import com.prirarix.whistle.common.utils.WhistleUtils;

import java.io.File;
import java.io.FileInputStream;
import java.math.BigInteger;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;

public class UpdateUtils {

    public static boolean needShowDialog = false;

    /**
     * Set from every successful response before the ignored-version check, so it follows the
     * latest server answer even when no dialog is shown.
     */
    public static boolean forceUpdate;

    public static String apkPath = "";
    /**
     * One fixed id, so each progress call replaces the previous notification instead of adding
     * another.
     */
    private static final int NOTIFICATION_ID = 123123;

    /**
     * The result of the install screen comes back to the activity's onActivityResult under this
     * request code, and the unknown-sources screen under the next one.
     */
    private static final int INSTALL_APK_REQUEST = 1234;

    private static final int ON_MANAGE_UNKNOWN_APP_SOURCE_REQUEST = 1235;

    private static final String ACTION_NEED_SHOW_PRIVACY = "com.prirarix.action_need_show_privacy";

    /**
     * Only ever set to true, by checkUpdate when a network is available; nothing shown clears it.
     */
    public static boolean networkChecked = false;

    /**
     * Expects progress as a percentage, since the bar's maximum is 100. A title with slashes is
     * cut to its last segment, so "files/download/campus_2.1.apk" shows as "campus_2.1.apk". An
     * empty or null title shows "downloading".
     */
    public static void showProgressNotification(Context context, int progress, String title) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm == null) {
            AppLogger.debug("UpdateUtils", "  nm is null");
            return;
        }

        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.notification_progress);
        remoteViews.setProgressBar(R.id.pb_progress, 100, progress, false);
        remoteViews.setTextViewText(R.id.tv_progress, progress + "%");

        if (!TextUtils.isEmpty(title)) {
            if (title.contains("/")) {
                title = title.substring(title.lastIndexOf("/") + 1);
            }
            remoteViews.setTextViewText(R.id.tv_title, title);
        } else {
            remoteViews.setTextViewText(R.id.tv_title, "downloading");
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelName = "campus_chanel";
            // The channel id is the package name followed by "apk download", and it is registered
            // again on every call. Vibration, lights and sound are off so that frequent progress
            // updates stay silent.
            NotificationChannel notificationChannel = new NotificationChannel(WhistleApplication.instance.getPackageName() + "apk download", channelName, NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.enableVibration(false);
            notificationChannel.enableLights(false);
            notificationChannel.setSound(null, null);
            nm.createNotificationChannel(notificationChannel);
            Notification.Builder builder = new Notification.Builder(context, notificationChannel.getId());
            builder.setCustomContentView(remoteViews).
                setWhen(System.currentTimeMillis()).
                setAutoCancel(false).
                setSmallIcon(R.drawable.notification_notice_head_h).
                setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.notification_notice_head));
            nm.notify(NOTIFICATION_ID, builder.build());

        } else {
            // Before Android 8 there are no channels, so the same views go through setContent on
            // the older builder.
            nm.notify(NOTIFICATION_ID, new Notification.Builder(context).
                setContent(remoteViews).
                setWhen(System.currentTimeMillis()).
                setAutoCancel(false).
                setSmallIcon(R.drawable.notification_notice_head_h).
                setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.notification_notice_head)).build());

        }

    }

    /**
     * The server request is sent whether or not a network was found; the check only sets
     * networkChecked. With no callback given, the response goes to handleUpdateResponse through an
     * unchecked cast of task.result.
     */
    public static void checkUpdate(Activity activity, ApiCallback callback) {
        if (WhistleUtils.isNetworkAvailable(activity)) {
            networkChecked = true;
        }

        if (callback == null) {
            callback = new ApiCallback() {
                @Override
                public void onResponse(HttpTask task) {
                    // noinspection unchecked
                    handleUpdateResponse(activity, (DataObject) task.result);
                }
            };
        }

        ServerApi.getInstance().checkAppUpdate(callback);
    }

    /**
     * Apart from a response with no update info, every path ends either in the update dialog or in
     * the ACTION_NEED_SHOW_PRIVACY broadcast.
     */
    public static void handleUpdateResponse(Activity activity, DataObject<UpdateInfo> data) {
        if (data != null && data.isOk()) {
            final UpdateInfo updateInfo = data.getData();
            if (updateInfo == null) {
                AppLogger.debug("update", "get update info failed : updateInfo is null");

                return;
            }

            UpdateUtils.forceUpdate = updateInfo.forceUpdate();

            SharedPreferences prefs = GlobalPrefs.app.getSharedPreferences("globle_sp", Context.MODE_PRIVATE);
            String ignoreCode = prefs.getString("ignore_this_version", "");

            // A version the user chose to ignore, saved under ignore_this_version, skips the
            // dialog even when needUpdate is true.
            if (ignoreCode.equals(updateInfo.getVersion())) {
                LocalBroadcasts.sendAction(ACTION_NEED_SHOW_PRIVACY);
                return;
            }

            if (updateInfo.needUpdate()) {
                showUpdateDialog(activity, updateInfo, true);
            }
            else {
                LocalBroadcasts.sendAction(ACTION_NEED_SHOW_PRIVACY);
            }
        }
        else {
            if (data != null) {
                AppLogger.debug("update", StringHelper.newBuilderWith("get update info failed : error code is ")
                    .append(data.getStatus())
                    .toString());
            }
            LocalBroadcasts.sendAction(ACTION_NEED_SHOW_PRIVACY);
        }
    }

    /**
     * Creates the download folder if it is absent, without checking whether mkdirs succeeds.
     * Version " 2.1 " gives "<dir>/campus_2.1.apk", while a null version gives
     * "<dir>/campus_.apk", so all downloads without a version share one file.
     */
    public static String getApkPath(UpdateInfo updateInfo) {
        String path = WhistleUtils.getExternalFilesDirPath("download");
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }

        return updateInfo.getVersion() != null
        ? StringHelper.newBuilderWith(path).append(File.separator).append("campus_").append(updateInfo.getVersion().trim()).append(".apk")
            .toString()
        : StringHelper.appendTwoToString(StringHelper.newBuilderWith(path), File.separator, "campus_.apk");
    }

    public static void installApk(Activity activity, final String path) {

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // From Android 7 this grant lets the app that receives the intent read the file URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }

        final Uri fileUri = WhistleUtils.getFileUriForContext(activity, new File(path));
        intent.setDataAndType(fileUri, "application/vnd.android.package-archive");
        activity.startActivityForResult(intent, INSTALL_APK_REQUEST);

    }

    /**
     * Builds the dialog through ClickContext and wires only its update button. forAll is not read
     * here; it is passed on to the download listener and to any reopened dialog.
     */
    public static void showUpdateDialog(final Activity activity, final UpdateInfo updateInfo, final boolean forAll) {
        final ClickContext ctx = new ClickContext(activity, updateInfo);
        View.OnClickListener updateClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String path = getApkPath(updateInfo);
                File file = new File(path);

                // MD5 of an already downloaded apk, empty when it cannot be read
                String md5;
                // The whole file is memory-mapped and hashed in one update. A missing or
                // unreadable file leaves md5 empty, and the stream is closed on every path.
                FileInputStream stream = null;
                try {
                    stream = new FileInputStream(file);
                    MappedByteBuffer buffer = stream.getChannel().map(FileChannel.MapMode.READ_ONLY, 0L, file.length());
                    MessageDigest digest = MessageDigest.getInstance("MD5");
                    digest.update(buffer);
                    // Gives lower-case hex without leading zeros, so the match below holds only
                    // when getMd5 uses that same form.
                    md5 = new BigInteger(1, digest.digest()).toString(16);
                } catch (Exception e) {
                    e.printStackTrace();
                    md5 = "";
                } finally {
                    if (stream != null) {
                        try {
                            stream.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                // On a match the apk is installed at once and the dialog stays open.
                if (file.exists() && md5.equals(updateInfo.getMd5())) {
                    installApkWithPermission(activity, path);
                } else {
                    ctx.dialog.dismiss();
                    // With no usable network, a forced update reopens the dialog, while an
                    // optional one just stays closed.
                    if (!WhistleUtils.checkNetworkForDownload(activity)) {
                        if (updateInfo.forceUpdate()) {
                            showUpdateDialog(activity, updateInfo, forAll);
                        }
                    } else {
                        // The progress dialog can be cancelled only for optional updates. The
                        // download writes to the same path that was hashed above.
                        ProgressDialog progressDialog = new ProgressDialog(activity, !updateInfo.forceUpdate());
                        String downloadPath = getApkPath(updateInfo);
                        new FileDownloader(updateInfo.getUrl(), downloadPath,
                                new UpdateDownloadListener(updateInfo, progressDialog, activity, forAll), true).start();
                    }
                }
            }
        };
        ctx.updateButton.setOnClickListener(new DelegatingClickListener(ctx, updateClickListener));
    }

    /**
     * Unlike installApk, this checks on Android 8 and later whether the app may install packages.
     * If it may not, it opens the unknown-sources screen for this package and returns without
     * installing, so the install has to be started again after the user comes back.
     */
    public static void installApkWithPermission(Activity activity, final String path) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);

        final Uri fileUri = WhistleUtils.getFileUriForContext(activity, new File(path));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(fileUri, "application/vnd.android.package-archive");

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (!WhistleApplication.instance.getPackageManager().canRequestPackageInstalls()) {
                    Uri selfPackageUri = Uri.parse(StringHelper.newBuilderWith("package:").append(activity.getPackageName()).toString());
                    Intent allowInstallIntent = new Intent(android.provider.Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, selfPackageUri);
                    activity.startActivityForResult(allowInstallIntent, ON_MANAGE_UNKNOWN_APP_SOURCE_REQUEST);
                    return;
                }
            }

        }
        else {
            intent.setDataAndType(fileUri, "application/vnd.android.package-archive");
        }

        activity.startActivityForResult(intent, INSTALL_APK_REQUEST);
    }

}

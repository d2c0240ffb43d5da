/*
 * Shows progress for an app update download. A forced update shows a progress dialog; any other
 * update shows a notification. It shares static state with UpdateUtils: apkPath is cleared at
 * start and set at finish, and needShowDialog is true while downloading and false after finish or
 * error. On finish the APK is installed through the activity. On error a toast appears and the
 * update dialog is shown again.
 */
package app.util;

import android.app.Activity;
import android.app.NotificationManager;

import app.common.widget.CustomToast;
import app.common.widget.ProgressDialog;

import com.prirarix.whistle.common.entity.UpdateInfo;

public final class UpdateDownloadListener implements DownloadCallback {
    public final Activity activity;
    public final UpdateInfo info;
    /**
     * The last progress value shown. It is reset to 0 at start and after an error so the next
     * download's first value is drawn.
     */
    public int lastProgress;
    public final ProgressDialog progressHolder;
    public final boolean showFromSettings;

    public UpdateDownloadListener(UpdateInfo info, ProgressDialog progressHolder, Activity activity, boolean showFromSettings) {
        this.info = info;
        this.progressHolder = progressHolder;
        this.activity = activity;
        this.showFromSettings = showFromSettings;
        this.lastProgress = 0;
    }

    @Override // app.util.DownloadCallback
    public void onStart(String text, String url) {
        AppLogger.debug("update", "download start");
        UpdateUtils.apkPath = "";
        UpdateUtils.needShowDialog = true;
        this.lastProgress = 0;
        if (this.info.forceUpdate()) {
            this.progressHolder.dialog.show();
            this.progressHolder.dialog.setContentView(this.progressHolder.rootView);
            return;
        }
        UpdateUtils.showProgressNotification(this.activity, 0, text);
        // The broadcast is sent only for non-forced updates, after the notification is shown.
        LocalBroadcasts.sendAction("com.prirarix.action_need_show_privacy");
    }

    @Override // app.util.DownloadCallback
    public void onProgress(int prog, String text) {
        UpdateUtils.needShowDialog = true;
        // The UI updates only when the value changes, so 40, 40, 41 draws twice. lastProgress is
        // stored either way.
        if (this.lastProgress != prog) {
            if (this.info.forceUpdate()) {
                this.progressHolder.progressBar.setProgress(prog);
                this.progressHolder.progressText.setText(prog + "%");
            } else {
                UpdateUtils.showProgressNotification(this.activity, prog, text);
            }
        }
        this.lastProgress = prog;
    }

    @Override // app.util.DownloadCallback
    public void onFinish(String apkPath) {
        AppLogger.debug("update", "download finished");
        UpdateUtils.needShowDialog = false;
        UpdateUtils.apkPath = apkPath;
        Activity currentActivity = this.activity;
        // With a null activity, apkPath is still recorded, but nothing is installed and no
        // notification is cancelled.
        if (currentActivity != null) {
            UpdateUtils.installApk(currentActivity, apkPath);
            // Notification 123123 is cancelled only for non-forced updates, which are the ones
            // that showed progress as a notification.
            if (!this.info.forceUpdate()) {
                ((NotificationManager) this.activity.getSystemService("notification")).cancel(123123);
            }
        }
    }

    @Override // app.util.DownloadCallback
    public void onError(String msg) {
        AppLogger.debug("update", "download failed" + msg);
        UpdateUtils.needShowDialog = false;
        CustomToast.showMessage(this.activity, "\u5b89\u88c5\u5305\u4e0b\u8f7d\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5");
        // If the activity is finishing, the dialog is left as it is and the update dialog is not
        // shown again, but lastProgress is still reset below.
        if (!this.activity.isFinishing()) {
            this.progressHolder.dialog.dismiss();
            UpdateUtils.showUpdateDialog(this.activity, this.info, this.showFromSettings);
            if (!this.info.forceUpdate()) {
                ((NotificationManager) this.activity.getSystemService("notification")).cancel(123123);
            }
        }
        this.lastProgress = 0;
    }
}

/*
 * Starts the download through DownloadFileActivity.startDownload once the permission is granted;
 * only onGranted is overridden, so nothing here runs on denial.
 */
package app.notice.listener;

import com.prirarix.whistle.module.notice.view.DownloadFileActivity;
import com.prirarix.whistleui.PermissionActivity;

/**
 * 下载文件权限回调，授权后开始下载。
 */
public class DownloadFilePermissionCallback extends PermissionActivity.PermissionCallback {

    private final DownloadFileActivity activity;

    public DownloadFilePermissionCallback(DownloadFileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGranted() {
        DownloadFileActivity.startDownload(activity);
    }
}

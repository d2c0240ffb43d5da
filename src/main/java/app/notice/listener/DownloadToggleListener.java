/*
 * Starts or stops a file download from a checkable button: checking it launches the download
 * through the activity, and unchecking it asks the activity's downloader to stop.
 */
package app.notice.listener;

import android.widget.CompoundButton;

import com.prirarix.whistle.module.notice.view.DownloadFileActivity;

import app.util.AppLogger;
import app.util.FileDownloader;

public class DownloadToggleListener implements CompoundButton.OnCheckedChangeListener {

    public final DownloadFileActivity activity;

    public DownloadToggleListener(DownloadFileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Set before branching so the activity's flag matches the button in both directions.
        activity.isDownloading = isChecked;
        if (isChecked) {
            DownloadFileActivity.startDownload(activity);
        } else {
            // 停止下载线程
            FileDownloader downloader = activity.downloader;
            AppLogger.debug("nativedownload", "DownloadThread stopDownload");
            // Stopping only sets a flag on the downloader rather than halting it directly, and the
            // activity then records that a temporary file exists.
            downloader.stopRequested = true;
            activity.hasTempFile = true;
        }
    }

}

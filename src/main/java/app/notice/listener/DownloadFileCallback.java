/*
 * Passes download events on to DownloadFileActivity. It keeps the activity's isDownloading flag
 * and download toggle in step with the download, and shows progress as the downloaded megabytes
 * out of sizeMb. On finish it opens the file and closes the activity; on error it resets the
 * toggle and shows a toast.
 */
package app.notice.listener;

import android.widget.Toast;

import com.prirarix.whistle.R;
import com.prirarix.whistle.module.notice.view.DownloadFileActivity;

import app.common.widget.CustomToast;
import app.util.DownloadCallback;
import app.util.FileSizeFormatter;

import java.io.File;
import java.text.DecimalFormat;

public class DownloadFileCallback implements DownloadCallback {

    private final DownloadFileActivity activity;

    public DownloadFileCallback(DownloadFileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(String msg) {
        activity.isDownloading = false;
        activity.downloadToggle.setChecked(false);
        CustomToast.makeText(activity, R.string.download_file_error, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onProgress(int progress, String speed) {
        activity.progressBar.setProgress(progress);
        // progress is treated as a percentage of sizeMb, so a progress of 25 with a sizeMb of 8
        // gives "2.00" before "MB/".
        activity.sizeView.setText(new DecimalFormat("0.00")
                .format(progress / 100f * activity.sizeMb) + "MB/" + activity.sizeMb + "MB");
    }

    @Override
    public void onStart(String filename, String category) {
        activity.isDownloading = true;
    }

    @Override
    public void onFinish(String path) {
        activity.isDownloading = false;
        activity.hasTempFile = false;
        activity.downloadToggle.setChecked(false);
        // A jumpToDownloadFile of 0 uses openFile, and any other value uses openFileWithFallback.
        if (activity.jumpToDownloadFile == 0) {
            FileSizeFormatter.openFile(activity, new File(path));
        } else {
            FileSizeFormatter.openFileWithFallback(activity, new File(path));
        }
        // The activity is finished after the file is opened, whichever path was taken.
        activity.finish();
    }
}

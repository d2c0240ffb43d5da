/*
 * Activity that acts only as a pass-through and shows no content of its own. It reads a
 * notification id and a file path from its intent and broadcasts the download-service stop action.
 * It then cancels that notification and passes the file to FileSizeFormatter.openFile, or shows a
 * toast when the file is missing. It finishes within onCreate on both paths.
 */
package com.prirarix.whistle.module.browser.view;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import app.util.FileSizeFormatter;
import app.util.LocalBroadcasts;
import app.common.widget.CustomToast;
import app.util.text.StringHelper;

import com.prirarix.whistle.common.base.IphoneTitleBarActivity;

import java.io.File;

public class OpenFileActivity extends IphoneTitleBarActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setIphoneTitle("");
        // A blank view is enough as content because both paths below call finish before onCreate
        // returns.
        View view = new View(this);
        setContentView(view);

        // -1 means the extra was absent. That value still goes out in the first broadcast, but a
        // notification is cancelled only for a real id.
        int notifyId = getIntent().getIntExtra("notifyId", -1);
        Bundle bundle = new Bundle();
        bundle.putInt("notifyId", notifyId);
        LocalBroadcasts.sendActionWithExtras("com.prirarix.whistle.action_stop_download_service", bundle);
        if (notifyId != -1) {
            NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            mNotificationManager.cancel(notifyId);
        }

        // The stop action goes out twice: once above with the notifyId bundle and once here with
        // no extras.
        LocalBroadcasts.sendAction("com.prirarix.whistle.action_stop_download_service");

        String path = getIntent().getStringExtra("filePath");
        // An empty path, or one that StringHelper.fileExists rejects, shows a 文件不存在 (file does not
        // exist) toast and finishes before any File is built.
        if (TextUtils.isEmpty(path)
                || !StringHelper.fileExists(path)) {
            CustomToast.showMessage(this, "" +
                    "文件不存在");
            finish();
            return;
        }
        File file = new File(path);
        // The activity finishes right after handing the file over and does not wait for any
        // result.
        FileSizeFormatter.openFile(OpenFileActivity.this, file);
        finish();
    }
}

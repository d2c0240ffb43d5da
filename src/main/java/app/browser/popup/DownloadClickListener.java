/*
 * Starts a download when the popup's download button is pressed. The work runs on the
 * application's worker handler. It takes the file name from the stored fileName parsed as
 * Content-Disposition; if that yields nothing, from a GET request's response headers; and if that
 * request fails, from the URL alone. It then enqueues a DownloadManager request that carries the
 * page's headers and saves into the public Downloads directory, and it reports the id through the
 * popup's callback. The popup window is dismissed at once, before the background work finishes.
 */
package app.browser.popup;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import app.util.AppLog;
import app.util.FileNameUtils;
import app.util.text.StringHelper;

import com.prirarix.whistle.common.app.WhistleApplication;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class DownloadClickListener implements View.OnClickListener {

    public final DownloadPopup popup;

    public DownloadClickListener(DownloadPopup popup) {
        this.popup = popup;
    }

    @Override
    public void onClick(View v) {
        WhistleApplication.instance.workerHandler.post(new Runnable() {

            @Override
            public void run() {
                String fileName = "";
                // The stored value is in Content-Disposition form, so it is parsed rather than
                // used as the name directly.
                if (!TextUtils.isEmpty(popup.info.fileName)) {
                    fileName = FileNameUtils.parseContentDisposition(popup.info.fileName);
                }
                if (TextUtils.isEmpty(fileName)) {
                    // Ask the server for the response headers to derive a file name
                    String url = popup.info.url;
                    // Only the Cookie header is sent on this request; when there is no header map
                    // or no cookie, null is passed.
                    String cookie = popup.info.headers != null ? popup.info.headers.get("Cookie") : null;
                    try {
                        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                        connection.setRequestProperty("Cookie", cookie);
                        connection.setRequestMethod("GET");
                        // Redirects are not followed, so the name comes from the first response's
                        // headers.
                        connection.setInstanceFollowRedirects(false);
                        connection.connect();
                        fileName = FileNameUtils.guessFileName(url, connection.getHeaderField("Content-Disposition"),
                                connection.getHeaderField("Content-Type"));
                        connection.disconnect();
                    } catch (IOException e) {
                        // Any I/O failure falls back to guessing the name from the URL alone.
                        fileName = FileNameUtils.guessFileName(url, null, null);
                    }
                }
                AppLog.error("FILE_NAME", StringHelper.newBuilderWith("url --> ").append(popup.info.url).append(" | File name -----> ").append(fileName).toString());
                // The Request constructor rejects URIs whose scheme is not http or https with
                // IllegalArgumentException; in that case a toast is shown and nothing is enqueued.
                DownloadManager.Request request = null;
                try {
                    request = new DownloadManager.Request(Uri.parse(popup.info.url));
                } catch (IllegalArgumentException e) {
                    Toast.makeText(popup.activity, "下载链接无效", Toast.LENGTH_LONG).show();
                }
                if (request != null) {
                    // Allows mobile or Wi-Fi, forbids roaming and hides the system notification.
                    request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
                    request.setAllowedOverRoaming(false);
                    request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);
                    request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
                    if (popup.info.headers != null && popup.info.headers.size() > 0) {
                        // Every header from the page, Cookie included, is copied so the download
                        // carries the same session.
                        for (Map.Entry<String, String> entry : popup.info.headers.entrySet()) {
                            request.addRequestHeader(entry.getKey(), entry.getValue());
                        }
                    }
                    DownloadManager dm = (DownloadManager) popup.activity.getSystemService(Context.DOWNLOAD_SERVICE);
                    popup.taskId = dm.enqueue(request);
                }
                // The callback receives taskId as it stands after the enqueue step.
                if (popup.callback != null) {
                    popup.callback.onEnqueued(popup.taskId);
                }
            }
        });
        // Runs on the click thread right after posting, not after the posted work.
        popup.popupWindow.dismiss();
    }
}

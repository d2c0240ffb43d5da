/*
 * Browser bridge command that uploads a local image chosen by the page and returns its download
 * URL. execute turns the page's local id into a file path and builds an HTTP upload task. It gives
 * the task a response callback and a progress listener that share the browser's progress bar. The
 * callback parses the server reply and answers the page. The listener shows the bar when the
 * upload starts and hides it on error.
 */
package com.prirarix.whistle.module.browser.sdk;

import android.view.View;
import android.widget.ProgressBar;

import app.api.ApiCallback;
import app.api.HttpTask;
import app.api.UploadImageTask;
import app.api.WebUrls;
import app.browser.bridge.BrowserCommand;
import app.storage.MiscUtilsKt;
import app.util.EmailUtils;

import com.prirarix.whistle.common.app.WhistleApplication;
import com.prirarix.whistle.common.entity.FileResponseBean;
import com.prirarix.whistle.common.utils.WhistleUtils;
import com.prirarix.whistle.module.browser.view.InnerBrowser;

import org.json.JSONObject;

/**
 * 常规文件上传
 */

public class UploadImageCommand extends BrowserCommand {

    private static final String KEY_IS_SHOW_PROGRESS_TIPS = "isShowProgressTips";
    private static final String KEY_LOCAL_ID = "localId";
    private static final String KEY_SERVER_URL = "serverUrl";

    public UploadImageCommand(BrowserProxy proxy, String cbId, String cmd) {
        super(proxy, cbId, cmd);
    }

    @Override
    public void execute(JSONObject jsonObject) {
        String filePath = MiscUtilsKt.optNonNullString(jsonObject, KEY_LOCAL_ID);
        if (filePath.startsWith("wslocal://")) {
            filePath = filePath.replace("wslocal://", "");
        }
        filePath = WhistleApplication.instance.albumImageSelector.getLocalPath(filePath);

        // Progress tips are shown by default (1) when the key is missing, and any other value
        // hides them.
        int showProgress = MiscUtilsKt.optInt(jsonObject, KEY_IS_SHOW_PROGRESS_TIPS, 1);
        boolean isShowProgress = showProgress == 1 ? true : false;
        ProgressBar progressBar = proxy.getBrowser().getProgressBar();

        InnerBrowser browser = proxy.getBrowser();
        ApiCallback callback = new ApiCallback() {
            @Override
            public void onResponse(HttpTask request) {
                if (request.result != null) {
                    FileResponseBean fileResponseBean = WhistleUtils.gson.fromJson((String) request.result, FileResponseBean.class);
                    // The download URL is the download base URL with the uri from the response
                    // appended.
                    String imageUrl = WebUrls.getDownloadUrl() + fileResponseBean.getUri();

                    JSONObject backJsonObject = new JSONObject();
                    MiscUtilsKt.putString(backJsonObject, "imageUrl", imageUrl);
                    sendSucceedResult(backJsonObject);
                } else {
                    sendFailedResult("上传失败");
                }
                // The bar is hidden after either outcome, even when the progress tips were never
                // shown.
                progressBar.setVisibility(View.INVISIBLE);
            }
        };

        EmailUtils.UploadProgressListenerApi uploadProgressListenerApi = new EmailUtils.UploadProgressListenerApi() {
            @Override
            public void onStart() {
                if (isShowProgress) {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(0);
                }
            }

            @Override
            public void onError() {
                if (isShowProgress) {
                    progressBar.setVisibility(View.INVISIBLE);
                }
                sendFailedResult("上传失败");
            }
        };
        HttpTask request = new HttpTask(200000, WebUrls.getUploadUrl(), filePath, callback, null);
        UploadImageTask task = new UploadImageTask(request, browser, uploadProgressListenerApi);
        task.execute();
    }
}

/*
 * Handles the upload response. A non-null result is parsed as a file response, and its uri is
 * appended to the download URL. That full URL is sent to the server as photo_live, and
 * HeadSaveCallback finishes the change. A parse failure or a null result dismisses the dialog and
 * shows a toast.
 */
package app.preview.head;

import android.widget.Toast;

import app.api.HttpTask;
import app.api.ApiCallback;
import app.api.ServerApi;
import app.api.WebUrls;
import app.common.widget.CustomToast;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.entity.FileResponseBean;
import com.prirarix.whistle.common.utils.WhistleUtils;
import com.prirarix.whistle.module.preview.view.MyHeadPreviewActivity;

import java.util.HashMap;

public class HeadUploadCallback extends ApiCallback {
    public final MyHeadPreviewActivity activity;
    public final String localPath;

    public HeadUploadCallback(MyHeadPreviewActivity activity, String localPath) {
        this.activity = activity;
        this.localPath = localPath;
    }

    @Override
    public void onResponse(final HttpTask task) {
        Object result = task.result;
        if (result != null) { // 成功上传
            try {
                // Any exception from the cast or the parse lands in the catch below and is
                // reported as a network error.
                FileResponseBean bean = WhistleUtils.gson.fromJson((String) result, FileResponseBean.class);
                String head = WebUrls.getDownloadUrl() + bean.getUri();

                HashMap<String, String> params = new HashMap<>();
                params.put("photo_live", head);
                ServerApi.getInstance(activity.context).setUserInfo(params, new HeadSaveCallback(activity, head, localPath));
            } catch (Exception e) {
                e.printStackTrace();
                activity.dialog.dismiss();
                String error = this.activity.context.getString(R.string.network_Unavailable);
                CustomToast.prepare(error, Toast.LENGTH_SHORT).show();
            }

        } else {
            // With a null result no save callback will run, so the dialog must be closed here.
            activity.dialog.dismiss();
            CustomToast.makeText(activity.context, R.string.change_head_failed, Toast.LENGTH_SHORT).show();
        }
    }
}

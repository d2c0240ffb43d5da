/*
 * Handles the file-upload reply in the head photo change on the detail screen. The reply is a JSON
 * string holding the stored file's uri. That uri is appended to the download base URL and saved as
 * the profile's photo_live field, and HeadSaveCallback finishes the flow. The loading dialog stays
 * up across both requests; here it is dismissed only on failure.
 */
package userinfo.ui;

import android.widget.Toast;

import app.api.ApiCallback;
import app.api.HttpTask;
import app.api.ServerApi;
import app.api.WebUrls;
import app.common.widget.CustomToast;

import com.google.gson.Gson;
import com.prirarix.whistle.R;
import com.prirarix.whistle.common.entity.FileResponseBean;
import com.prirarix.whistle.common.utils.WhistleUtils;
import com.prirarix.whistle.module.myinfo.view.UserInfoDetailActivity;

import java.util.HashMap;

public class HeadUploadCallback extends ApiCallback {
    public final UserInfoDetailActivity activity;
    public final String localPath;

    public HeadUploadCallback(UserInfoDetailActivity activity, String localPath) {
        this.activity = activity;
        this.localPath = localPath;
    }

    @Override
    public void onResponse(HttpTask task) {
        if (task.result != null) {
            try {
                Gson gson = WhistleUtils.gson;
                // A parse error, or a null bean from empty JSON dereferenced on the next line,
                // ends up in the catch below.
                FileResponseBean fileBean = gson.fromJson((String) task.result, FileResponseBean.class);
                String photoUrl = WebUrls.getDownloadUrl() + fileBean.getUri();
                HashMap<String, String> params = new HashMap<>();
                params.put("photo_live", photoUrl);
                // The full URL goes to HeadSaveCallback so it can be stored in the session user
                // once the save succeeds.
                ServerApi.getInstance(activity.hostActivity).setUserInfo(params, new HeadSaveCallback(activity, photoUrl, localPath));
            } catch (Exception e) {
                e.printStackTrace();
                activity.loadingDialog.dismiss();
                // Any parse or request error is reported to the user as the network being
                // unavailable.
                CustomToast.prepare(activity.hostActivity.getString(R.string.network_Unavailable), Toast.LENGTH_SHORT).show();
            }
        } else {
            // A null reply means the upload produced nothing, so the flow stops here with a
            // failure toast.
            activity.loadingDialog.dismiss();
            CustomToast.makeText(activity.hostActivity, R.string.change_head_failed, Toast.LENGTH_SHORT).show();
        }
    }
}

/*
 * Finishes the head photo change on the user detail screen once the new photo URL is saved to the
 * profile. It dismisses the loading dialog first. On success it records the URL on the session
 * user, shows the local file in the head image and sends a local broadcast. That broadcast carries
 * the screen's user as JSON and the local path. On failure it only shows a toast.
 */
package userinfo.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import app.api.ApiCallback;
import app.api.HttpTask;
import app.common.widget.CustomToast;
import app.util.LocalBroadcasts;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.prirarix.whistle.R;
import com.prirarix.whistle.common.entity.UserBean;
import com.prirarix.whistle.common.http.DataObject;
import com.prirarix.whistle.common.utils.WhistleUtils;
import com.prirarix.whistle.common.utils.imageloader.ImageLoaderUtils;
import com.prirarix.whistle.module.myinfo.view.UserInfoDetailActivity;

public class HeadSaveCallback extends ApiCallback {
    public final UserInfoDetailActivity activity;
    public final String headUrl;
    public final String localPath;

    public HeadSaveCallback(UserInfoDetailActivity activity, String headUrl, String localPath) {
        this.activity = activity;
        this.headUrl = headUrl;
        this.localPath = localPath;
    }

    @Override
    public void onResponse(HttpTask task) {
        activity.loadingDialog.dismiss();
        if (((DataObject) task.result).isOk()) {
            CustomToast.makeText(activity.hostActivity, R.string.change_head_sucess, Toast.LENGTH_LONG).show();
            UserBean currentUser = activity.application.getCurrentUser();
            // The session keeps headUrl, the remote address built by HeadUploadCallback, while the
            // image view below shows localPath.
            currentUser.setHead(headUrl);
            activity.application.updateUserSession(currentUser);
            // The local file is displayed, so the new photo appears without downloading headUrl.
            ImageLoaderUtils.displayImage(activity.headView.mHeadImage, ImageDownloader.Scheme.FILE.wrap(localPath), ImageLoaderUtils.headOptionsExif, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    // Clears the name text only once the image has loaded; the other listener
                    // events are ignored.
                    activity.headView.mNameText.setText("");
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }
            });
            Bundle bundle = new Bundle();
            // The broadcast sends the screen's user, the session user whose head was updated above.
            bundle.putString("my_info", WhistleUtils.gson.toJson(activity.user));
            // A null local path leaves the head_local_path key out of the bundle altogether.
            if (localPath != null) {
                bundle.putString("head_local_path", localPath);
            }
            // Sent right after the display request, without waiting for the image load to finish.
            LocalBroadcasts.sendActionWithExtras("com.prirarix.my_info_changed", bundle);
        } else {
            CustomToast.makeText(activity.hostActivity, R.string.change_head_failed, Toast.LENGTH_LONG).show();
        }
    }
}

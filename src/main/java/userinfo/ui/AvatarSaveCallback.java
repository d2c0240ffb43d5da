/*
 * Finishes the avatar change on the edit screen after the new photo URL has been saved to the user
 * profile. It dismisses the loading dialog first. On success it stores the URL in the session
 * user, shows the local file in the head image view and broadcasts the change with the local path.
 * On failure it only shows a toast.
 */
package userinfo.ui;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.Toast;

import app.api.ApiCallback;
import app.api.HttpTask;
import app.common.widget.CustomToast;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.prirarix.whistle.R;
import com.prirarix.whistle.common.entity.UserBean;
import com.prirarix.whistle.common.http.DataObject;
import com.prirarix.whistle.common.utils.imageloader.ImageLoaderUtils;
import com.prirarix.whistle.module.myinfo.view.UserInfoEditActivity;

public class AvatarSaveCallback extends ApiCallback {
    public final UserInfoEditActivity activity;
    public final String headUrl;
    public final String localPath;

    public AvatarSaveCallback(UserInfoEditActivity activity, String headUrl, String localPath) {
        this.activity = activity;
        this.headUrl = headUrl;
        this.localPath = localPath;
    }

    @Override
    public void onResponse(HttpTask task) {
        activity.loadingDialog.dismiss();
        if (((DataObject) task.result).isOk()) {
            CustomToast.makeText(activity.context, R.string.change_head_sucess, Toast.LENGTH_LONG).show();
            UserBean currentUser = activity.application.getCurrentUser();
            // The session keeps headUrl, the remote address built by AvatarUploadCallback, while
            // the view below shows localPath.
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
                    // events do nothing.
                    activity.headView.mNameText.setText("");
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }
            });
            // Sent right after the display request, without waiting for the image load to finish.
            UserInfoEditActivity.sendUserInfoChangedBroadcast(activity, localPath);
        } else {
            CustomToast.makeText(activity.context, R.string.change_head_failed, Toast.LENGTH_LONG).show();
        }
    }
}

/*
 * Finishes a head photo change once the server answers the user info update. The upload dialog is
 * dismissed first. On success the new head URL is stored in the current user and the session, the
 * local file is shown in the head image, that bitmap is cached on disk under the URL, and the
 * changed user info is broadcast. On failure only a toast is shown.
 */
package app.preview.head;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import app.api.HttpTask;
import app.api.ApiCallback;
import app.common.widget.CustomToast;
import app.util.LocalBroadcasts;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.prirarix.whistle.R;
import com.prirarix.whistle.common.entity.UserBean;
import com.prirarix.whistle.common.http.DataObject;
import com.prirarix.whistle.common.utils.WhistleUtils;
import com.prirarix.whistle.common.utils.imageloader.ImageLoaderUtils;
import com.prirarix.whistle.module.preview.view.MyHeadPreviewActivity;

import java.io.IOException;

public class HeadSaveCallback extends ApiCallback {
    public final MyHeadPreviewActivity activity;
    public final String head;
    public final String localPath;

    public HeadSaveCallback(MyHeadPreviewActivity activity, String head, String localPath) {
        this.activity = activity;
        this.head = head;
        this.localPath = localPath;
    }

    @Override
    public void onResponse(final HttpTask task) {
        // Dismissing before the result is checked closes the dialog on both branches.
        activity.dialog.dismiss();

        // Expects task.result to be a DataObject, and its isOk decides which branch runs.
        DataObject  object = (DataObject) task.result;
        if (object.isOk()) {
            CustomToast.makeText(activity.context, R.string.change_head_sucess, Toast.LENGTH_LONG).show();
            UserBean bean = activity.application.getCurrentUser();
            bean.setHead(head);
            // Saving the updated bean keeps the session in step with the new head URL.
            activity.application.updateUserSession(bean);

            ImageLoadingListener imageLoadingListener = new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    activity.headImage.setImageBitmap(loadedImage);
                    try {
                        // The bitmap loaded from the local file is written to the disk cache under
                        // the remote head URL, so a later load of that URL can use the saved image
                        // instead of downloading it.
                        ImageLoader.getInstance().getDiskCache().save(head, loadedImage);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }
            };

            // The image comes from the local file path wrapped as a file URI, not from the
            // uploaded URL.
            ImageLoaderUtils.displayImage(activity.headImage
                    , ImageDownloader.Scheme.FILE.wrap(localPath), ImageLoaderUtils.headOptionsExif,imageLoadingListener);

            Bundle bundle = new Bundle();
            bundle.putString("my_info", WhistleUtils.gson.toJson(activity.application.getCurrentUser()));
            // The local path is added only when it is known, while the user JSON is always sent.
            if (localPath != null) {
                bundle.putString("head_local_path", localPath);
            }
            LocalBroadcasts.sendActionWithExtras("com.prirarix.my_info_changed", bundle);
        }
        else {
            CustomToast.makeText(activity.context, R.string.change_head_failed, Toast.LENGTH_LONG).show();
        }
    }
}

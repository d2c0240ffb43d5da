/*
 * Reacts to an album pick by opening the head photo screen for the first picked image, then
 * uploading the path it returns. The listener passed with request code 10230 hides the mask layer,
 * checks the network, shows an uploading dialog stored on the activity and starts an upload whose
 * HeadUploadCallback carries on with the save. The album selection is cleared at the end of every
 * pick, before any activity result arrives, whatever the outcome.
 */
package app.preview.head;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.widget.Toast;

import app.api.HttpTask;
import app.api.UploadImageTask;
import app.api.WebUrls;
import app.common.widget.CustomToast;
import app.data.store.AlbumImageSelector;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.app.WhistleApplication;
import com.prirarix.whistle.common.entity.LocalImageInfo;
import com.prirarix.whistle.common.utils.WhistleUtils;
import com.prirarix.whistle.module.preview.view.HeadPhotoActivity;
import com.prirarix.whistle.module.preview.view.MyHeadPreviewActivity;

import java.util.ArrayList;

public class HeadPickHandler implements AlbumImageSelector.ImagePickCallback {
    public final MyHeadPreviewActivity activity;

    public HeadPickHandler(MyHeadPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onImagesPicked(final String type, ArrayList<LocalImageInfo> mListImgs) {
        if (mListImgs != null && !mListImgs.isEmpty()) {
            // Only the first image is used, and any further picks are ignored.
            LocalImageInfo localImageInfo = mListImgs.get(0);

            Intent intent = new Intent(activity, HeadPhotoActivity.class);

            intent.putExtra("BITMATSRC", localImageInfo.getImagePath());
            intent.putExtra("OBTAINTYPE", type);
            // The same BITMATSRC key carries the returned path back in the result data read below.
            intent.putExtra("RATIO", 1D);

            activity.startActivityForResult(intent, 10230, new PreferenceManager.OnActivityResultListener() {
                @Override
                public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                    // Returning true marks 10230 as handled, and any other code returns false as
                    // not handled.
                    if (requestCode == 10230) {
                        if (resultCode == Activity.RESULT_OK) {
                            String imagePathName = data.getStringExtra("BITMATSRC");

                            MyHeadPreviewActivity.hideMaskLayer(activity);

                            // An empty returned path ends the flow after the mask is hidden, with
                            // no upload and no message.
                            if (!TextUtils.isEmpty(imagePathName)) {
                                if (!WhistleUtils.isNetworkAvailable(activity.context)) {
                                    CustomToast.makeText(activity.context, R.string.network_Unavailable, Toast.LENGTH_SHORT).show();
                                } else {
                                    // The dialog is kept on the activity so that the upload and
                                    // save callbacks can dismiss it later.
                                    activity.dialog = WhistleUtils.showProgressDialog(activity, activity.getString(R.string.uploading), Boolean.FALSE, null);
                                    HeadUploadCallback callback = new HeadUploadCallback(activity, imagePathName);
                                    HttpTask task = new HttpTask(200000, WebUrls.getUploadUrl(), imagePathName, callback, null);
                                    new UploadImageTask(task, activity).execute(new Void[0]);
                                }
                            }

                        } else {
                            MyHeadPreviewActivity.hideMaskLayer(activity);
                        }
                        return true;
                    }
                    return false;
                }
            });
        } else {
            MyHeadPreviewActivity.hideMaskLayer(activity);
        }

        WhistleApplication.instance.albumImageSelector.clearSelection();
    }
}

/*
 * Listens to image loading for the head preview. A loaded bitmap is set on the activity's
 * headView, a failed load draws the default avatar, and start and cancel events are ignored.
 */
package app.preview.head;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.prirarix.whistle.module.preview.view.HeadPreviewActivity;

public class HeadPreviewLoadListener implements ImageLoadingListener {
    public final HeadPreviewActivity activity;

    public HeadPreviewLoadListener(HeadPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadingStarted(String s, View view) {
    }

    @Override
    public void onLoadingFailed(String s, View view, FailReason failReason) {
        // Falling back to the default avatar keeps the head view from staying blank.
        this.activity.drawDefaultAvatar();
    }

    @Override
    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
        this.activity.headView.setImageBitmap(bitmap);
    }

    @Override
    public void onLoadingCancelled(String s, View view) {
    }
}

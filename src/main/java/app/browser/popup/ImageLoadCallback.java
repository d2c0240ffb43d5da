/*
 * Passes Universal Image Loader results back to an ImagePopup. On success it stores the bitmap and
 * starts QR decoding on it; on failure it marks the popup as failed. In both cases it broadcasts
 * BC_LOAD_FINISH, so a save that is waiting for the image can go on.
 */
package app.browser.popup;

import android.graphics.Bitmap;
import android.view.View;

import app.util.AppLog;
import app.util.LocalBroadcasts;
import app.util.text.StringHelper;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class ImageLoadCallback implements ImageLoadingListener {

    public final ImagePopup popup;

    public ImageLoadCallback(ImagePopup popup) {
        this.popup = popup;
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        AppLog.error(ImagePopup.TAG, StringHelper.newBuilderWith("image loader failed --> ").append(this.popup.imageUrl).toString());
        // Set before the broadcast, so the receiver's saveToAlbum takes the failure branch.
        this.popup.loadFailed = true;
        LocalBroadcasts.sendAction("BC_LOAD_FINISH");
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        AppLog.error(ImagePopup.TAG, StringHelper.newBuilderWith("image loader complete --> ").append(this.popup.imageUrl).toString());
        // Set before the broadcast, so the receiver's saveToAlbum finds a bitmap to save.
        this.popup.bitmap = loadedImage;
        this.popup.decodeQr(loadedImage);
        LocalBroadcasts.sendAction("BC_LOAD_FINISH");
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {
    }
}

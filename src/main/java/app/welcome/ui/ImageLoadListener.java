/*
 * Image loader listener that, once a load completes, logs how long it took. It then shows the logo
 * and text images from their URLs, but only when the disk cache already holds a file for each. The
 * started, failed and cancelled callbacks do nothing.
 */
package app.welcome.ui;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;

import app.util.AppLog;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.prirarix.whistle.module.welcome.view.WelcomeActivity;

public class ImageLoadListener implements ImageLoadingListener {
    public final WelcomeActivity activity;
    /**
     * Compared against System.currentTimeMillis(), so the caller must take it from the same clock;
     * it is only used for the logged duration.
     */
    public final long startTime;
    public final DisplayImageOptions options;

    public ImageLoadListener(WelcomeActivity activity, long startTime,
            DisplayImageOptions options) {
        this.activity = activity;
        this.startTime = startTime;
        this.options = options;
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {

    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

    }

    @Override
    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
        long endTime = System.currentTimeMillis();
        // For example, a startTime of 1000 and an end of 1350 logs a decode time of 350.
        AppLog.debug("mq", "decode time : " + (endTime - startTime));
        // Show the cached images only when they already exist on disk
        if (!TextUtils.isEmpty(activity.logoUrl)
                && activity.diskCache.get(activity.logoUrl) != null
                && activity.diskCache.get(activity.logoUrl).exists()) {

            ImageLoader.getInstance().displayImage(activity.logoUrl, activity.iconImage, options);
        }

        // This is checked on its own, so the text image can still be shown when the logo is
        // missing from the cache, and the other way round.
        if (!TextUtils.isEmpty(activity.txtUrl)
                && activity.diskCache.get(activity.txtUrl) != null
                && activity.diskCache.get(activity.txtUrl).exists()) {
            ImageLoader.getInstance().displayImage(activity.txtUrl, activity.txtImage, options);
        }
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {

    }
}

/*
 * Sizes a loaded image to the screen width less a margin, keeping its aspect ratio, for the
 * message detail screen. Start, failure and cancel callbacks do nothing, so the view stays as laid
 * out until a bitmap arrives.
 */
package app.appmsg.handler;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.view.View;
import android.widget.ImageView;

import app.storage.MiscUtilsKt;
import app.util.ViewUtils;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.prirarix.whistle.module.appmsg.view.AppMessageDetailActivity;

/**
 * 图片加载监听器 - 按屏幕宽度缩放图片
 */
public class ImageFitLoadingListener implements ImageLoadingListener {
    public final AppMessageDetailActivity activity;
    public final ImageView imageView;

    public ImageFitLoadingListener(AppMessageDetailActivity activity, ImageView imageView) {
        this.activity = activity;
        this.imageView = imageView;
    }

    @Override
    public void onLoadingStarted(String s, View view) {}

    @Override
    public void onLoadingFailed(String s, View view, FailReason failReason) {}

    @Override
    public void onLoadingComplete(String s, View view, Bitmap bitmap) {

        int height = bitmap.getHeight();
        int witdh = bitmap.getWidth();

        Point screenSize = ViewUtils.getScreenSize(activity);
        int margin = MiscUtilsKt.dpToPx(activity, 32.0F);
        // Worked case: a 1080 px screen at density 3 gives a 96 px margin for 32 dp, so lw is 984.
        int lw = screenSize.x - margin;

        imageView.getLayoutParams().width = lw;
        // The float division keeps the ratio exact before scaling. A 600 by 400 bitmap gives 984 /
        // 600 * 400 = 656 px of height, so FIT_XY stretches it without distortion.
        imageView.getLayoutParams().height = (int) ((float) lw / witdh * height);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);

        imageView.setImageBitmap(bitmap);
    }

    @Override
    public void onLoadingCancelled(String s, View view) {}
}

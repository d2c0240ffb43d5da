/*
 * Implements DownloadCallback for one notice picture. onStart and onError put the default drawable
 * in the row's ImageView. onFinish reads only the bounds of the downloaded file, sizes that view
 * to match, and hands the file to the shared ImageLoader. The activity's state is checked first in
 * onFinish, so a closing screen is left alone.
 */
package app.notice.listener;

import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.prirarix.whistle.R;
import com.prirarix.whistle.common.utils.imageloader.ImageLoaderUtils;
import com.prirarix.whistle.module.notice.view.NoticeDetailActivity;

import app.storage.MiscUtilsKt;
import app.util.DownloadCallback;
import app.util.ViewUtils;

/**
 * Download of one picture of a notice detail that is not cached yet: the row shows the default
 * picture while it loads, then the downloaded file at the screen width (less the 16dp margins),
 * as the detail shows cached pictures.
 */
public class NoticeImageLoadListener implements DownloadCallback {

    public final NoticeDetailActivity activity;
    public final ImageView imageView;

    public NoticeImageLoadListener(NoticeDetailActivity activity, ImageView imageView) {
        this.activity = activity;
        this.imageView = imageView;
    }

    @Override
    public void onStart(String savePath, String url) {
        imageView.setImageResource(R.drawable.bg_img_default);
    }

    @Override
    public void onProgress(int progress, String savePath) {
    }

    @Override
    public void onFinish(String savePath) {
        // The download can end after the detail screen has begun finishing; nothing is drawn then.
        if (activity.isFinishing()) {
            return;
        }
        // Decoding with inJustDecodeBounds allocates no bitmap. When the file cannot be read as an
        // image, outWidth or outHeight stays at zero or below, and the view keeps its current
        // size.
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(savePath, opts);
        if (opts.outWidth > 0 && opts.outHeight > 0) {
            // The height keeps the picture's ratio. On a 1080px-wide screen at density 3, 32dp is
            // 96px, so the width is 984; an 800x600 file then gives 984 / 800 * 600 = 738.
            // Dividing in float before multiplying avoids integer truncation.
            int width = ViewUtils.getScreenSize(activity).x - MiscUtilsKt.dpToPx(activity, 32);
            imageView.getLayoutParams().width = width;
            imageView.getLayoutParams().height = (int) ((float) width / opts.outWidth * opts.outHeight);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.requestLayout();
        }
        String uri = savePath.startsWith("file://") ? savePath : ImageDownloader.Scheme.FILE.wrap(savePath);
        ImageLoader.getInstance().displayImage(uri, imageView, ImageLoaderUtils.noScaleOptions);
    }

    @Override
    public void onError(String msg) {
        imageView.setImageResource(R.drawable.bg_img_default);
    }
}

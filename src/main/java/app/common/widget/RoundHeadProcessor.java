/*
 * Processing step for Universal Image Loader that rounds a decoded head icon, passing its width
 * and half its width. It stores the result in the shared memory cache under the view's key for the
 * bean, which is where AppIconDisplayer looks it up.
 */
package app.common.widget;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;
import com.prirarix.whistle.common.entity.AppBean;
import com.prirarix.whistle.common.utils.WhistleUtils;
import com.prirarix.whistle.common.widget.CustomHeadView;

/**
 * Description: 处理圆角
 *
 */

public class RoundHeadProcessor implements BitmapProcessor {
    public final CustomHeadView view;
    public final AppBean bean;

    public RoundHeadProcessor(CustomHeadView view, AppBean bean) {
        this.view = view;
        this.bean = bean;
    }

    @Override
    public Bitmap process(Bitmap bitmap) {
        // A null bitmap passes through unchanged, and nothing is cached.
        if (bitmap != null) {
            bitmap = WhistleUtils.getRoundedCornerBitmap(bitmap, bitmap.getWidth(), bitmap.getWidth() / 2);
            //缓存图标，以备后用
            ImageLoader.getInstance().getMemoryCache().put(view.getIconCacheKey(bean), bitmap);
        }
        return bitmap;
    }
}

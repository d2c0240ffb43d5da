/*
 * Displays an app icon for Universal Image Loader, preferring a rounded bitmap already held in the
 * shared memory cache under the key the head view builds for the bean, and rounding the newly
 * loaded bitmap only when that cache entry is missing.
 */
package app.common.widget;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.prirarix.whistle.common.entity.AppBean;
import com.prirarix.whistle.common.utils.WhistleUtils;
import com.prirarix.whistle.common.widget.CustomHeadView;

/**
 * Description: 应用图标位图显示
 *
 */

public class AppIconDisplayer implements BitmapDisplayer {
    public final CustomHeadView view;
    public final AppBean bean;

    public AppIconDisplayer(CustomHeadView view, AppBean bean) {
        this.view = view;
        this.bean = bean;
    }

    @Override
    public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
        // 按缓存的key读取图标
        Bitmap cache = ImageLoader.getInstance().getMemoryCache().get(view.getIconCacheKey(bean));
        // On a miss the loaded bitmap is passed with its width and half its width, e.g. 120 and 60
        // for a 120-pixel icon; the result is shown but not cached here.
        if (cache == null) {
            // 缓存为空, 直接处理后更新
            imageAware.setImageBitmap(WhistleUtils.getRoundedCornerBitmap(bitmap, bitmap.getWidth(), bitmap.getWidth() / 2));
        } else {
            imageAware.setImageBitmap(cache);
        }
    }
}
